/*
 * A ViewPager that checks one flag before its drag handling. When swiping is off, touches are
 * neither intercepted nor consumed by the pager.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping between pages can be turned off; the tabs still change pages.
 */
public class CustomViewPager extends ViewPager {
    /**
     * Starts true, so swiping works until setEnableSwipe(false) is called.
     */
    private boolean enableSwipe = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The && short-circuits: with swiping off, super is never called, so drags reach the child
        // views and the pager never starts a drag.
        return enableSwipe && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return enableSwipe && super.onTouchEvent(event);
    }
}
