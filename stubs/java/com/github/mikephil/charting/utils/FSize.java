// Stand-in for MPAndroidChart, written for this project: a width and height pair.
package com.github.mikephil.charting.utils;

public class FSize {

    public float width;
    public float height;

    private FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static FSize getInstance(float width, float height) {
        return new FSize(width, height);
    }

    /**
     * Sizes are not pooled here; a recycled one is simply left to the garbage collector.
     */
    public static void recycleInstance(FSize instance) {
    }
}
