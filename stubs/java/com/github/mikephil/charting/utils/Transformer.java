// Stand-in for MPAndroidChart, written for this project: maps chart values to pixels and back for one y axis.
package com.github.mikephil.charting.utils;

public class Transformer {

    protected ViewPortHandler mViewPortHandler;
    private float mXMin;
    private float mXRange = 1f;
    private float mYMin;
    private float mYRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        mViewPortHandler = viewPortHandler;
    }

    /**
     * Sets the value ranges that span the content area at scale 1.
     */
    public void prepareMatrixValuePx(float xChartMin, float deltaX, float deltaY, float yChartMin) {
        mXMin = xChartMin;
        mXRange = deltaX == 0f ? 1f : deltaX;
        mYMin = yChartMin;
        mYRange = deltaY == 0f ? 1f : deltaY;
    }

    /**
     * Turns x, y value pairs into pixel positions in place.
     */
    public void pointValuesToPixel(float[] pts) {
        ViewPortHandler h = mViewPortHandler;
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = h.contentLeft() + h.getTransX()
                    + (pts[i] - mXMin) / mXRange * h.contentWidth() * h.getScaleX();
            pts[i + 1] = h.contentBottom() - h.getTransY()
                    - (pts[i + 1] - mYMin) / mYRange * h.contentHeight() * h.getScaleY();
        }
    }

    /**
     * Turns pixel pairs back into x, y values in place.
     */
    public void pixelsToValue(float[] pixels) {
        ViewPortHandler h = mViewPortHandler;
        float width = Math.max(1f, h.contentWidth() * h.getScaleX());
        float height = Math.max(1f, h.contentHeight() * h.getScaleY());
        for (int i = 0; i + 1 < pixels.length; i += 2) {
            pixels[i] = mXMin + (pixels[i] - h.contentLeft() - h.getTransX()) / width * mXRange;
            pixels[i + 1] = mYMin + (h.contentBottom() - h.getTransY() - pixels[i + 1]) / height * mYRange;
        }
    }
}
