// Stand-in for MPAndroidChart, written for this project: turns touches into taps, drags, zooms and listener calls.
package com.github.mikephil.charting.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.highlight.Highlight;

public class ChartTouchListener extends GestureDetector.SimpleOnGestureListener implements View.OnTouchListener {

    public enum ChartGesture { NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING }

    private final BarLineChartBase mChart;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private ChartGesture mLastGesture = ChartGesture.NONE;
    private MotionEvent mCurrentEvent;
    private float mStartX;
    private float mStartY;

    public ChartTouchListener(BarLineChartBase chart) {
        mChart = chart;
        mGestureDetector = new GestureDetector(chart.getContext(), this);
        mScaleDetector = new ScaleGestureDetector(chart.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        return scale(detector);
                    }
                });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        mCurrentEvent = event;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (l != null) {
                l.onChartGestureStart(event, mLastGesture);
            }
            mLastGesture = ChartGesture.NONE;
            mStartX = event.getX();
            mStartY = event.getY();
        }
        if (mChart.isScaleXEnabled() || mChart.isScaleYEnabled()) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && l != null) {
            l.onChartGestureEnd(event, mLastGesture);
        }
        return true;
    }

    private boolean scale(ScaleGestureDetector detector) {
        float scaleX = 1f;
        float scaleY = 1f;
        if (mChart.isPinchZoomEnabled()) {
            mLastGesture = ChartGesture.PINCH_ZOOM;
            scaleX = mChart.isScaleXEnabled() ? detector.getScaleFactor() : 1f;
            scaleY = mChart.isScaleYEnabled() ? detector.getScaleFactor() : 1f;
        } else if (Math.abs(detector.getCurrentSpanX()) >= Math.abs(detector.getCurrentSpanY())) {
            if (!mChart.isScaleXEnabled() || detector.getPreviousSpanX() <= 0f) {
                return false;
            }
            mLastGesture = ChartGesture.X_ZOOM;
            scaleX = detector.getCurrentSpanX() / detector.getPreviousSpanX();
        } else {
            if (!mChart.isScaleYEnabled() || detector.getPreviousSpanY() <= 0f) {
                return false;
            }
            mLastGesture = ChartGesture.Y_ZOOM;
            scaleY = detector.getCurrentSpanY() / detector.getPreviousSpanY();
        }
        if (mChart.getParent() != null) {
            mChart.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mChart.zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartScale(mCurrentEvent, scaleX, scaleY);
        }
        return true;
    }

    /**
     * Drags move the content while it is zoomed in; otherwise the parent may scroll instead.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // When fully zoomed out this stub just declines the drag, while MPAndroidChart instead
        // moves the highlight along with the finger if highlight-per-drag is on.
        if (!mChart.isDragEnabled() || mScaleDetector.isInProgress() || e2.getPointerCount() > 1
                || mChart.getViewPortHandler().isFullyZoomedOut()) {
            return false;
        }
        mLastGesture = ChartGesture.DRAG;
        if (mChart.getParent() != null) {
            mChart.getParent().requestDisallowInterceptTouchEvent(true);
        }
        mChart.getViewPortHandler().translate(-distanceX, -distanceY);
        mChart.invalidate();
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartTranslate(e2, e2.getX() - mStartX, e2.getY() - mStartY);
        }
        return true;
    }

    /**
     * A tap highlights the touched point, or clears the highlight when it is tapped again.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        mLastGesture = ChartGesture.SINGLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartSingleTapped(e);
        }
        // Highlights on every tap; MPAndroidChart returns before this point when highlight-per-tap
        // is off on the chart.
        Highlight h = mChart.getHighlightByTouchPoint(e.getX(), e.getY());
        Highlight last = mChart.getHighlighted();
        if (h == null || (last != null && last.getDataSetIndex() == h.getDataSetIndex()
                && last.getX() == h.getX())) {
            mChart.highlightValue(null);
        } else {
            mChart.highlightValue(h);
        }
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        mLastGesture = ChartGesture.DOUBLE_TAP;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartDoubleTapped(e);
        }
        if (mChart.isDoubleTapToZoomEnabled() && mChart.getData() != null
                && mChart.getData().getEntryCount() > 0) {
            float scaleX = mChart.isScaleXEnabled() ? 1.4f : 1f;
            float scaleY = mChart.isScaleYEnabled() ? 1.4f : 1f;
            mChart.zoom(scaleX, scaleY, e.getX(), e.getY());
            if (l != null) {
                l.onChartScale(e, scaleX, scaleY);
            }
        }
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        mLastGesture = ChartGesture.LONG_PRESS;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartLongPressed(e);
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        mLastGesture = ChartGesture.FLING;
        OnChartGestureListener l = mChart.getOnChartGestureListener();
        if (l != null) {
            l.onChartFling(e1, e2, velocityX, velocityY);
        }
        return true;
    }
}
