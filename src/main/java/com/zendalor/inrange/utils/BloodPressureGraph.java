/*
 * Draws a blood pressure chart. Colored zone rectangles sit on a grid of 22 by 17 units, with
 * diastolic values along the bottom and systolic values up the left. The reading is printed as
 * "sys/dia" at the top and marked with a ringed dot that has guide lines to both axes. Callers
 * store the reading with setSys and setDia and a zone name with setRangeColor. Each onDraw reads
 * those three fields and recomputes all geometry from the current view size, so the chart scales
 * with the layout. The reading is clamped only where it places the marker, never in the printed
 * text.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.zendalor.inrange.R;

public class BloodPressureGraph extends View {

    /**
     * Systolic reading in mmHg. The readout truncates it to an int, and the marker clamps it to
     * 80..220.
     */
    float Sys;
    /**
     * Diastolic reading. The readout truncates it, the marker clamps it to 40..140, and a value
     * above 99 moves the readout left.
     */
    float Dia;
    /**
     * Zone name matched against "green", "red" and "orange" to color the readout. It starts null
     * and onDraw calls equals on it, so it must be set before the first draw.
     */
    String rangecolor;
    /**
     * All four constructors only pass through to View and none sets the reading, so the fields
     * start at 0, 0 and null.
     */
    public BloodPressureGraph(Context context) {
        super(context);
    }

    public BloodPressureGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BloodPressureGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BloodPressureGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getDia() {
        return Dia;
    }

    public String getRangeColor() {
        return rangecolor;
    }

    public float getSys() {
        return Sys;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dWidth_graph = this.getWidth();
        float dHeight_graph = this.getHeight();
        // A 5% margin is taken off each length before dividing into units. The 22nd x unit and the
        // 17th y unit therefore end at 95% of the width and height, leaving room below and right
        // for the axis labels.
        final float shiftXGraph = dWidth_graph*0.05f;
        final float shiftYGraph = dHeight_graph*0.05f;
        // Example: an 800 px tall view gives (800 - 40) / 17 ≈ 44.7 px per y unit. A 1000 px wide
        // view gives 950 / 22 ≈ 43.2 px per x unit.
        float Y_unit_graph = (dHeight_graph-shiftYGraph)/17.0f;
        float X_unit_graph = (dWidth_graph-shiftXGraph)/22.0f;
        Log.d("BP","Xrate :" + X_unit_graph);
        Log.d("BP","Yrate :" + Y_unit_graph);

        // Zones are drawn from largest to smallest. Each shares the left edge at x unit 2 and the
        // bottom at y unit 17, so every smaller rectangle paints over the lower-left of the ones
        // before it, leaving a stepped band of each color. Reversing the order would hide the
        // smaller zones.
        Paint redPaint = new Paint();
        redPaint.setStyle(Paint.Style.FILL);
        redPaint.setColor(Color.parseColor("#ee8788"));
        // The corner at x 22, y 3 is where the marker formulas put diastolic 140 and systolic 220.
        // Every later corner follows the same mapping; for example, orange at x 16, y 7 is
        // diastolic 110, systolic 180.
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 3, X_unit_graph * 22, Y_unit_graph * 17, redPaint);

        Paint orangePaint = new Paint();
        orangePaint.setStyle(Paint.Style.FILL);
        orangePaint.setColor(Color.parseColor("#e2c569"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 7, X_unit_graph * 16, Y_unit_graph * 17, orangePaint);

        Paint yellowPaint = new Paint();
        yellowPaint.setStyle(Paint.Style.FILL);
        yellowPaint.setColor(Color.parseColor("#e8d845"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 9, X_unit_graph * 14, Y_unit_graph * 17, yellowPaint);

        Paint limePaint = new Paint();
        limePaint.setStyle(Paint.Style.FILL);
        limePaint.setColor(Color.parseColor("#9bdb46"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 11, X_unit_graph * 12, Y_unit_graph * 17, limePaint);

        Paint tealPaint = new Paint();
        tealPaint.setStyle(Paint.Style.FILL);
        tealPaint.setColor(Color.parseColor("#50dbc6"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 12, X_unit_graph * 11, Y_unit_graph * 17, tealPaint);

        Paint bluePaint = new Paint();
        bluePaint.setStyle(Paint.Style.FILL);
        bluePaint.setColor(Color.parseColor("#4fb5ce"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 13, X_unit_graph * 10, Y_unit_graph * 17, bluePaint);

        Paint indigoPaint = new Paint();
        indigoPaint.setStyle(Paint.Style.FILL);
        indigoPaint.setColor(Color.parseColor("#7d97c1"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 15, X_unit_graph * 7, Y_unit_graph * 17, indigoPaint);

        Paint palePaint = new Paint();
        palePaint.setStyle(Paint.Style.FILL);
        palePaint.setColor(Color.parseColor("#acc3e8"));
        canvas.drawRect( X_unit_graph * 2, Y_unit_graph * 16, X_unit_graph * 6, Y_unit_graph * 17, palePaint);

        //drawing X-axis values on graph

        TextPaint paint_x_axis_numbers = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint_x_axis_numbers.setStyle(Paint.Style.FILL);
        paint_x_axis_numbers.setLinearText(true);
        paint_x_axis_numbers.setTextSize((float)(dWidth_graph*0.03));
        paint_x_axis_numbers.setColor(Color.parseColor("#000000"));
        // Each tick sits at the x unit 2 + (dia - 40) / 5, so 80 lands at 10. It is nudged left by
        // 1.5% of the width and dropped 2.5% of the height below y unit 17. The labels 100, 110
        // and 140 use 13.8, 15.8 and 21.8 instead of 14, 16 and 22, which shifts the wider
        // three-digit text further left.
        canvas.drawText("60", (float)(6.0f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("65", (float)(7.0f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("80", (float)(10.0f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("85", (float)(11.0f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("90", (float)(12.0f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("100", (float)(13.8f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("110", (float)(15.8f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);
        canvas.drawText("140", (float)(21.8f * X_unit_graph - dWidth_graph*0.015), (float)(17.0f * Y_unit_graph + dHeight_graph*0.025), paint_x_axis_numbers);

        //drawing south label (diastolic)
        TextPaint paintSouthLabel = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintSouthLabel.setStyle(Paint.Style.FILL);
        paintSouthLabel.setLinearText(true);
        paintSouthLabel.setTextSize((float)(dWidth_graph*0.032));
        paintSouthLabel.setColor(Color.parseColor("#000000"));
        // Placed just right of x unit 17, between the 110 and 140 ticks, one text line lower than
        // the tick numbers.
        canvas.drawText("Diastolic Pressure", (float)(17.0f * X_unit_graph - dWidth_graph*0.017), (float)(17.0f * Y_unit_graph + dHeight_graph*0.048), paintSouthLabel);
        //drawing text on zone color bars
        TextPaint paintZones = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintZones.setStyle(Paint.Style.FILL);
        paintZones.setLinearText(true);
        paintZones.setTextSize((float)(dWidth_graph*0.035));
        paintZones.setColor(Color.parseColor("#000000"));

        // Each zone name starts at x unit 2.5 and sits 4% of the height below the top of its own
        // rectangle. For example, "Optimal" is at y 13, the top of the blue zone, so each name
        // lands in the strip its rectangle leaves uncovered.
        canvas.drawText("Low", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(16.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Low Normal", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(15.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Optimal", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(13.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Normal", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(12.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("High Normal", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(11.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Grade 1 hypertension (mild)", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(9.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Grade 2 hypertension (moderate)", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(7.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);
        canvas.drawText("Grade 3 hypertension (severe)", (float)(X_unit_graph * 2.5 - dWidth_graph*0.015), (float)(3.0f * Y_unit_graph + dHeight_graph*0.04), paintZones);

        //drawing Y-axis values on graph

        TextPaint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setStyle(Paint.Style.FILL);
        numberPaint.setLinearText(true);
        numberPaint.setTextSize((float)(dWidth_graph*0.03));
        numberPaint.setColor(Color.parseColor("#000000"));

        // Tick values sit left of x unit 2, each at y unit 17 - (sys - 80) / 10. For example, 120
        // lands at 13, level with the top of the zone that starts there.
        canvas.drawText("90", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(16.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("100", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(15.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("120", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(13.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("130", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(12.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("140", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(11.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("160", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(9.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("180", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(7.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);
        canvas.drawText("220", (float)(X_unit_graph * 1.5 - dWidth_graph*0.04), (float)(3.0f * Y_unit_graph + dHeight_graph*0.01), numberPaint);

        //drawing yaxis label text (systolic)
        TextPaint paintySouthLabel = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paintSouthLabel.setStyle(Paint.Style.FILL);
        paintSouthLabel.setLinearText(true);
        paintSouthLabel.setTextSize((float)(dWidth_graph*0.032));
        paintSouthLabel.setColor(Color.parseColor("#000000"));
        // This save pairs with the restore below, so the translate and rotate affect only the
        // vertical label.
        canvas.save();
        // Move the origin near the bottom-left corner of the view
        canvas.translate(10, this.getHeight() - 10);

        // Draw the label vertically along the Y axis
        canvas.rotate(-90.0f);
        // After the -90 degree turn, text x runs upward from the shifted origin and text y runs
        // right. So 57% of the height plus the margin sets how far up the label starts, and about
        // 5% of the width sets its distance from the left edge.
        canvas.drawText("Systolic Pressure", (float) (dHeight_graph * 0.57f) + shiftYGraph, (float) (dWidth_graph * 0.001f) + shiftXGraph, paintSouthLabel);
        // Restoring here means the readout and marker below are drawn in the normal, unrotated
        // coordinates.
        canvas.restore();

        //paints for the reading marker and its guide lines
        Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setColor(Color.parseColor("#000000"));
        pointPaint.setTextSize((float) (dWidth_graph * 0.02));

        Paint innerpointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerpointPaint.setStyle(Paint.Style.FILL);
        innerpointPaint.setColor(Color.parseColor("#ffffff"));
        innerpointPaint.setTextSize((float) (dWidth_graph * 0.02));
        innerpointPaint.setStrokeWidth((float) (dWidth_graph * 0.006));

        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.FILL);
        // The color is ARGB: white at about half opacity, so the guide lines tint the zones they
        // cross rather than hiding them.
        gridPaint.setColor(Color.parseColor("#80ffffff"));
        gridPaint.setTextSize((float) (dWidth_graph * 0.02));
        gridPaint.setStrokeWidth((float) (dWidth_graph * 0.006));

        // Any zone name other than the three checked below, including an empty string, leaves the
        // readout black.
        int value_color = Color.parseColor("#000000");
        if(rangecolor.equals("green")){
            value_color = getResources().getColor(R.color.range_green);
        }
        else if(rangecolor.equals("red")){
            value_color = getResources().getColor(R.color.range_red);
        }
        else if(rangecolor.equals("orange")){
            value_color = getResources().getColor(R.color.range_orange);
        }
        Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setColor(value_color);
        // The readout text is 10% of the view width, the largest text in the chart.
        valuePaint.setTextSize((float) (dWidth_graph * 0.1));

        Paint valueDecsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueDecsPaint.setStyle(Paint.Style.FILL);
        valueDecsPaint.setColor(Color.parseColor("#6e6e6e"));
        valueDecsPaint.setTextSize((float) (dWidth_graph * 0.04));

        Paint valueUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueUnitPaint.setStyle(Paint.Style.FILL);
        valueUnitPaint.setColor(Color.parseColor("#797979"));
        valueUnitPaint.setTextSize((float) (dWidth_graph * 0.04));

        canvas.drawText("mmHg", (float)(X_unit_graph * 16.5f - dWidth_graph*0.04), (float)(Y_unit_graph * 0.25f + dHeight_graph*0.05), valueUnitPaint);

        Paint valueShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valueShadowPaint.setStyle(Paint.Style.FILL);
        valueShadowPaint.setColor(Color.parseColor("#000000"));
        valueShadowPaint.setTextSize((float) (dWidth_graph * 0.1));

        // A three-digit diastolic makes the string wider, so it starts one x unit further left
        // (7.5 instead of 8.5). The int casts truncate, so 119.8 shows as 119.
        if(Dia > 99) {
            canvas.drawText(String.valueOf((int) Sys)+ "/" +String.valueOf((int) Dia), (float)(X_unit_graph * 7.5f - dWidth_graph*0.04), (float)(Y_unit_graph * 0.25f + dHeight_graph*0.06), valuePaint);
        }
        else {
            canvas.drawText(String.valueOf((int) Sys)+ "/" +String.valueOf((int) Dia), (float)(X_unit_graph * 8.5f - dWidth_graph*0.04), (float)(Y_unit_graph * 0.25f + dHeight_graph*0.06), valuePaint);
        }
        // The caption always starts at 8.5, whatever the readout's width, 4% of the height below
        // the readout's baseline.
        canvas.drawText("Systolic / Diastolic", (float)(X_unit_graph * 8.5f - dWidth_graph*0.04), (float)(Y_unit_graph * 0.25f + dHeight_graph*0.1), valueDecsPaint);


        // Clamping comes after the readout so the text still shows the real reading. It works
        // on local copies, so the fields and getSys and getDia keep the real values.
        float sys = Sys;
        float dia = Dia;
        if(sys > 220f){
            sys = 220f;
        }
        if(sys < 80f){
            sys = 80f;
        }
        // Maps 80..220 onto y units 17..3 at 10 mmHg per unit. For example, 135 gives 17 - 5.5 =
        // 11.5, between the 130 and 140 ticks.
        float cirPositionY = 17 - ((sys-80)/10);

        if(dia > 140f){
            dia = 140f;
        }
        if(dia < 40f){
            dia = 40f;
        }
        // Maps 40..140 onto x units 2..22 at 5 mmHg per unit. For example, 85 gives 2 + 9 = 11,
        // exactly on the 85 tick.
        float cirPositionX = 2 + ((dia - 40)/5);


        // The guide lines run from the marker straight down to y unit 17 and left to x unit 2.
        // They are drawn before the circles so the marker covers their meeting point.
        canvas.drawLine(X_unit_graph * cirPositionX, Y_unit_graph * cirPositionY, X_unit_graph * cirPositionX, Y_unit_graph * 17,gridPaint );
        canvas.drawLine(X_unit_graph * cirPositionX, Y_unit_graph * cirPositionY, X_unit_graph * 2, Y_unit_graph * cirPositionY,gridPaint );

        // Specifies the center x-coordinate, the center y-coordinate,
        // the radius of the circle, and a Paint object
        // that has anti-aliasing
        canvas.drawCircle(
                X_unit_graph * cirPositionX,
                Y_unit_graph * cirPositionY,
                dWidth_graph * 0.020f,
                innerpointPaint);
        // The black dot has half the radius of the white disc drawn just before it, leaving a
        // white ring. Swapping the two calls would hide the dot.
        canvas.drawCircle(
                X_unit_graph * cirPositionX,
                Y_unit_graph * cirPositionY,
                dWidth_graph * 0.010f,
                pointPaint);

    }

    /**
     * Only stores the value. No setter calls invalidate, so a change appears on the view's next
     * redraw, whatever triggers it.
     */
    public void setDia(float dia) {
        Dia = dia;
    }

    public void setRangeColor(String rangecolor) {
        this.rangecolor = rangecolor;
    }

    public void setSys(float sys) {
        Sys = sys;
    }
}
