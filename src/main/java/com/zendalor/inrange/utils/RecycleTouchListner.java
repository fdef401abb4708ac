/*
 * Turns touches on a RecyclerView into item click and long-click callbacks that carry the touched
 * child view and its adapter position. Each touch over a child goes to a GestureDetector: a
 * finished single tap fires onClick, and a long press fires onLongClick from the detector's own
 * callback.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public  class  RecycleTouchListner implements RecyclerView.OnItemTouchListener  {
    private ClickListener clicklistener;
    private GestureDetector gestureDetector;
    public RecycleTouchListner(Context context, final RecyclerView recyclerView, final ClickListener listener){
        clicklistener=listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector report the finger-up of a tap, which is what
                // lets onInterceptTouchEvent fire the click.
                return true;
            }
            @Override
            public void onLongPress(MotionEvent e) {
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                if (child != null && listener != null) {
                    listener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // Touches outside any child never reach the detector. The adapter position can be
        // RecyclerView.NO_POSITION (-1) while an item is being removed.
        if (child != null && clicklistener != null && gestureDetector.onTouchEvent(e)) {
            clicklistener.onClick(child, rv.getChildAdapterPosition(child));
        }
        // Returning false leaves scrolling and the children's own touch handling to RecyclerView.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }
}
