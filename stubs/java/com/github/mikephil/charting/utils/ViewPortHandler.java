// Stand-in for MPAndroidChart, written for this project: the content area inside the offsets and its zoom and scroll.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Scale and translation apply to the content area: along an axis a value at fraction f of the
 * axis range lies at f * size * scale + trans from the content's left (x) or bottom (y) edge,
 * with trans between size * (1 - scale) and 0, so the zoomed data always covers the area.
 */
public class ViewPortHandler {

    private final RectF mContentRect = new RectF();
    private float mChartWidth;
    private float mChartHeight;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mTransX;
    private float mTransY;
    private float mMinScaleX = 1f;
    private float mMinScaleY = 1f;

    public void setChartDimens(float width, float height) {
        mChartWidth = width;
        mChartHeight = height;
    }

    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom) {
        mContentRect.set(offsetLeft, offsetTop, Math.max(offsetLeft, mChartWidth - offsetRight),
                Math.max(offsetTop, mChartHeight - offsetBottom));
        limitTransAndScale();
    }

    public RectF getContentRect() {
        return mContentRect;
    }

    public float contentLeft() {
        return mContentRect.left;
    }

    public float contentRight() {
        return mContentRect.right;
    }

    public float contentTop() {
        return mContentRect.top;
    }

    public float contentBottom() {
        return mContentRect.bottom;
    }

    public float contentWidth() {
        return mContentRect.width();
    }

    public float contentHeight() {
        return mContentRect.height();
    }

    public float getChartWidth() {
        return mChartWidth;
    }

    public float getChartHeight() {
        return mChartHeight;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public float getTransX() {
        return mTransX;
    }

    public float getTransY() {
        return mTransY;
    }

    /**
     * Multiplies the scales by the factors, keeping the value under the pixel (x, y) in place.
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        float newScaleX = Math.max(mMinScaleX, mScaleX * scaleX);
        float newScaleY = Math.max(mMinScaleY, mScaleY * scaleY);
        float ux = x - mContentRect.left;
        float uy = mContentRect.bottom - y;
        mTransX = ux - (ux - mTransX) * (newScaleX / mScaleX);
        mTransY = uy - (uy - mTransY) * (newScaleY / mScaleY);
        mScaleX = newScaleX;
        mScaleY = newScaleY;
        limitTransAndScale();
    }

    /**
     * Moves the content by a drag of dX, dY pixels.
     */
    public void translate(float dX, float dY) {
        mTransX += dX;
        mTransY -= dY;
        limitTransAndScale();
    }

    /**
     * Back to scale 1 without any scroll; also drops a minimum scale set before.
     */
    public void fitScreen() {
        mMinScaleX = 1f;
        mMinScaleY = 1f;
        mScaleX = 1f;
        mScaleY = 1f;
        mTransX = 0f;
        mTransY = 0f;
    }

    public void setMinimumScaleX(float scaleX) {
        mMinScaleX = Math.max(1f, scaleX);
        limitTransAndScale();
    }

    /**
     * Whether all the data shows, so there is nothing to scroll to.
     */
    public boolean isFullyZoomedOut() {
        return mScaleX <= 1f && mScaleY <= 1f;
    }

    public boolean isInBoundsX(float x) {
        return x >= mContentRect.left - 1f && x <= mContentRect.right + 1f;
    }

    public boolean isInBoundsY(float y) {
        return y >= mContentRect.top - 1f && y <= mContentRect.bottom + 1f;
    }

    private void limitTransAndScale() {
        mScaleX = Math.max(mMinScaleX, mScaleX);
        mScaleY = Math.max(mMinScaleY, mScaleY);
        float width = mContentRect.width();
        float height = mContentRect.height();
        mTransX = Math.min(0f, Math.max(width * (1f - mScaleX), mTransX));
        mTransY = Math.min(0f, Math.max(height * (1f - mScaleY), mTransY));
    }
}
