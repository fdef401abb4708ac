/*
 * Draws a horizontal glucose scale from 10 to 250 mg/dl with a circular marker over the position
 * of one stored reading. Each onDraw pass rebuilds everything from the view's size. It paints
 * coloured strips with edges at 90, 126, 180 and 234, white ticks and labels, then the marker and
 * the reading in a band colour. The marker colour uses 90, 180 and 234 as its thresholds, so the
 * strips on both sides of 126 share the green text colour. The field value, set through setValue,
 * is the only state read across passes.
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

public class GlucoPostDiaGraph extends View {
    /**
     * Reading in mg/dl, defaulting to 0. An unset view therefore shows a red "0" with the marker
     * pinned at the left end.
     */
    float value = 0;
    public GlucoPostDiaGraph(Context context) {
        super(context);
    }

    public GlucoPostDiaGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlucoPostDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlucoPostDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float grWidth = getWidth(); //Total width of graph screen
        float grHeight= getHeight(); // Total Height of Graph screen
        float halfLeftPadding = (grWidth*0.05f)/2; // Half of the 5% left padding, x offset of the graph
        float grWidthMinus10per = grWidth - (grWidth*0.05f);// Width excluding 5% of left padding
        float grHeightMinus10per = grHeight - (grHeight*0.05f);//Height excluding 5% of screen for text
        float insideBoxQuadrnt= grHeightMinus10per/10;//Each box height (excluding 5% at bottom for text)
        // The graph width is divided into 28 units, and value v maps to unit (v - 10)/10 + 2. For
        // a view 720 px wide the padding offset is 18 px and a unit is 684/28 ≈ 24.4 px, so 180
        // falls at unit 19, about 482 px.
        float rangeUnitWidth = grWidthMinus10per/28;// measure of graph one unit width
        float topXLine = 7.5f * insideBoxQuadrnt; //top Y position of the range value color strips
        // For a view 300 px tall each box is 285/10 = 28.5 px. The strips therefore sit between y
        // ≈ 214 and 256.5, with the label baseline 21 px lower.
        float bottomXLine= 9f * insideBoxQuadrnt; //bottom Y position of the range value color strips

        Paint paintRectRed = new Paint();
        paintRectRed.setStyle(Paint.Style.FILL);
        paintRectRed.setColor(Color.parseColor("#e76f70"));

        Paint paintRectBrightGreen = new Paint();
        paintRectBrightGreen.setStyle(Paint.Style.FILL);
        paintRectBrightGreen.setColor(Color.parseColor("#05ea52"));

        Paint paintRectGreen = new Paint();
        paintRectGreen.setStyle(Paint.Style.FILL);
        paintRectGreen.setColor(Color.parseColor("#74dab3"));

        Paint paintRectYellow = new Paint();
        paintRectYellow.setStyle(Paint.Style.FILL);
        paintRectYellow.setColor(Color.parseColor("#dfd47a"));

        Paint paintRectDarkRed = new Paint();
        paintRectDarkRed.setStyle(Paint.Style.FILL);
        paintRectDarkRed.setColor(Color.parseColor("#e76f6e"));

        // Unit 1 to 2 paints below the labelled 10 mark, and unit 26 to 27 paints past 250, so the
        // strips run slightly beyond both ends of the scale.
        canvas.drawRect(halfLeftPadding + rangeUnitWidth,topXLine, halfLeftPadding + 2*rangeUnitWidth , bottomXLine,  paintRectRed);
        // Covers 10 up to 90, the range the colour test below marks red.
        canvas.drawRect(halfLeftPadding + 2*rangeUnitWidth,topXLine, halfLeftPadding +10*rangeUnitWidth, bottomXLine, paintRectRed);

        //Bright green starts at 90: each unit is 10 mg/dl and 10 sits on unit 2, so 90 is on unit 10
        canvas.drawRect(halfLeftPadding + 10*rangeUnitWidth,topXLine, halfLeftPadding + 13.6f*rangeUnitWidth, bottomXLine, paintRectBrightGreen);

        //Green starts at 126, which is on unit 13.6
        canvas.drawRect(halfLeftPadding + 13.6f*rangeUnitWidth,topXLine, halfLeftPadding + 19f*rangeUnitWidth, bottomXLine, paintRectGreen);
        // Yellow runs from 180 at unit 19 to 234 at (234 - 10)/10 + 2 = 24.4, the same span that
        // gets range_orange text.
        canvas.drawRect(halfLeftPadding + 19f*rangeUnitWidth,topXLine, halfLeftPadding + 24.4f*rangeUnitWidth, bottomXLine, paintRectYellow);
        canvas.drawRect(halfLeftPadding + 24.4f*rangeUnitWidth,topXLine, halfLeftPadding + 26*rangeUnitWidth, bottomXLine, paintRectDarkRed);
        canvas.drawRect(halfLeftPadding + 26*rangeUnitWidth,topXLine, halfLeftPadding + 27*rangeUnitWidth, bottomXLine, paintRectDarkRed);


        //Color of Grid lines
        Paint paintGridLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGridLine.setStyle(Paint.Style.FILL);
        paintGridLine.setColor(Color.parseColor("#ffffff"));
        paintGridLine.setTextSize((float) (0.02 * grWidth));
        paintGridLine.setStrokeWidth((float) (0.004 * grWidth)); ;
        // Puts the view on a software layer using this paint as the layer paint. A second call
        // later in onDraw swaps in circelOuterRingPaint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintGridLine);

        // Draws 25 ticks, i = 0 to 24, at units 2 to 26: one per 10 mg/dl from 10 to 250, rising
        // half a box from the strip's lower edge.
        for(int i=0; i<25;i++){
            canvas.drawLine(halfLeftPadding + (2+i)*rangeUnitWidth, bottomXLine, halfLeftPadding + (2+i)*rangeUnitWidth, bottomXLine -(0.5f* insideBoxQuadrnt), paintGridLine); // white tick mark on the color strips
        }


        Paint paintTextUnderLines = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextUnderLines.setStyle(Paint.Style.FILL);
        paintTextUnderLines.setColor(Color.parseColor("#000000"));
        // Label size is a fixed 23 pixels, not scaled to width. The per-label shifts of 0.015 to
        // 0.025 of the width roughly centre each number on its edge.
        paintTextUnderLines.setTextSize((float) 23);
        canvas.drawText("10", halfLeftPadding + (2*rangeUnitWidth) -(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("90", halfLeftPadding + (10*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("126", halfLeftPadding + (13.6f*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("180", halfLeftPadding + (19f*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("234", halfLeftPadding + (24.4f*rangeUnitWidth)-(0.025f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("250", halfLeftPadding + (26*rangeUnitWidth)-(0.015f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );

        // Black stays only when no branch matches: NaN.
        int colorPatientValue = Color.parseColor("#000000");

        // Checks run in order with inclusive upper bounds: 90 and 180 are green, 180.5 and 234 are
        // range_orange, and anything above 234 is red. Both green strips, 90 to 126 and 126 to
        // 180, fall under the one green branch.
        if((this.value < 90) ){
            colorPatientValue = getResources().getColor(R.color.range_red);
        }else if((this.value >= 90) && (this.value <= 180)){
            colorPatientValue = getResources().getColor(R.color.range_green);
        }else if((this.value > 180) && (this.value <= 234)){
            colorPatientValue = getResources().getColor(R.color.range_orange);
        }
        else if(this.value > 234){
            colorPatientValue = getResources().getColor(R.color.range_red);
        }

        float valueOnAxis;
        float valueOnYAxis;

        // marker position is clamped to the 10..250 scale, one unit per 10 mg/dl starting at unit 2
        if(this.value < 10){
            // Values below 10 sit at unit 2 and values above 250 at unit 26. In between, 126 gives
            // (116/10) + 2 = 13.6, matching the strip edge. The digits printed inside the marker
            // are not clamped.
            valueOnAxis = halfLeftPadding + ((10f - 10)/10 + 2) * rangeUnitWidth;
            // Every branch puts the marker centre three boxes from the top, above the strip that
            // starts at 7.5 boxes.
            valueOnYAxis = insideBoxQuadrnt * 3;
        }else if(this.value > 250){
            valueOnAxis = halfLeftPadding + ((250f - 10)/10 + 2) * rangeUnitWidth;
            valueOnYAxis = insideBoxQuadrnt * 3;
        }else {
            valueOnAxis = halfLeftPadding + ((this.value - 10)/10 + 2) * rangeUnitWidth;
            valueOnYAxis = insideBoxQuadrnt * 3;
        }


        Paint circelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circelPaint.setStyle(Paint.Style.FILL);
        circelPaint.setColor(Color.parseColor("#ffffff"));
        circelPaint.setTextSize((float) (0.03 * grWidth));

        Paint circelOuterRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circelOuterRingPaint.setStyle(Paint.Style.FILL);
        circelOuterRingPaint.setColor(Color.parseColor("#959595"));
        circelOuterRingPaint.setTextSize((float) (0.03 * grWidth));
        circelOuterRingPaint.setStrokeWidth((float) (0.004 * grWidth)); ;

        Paint circelShadow = new Paint(Paint.ANTI_ALIAS_FLAG);
        circelShadow.setStyle(Paint.Style.FILL);
        circelShadow.setColor(Color.parseColor("#959595"));
        circelShadow.setTextSize((float) (0.03 * grWidth));
        circelShadow.setStrokeWidth((float) (0.004 * grWidth)); ;

        Paint lineToCircel = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineToCircel.setStyle(Paint.Style.FILL);
        lineToCircel.setColor(Color.parseColor("#959595"));
        lineToCircel.setTextSize((float) (0.03 * grWidth));
        lineToCircel.setStrokeWidth((float) (0.004 * grWidth));
        setLayerType(View.LAYER_TYPE_SOFTWARE, circelOuterRingPaint);
        // The connector runs from the strip's bottom edge up to the marker centre. Painting the
        // grey disc and then the slightly smaller white disc hides its top and leaves a grey ring.
        // The order matters: the white disc drawn first would be hidden.
        canvas.drawLine(valueOnAxis, 9f* insideBoxQuadrnt, valueOnAxis, valueOnYAxis ,lineToCircel);
        canvas.drawCircle(valueOnAxis, valueOnYAxis, 0.085f*grWidth, circelOuterRingPaint );

        canvas.drawCircle(valueOnAxis, valueOnYAxis, 0.08f*grWidth, circelPaint );//Draw Circle for Patint Value change circle= Xaxis, circle Y axis, circle radius
        Paint patientValue = new Paint(Paint.ANTI_ALIAS_FLAG);
        patientValue.setStyle(Paint.Style.FILL);
        // Only this paint takes the band colour. The "mg/dl" line below always draws in black.
        patientValue.setColor(colorPatientValue);
        patientValue.setTextSize(0.08f*grWidth);

        Paint patientValuePostfix = new Paint(Paint.ANTI_ALIAS_FLAG);
        patientValuePostfix.setStyle(Paint.Style.FILL);
        patientValuePostfix.setColor(Color.parseColor("#000000"));
        patientValuePostfix.setTextSize(0.03f*grWidth);

        // Readings above 99 need a larger left shift so the extra digit stays inside the circle.
        if(this.value <= 99) {
            canvas.drawText("" + (int) this.value,valueOnAxis - (0.045f * grWidth), valueOnYAxis + (0.02f * grWidth), patientValue); //used to show data value inside circle
        }else{
            canvas.drawText("" + (int) this.value,valueOnAxis - (0.065f * grWidth), valueOnYAxis + (0.02f * grWidth), patientValue); //used to show data value inside circle
        }

        canvas.drawText("mg/dl",valueOnAxis - (0.04f * grWidth), valueOnYAxis + (0.06f * grWidth), patientValuePostfix); //value postifix , underneath value

    }

    /**
     * Stores the reading without requesting a redraw, so it appears the next time onDraw runs.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
