/*
 * Renders a glucose scale bar from 10 to 250 mg/dl and a round marker that points to a single
 * stored reading. Every onDraw pass derives its geometry from the current view size. It then
 * paints coloured strips split at 70, 140 and 200, ticks every 10 mg/dl and boundary labels. Last
 * come a connector, a ringed circle and the reading drawn in a colour picked by the same
 * thresholds. The reading is held in value, written by setValue and read only during drawing.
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

public class GlucoPostNonDiaGraph extends View {
    /**
     * Reading in mg/dl, initially 0. Drawn before any setValue, the marker sits at the scale's
     * left end showing a red "0".
     */
    float value = 0;
    public GlucoPostNonDiaGraph(Context context) {
        super(context);
    }

    public GlucoPostNonDiaGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlucoPostNonDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlucoPostNonDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        // The scale has 28 units, and value v maps to unit (v - 10)/10 + 2. For a view 1080 px
        // wide the offset is 27 px and a unit is 1026/28 ≈ 36.6 px, so 140 lands at unit 15, about
        // 577 px.
        float rangeUnitWidth = grWidthMinus10per/28;// measure of graph one unit width
        float topXLine = 7.5f * insideBoxQuadrnt; //top Y position of the range value color strips
        // For a view 500 px tall each box is 47.5 px. The strip then spans y ≈ 356 to 427.5, and
        // labels sit 35 px below it.
        float bottomXLine= 9f * insideBoxQuadrnt; //bottom Y position of the range value color strips

        Paint paintRectRed = new Paint();
        paintRectRed.setStyle(Paint.Style.FILL);
        paintRectRed.setColor(Color.parseColor("#e76f70")); // e76f70

        Paint paintRectGreen = new Paint();
        paintRectGreen.setStyle(Paint.Style.FILL);
        paintRectGreen.setColor(Color.parseColor("#74dab3")); // 74dab3

        Paint paintRectYellow = new Paint();
        paintRectYellow.setStyle(Paint.Style.FILL);
        paintRectYellow.setColor(Color.parseColor("#dfd47a")); // dfd47a

        Paint paintRectDarkRed = new Paint();
        paintRectDarkRed.setStyle(Paint.Style.FILL);
        paintRectDarkRed.setColor(Color.parseColor("#e76f6e")); // e76f6e

        // Unit 1 to 2 and unit 26 to 27 extend the strip one unit past the labelled 10 and 250
        // ends.
        canvas.drawRect(halfLeftPadding + rangeUnitWidth,topXLine, halfLeftPadding + 2*rangeUnitWidth , bottomXLine,  paintRectRed);
        canvas.drawRect(halfLeftPadding + 2*rangeUnitWidth,topXLine, halfLeftPadding +8*rangeUnitWidth, bottomXLine, paintRectRed);

        // Edges sit at 70 → unit 8, 140 → 15 and 200 → 21. These must stay in step with the labels
        // and the colour thresholds below.
        canvas.drawRect(halfLeftPadding + 8*rangeUnitWidth,topXLine, halfLeftPadding + 15*rangeUnitWidth, bottomXLine, paintRectGreen);
        canvas.drawRect(halfLeftPadding + 15*rangeUnitWidth,topXLine, halfLeftPadding + 21*rangeUnitWidth, bottomXLine, paintRectYellow);
        canvas.drawRect(halfLeftPadding + 21*rangeUnitWidth,topXLine, halfLeftPadding + 26*rangeUnitWidth, bottomXLine, paintRectDarkRed);
        canvas.drawRect(halfLeftPadding + 26*rangeUnitWidth,topXLine, halfLeftPadding + 27*rangeUnitWidth, bottomXLine, paintRectDarkRed);


        //Color of Grid lines
        Paint paintGridLine = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintGridLine.setStyle(Paint.Style.FILL);
        paintGridLine.setColor(Color.parseColor("#ffffff"));
        paintGridLine.setTextSize((float) (0.02 * grWidth));
        paintGridLine.setStrokeWidth((float) (0.004 * grWidth)); ;
        // Switches the view to a software layer with this layer paint. The later call in the same
        // pass replaces the paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintGridLine);

        // Ticks fall at units 2 to 26, giving 25 marks for 10, 20 … 250.
        for(int i=0; i<25;i++){
            canvas.drawLine(halfLeftPadding + (2+i)*rangeUnitWidth, bottomXLine, halfLeftPadding + (2+i)*rangeUnitWidth, bottomXLine -(0.5f* insideBoxQuadrnt), paintGridLine); // white tick mark on the color strips
        }


        Paint paintTextUnderLines = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintTextUnderLines.setStyle(Paint.Style.FILL);
        paintTextUnderLines.setColor(Color.parseColor("#000000"));
        // Labels use a fixed 23 px size while the rest scales with width. Each is shifted left by
        // 0.02 × width to sit roughly under its edge.
        paintTextUnderLines.setTextSize((float) 23);
        canvas.drawText("10", halfLeftPadding + (2*rangeUnitWidth) -(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("70", halfLeftPadding + (8*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("140", halfLeftPadding + (15*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("200", halfLeftPadding + (21*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );
        canvas.drawText("250", halfLeftPadding + (26*rangeUnitWidth)-(0.02f*grWidth), bottomXLine + 0.07f* grHeight, paintTextUnderLines );

        // Black stays only when no branch matches: NaN.
        int colorPatientValue = Color.parseColor("#000000");

        // Bounds are inclusive on the upper side: 70 and 140 are green, 140.5 to 200 are
        // range_orange, and values above 200 return to red.
        if((this.value < 70) ){
            colorPatientValue = getResources().getColor(R.color.range_red);
        }else if((this.value >= 70) && (this.value <= 140)){
            colorPatientValue = getResources().getColor(R.color.range_green);
        }else if((this.value > 140) && (this.value <= 200)){
            colorPatientValue = getResources().getColor(R.color.range_orange);
        }
        else if(this.value > 200){
            colorPatientValue = getResources().getColor(R.color.range_red);
        }

        float valueOnAxis;
        float valueOnYAxis;

        // marker position is clamped to the 10..250 scale, one unit per 10 mg/dl starting at unit 2
        if(this.value < 10){
            // Readings below 10 pin to unit 2 and readings above 250 to unit 26; for example, 200
            // gives 19 + 2 = 21, the yellow strip's end. The number inside the marker is printed
            // unclamped.
            valueOnAxis = halfLeftPadding + ((10f - 10)/10 + 2) * rangeUnitWidth;
            valueOnYAxis = insideBoxQuadrnt * 3;
        }else if(this.value > 250){
            valueOnAxis = halfLeftPadding + ((250f - 10)/10 + 2) * rangeUnitWidth;
            valueOnYAxis = insideBoxQuadrnt * 3;
        }else {
            valueOnAxis = halfLeftPadding + ((this.value - 10)/10 + 2) * rangeUnitWidth;
            // The marker centre is always three boxes from the top, at y = 142.5 for a view 500 px
            // tall.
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
        // The connector goes from the strip's bottom edge to the marker centre. The outer grey
        // disc, then the white disc over it, covers the top of the connector and leaves a ring
        // 0.005 × width wide (5.4 px at 1080).
        canvas.drawLine(valueOnAxis, 9f* insideBoxQuadrnt, valueOnAxis, valueOnYAxis ,lineToCircel);
        canvas.drawCircle(valueOnAxis, valueOnYAxis, 0.085f*grWidth, circelOuterRingPaint );

        canvas.drawCircle(valueOnAxis, valueOnYAxis, 0.08f*grWidth, circelPaint );//Draw Circle for Patint Value change circle= Xaxis, circle Y axis, circle radius
        Paint patientValue = new Paint(Paint.ANTI_ALIAS_FLAG);
        patientValue.setStyle(Paint.Style.FILL);
        // The band colour chosen above applies only to the number. The "mg/dl" text beneath stays
        // black.
        patientValue.setColor(colorPatientValue);
        patientValue.setTextSize(0.08f*grWidth);

        Paint patientValuePostfix = new Paint(Paint.ANTI_ALIAS_FLAG);
        patientValuePostfix.setStyle(Paint.Style.FILL);
        patientValuePostfix.setColor(Color.parseColor("#000000"));
        patientValuePostfix.setTextSize(0.03f*grWidth);
        // A larger left offset keeps three-digit numbers centred in the circle.
        if(this.value <= 99) {
            canvas.drawText("" + (int) this.value,valueOnAxis - (0.045f * grWidth), valueOnYAxis + (0.02f * grWidth), patientValue); //used to show data value inside circle
        }else{
            canvas.drawText("" + (int) this.value,valueOnAxis - (0.065f * grWidth), valueOnYAxis + (0.02f * grWidth), patientValue); //used to show data value inside circle
        }

        canvas.drawText("mg/dl",valueOnAxis - (0.04f * grWidth), valueOnYAxis + (0.06f * grWidth), patientValuePostfix); //value postifix , underneath value

    }

    /**
     * Assigns the reading only. The view shows it when onDraw next runs.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
