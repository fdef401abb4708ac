/*
 * Draws a fixed temperature scale and a pin for one value. setValue stores the number and asks for
 * a redraw. onDraw recomputes every position from the current width and height, so the scale fits
 * any view size. The pin's colour comes from the same edge table that paints the bands.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.zendalor.inrange.R;

/**
 * Horizontal body temperature scale from 34 to 42 °C with a pin marking value: blue below 36.1,
 * green up to 37.2, orange up to 38 and red above, like the other utils graphs.
 */
public class AllInOneGraph extends View {

    /**
     * Starts at 0 before setValue is first called, so the pin then sits at the 34 end and shows
     * 0.0 in blue.
     */
    float value;

    public AllInOneGraph(Context context) {
        super(context);
    }

    public AllInOneGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        this.value = value;
        // invalidate only schedules onDraw; the view is redrawn on a later frame, not during this
        // call.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth();
        float height = getHeight();
        float margin = width * .05f;
        // Gives pixels per degree over the 8 degrees from 34 to 42. With a width of 1000: margin
        // 50, unit 112.5.
        float unit = (width - 2 * margin) / 8f;
        float barTop = height * .65f;
        float barBottom = height * .75f;
        // Band i runs from edges[i] to edges[i+1], so this array must hold exactly one more entry
        // than colors.
        float[] edges = {34f, 36.1f, 37.2f, 38f, 42f};
        int[] colors = {Color.parseColor("#64b5f6"), getResources().getColor(R.color.range_green),
                getResources().getColor(R.color.range_orange), getResources().getColor(R.color.range_red)};
        Paint band = new Paint();
        band.setStyle(Paint.Style.FILL);
        for (int i = 0; i < colors.length; i++) {
            band.setColor(colors[i]);
            canvas.drawRect(margin + (edges[i] - 34f) * unit, barTop, margin + (edges[i + 1] - 34f) * unit, barBottom, band);
        }
        Paint label = new Paint(Paint.ANTI_ALIAS_FLAG);
        label.setColor(Color.BLACK);
        label.setTextSize(height * .1f);
        label.setTextAlign(Paint.Align.CENTER);
        for (int degree = 34; degree <= 42; degree++) {
            canvas.drawText(String.valueOf(degree), margin + (degree - 34) * unit, barBottom + height * .15f, label);
        }
        // The colour of the last edge the value strictly exceeds. 37.2 stays green, 37.5 turns
        // orange and 36.1 stays blue.
        int rangeColor = colors[0];
        for (int i = 1; i < colors.length; i++) {
            if (value > edges[i]) {
                rangeColor = colors[i];
            }
        }
        // the pin is clamped to the scale; the number printed is the value itself
        float x = margin + (Math.max(34f, Math.min(42f, value)) - 34f) * unit;
        float y = height * .3f;
        Paint stem = new Paint(Paint.ANTI_ALIAS_FLAG);
        stem.setColor(Color.parseColor("#959595"));
        stem.setStrokeWidth(width * .004f);
        canvas.drawLine(x, barBottom, x, y, stem);
        canvas.drawCircle(x, y, height * .25f, stem);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(Color.WHITE);
        canvas.drawCircle(x, y, height * .23f, fill);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(rangeColor);
        text.setTextSize(height * .15f);
        text.setTextAlign(Paint.Align.CENTER);
        // String.format uses the default locale, so the decimal separator follows the device's
        // settings.
        canvas.drawText(String.format("%.1f", value), x, y + height * .03f, text);
        label.setTextSize(height * .08f);
        canvas.drawText("\u00b0C", x, y + height * .12f, label);
    }
}
