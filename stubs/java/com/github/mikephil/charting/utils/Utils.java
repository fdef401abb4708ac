// Stand-in for MPAndroidChart, written for this project: dp conversion and text measuring for the chart classes.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Paint;

public final class Utils {

    private static float density = 1f;

    private Utils() {
    }

    /**
     * Reads the screen density; the chart calls this before it builds its components.
     */
    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static float convertDpToPixel(float dp) {
        return dp * density;
    }

    /**
     * Height of one line of text in the paint's font, ascent to descent.
     */
    public static float getLineHeight(Paint paint) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }

    /**
     * Bounding box of a width x height rectangle turned by the given angle.
     */
    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        double radians = Math.toRadians(degrees);
        float cos = (float) Math.abs(Math.cos(radians));
        float sin = (float) Math.abs(Math.sin(radians));
        return FSize.getInstance(cos * width + sin * height, sin * width + cos * height);
    }
}
