/*
 * Draws a horizontal heart rate scale in bpm from 40 to 160 with a pin that shows the reading held
 * in value. The width, less a 5% margin, is split into 14 steps, and rows are each a tenth of 95%
 * of the height. A red and green band sits between rows 7.5 and 9, with a tick and a label every
 * 10 bpm. value is clamped onto the scale and printed inside a circle on a stem. The text color
 * has five ranges, including orange, while the band shows only red and green.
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

public class HRPRGraph extends View {

    /**
     * Heart rate in bpm, 0 until setValue runs; a 0 pins to the 40 mark and is colored red.
     */
    float value;

    public HRPRGraph(Context context) {
        super(context);
    }

    public HRPRGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HRPRGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HRPRGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        float marginL=width*.05f;
        float inc=height*.05f;
        height=(((height-inc))/10);
        // Each step is 10 bpm, and a reading v sits at step (v-40)/10+1, so 40 is at 1, 60 at 3,
        // 100 at 7 and 160 at 13. With a 700 px width, marginL is 35 and a step is 665/14 = 47.5
        // px.
        float increaseInWidth=(width-marginL)/14f;
        Paint paintRed=new Paint();
        paintRed.setStyle(Paint.Style.FILL);
        paintRed.setColor(Color.parseColor("#e76f70"));
        Paint paintGreen=new Paint();
        paintGreen.setStyle(Paint.Style.FILL);
        paintGreen.setColor(Color.parseColor("#74dab3"));
        Paint paintRedDollor=new Paint();
        paintRedDollor.setStyle(Paint.Style.FILL);
        paintRedDollor.setColor(Color.parseColor("#e76f70"));
        // The band covers steps 0 to 3 in red (below 60), 3 to 7 in green (60 to 100) and 7 to 14
        // in red (above 100); the outer segments reach one step past the 40 and 160 marks.
        canvas.drawRect(0f*increaseInWidth+marginL/2, height*7.5f,1f*increaseInWidth+marginL/2,height*9f,paintRed);
        canvas.drawRect(1f*increaseInWidth+marginL/2, height*7.5f,3f*increaseInWidth+marginL/2,height*9f,paintRed);
        canvas.drawRect(3f*increaseInWidth+marginL/2, height*7.5f,7f*increaseInWidth+marginL/2,height*9f,paintGreen);
        canvas.drawRect(7f*increaseInWidth+marginL/2, height*7.5f,13f*increaseInWidth+marginL/2,height*9f,paintRedDollor);
        canvas.drawRect(13f*increaseInWidth+marginL/2, height*7.5f,14f*increaseInWidth+marginL/2,height*9f,paintRedDollor);
        Paint paintWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintWhite.setStyle(Paint.Style.FILL);
        paintWhite.setColor(Color.parseColor("#ffffff"));
        paintWhite.setTextSize((float) (width * .02));
        paintWhite.setStrokeWidth((float) (width * 0.004));
        // Puts the view on a software layer that is composited with this paint.
        setLayerType(View.LAYER_TYPE_SOFTWARE, paintWhite);
        // tick marks, one per 10 bpm step from 40 to 160
        for (int i = 0; i < 13; i++) {
            // Ticks fall on steps 1 to 13, one under each label from 40 to 160, and each rises
            // half a row from the band bottom.
            canvas.drawLine((i+1)*increaseInWidth+marginL/2, (height * 9f), (i+1)*increaseInWidth+marginL/2, (height * 8.5f), paintWhite);
        }
        Paint paintBlack = new Paint( Paint.ANTI_ALIAS_FLAG);
        paintBlack.setStyle(Paint.Style.FILL);
        paintBlack.setColor(Color.parseColor("#000000"));
        // Labels use a fixed 23 px text size that does not scale with the view.
        paintBlack.setTextSize(23);

        // Labels sit a fixed 30 px below the band. "40" is shifted left by a fixed 15 px, while
        // the others shift by 2% or 3% of the width, depending on digit count.
        canvas.drawText("40",marginL/2+(1f*increaseInWidth-15), (height * 9f) + 30,paintBlack);
        canvas.drawText("50",marginL/2+2f*increaseInWidth-0.02f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("60",marginL/2+3f*increaseInWidth-0.02f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("70",marginL/2+4f*increaseInWidth-0.02f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("80",marginL/2+5f*increaseInWidth-0.02f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("90",marginL/2+6f*increaseInWidth-0.02f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("100",marginL/2+7f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("110",marginL/2+8f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("120",marginL/2+9f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("130",marginL/2+10f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("140",marginL/2+11f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("150",marginL/2+12f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);
        canvas.drawText("160",marginL/2+13f*increaseInWidth-0.03f*width, (height * 9f) + 30,paintBlack);

        float xValue,yValue;
        int rangeColor = Color.parseColor("#000000");

         // Text color: below 50 is red, 50 up to 60 is orange, 60 to 100 inclusive is green, above
         // 100 and below 121 is orange, and 121 and up is red. So 55 and 110 show orange even
         // though their band segment is red, and NaN matches no branch and keeps black.
         if(value<50) {
             rangeColor = getResources().getColor(R.color.range_red);
         }else if((value>=50) && (value<60)){
             rangeColor = getResources().getColor(R.color.range_orange);
         }else if((value>=60) && (value<=100)){
             rangeColor = getResources().getColor(R.color.range_green);
         }else if((value>100) && (value<121)){
             rangeColor = getResources().getColor(R.color.range_orange);
         }else if(value>=121){
             rangeColor = getResources().getColor(R.color.range_red);

        }

        // marker position, clamped to the 40..160 scale
        if (value<40) {
            // Readings outside 40 to 160 pin to the ends, so 30 is drawn at step 1 and 180 at step
            // 13. A reading of 75 gives step 4.5, so at a 700 px width x = 17.5 + 4.5 × 47.5 =
            // 231.25.
            xValue = marginL/2+((40f-40f)/10f+1f) * increaseInWidth;
            yValue = height * 3f;
        } else if (value>160) {
            xValue = marginL/2+((160f-40f)/10f+1f) * increaseInWidth;
            yValue = height * 3f;
        } else {
            xValue = marginL/2+((value-40f)/10f+1f) * increaseInWidth;
            yValue = height * 3f;
        }

        // These paints draw the marker: a grey stem from the band bottom up to row 3, a grey disc
        // with a radius of 0.085 of the width, and a white disc of 0.08 on top, which leaves a
        // thin grey ring.
        Paint bloodPressureSystolicOuterFillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        bloodPressureSystolicOuterFillPaint.setStyle(Paint.Style.FILL);
        bloodPressureSystolicOuterFillPaint.setColor(Color.parseColor("#ffffff"));
        bloodPressureSystolicOuterFillPaint.setTextSize((float) (width * .03));

        Paint bloodPressureSystolicOuterPainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        bloodPressureSystolicOuterPainter.setStyle(Paint.Style.FILL);
        bloodPressureSystolicOuterPainter.setColor(Color.parseColor("#959595"));
        bloodPressureSystolicOuterPainter.setTextSize((float) (width * .03));
        bloodPressureSystolicOuterPainter.setStrokeWidth((float) (width * 0.004));

        Paint bloodPressureSystolicInnerPainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        bloodPressureSystolicInnerPainter.setStyle(Paint.Style.FILL);
        bloodPressureSystolicInnerPainter.setColor(Color.parseColor("#959595"));
        bloodPressureSystolicInnerPainter.setTextSize((float) (width * .03));
        bloodPressureSystolicInnerPainter.setStrokeWidth((float) (width * 0.004));

        Paint bloodPressureSystolicLinePainter=new Paint(Paint.ANTI_ALIAS_FLAG);
        bloodPressureSystolicLinePainter.setStyle(Paint.Style.FILL);
        bloodPressureSystolicLinePainter.setColor(Color.parseColor("#959595"));
        bloodPressureSystolicLinePainter.setTextSize((float) (width * .03));
        bloodPressureSystolicLinePainter.setStrokeWidth((float) (width * 0.004));

        //Stem
        canvas.drawLine(xValue,(height * 9f),xValue,yValue,bloodPressureSystolicLinePainter);
        //Circle Outer
        canvas.drawCircle(xValue,
                yValue,
                (0.085f*width),bloodPressureSystolicOuterPainter);

        //Circle Inner
        canvas.drawCircle(xValue,
                yValue,
                (0.08f* width),bloodPressureSystolicOuterFillPaint);


        // The reading text is 8% of the width and takes the range color chosen above.
        Paint hrText = new Paint(Paint.ANTI_ALIAS_FLAG);
        hrText.setStyle(Paint.Style.FILL);
        hrText.setColor(rangeColor);
        hrText.setTextSize((0.08f * width));

        Paint hrUnit = new Paint(Paint.ANTI_ALIAS_FLAG);
        hrUnit.setStyle(Paint.Style.FILL);
        hrUnit.setColor(Color.BLACK);
        hrUnit.setTextSize((0.03f * width));
     // The int cast truncates, so 72.8 shows as 72; readings up to 99 get a smaller left shift
     // because they have fewer digits, and "bpm" is drawn below them inside the circle.
     if(value<=99)
        canvas.drawText(""+(int)value,xValue-(0.045f*width),yValue+(0.020f * width) , hrText);
     else
         canvas.drawText(""+(int)value,xValue-(0.065f*width),yValue+(0.020f * width) , hrText);

        canvas.drawText("bpm",xValue-(0.03f*width),yValue+(0.060f * width) , hrUnit);
    }
    /**
     * Stores the reading only; it shows on the next draw, which this method does not trigger.
     */
    public void setValue(float value){
        this.value=value;
    }
}
