/*
 * Draws a horizontal glucose scale in mg/dl with a pin that marks the reading held in value. The
 * width, less a 5% margin, is split into 28 steps, and the height into rows that are each a tenth
 * of 95% of it. A red and green band with ticks and labels from 10 to 250 runs along the lower
 * rows, and value is clamped onto the same steps. A grey-ringed white circle on a stem shows the
 * truncated reading in a color chosen by range.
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

public class GlucoRandomNonDiaGraph extends View {

    /**
     * Reading in mg/dl, 0 until setValue runs; a 0 is drawn at the clamped 10 position in red and
     * printed as "0".
     */
    float value;

    public GlucoRandomNonDiaGraph(Context context) {
        super(context);
    }

    public GlucoRandomNonDiaGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlucoRandomNonDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GlucoRandomNonDiaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width=getWidth();
        float height=getHeight();
        // The scale is inset by half of marginL on each side, so every x coordinate below adds
        // marginL/2.
        float marginL=width*.05f;
        float inc=height*.05f;
        // From here height holds one row unit, a tenth of 95% of the view height; the band spans
        // rows 7.5 to 9 and the circle centre sits at row 3. For a 400 px view the unit is 38, the
        // band runs from 285 to 342 and the centre is at 114.
        height=(((height-inc))/10);
        // Each step is 10 mg/dl, and a reading v lands at step (v-10)/10+2, so 10 is at step 2, 70
        // at 8, 200 at 21 and 250 at 26. For a 1000 px width a step is 950/28, about 33.9 px.
        float increaseInWidth=(width-marginL)/28f;
        Paint paintRed=new Paint();
        paintRed.setStyle(Paint.Style.FILL);
        paintRed.setColor(Color.parseColor("#e76f70"));
        Paint paintGreen=new Paint();
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setColor(Color.parseColor("#74dab3"));
        Paint paintRedDollor=new Paint();
        paintRedDollor.setStyle(Paint.Style.FILL);
        paintRedDollor.setColor(Color.parseColor("#e76f6e"));
        // The band covers steps 1 to 8 in red (below 70), 8 to 21 in green (70 to 200) and 21 to
        // 27 in red (above 200), which matches the text color rules further down.
        canvas.drawRect(1f*increaseInWidth+marginL/2,height*7.5f,2f*increaseInWidth+marginL/2,height*9f,paintRed);
        canvas.drawRect(2f*increaseInWidth+marginL/2,height*7.5f,8f*increaseInWidth+marginL/2,height*9f,paintRed);
        canvas.drawRect(8f*increaseInWidth+marginL/2,height*7.5f,21f*increaseInWidth+marginL/2,height*9f,paintGreen);
        canvas.drawRect(21f*increaseInWidth+marginL/2,height*7.5f,26f*increaseInWidth+marginL/2,height*9f,paintRedDollor);
        canvas.drawRect(26f*increaseInWidth+marginL/2,height*7.5f,27f*increaseInWidth+marginL/2,height*9f,paintRedDollor);
        Paint paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setColor(Color.parseColor("#ffffff"));
        paintWhite.setTextSize((float) (width * .02));
        paintWhite.setStrokeWidth((float) (width * 0.004));
        // Puts the view on a software layer that is composited with this paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintWhite);
        // tick marks, one per 10 mg/dl step from 10 to 250
        for (int i = 0; i < 25; i++) {
            // i+2 places the first tick at step 2 (10) and the last at step 26 (250); each tick
            // rises half a row from the band bottom.
            canvas.drawLine((i+2)*increaseInWidth+marginL/2, (height * 9f), (i+2)*increaseInWidth+marginL/2, (height * 8.5f), paintWhite);
        }
        Paint paintBlack = new Paint( Paint.ANTI_ALIAS_FLAG);
        paintBlack.setStyle(Paint.Style.FILL);
        paintBlack.setColor(Color.parseColor("#000000"));
        // Labels use a fixed 23 px text size that does not scale with the view.
        paintBlack.setTextSize(23);

        // getHeight() is used because height now holds the row unit; labels sit 7% of the view
        // height below the band and are shifted left by 2% or 3% of the width, depending on digit
        // count.
        canvas.drawText("10",marginL/2+2f*increaseInWidth-0.02f*width, (height * 9f) + (getHeight() * .07f),paintBlack);
        canvas.drawText("70",marginL/2+8f*increaseInWidth-0.02f*width, (height * 9f) + (getHeight() * .07f),paintBlack);
        canvas.drawText("200",marginL/2+21f*increaseInWidth-0.03f*width, (height * 9f) + (getHeight() * .07f),paintBlack);
        canvas.drawText("250",marginL/2+26f*increaseInWidth-0.02f*width, (height * 9f) + (getHeight() * .07f),paintBlack);
        float xValue,yValue;
        int rangeColor = Color.parseColor("#000000");

        // Readings from 70 to 200 inclusive get green and all others get red; the black default
        // remains only for NaN, where every comparison fails.
        if (value < 70) {
            rangeColor = getResources().getColor(R.color.range_red);
        } else if ((value >= 70) && (value <= 200)) {
            rangeColor = getResources().getColor(R.color.range_green);
        } else if (value > 200) {
            rangeColor = getResources().getColor(R.color.range_red);
        }

        // marker position, clamped to the 10..250 scale
        if (value<10) {
            // Out-of-range readings pin to the scale ends, so 5 is drawn at step 2 and 300 at step
            // 26. A reading of 120 gives step 13, about 25 + 13 × 33.9 ≈ 466 px at a 1000 px
            // width.
            xValue = marginL/2+((10f-10f)/10f+2f) * increaseInWidth;
            yValue = height * 3f;
        } else if (value>250) {
            xValue = marginL/2+((250f-10f)/10f+2f) * increaseInWidth;
            yValue = height * 3f;
        } else {
            xValue = marginL/2+((value-10f)/10f+2f) * increaseInWidth;
            yValue = height * 3f;
        }

        Paint glucoseOuterFillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseOuterFillPaint.setStyle(Paint.Style.FILL);
        glucoseOuterFillPaint.setColor(Color.parseColor("#ffffff"));
        glucoseOuterFillPaint.setTextSize((float) (width * .03));

        Paint glucoseOuterPainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseOuterPainter.setStyle(Paint.Style.FILL);
        glucoseOuterPainter.setColor(Color.parseColor("#959595"));
        glucoseOuterPainter.setTextSize((float) (width * .03));
        glucoseOuterPainter.setStrokeWidth((float) (width * 0.004));

        Paint glucoseInnerPainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseInnerPainter.setStyle(Paint.Style.FILL);
        glucoseInnerPainter.setColor(Color.parseColor("#959595"));
        glucoseInnerPainter.setTextSize((float) (width * .03));
        glucoseInnerPainter.setStrokeWidth((float) (width * 0.004));

        Paint glucoseLinePainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseLinePainter.setStyle(Paint.Style.FILL);
        glucoseLinePainter.setColor(Color.parseColor("#959595"));
        glucoseLinePainter.setTextSize((float) (width * .03));
        glucoseLinePainter.setStrokeWidth((float) (width * 0.004));

        // Swaps the layer paint, then draws the stem from the band bottom to row 3, a grey disc
        // and a slightly smaller white disc on top, which leaves a grey ring 0.005 of the width
        // thick.
        setLayerType(View.LAYER_TYPE_SOFTWARE, glucoseOuterPainter);
        //Stem
        canvas.drawLine(xValue,(height * 9f),xValue,yValue,glucoseLinePainter);
        //Circle Outer
        canvas.drawCircle(xValue,
                yValue,
                (0.085f*width),glucoseOuterPainter);

        //Circle Inner
        canvas.drawCircle(xValue,
                yValue,
                (0.08f* width),glucoseOuterFillPaint);


        // The reading text is 8% of the width, the same as the white disc radius, and uses the
        // range color.
        Paint glucoseText = new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseText.setStyle(Paint.Style.FILL);
        glucoseText.setColor(rangeColor);
        glucoseText.setTextSize((0.08f * width));

        Paint glucoseUnit = new Paint(Paint.ANTI_ALIAS_FLAG);
        glucoseUnit.setStyle(Paint.Style.FILL);
        glucoseUnit.setColor(Color.BLACK);
        glucoseUnit.setTextSize((0.03f * width));

        // The int cast truncates, so 120.9 prints as 120; readings up to 99 are shifted left less
        // because they have fewer digits, and the unit is drawn below them inside the circle.
        if(value<=99)
            canvas.drawText(""+(int)value,xValue-(0.045f*width),yValue+(0.020f * width) , glucoseText);
        else
            canvas.drawText(""+(int)value,xValue-(0.065f*width),yValue+(0.020f * width) , glucoseText);
        canvas.drawText("mg/dl",xValue-(0.04f*width),yValue+(0.060f * width) , glucoseUnit);
    }
    /**
     * Stores the reading only; it shows on the next onDraw, which this method does not request.
     */
    public void setValue(float value){
        this.value=value;
    }
}
