/*
 * Draws the same 10-to-50 scale as a sibling view: a colored band, a tick for each unit, labels
 * every 5 units, and a circular marker with the value and the unit kg/m2. The marker is larger,
 * and the band splits the upper range into more colors. The value text takes its color from app
 * color resources chosen by range, while the unit text is always black. onDraw works out every
 * position again from the view's width and height and reads only the value field set through
 * setValue. A value outside 10..50 pins the marker at the nearer end.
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

import com.zendalor.inrange.R;

public class WeightTranstekGraph extends View {
    public WeightTranstekGraph(Context context) {
        super(context);
    }

    public WeightTranstekGraph(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeightTranstekGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WeightTranstekGraph(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    /**
     * Number drawn in the marker; read on each onDraw, so a change shows only on the next draw.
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
        // x1 is one unit of the scale, (width - x0)/46. Positions are x0/2 + x1*k with k = value -
        // 7, so 10 falls at k 3 and 50 at k 43.
        x1=(width-x0)/46;

        y0 = height*0.05f;
        // y1 is one tenth of the height after y0 is taken off. The marker center is at 3*y1 and
        // the band runs from 7.5*y1 to 9*y1.
        y1=(height-y0)/10;

        //circle
        r0 = width*0.095f;//circle
        // The gap between r0 and r1 leaves a gray ring 0.005*width wide around the white face.
        r1=width*0.09f;
        // These paints fill the band. Its pieces change at k 11.5, 18, 23, 28, 33 and 43, which
        // are the values 18.5, 25, 30, 35, 40 and 50. mPaint8a adds the extra step between 30 and
        // 35.
        Paint mPaint6 = new Paint();                     //薄い青
        mPaint6.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint6.setColor(Color.parseColor("#72dbb3"));
        Paint mPaint7 = new Paint();                     //緑
        mPaint7.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint7.setColor(Color.parseColor("#05ea52"));
        Paint mPaint8 = new Paint();                     //黄色
        mPaint8.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint8.setColor(Color.parseColor("#dfd478"));
        Paint mPaint8a = new Paint();
        mPaint8a.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint8a.setColor(Color.parseColor("#f9b105"));
        Paint mPaint9 = new Paint();                     //オレンジ色
        mPaint9.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint9.setColor(Color.parseColor("#ee8609"));
        Paint mPaint10 = new Paint();                     //赤
        mPaint10.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint10.setColor(Color.parseColor("#fc2b0a"));

        //targetColor,rect
        canvas.drawRect(x0/2+x1*2, y1*7.5f, x0/2+x1*3, y1*9, mPaint6);
        canvas.drawRect(x0/2+x1*3, y1*7.5f, x0/2+x1*11.5f, y1*9, mPaint6);
        canvas.drawRect(x0/2+x1*11.5f, y1*7.5f, x0/2+x1*18f, y1*9, mPaint7);
        canvas.drawRect(x0/2+x1*18f, y1*7.5f, x0/2+x1*23f, y1*9, mPaint8);
        canvas.drawRect(x0/2+x1*23f, y1*7.5f, x0/2+x1*28f, y1*9, mPaint8a);
        canvas.drawRect(x0/2+x1*28f, y1*7.5f, x0/2+x1*33f, y1*9, mPaint9);
        canvas.drawRect(x0/2+x1*33f, y1*7.5f, x0/2+x1*43f, y1*9, mPaint10);
        // The final piece goes one unit past the 50 tick, matching the light-blue piece one unit
        // before the 10 tick.
        canvas.drawRect(x0/2+x1*43f, y1*7.5f, x0/2+x1*44f, y1*9, mPaint10);

        //axis
        Paint mPaint0 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint0.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint0.setColor(Color.parseColor("#ffffff"));//白
        mPaint0.setTextSize((float) (width*0.02));//Axis　字の大きさ
        mPaint0.setStrokeWidth((float) (width * 0.004));//線の太さ
        //axis
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,mPaint0);

        // The 41 ticks stand at k 3..43, one for each whole value from 10 to 50, each half a y1
        // tall above the bottom of the band.
        for(int i = 0;i < 41;i++){
            canvas.drawLine(x0/2+x1*(i+3), y1*9, x0/2+x1*(i+3), y1*17/2,mPaint0);
        }
        Paint mPaint4 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint4.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint4.setColor(Color.parseColor("#000000"));//黒
        // A fixed 23 px label size, unlike the width-scaled text elsewhere.
        mPaint4.setTextSize((float) (23));//Axis　字の大きさ
        // Labels every 5 units, moved left by x00 and placed 0.07 of the height under the band.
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
        // The text color starts as black and stays black only when no test below matches, which
        // happens only for NaN.
        int textColor = circleColor;

        // The tests use half-open ranges: 18.5 ≤ v < 25 is green, 25 ≤ v < 30 is orange, and both
        // under 18.5 and 30 or above are red. So 24.99 is green and 25.0 is orange.
        if (value < 18.5) {
            textColor = getResources().getColor(R.color.range_red);
        } else if (value >= 18.5 && value < 25) {
            textColor = getResources().getColor(R.color.range_green);
        } else if (value >= 25 && value < 30) {
            textColor = getResources().getColor(R.color.range_orange);
        } else if (value >= 30) {
            textColor = getResources().getColor(R.color.range_red);
        }

        //circle
        float cx;
        float cy = y1*3;
        // The marker x is clamped to the scale ends: below 10 it uses k 3 and above 50 it uses k
        // 43. Example at width 460: x1 = 9.5 and value 31.5 gives k 24.5, so cx = 11.5 + 232.75 =
        // 244.25.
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

        // Sets the software layer once more, now with mPaint2 as the layer paint.
        this.setLayerType(View.LAYER_TYPE_SOFTWARE,mPaint2);
        //Circle
        canvas.drawLine(cx, y1*9, cx, y1*3,mPaint5);
        // Gray first, white second, so the white disc covers all but a thin gray rim. Reversing
        // them would hide the face.
        canvas.drawCircle(cx, cy, r0,mPaint2);
        canvas.drawCircle(cx, cy, r1,mPaint1);

        Paint mPaint1s = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1s.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint1s.setColor(textColor);
        mPaint1s.setTextSize((float) (width*0.06));

        Paint mPaint1u = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint1u.setStyle(Paint.Style.FILL);             //塗りつぶし
        mPaint1u.setColor(Color.BLACK);
        mPaint1u.setTextSize((float) (width*0.03));


        // Float's string form always shows a fraction, e.g. 31.5 or 22.0.
        canvas.drawText(value +"",cx-width*0.075f, cy+width*0.02f,mPaint1s);
        // Html.fromHtml of "2" yields "2", so the black unit label reads kg/m2 below the value.
        canvas.drawText("kg/m"+ Html.fromHtml("2"),cx-width*0.04f, cy+width*0.06f,mPaint1u);

    }

    /**
     * Writes the field only. Nothing here asks for a redraw; the value appears the next time
     * onDraw runs.
     */
    public void setValue(float value) {
        this.value = value;
    }
}
