// Stand-in for MPAndroidChart, written for this project: callbacks for the touch gestures made on a chart.
package com.github.mikephil.charting.listener;

import android.view.MotionEvent;

public interface OnChartGestureListener {

    /**
     * A finger went down; lastPerformedGesture is the gesture of the previous touch.
     */
    void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    /**
     * The last finger went up; lastPerformedGesture is the gesture this touch made.
     */
    void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture);

    void onChartLongPressed(MotionEvent me);

    void onChartDoubleTapped(MotionEvent me);

    void onChartSingleTapped(MotionEvent me);

    void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY);

    /**
     * scaleX and scaleY are the factors of this step.
     */
    void onChartScale(MotionEvent me, float scaleX, float scaleY);

    /**
     * dX and dY are the distance moved since the finger went down.
     */
    void onChartTranslate(MotionEvent me, float dX, float dY);
}
