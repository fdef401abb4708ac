/*
 * Draws a horizontal glucose scale from 10 to 250 mg/dl as colored bands, tick marks and labels at
 * the band edges. Above the bar it draws a ring marker on a stem, showing the stored value as a
 * whole number colored by its range. setValue only stores the value, so the caller must trigger a
 * redraw for onDraw to show it. Every position is computed from the view's current width and
 * height, so the drawing scales with the view.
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

public class GlucoFastingDiaGraph extends View {
    /**
     * Read only by onDraw. Before setValue it is 0, which is drawn with range_red and placed at
     * the left end of the scale.
     */
    float glucoseValue;

    public GlucoFastingDiaGraph(Context context) {
        super(context);
    }

    public GlucoFastingDiaGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlucoFastingDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlucoFastingDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getValue() {
        return glucoseValue;
    }

    /**
     * Does not invalidate the view, so the new value shows only after the next draw pass.
     */
    public void setValue(float mValue) {
        this.glucoseValue = mValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = (float) getWidth();  // customview width
        float height = (float) getHeight();
        // leftH and topV are 5% margins. verticalSteps divides the remaining height into 10 rows
        // and leftHorizontalSteps divides the remaining width into 28 columns. Example: a 1000 by
        // 400 view gives leftH 50, topV 20, verticalSteps 38 and leftHorizontalSteps about 33.9.
        float leftH = width * 0.05f;
        float topV = height * 0.05f;
        float verticalSteps = (height - topV) / 10;  //customview drawing height / no. of divisions
        float leftHorizontalSteps = (width - leftH) / 28;  //customview drawing width / no. of divisions
        Paint paintRectAuthority1 = new Paint();
        paintRectAuthority1.setStyle(Paint.Style.FILL);
        paintRectAuthority1.setColor(Color.parseColor("#e76f70"));
        Paint paintRectAuthority2 = new Paint();
        paintRectAuthority2.setStyle(Paint.Style.FILL);
        paintRectAuthority2.setColor(Color.parseColor("#05ea52"));
        Paint paintRectAuthority3 = new Paint();
        paintRectAuthority3.setStyle(Paint.Style.FILL);
        paintRectAuthority3.setColor(Color.parseColor("#74dab3"));
        Paint paintRectAuthority4 = new Paint();
        paintRectAuthority4.setStyle(Paint.Style.FILL);
        paintRectAuthority4.setColor(Color.parseColor("#dfd47a"));
        Paint paintRectAuthority5 = new Paint();
        paintRectAuthority5.setStyle(Paint.Style.FILL);
        paintRectAuthority5.setColor(Color.parseColor("#e76f6e"));

        // The bar covers rows 7.5 to 9 and columns 1 to 27, shifted right by half the left margin.
        // Columns use the same mapping as the marker, column = (value - 10) / 10 + 2, so band
        // edges fall on the labeled values: 72 gives 8.2, 109 gives 11.9, 144 gives 15.4, 180
        // gives 19 and 250 gives 26. Columns 1 to 2 and 26 to 27 extend the end bands past the
        // labeled range.
        canvas.drawRect((leftH / 2) + (1 * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (2 * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority1);
        canvas.drawRect((leftH / 2) + (2 * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (8.2f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority1);
        canvas.drawRect((leftH / 2) + (8.2f * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (11.9f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority2);
        canvas.drawRect((leftH / 2) + (11.9f * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (15.4f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority3);
        canvas.drawRect((leftH / 2) + (15.4f * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (19f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority4);
        canvas.drawRect((leftH / 2) + (19 * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (26f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority5);
        canvas.drawRect((leftH / 2) + (26 * leftHorizontalSteps), 7.5f * verticalSteps, (leftH / 2) + (27f * leftHorizontalSteps), 9 * verticalSteps, paintRectAuthority5);

        Paint paintScales = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintScales.setStyle(Paint.Style.FILL);
        paintScales.setColor(Color.parseColor("#ffffff"));
        paintScales.setTextSize((float) (width * 0.02));
        paintScales.setStrokeWidth((float) (width * 0.004));
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintScales);

        // 25 ticks at columns 2 through 26, one for each 10 mg/dl from 10 to 250, each covering
        // the lower third of the bar.
        for (int i = 0; i < 25; i++) {
            canvas.drawLine(leftHorizontalSteps * (i + 2) + (0.5f * leftH), 9 * verticalSteps, leftHorizontalSteps * (i + 2) + (0.5f * leftH), 8.5f * verticalSteps, paintScales);
        }


        Paint paintRangeText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRangeText.setStyle(Paint.Style.FILL);
        paintRangeText.setColor(Color.parseColor("#000000"));
        // A fixed size of 23 pixels, unlike every other size here, so the labels do not scale with
        // the view.
        paintRangeText.setTextSize(23);
        // Each label sits 2% of the width to the left of its band edge and 7% of the height below
        // the bar.
        canvas.drawText("10", (float) ((leftH / 2) + (2 * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);
        canvas.drawText("72", (float) ((leftH / 2) + (8.2f * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);
        canvas.drawText("109", (float) ((leftH / 2) + (11.9f * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);
        canvas.drawText("144", (float) ((leftH / 2) + (15.4f * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);
        canvas.drawText("180", (float) ((leftH / 2) + (19 * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);
        canvas.drawText("250", (float) ((leftH / 2) + (26 * leftHorizontalSteps) - (0.02f * width)), 9 * verticalSteps + (0.07f * height), paintRangeText);

        // The bounds include their upper values: 72 and 144 both give range_green, 180 gives
        // range_orange, and anything above 180 gives range_red.
        int paintText;
        // Only NaN matches no branch and gets black text.
        if (glucoseValue < 72) {
            paintText = getResources().getColor(R.color.range_red);
        } else if (glucoseValue >= 72 && glucoseValue <= 144) {
            paintText = getResources().getColor(R.color.range_green);
        } else if (glucoseValue > 144 && glucoseValue <= 180) {
            paintText = getResources().getColor(R.color.range_orange);
        } else if (glucoseValue > 180) {
            paintText = getResources().getColor(R.color.range_red);
        } else {
            paintText = Color.parseColor("#000000");
        }


        // indicator position, clamped to the 10..250 scale
        float sX, sY;
        // sY puts the marker center on row 3, well above the bar. A pinned value still prints its
        // own number, so 300 is drawn at the 250 position but reads 300. In-range example: 120
        // gives (120 - 10) / 10 + 2 = 13 columns, about 466 px across a 1000 px wide view.
        sY = 3 * verticalSteps;
        if (glucoseValue < 10) {
            sX = (leftH / 2) + (((10 - 10) / 10 + 2) * leftHorizontalSteps);
        } else if (glucoseValue > 250) {
            sX = (leftH / 2) + (((250 - 10) / 10 + 2) * leftHorizontalSteps);
        } else {
            sX = (leftH / 2) + (((glucoseValue - 10) / 10 + 2) * leftHorizontalSteps);
        }

        Paint paintStar = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintStar.setStyle(Paint.Style.FILL);
        paintStar.setColor(Color.parseColor("#ffffff"));
        paintStar.setTextSize((float) (width * 0.03));

        Paint paintCircleB = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleB.setStyle(Paint.Style.FILL);
        paintCircleB.setColor(Color.parseColor("#959595"));
        paintCircleB.setTextSize((float) (width * 0.03));
        paintCircleB.setStrokeWidth((float) (width * 0.004));

        Paint paintCircleIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintCircleIndicator.setStyle(Paint.Style.FILL);
        paintCircleIndicator.setColor(Color.parseColor("#959595"));
        paintCircleIndicator.setTextSize((float) (width * 0.03));
        paintCircleIndicator.setStrokeWidth((float) (width * 0.004));

        Paint paintLineIndicator = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintLineIndicator.setStyle(Paint.Style.FILL);
        paintLineIndicator.setColor(Color.parseColor("#959595"));
        paintLineIndicator.setTextSize((float) (width * 0.03));
        paintLineIndicator.setStrokeWidth((float) (width * 0.004));
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintCircleB);

        // The stem runs from the bottom edge of the bar up to the marker center; the circles drawn
        // after it cover its upper end.
        canvas.drawLine(sX, 9 * verticalSteps, sX, sY, paintLineIndicator);

        // The white disc is 0.005 of the width smaller than the grey one, which leaves a thin grey
        // ring; the order of the two calls matters because the second one covers the first.
        canvas.drawCircle(sX, sY, 0.085f * width, paintCircleB);
        canvas.drawCircle(sX, sY, 0.08f * width, paintStar);
        //draw number
        Paint paintNumberText = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintNumberText.setStyle(Paint.Style.FILL);
        paintNumberText.setColor(paintText);
        paintNumberText.setTextSize(0.08f * width);


        //draw title
        Paint paintTitleText = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTitleText.setStyle(Paint.Style.FILL);
        paintTitleText.setColor(Color.parseColor("#000000"));
        paintTitleText.setTextSize(0.03f * width);

        // The (int) cast truncates, so 99.9 shows as 99. Values above 99 use a wider left shift to
        // center three digits, so a value between 99 and 100 prints two digits with that wider
        // shift.
        if (glucoseValue <= 99)
            canvas.drawText(String.valueOf((int) glucoseValue), sX - (0.045f * width), sY + (0.02f * width), paintNumberText);
        else
            canvas.drawText(String.valueOf((int) glucoseValue), sX - (0.065f * width), sY + (0.02f * width), paintNumberText);
        // The unit label sits 0.06 of the width below the center, under the number and still
        // inside the white disc, whose radius is 0.08 of the width.
        canvas.drawText("mg/dl", sX - (0.04f * width), sY + (0.06f * width), paintTitleText);

    }
}
