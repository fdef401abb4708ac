// Stand-in for MPAndroidChart, written for this project: a point, used as a text anchor (fractions of the label box).
package com.github.mikephil.charting.utils;

public class MPPointF {

    public float x;
    public float y;

    public MPPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
