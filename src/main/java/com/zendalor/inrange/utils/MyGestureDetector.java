/*
 * Gesture listener base that stores a context and leaves double tap handling to subclasses; single
 * tap ups are printed to standard output and otherwise keep the default result.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{

    public Context context;
    public String phno;
    public MyGestureDetector(Context context) {
        this.context=context;
    }

    @Override
    public abstract boolean onDoubleTap(MotionEvent e);

    @Override
    public boolean onDown(MotionEvent e) {
        return super.onDown(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        System.out.println("in single tap up");
        return super.onSingleTapUp(e);
    }
}
