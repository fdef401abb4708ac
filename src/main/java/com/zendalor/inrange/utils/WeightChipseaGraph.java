/*
 * Draws a horizontal scale for one float value from 10 to 50, with a colored band, a tick for each
 * unit, a label every 5 units, and a round marker above the band that shows the value and the unit
 * kg/m2. onDraw works out every coordinate again from the current width and height, so the drawing
 * scales with the view. It reads only the value field, which setValue writes. A value outside
 * 10..50 pins the marker to the nearer end of the scale, and the band it falls in sets the color
 * of its text.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;

public class WeightChipseaGraph extends View {
    public WeightChipseaGraph(Context context) {
        super(context);
    }

    public WeightChipseaGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightChipseaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeightChipseaGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Number shown by the marker; onDraw reads it each time, so a new value appears only on the
     * next draw.
     */
    float value;
    public float getValue() {
        return value;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x00,x0,x1,
                y0,y1;
        float r0,r1;
        float height = getHeight();
        float width = getWidth();
        x00=width*0.02f;
        x0 = width*0.05f;//axis
        // x1 is one scale unit: the width less x0, split into 46 parts. Every x below is x0/2 +
        // x1*k, where k = value - 7, so value 10 sits at k 3 and value 50 at k 43.
        x1=(width-x0)/46;

        y0 = height*0.05f;
        // y1 is one tenth of the height left after y0. Rows sit at multiples of it: the marker
        // center at 3, the band from 7.5 to 9, and the ticks from 9 up to 8.5.
        y1=(height-y0)/10;

        //circle
        r0 = width*0.075f;//circle
        // r1 is a little smaller than r0, so the white disc drawn over the gray one leaves a gray
        // ring 0.005*width wide.
        r1=width*0.07f;
        // The fill paints color the band between y1*7.5 and y1*9. Its pieces change color at k
        // 9.5, 11.5, 18, 23, 33 and 43, which by k = value - 7 are the values 16.5, 18.5, 25, 30,
        // 40 and 50.
        Paint mPaint6 = new Paint();                     //薄い青
        mPaint6.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint6.setColor(Color.parseColor("#72dbb3"));
        Paint mPaint7 = new Paint();                     //緑
        mPaint7.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint7.setColor(Color.parseColor("#05ea52"));
        Paint mPaint8 = new Paint();                     //黄色
        mPaint8.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint8.setColor(Color.parseColor("#dfd478"));
        Paint mPaint9 = new Paint();                     //オレンジ色
        mPaint9.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint9.setColor(Color.parseColor("#ee8609"));
        Paint mPaint10 = new Paint();                     //赤
        mPaint10.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint10.setColor(Color.parseColor("#fc2b0a"));

        //targetColor,rect
        canvas.drawRect(x0/2+x1*2, y1*7.5f, x0/2+x1*3, y1*9, mPaint9);
        canvas.drawRect(x0/2+x1*3, y1*7.5f, x0/2+x1*9.5f, y1*9, mPaint9);
        canvas.drawRect(x0/2+x1*9.5f, y1*7.5f, x0/2+x1*11.5f, y1*9, mPaint6);
        canvas.drawRect(x0/2+x1*11.5f, y1*7.5f, x0/2+x1*18f, y1*9, mPaint7);
        canvas.drawRect(x0/2+x1*18f, y1*7.5f, x0/2+x1*23f, y1*9, mPaint8);
        canvas.drawRect(x0/2+x1*23f, y1*7.5f, x0/2+x1*33f, y1*9, mPaint9);
        canvas.drawRect(x0/2+x1*33f, y1*7.5f, x0/2+x1*43f, y1*9, mPaint10);
        // This last piece carries red one unit past the 50 tick, as the first piece carries orange
        // one unit before the 10 tick.
        canvas.drawRect(x0/2+x1*43f, y1*7.5f, x0/2+x1*44f, y1*9, mPaint10);

        //axis
        Paint mPaint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint0.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint0.setColor(Color.parseColor("#ffffff"));//白
        mPaint0.setTextSize((float) (width*0.02));//Axis　字の大きさ
        mPaint0.setStrokeWidth((float) (width * 0.004));//線の太さ
        //axis
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,mPaint0);

        // There are 41 ticks, one per unit from k 3 to k 43, that is, values 10 through 50. Each
        // rises half a y1 from the bottom edge of the band.
        for(int i = 0;i < 41;i++){
            canvas.drawLine(x0/2+x1*(i+3), y1*9, x0/2+x1*(i+3), y1*17/2,mPaint0);
        }
        Paint mPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint4.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint4.setColor(Color.parseColor("#000000"));//黒
        // The label size is a fixed 23 px and does not scale with the width the way the other text
        // does.
        mPaint4.setTextSize((float) (23));//Axis　字の大きさ
        // Labels go every 5 units at k 3, 8 … 43, moved left by x00 so the text starts just before
        // its tick, and 0.07 of the height below the band.
        canvas.drawText("10",x0/2+x1*3-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("15",x0/2+x1*8-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("20",x0/2+x1*13-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("25",x0/2+x1*18-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("30",x0/2+x1*23-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("35",x0/2+x1*28-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("40",x0/2+x1*33-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("45",x0/2+x1*38-x00, y1*9+height*0.07f,mPaint4);
        canvas.drawText("50",x0/2+x1*43-x00, y1*9+height*0.07f,mPaint4);

        int circleColor = Color.parseColor("#000000");

        // The tests run in order. A value above 50, or NaN, matches none of them and keeps the
        // black set above. Because green stops at 24.9 and yellow starts above it, 24.95 is
        // yellow.
        if (value < 18.5) {
            circleColor = Color.parseColor("#74dab3");
        } else if (value >= 18.5 && value <= 24.9) {
            circleColor = Color.parseColor("#05ea52");
        } else if (value > 24.9 && value <= 29.9) {
            circleColor = Color.parseColor("#dfd478");
        } else if (value > 29.9 && value < 40) {
            circleColor = Color.parseColor("#ee8609");
        } else if (value >= 40 && value <= 50) {
            circleColor = Color.parseColor("#fc2b0a");
        }

        //circle
        float cx;
        float cy = y1*3;
        // The marker uses the same value - 7 mapping, but a value below 10 sits on the 10 tick and
        // one above 50 on the 50 tick. Example at width 460: x0 = 23 and x1 = 9.5, so value 22
        // gives cx = 11.5 + 9.5*15 = 154.
        if (value < 10) {
            cx = x0/2 + x1*(10-10+3);
        } else if (value > 50)  {         //超えた時は値は固定
            cx = x0/2 + x1*(50-10+3);
        }
        else {
            cx = x0/2 + x1*(value-10+3);
        }
        //circle paint
        Paint mPaint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint1.setColor(Color.parseColor("#ffffff"));//白
        mPaint1.setTextSize((float) (width*0.03));

        Paint mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint2.setColor(Color.parseColor("#959595"));//灰
        mPaint2.setTextSize((float) (width*0.03));
        mPaint2.setStrokeWidth((float) (width * 0.004));//線の太さ

        Paint mPaint3 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint3.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint3.setColor(Color.parseColor("#959595"));//灰
        mPaint3.setTextSize((float) (width*0.03));
        mPaint3.setStrokeWidth((float) (width * 0.004));//線の太さ

        Paint mPaint5 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint5.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint5.setColor(Color.parseColor("#959595"));//灰
        mPaint5.setTextSize((float) (width*0.03));
        mPaint5.setStrokeWidth((float) (width * 0.004));//線の太さ

        // Sets the software layer again, this time with mPaint2 as the layer paint.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,mPaint2);
        //Circle
        canvas.drawLine(cx, y1*9, cx, y1*3,mPaint5);
        // The gray circle must be drawn before the white one; drawn the other way round, the
        // larger gray disc would cover the white face.
        canvas.drawCircle(cx, cy, r0,mPaint2);
        canvas.drawCircle(cx, cy, r1,mPaint1);

        Paint mPaint1s = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1s.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint1s.setColor(circleColor);
        mPaint1s.setTextSize((float) (width*0.05));

        Paint mPaint1u = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1u.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint1u.setColor(circleColor);
        mPaint1u.setTextSize((float) (width*0.03));


        // value + "" uses Float's string form, so 22 prints as 22.0. The offsets start the text
        // left of the circle center and slightly below it.
        canvas.drawText(value +"",cx-width*0.06f, cy+width*0.01f,mPaint1s);
        // Html.fromHtml of plain digits gives the same characters, so the unit reads kg/m2 and is
        // drawn in the value's color.
        canvas.drawText("kg/m"+ Html.fromHtml("2"),cx-width*0.04f, cy+width*0.04f,mPaint1u);

    }

    /**
     * Only stores the value. Nothing here asks for a redraw, so the new number shows on the next
     * onDraw.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
