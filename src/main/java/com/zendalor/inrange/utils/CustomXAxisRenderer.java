/*
 * Draws MPAndroidChart x-axis labels that may span several lines. The library's XAxisRenderer
 * calls drawLabel for each label, which passes the text and the axis label paint to
 * drawXMultiLineText. That method splits on "\n" and measures the widest line. It then either
 * rotates around the text's centre or shifts the text by the anchor, and draws each line one font
 * height below the last. Two static buffers are reused by every call, and the paint's alignment is
 * switched to LEFT while drawing and put back afterwards.
 */
package com.zendalor.inrange.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomXAxisRenderer extends XAxisRenderer {
    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }
    /**
     * Degrees-to-radians factor, pi / 180.
     */
    public static final float FDEG2RAD = 0.017453292F;
    /**
     * Shared by all instances, and each call overwrites them, so their contents are valid only
     * inside the call that filled them.
     */
    private static Rect mDrawTextRectBuffer = new Rect();
    private static Paint.FontMetrics mFontMetricsBuffer = new Paint.FontMetrics();

    public static void drawXMultiLineText(Canvas c, String text, float x, float y, Paint paint,
                                          MPPointF anchor, float angleDegrees) {
        // A label with no "\n" gives a single line and takes the same path.
        String[] lines = text.split("\n");
        // The widest line is measured, so width and centering follow it.
        String longest = lines[0];
        for (String line : lines) {
            if (paint.measureText(line) > paint.measureText(longest)) {
                longest = line;
            }
        }

        // Fills the metrics buffer and returns the font's recommended line spacing, which is used
        // as the height of one line.
        float lineHeight = paint.getFontMetrics(mFontMetricsBuffer);
        paint.getTextBounds(longest, 0, longest.length(), mDrawTextRectBuffer);

        // Shifts the text so its visible left edge and the top of its ascent land on the drawing
        // point. Ascent is negative, so negating it moves the baseline down by that amount.
        float drawOffsetX = 0 - (float) mDrawTextRectBuffer.left;
        float drawOffsetY = 0 + (0 - mFontMetricsBuffer.ascent);

        Paint.Align originalTextAlign = paint.getTextAlign();
        // The offsets above assume left-aligned text; the caller's alignment is restored at the
        // end.
        paint.setTextAlign(Paint.Align.LEFT);

        if (angleDegrees != 0f) {
            // Move the text drawing rect in a way that it always rotates around its center
            drawOffsetX -= (float) mDrawTextRectBuffer.width() * 0.5f;
            // Centring uses one line's height, so any further lines hang below the rotation
            // centre.
            drawOffsetY -= lineHeight * 0.5f;

            float translateX = x;
            float translateY = y;

            // Move the "outer" rect relative to the anchor, assuming its centered
            if (anchor.x != 0.5f || anchor.y != 0.5f) {
                FSize rotatedSize = getSizeOfRotatedRectangleByDegrees(
                        (float) mDrawTextRectBuffer.width(),
                        lineHeight, angleDegrees);

                translateX -= rotatedSize.width * (anchor.x - 0.5f);
                translateY -= rotatedSize.height * (anchor.y - 0.5f);

                // Returns the object to the library's pool; rotatedSize must not be used after
                // this.
                FSize.recycleInstance(rotatedSize);
            }

            c.save();
            c.translate(translateX, translateY);
            c.rotate(angleDegrees);

            for (String line : lines) {
                c.drawText(line, drawOffsetX, drawOffsetY, paint);
                // Descent minus the negative ascent gives the line step. For example, ascent -20
                // and descent 5 give a 25 px step.
                drawOffsetY += paint.descent() - paint.ascent();
            }

            c.restore();
        } else {
            // Anchor (0, 0) draws from the point as given. Anchor (0.5, 1) with a 60 px wide line
            // and 24 px line height shifts 30 left and 24 up, which centres the text above the
            // point.
            if (anchor.x != 0.f || anchor.y != 0.0f) {
                drawOffsetX -= (float) mDrawTextRectBuffer.width() * anchor.x;
                drawOffsetY -= lineHeight * anchor.y;
            }

            drawOffsetX += x;
            drawOffsetY += y;

            for (String line : lines) {
                c.drawText(line, drawOffsetX, drawOffsetY, paint);
                drawOffsetY += paint.descent() - paint.ascent();
            }
        }

        paint.setTextAlign(originalTextAlign);
    }

    public static FSize getSizeOfRotatedRectangleByDegrees(float width, float height, float degrees) {
        // Converts to radians with FDEG2RAD and delegates.
        return getSizeOfRotatedRectangleByRadians(width, height, degrees * FDEG2RAD);
    }

    /**
     * Gives the axis-aligned box around a rotated rectangle; at 90 degrees a 40 by 10 box becomes
     * about 10 by 40. The FSize comes from the library's pool, and the caller recycles it.
     */
    public static FSize getSizeOfRotatedRectangleByRadians(float width, float height, float radians) {
        return FSize.getInstance(
                Math.abs((float) Math.cos(radians) * width) + Math.abs((float) Math.sin(radians) * height),
                Math.abs((float) Math.sin(radians) * width) + Math.abs((float) Math.cos(radians) * height)
        );
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {

        // mAxisLabelPaint is the base renderer's label paint, so font, size and color follow the
        // axis settings.
        drawXMultiLineText(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
