// Stand-in for MPAndroidChart, written for this project: the chart view, drawing its data and answering touches.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Every data set belongs to the left axis. The description is kept but not drawn.
 */
public abstract class BarLineChartBase extends View {

    private static final String LOG_TAG = "MPAndroidChart";

    /**
     * The chart keeps LineData only, while MPAndroidChart's BarLineChartBase is generic over its
     * data type and extends Chart, which holds the data, legend and description there.
     */
    protected LineData mData;
    protected XAxis mXAxis;
    protected YAxis mAxisLeft;
    protected YAxis mAxisRight;
    protected Legend mLegend;
    protected Description mDescription;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Transformer mLeftAxisTransformer;
    protected Transformer mRightAxisTransformer;
    protected XAxisRenderer mXAxisRenderer;

    private ChartTouchListener mChartTouchListener;
    private OnChartGestureListener mGestureListener;
    private Highlight mHighlight;

    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleXEnabled = true;
    private boolean mScaleYEnabled = true;
    private boolean mPinchZoomEnabled = false;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mDrawGridBackground = false;
    private float mExtraTopOffset;
    private float mExtraBottomOffset;
    private float mExtraLeftOffset;
    private float mExtraRightOffset;

    private final Paint mGridBackgroundPaint = new Paint();
    private final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLegendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final Path mFillPath = new Path();
    private final DecimalFormat mDefaultValueFormat = new DecimalFormat("#,##0.0");

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        Utils.init(getContext());
        mXAxis = new XAxis();
        mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
        mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
        mLegend = new Legend();
        mDescription = new Description();
        mLeftAxisTransformer = new Transformer(mViewPortHandler);
        mRightAxisTransformer = new Transformer(mViewPortHandler);
        mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
        mChartTouchListener = new ChartTouchListener(this);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mGridBackgroundPaint.setStyle(Paint.Style.FILL);
        mAxisPaint.setStyle(Paint.Style.STROKE);
        mValuePaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(LineData data) {
        mData = data;
        calcMinMax();
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return mDragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public boolean isScaleXEnabled() {
        return mScaleXEnabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
    }

    public boolean isScaleYEnabled() {
        return mScaleYEnabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public boolean isPinchZoomEnabled() {
        return mPinchZoomEnabled;
    }

    /**
     * With pinch zoom both axes scale together; without it a pinch scales the axis along which
     * the fingers are spread more.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    public boolean isDoubleTapToZoomEnabled() {
        return mDoubleTapToZoomEnabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    /**
     * Whether the content area gets a light grey background.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /** Extra space in dp around the content, added to what the labels need. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return mGestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    /**
     * Multiplies the zoom by the factors about the pixel (x, y).
     */
    public void zoom(float scaleX, float scaleY, float x, float y) {
        mViewPortHandler.zoom(scaleX, scaleY, x, y);
        invalidate();
    }

    public void zoomToCenter(float scaleX, float scaleY) {
        RectF content = mViewPortHandler.getContentRect();
        zoom(scaleX, scaleY, content.centerX(), content.centerY());
    }

    /**
     * Resets zoom and scroll, and any limit set by setVisibleXRangeMaximum.
     */
    public void fitScreen() {
        mViewPortHandler.fitScreen();
        invalidate();
    }

    /**
     * Zooms in so that at most this much of the x range shows at once (from the left), and keeps
     * the user from zooming out further. Uses the data set last.
     */
    public void setVisibleXRangeMaximum(float maxXRange) {
        if (maxXRange > 0f) {
            calcMinMax();
            mViewPortHandler.setMinimumScaleX(mXAxis.mAxisRange / maxXRange);
            invalidate();
        }
    }

    public Highlight getHighlighted() {
        return mHighlight;
    }

    /**
     * Highlights the point of the data set nearest to x; an index outside the data clears it.
     */
    public void highlightValue(float x, int dataSetIndex) {
        // No OnChartValueSelectedListener is called here, whereas the library's overload with an x
        // and a data set index calls the chart's listener when one is set.
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            highlightValue(null);
        } else {
            highlightValue(new Highlight(x, dataSetIndex));
        }
    }

    public void highlightValue(Highlight highlight) {
        mHighlight = highlight;
        invalidate();
    }

    /**
     * In each data set takes the entry with x nearest to the touched x, and of these returns the
     * one closest to the touch on screen. Null without data.
     */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        // The nearest point is returned however far it lies from the touch, whereas the library's
        // highlighter returns nothing when the closest point is farther away than the chart's
        // maximum highlight distance.
        if (mData == null) {
            Log.e(LOG_TAG, "Can't select by touch. No data set.");
            return null;
        }
        prepare();
        float[] touched = {x, y};
        mLeftAxisTransformer.pixelsToValue(touched);
        Highlight closest = null;
        double closestDistance = Double.MAX_VALUE;
        float[] pt = new float[2];
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            Entry e = mData.getDataSetByIndex(i).getEntryForXValue(touched[0]);
            if (e == null) {
                continue;
            }
            pt[0] = e.getX();
            pt[1] = e.getY();
            mLeftAxisTransformer.pointValuesToPixel(pt);
            double distance = Math.hypot(pt[0] - x, pt[1] - y);
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = new Highlight(e.getX(), i);
            }
        }
        return closest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (mData == null || !mTouchEnabled) {
            return false;
        }
        return mChartTouchListener.onTouch(this, event);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewPortHandler.setChartDimens(w, h);
        prepare();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data nothing at all is drawn, whereas the library's Chart draws its no-data text
        // in that case.
        if (mData == null) {
            return;
        }
        prepare();
        if (mDrawGridBackground) {
            canvas.drawRect(mViewPortHandler.getContentRect(), mGridBackgroundPaint);
        }
        mXAxisRenderer.renderAxisLine(canvas);
        renderYAxisLines(canvas, mAxisLeft, mLeftAxisTransformer);
        renderYAxisLines(canvas, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer.renderGridLines(canvas);

        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        float[] bounds = mData.getMinMax();
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set, bounds);
        }
        drawHighlight(canvas);
        canvas.restoreToCount(clip);

        drawCircles(canvas);
        // Limit lines are always drawn over the data and the circles, whereas the library draws an
        // axis' limit lines behind the data when setDrawLimitLinesBehindData(true) was called on
        // it.
        renderLimitLines(canvas, mAxisLeft, mLeftAxisTransformer);
        renderLimitLines(canvas, mAxisRight, mRightAxisTransformer);
        mXAxisRenderer.renderAxisLabels(canvas);
        renderYAxisLabels(canvas, mAxisLeft, mLeftAxisTransformer);
        renderYAxisLabels(canvas, mAxisRight, mRightAxisTransformer);
        drawValues(canvas);
        if (mLegend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    /**
     * Axis ranges from the data and the custom bounds, then the value-to-pixel mapping.
     */
    private void calcMinMax() {
        if (mData == null) {
            return;
        }
        float[] bounds = mData.getMinMax();
        mXAxis.calculate(bounds[0], bounds[1]);
        mAxisLeft.calculate(bounds[2], bounds[3]);
        mAxisRight.calculate(bounds[2], bounds[3]);
        mLeftAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange,
                mAxisLeft.mAxisRange, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mXAxis.mAxisMinimum, mXAxis.mAxisRange,
                mAxisRight.mAxisRange, mAxisRight.mAxisMinimum);
    }

    /**
     * Ranges, offsets and the labels of the part in view, as the next drawing needs them.
     */
    private void prepare() {
        if (mData == null) {
            return;
        }
        calcMinMax();
        // labels over the whole range first, for the room they take
        mAxisLeft.computeAxisValues(mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMaximum);
        mAxisRight.computeAxisValues(mAxisRight.mAxisMinimum, mAxisRight.mAxisMaximum);
        mXAxisRenderer.computeAxis(mXAxis.mAxisMinimum, mXAxis.mAxisMaximum);
        calculateOffsets();

        float[] left = {mViewPortHandler.contentLeft(), mViewPortHandler.contentBottom(),
                mViewPortHandler.contentRight(), mViewPortHandler.contentTop()};
        float[] right = left.clone();
        mLeftAxisTransformer.pixelsToValue(left);
        mRightAxisTransformer.pixelsToValue(right);
        mXAxisRenderer.computeAxis(left[0], left[2]);
        mAxisLeft.computeAxisValues(left[1], left[3]);
        mAxisRight.computeAxisValues(right[1], right[3]);
    }

    private void calculateOffsets() {
        float offsetLeft = 0f;
        float offsetRight = 0f;
        float offsetTop = 0f;
        float offsetBottom = 0f;
        // The legend only ever takes room below the content, whereas the library reserves room at
        // the top, left or right as well, depending on the legend's alignment and orientation.
        if (mLegend.isEnabled() && !mLegend.isDrawInsideEnabled()) {
            float legendHeight = legendHeight();
            if (legendHeight > 0f) {
                offsetBottom += legendHeight + mLegend.getYOffset();
            }
        }
        if (mAxisLeft.needsOffset()) {
            mLabelPaint.setTextSize(mAxisLeft.getTextSize());
            offsetLeft += mAxisLeft.getRequiredWidthSpace(mLabelPaint);
        }
        if (mAxisRight.needsOffset()) {
            mLabelPaint.setTextSize(mAxisRight.getTextSize());
            offsetRight += mAxisRight.getRequiredWidthSpace(mLabelPaint);
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            float labelSpace = mXAxis.mLabelRotatedHeight + mXAxis.getYOffset();
            // Only BOTTOM and TOP reserve room for the x labels, so BOTH_SIDED gets none here,
            // whereas the library adds the label height at both the top and the bottom for it.
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                offsetBottom += labelSpace;
            } else if (mXAxis.getPosition() == XAxis.XAxisPosition.TOP) {
                offsetTop += labelSpace;
            }
        }
        float minOffset = Utils.convertDpToPixel(15f);
        mViewPortHandler.restrainViewPort(
                Math.max(minOffset, offsetLeft + mExtraLeftOffset),
                Math.max(minOffset, offsetTop + mExtraTopOffset),
                Math.max(minOffset, offsetRight + mExtraRightOffset),
                Math.max(minOffset, offsetBottom + mExtraBottomOffset));
    }

    private float[] toPixels(LineDataSet set, Transformer trans) {
        List<Entry> entries = set.getEntries();
        float[] pts = new float[entries.size() * 2];
        for (int i = 0; i < entries.size(); i++) {
            pts[i * 2] = entries.get(i).getX();
            pts[i * 2 + 1] = entries.get(i).getY();
        }
        trans.pointValuesToPixel(pts);
        return pts;
    }

    private boolean isInBounds(float x, float y) {
        return mViewPortHandler.isInBoundsX(x) && mViewPortHandler.isInBoundsY(y);
    }

    /**
     * Fill under the line, then the line: straight or, in cubic mode, a smooth curve whose
     * tangents follow the neighbouring points, scaled by the cubic intensity.
     */
    private void drawDataSet(Canvas c, LineDataSet set, float[] dataBounds) {
        if (set.getEntryCount() < 2) {
            return;
        }
        float[] pts = toPixels(set, mLeftAxisTransformer);
        int n = pts.length / 2;
        float k = set.getCubicIntensity();
        mPath.reset();
        mPath.moveTo(pts[0], pts[1]);
        for (int i = 1; i < n; i++) {
            // Only CUBIC_BEZIER makes a curve, so the library's STEPPED and HORIZONTAL_BEZIER
            // modes come out as straight segments here.
            if (set.getMode() != LineDataSet.Mode.CUBIC_BEZIER) {
                mPath.lineTo(pts[i * 2], pts[i * 2 + 1]);
                continue;
            }
            int prev = i - 1;
            int before = Math.max(0, i - 2);
            int next = Math.min(n - 1, i + 1);
            mPath.cubicTo(
                    pts[prev * 2] + (pts[i * 2] - pts[before * 2]) * k,
                    pts[prev * 2 + 1] + (pts[i * 2 + 1] - pts[before * 2 + 1]) * k,
                    pts[i * 2] - (pts[next * 2] - pts[prev * 2]) * k,
                    pts[i * 2 + 1] - (pts[next * 2 + 1] - pts[prev * 2 + 1]) * k,
                    pts[i * 2], pts[i * 2 + 1]);
        }

        if (set.isDrawFilledEnabled()) {
            float[] base = {0f, fillLevel(set, dataBounds)};
            mLeftAxisTransformer.pointValuesToPixel(base);
            mFillPath.set(mPath);
            mFillPath.lineTo(pts[(n - 1) * 2], base[1]);
            mFillPath.lineTo(pts[0], base[1]);
            mFillPath.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = c.save();
                c.clipPath(mFillPath);
                drawable.setBounds((int) mViewPortHandler.contentLeft(), (int) mViewPortHandler.contentTop(),
                        (int) mViewPortHandler.contentRight(), (int) mViewPortHandler.contentBottom());
                drawable.draw(c);
                c.restoreToCount(save);
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor((set.getFillAlpha() << 24) | (set.getFillColor() & 0xffffff));
                c.drawPath(mFillPath, mRenderPaint);
            }
        }

        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(set.getColor());
        mRenderPaint.setStrokeWidth(set.getLineWidth());
        c.drawPath(mPath, mRenderPaint);
    }

    /**
     * The y the fill reaches down (or up) to: zero when the data crosses it, else the bottom of
     * the axis for positive data and its top for negative data.
     */
    private float fillLevel(LineDataSet set, float[] dataBounds) {
        if (set.getYMax() > 0f && set.getYMin() < 0f) {
            return 0f;
        }
        if (set.getYMin() >= 0f) {
            return dataBounds[2] < 0f ? 0f : mAxisLeft.mAxisMinimum;
        }
        return dataBounds[3] > 0f ? 0f : mAxisLeft.mAxisMaximum;
    }

    /**
     * Cross lines through the highlighted point, when its data set draws them.
     */
    private void drawHighlight(Canvas c) {
        if (mHighlight == null) {
            return;
        }
        LineDataSet set = mData.getDataSetByIndex(mHighlight.getDataSetIndex());
        if (set == null || !set.isDrawHighlightIndicators()) {
            return;
        }
        Entry e = set.getEntryForXValue(mHighlight.getX());
        if (e == null) {
            return;
        }
        float[] pt = {e.getX(), e.getY()};
        mLeftAxisTransformer.pointValuesToPixel(pt);
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setColor(Color.rgb(255, 187, 115));
        mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(0.5f));
        c.drawLine(pt[0], mViewPortHandler.contentTop(), pt[0], mViewPortHandler.contentBottom(), mRenderPaint);
        c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mRenderPaint);
    }

    private void drawCircles(Canvas c) {
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : mData.getDataSets()) {
            if (!set.isDrawCirclesEnabled()) {
                continue;
            }
            float[] pts = toPixels(set, mLeftAxisTransformer);
            for (int i = 0; i < pts.length; i += 2) {
                if (!isInBounds(pts[i], pts[i + 1])) {
                    continue;
                }
                mRenderPaint.setColor(set.getCircleColor());
                c.drawCircle(pts[i], pts[i + 1], set.getCircleRadius(), mRenderPaint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    mRenderPaint.setColor(set.getCircleHoleColor());
                    c.drawCircle(pts[i], pts[i + 1], set.getCircleHoleRadius(), mRenderPaint);
                }
            }
        }
    }

    /**
     * Each value centred above its point, from the set's formatter or with one decimal.
     */
    private void drawValues(Canvas c) {
        List<LineDataSet> sets = mData.getDataSets();
        // Values are drawn whatever the number of entries, whereas the library draws them only
        // while the data's entry count is below the chart's maximum visible count, 100 by default,
        // times the current x scale.
        for (int s = 0; s < sets.size(); s++) {
            LineDataSet set = sets.get(s);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mValuePaint.setTextSize(set.getValueTextSize());
            mValuePaint.setColor(set.getValueTextColor());
            float offset = set.getCircleRadius() * 1.75f;
            if (!set.isDrawCirclesEnabled()) {
                offset /= 2f;
            }
            IValueFormatter formatter = set.getValueFormatter();
            float[] pts = toPixels(set, mLeftAxisTransformer);
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (!isInBounds(pts[i * 2], pts[i * 2 + 1])) {
                    continue;
                }
                Entry e = set.getEntries().get(i);
                // With no formatter on the set, every value gets one decimal, whereas the
                // library's default formatter picks the number of decimals from the spread of the
                // data's y values.
                String text = formatter != null
                        ? formatter.getFormattedValue(e.getY(), e, s, mViewPortHandler)
                        : mDefaultValueFormat.format(e.getY());
                if (text != null) {
                    c.drawText(text, pts[i * 2], pts[i * 2 + 1] - offset, mValuePaint);
                }
            }
        }
    }

    private void renderYAxisLines(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled()) {
            return;
        }
        float[] pt = new float[2];
        if (axis.isDrawGridLinesEnabled()) {
            mAxisPaint.setColor(axis.getGridColor());
            mAxisPaint.setStrokeWidth(axis.getGridLineWidth());
            for (int i = 0; i < axis.mEntryCount; i++) {
                pt[1] = axis.mEntries[i];
                trans.pointValuesToPixel(pt);
                if (mViewPortHandler.isInBoundsY(pt[1])) {
                    c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mAxisPaint);
                }
            }
        }
        if (axis.isDrawZeroLineEnabled()) {
            pt[1] = 0f;
            trans.pointValuesToPixel(pt);
            if (mViewPortHandler.isInBoundsY(pt[1])) {
                mAxisPaint.setColor(axis.getZeroLineColor());
                mAxisPaint.setStrokeWidth(axis.getZeroLineWidth());
                c.drawLine(mViewPortHandler.contentLeft(), pt[1], mViewPortHandler.contentRight(), pt[1], mAxisPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            float x = axis.getAxisDependency() == YAxis.AxisDependency.LEFT
                    ? mViewPortHandler.contentLeft() : mViewPortHandler.contentRight();
            mAxisPaint.setColor(axis.getAxisLineColor());
            mAxisPaint.setStrokeWidth(axis.getAxisLineWidth());
            c.drawLine(x, mViewPortHandler.contentTop(), x, mViewPortHandler.contentBottom(), mAxisPaint);
        }
    }

    /**
     * Labels beside the axis' edge, outside or inside the content, centred on their values.
     */
    private void renderYAxisLabels(Canvas c, YAxis axis, Transformer trans) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return;
        }
        mLabelPaint.setTextSize(axis.getTextSize());
        mLabelPaint.setColor(axis.getTextColor());
        boolean left = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        float x;
        if (left) {
            mLabelPaint.setTextAlign(outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
            x = outside ? mViewPortHandler.contentLeft() - axis.getXOffset() : mViewPortHandler.contentLeft() + axis.getXOffset();
        } else {
            mLabelPaint.setTextAlign(outside ? Paint.Align.LEFT : Paint.Align.RIGHT);
            x = outside ? mViewPortHandler.contentRight() + axis.getXOffset() : mViewPortHandler.contentRight() - axis.getXOffset();
        }
        Rect bounds = new Rect();
        mLabelPaint.getTextBounds("A", 0, 1, bounds);
        float offset = bounds.height() / 2f + axis.getYOffset();
        float[] pt = new float[2];
        for (int i = 0; i < axis.mEntryCount; i++) {
            pt[1] = axis.mEntries[i];
            trans.pointValuesToPixel(pt);
            if (mViewPortHandler.isInBoundsY(pt[1])) {
                c.drawText(axis.getFormattedLabel(i), x, pt[1] + offset, mLabelPaint);
            }
        }
    }

    /**
     * Each limit line across the content, its label above or below it at the left or right end.
     */
    private void renderLimitLines(Canvas c, YAxis axis, Transformer trans) {
        float[] pt = new float[2];
        for (LimitLine line : axis.getLimitLines()) {
            if (!line.isEnabled()) {
                continue;
            }
            pt[1] = line.getLimit();
            trans.pointValuesToPixel(pt);
            float y = pt[1];

            int save = c.save();
            // The clip is exactly the content area, so a thick line at its top or bottom edge is
            // partly cut off, whereas the library widens its clip by the line width first.
            c.clipRect(mViewPortHandler.getContentRect());
            mAxisPaint.setColor(line.getLineColor());
            mAxisPaint.setStrokeWidth(line.getLineWidth());
            mAxisPaint.setPathEffect(line.getDashPathEffect());
            mPath.reset();
            mPath.moveTo(mViewPortHandler.contentLeft(), y);
            mPath.lineTo(mViewPortHandler.contentRight(), y);
            c.drawPath(mPath, mAxisPaint);
            mAxisPaint.setPathEffect(null);
            c.restoreToCount(save);

            String label = line.getLabel();
            if (label == null || label.length() == 0) {
                continue;
            }
            mLabelPaint.setStyle(line.getTextStyle());
            mLabelPaint.setStrokeWidth(0.5f);
            mLabelPaint.setColor(line.getTextColor());
            mLabelPaint.setTextSize(line.getTextSize());
            Rect bounds = new Rect();
            mLabelPaint.getTextBounds(label, 0, label.length(), bounds);
            float xOffset = Utils.convertDpToPixel(4f) + line.getXOffset();
            float above = y - line.getLineWidth() - line.getYOffset();
            float below = y + line.getLineWidth() + line.getYOffset() + bounds.height();
            switch (line.getLabelPosition()) {
                case LEFT_TOP:
                    mLabelPaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, mViewPortHandler.contentLeft() + xOffset, above, mLabelPaint);
                    break;
                case LEFT_BOTTOM:
                    mLabelPaint.setTextAlign(Paint.Align.LEFT);
                    c.drawText(label, mViewPortHandler.contentLeft() + xOffset, below, mLabelPaint);
                    break;
                case RIGHT_BOTTOM:
                    mLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, below, mLabelPaint);
                    break;
                default:
                    mLabelPaint.setTextAlign(Paint.Align.RIGHT);
                    c.drawText(label, mViewPortHandler.contentRight() - xOffset, above, mLabelPaint);
                    break;
            }
            mLabelPaint.setStyle(Paint.Style.FILL);
        }
    }

    private Legend.LegendForm formOf(LineDataSet set) {
        return set.getForm() != null ? set.getForm() : mLegend.getForm();
    }

    private boolean hasLabel(LineDataSet set) {
        return set.getLabel() != null && set.getLabel().length() > 0;
    }

    private float legendEntryWidth(LineDataSet set) {
        // EMPTY takes no room here, whereas in the library EMPTY keeps the form's space without
        // drawing it, and NONE is the form that takes no room.
        float width = formOf(set) != Legend.LegendForm.EMPTY ? mLegend.getFormSize() : 0f;
        if (hasLabel(set)) {
            width += (width > 0f ? mLegend.getFormToTextSpace() : 0f) + mLegendPaint.measureText(set.getLabel());
        }
        return width;
    }

    /**
     * The sets that show in the legend (a form or a label), in rows that fit the chart's width.
     */
    private List<List<LineDataSet>> legendRows() {
        List<List<LineDataSet>> rows = new ArrayList<>();
        if (mData == null) {
            return rows;
        }
        mLegendPaint.setTextSize(mLegend.getTextSize());
        float maxWidth = mViewPortHandler.getChartWidth() - 2f * mLegend.getXOffset();
        float rowWidth = 0f;
        List<LineDataSet> row = null;
        for (LineDataSet set : mData.getDataSets()) {
            if (formOf(set) == Legend.LegendForm.EMPTY && !hasLabel(set)) {
                continue;
            }
            float width = legendEntryWidth(set);
            if (row == null || (rowWidth + mLegend.getXEntrySpace() + width > maxWidth && !row.isEmpty())) {
                row = new ArrayList<>();
                rows.add(row);
                rowWidth = width;
            } else {
                rowWidth += mLegend.getXEntrySpace() + width;
            }
            row.add(set);
        }
        return rows;
    }

    private float legendHeight() {
        int rows = legendRows().size();
        if (rows == 0) {
            return 0f;
        }
        return rows * Utils.getLineHeight(mLegendPaint) + (rows - 1) * mLegend.getYEntrySpace();
    }

    private void drawLegend(Canvas c) {
        List<List<LineDataSet>> rows = legendRows();
        if (rows.isEmpty()) {
            return;
        }
        float lineHeight = Utils.getLineHeight(mLegendPaint);
        Paint.FontMetrics metrics = mLegendPaint.getFontMetrics();
        boolean inside = mLegend.isDrawInsideEnabled();
        float bottom = (inside ? mViewPortHandler.contentBottom() : mViewPortHandler.getChartHeight())
                - mLegend.getYOffset();
        float top = bottom - legendHeight();
        float formSize = mLegend.getFormSize();
        mLegendPaint.setColor(mLegend.getTextColor());
        mLegendPaint.setTextAlign(Paint.Align.LEFT);
        for (int r = 0; r < rows.size(); r++) {
            List<LineDataSet> row = rows.get(r);
            float rowWidth = 0f;
            for (LineDataSet set : row) {
                rowWidth += (rowWidth > 0f ? mLegend.getXEntrySpace() : 0f) + legendEntryWidth(set);
            }
            float x;
            if (mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT) {
                x = (inside ? mViewPortHandler.contentRight() : mViewPortHandler.getChartWidth())
                        - mLegend.getXOffset() - rowWidth;
            } else {
                x = (inside ? mViewPortHandler.contentLeft() : 0f) + mLegend.getXOffset();
            }
            float rowTop = top + r * (lineHeight + mLegend.getYEntrySpace());
            float centerY = rowTop + lineHeight / 2f;
            for (LineDataSet set : row) {
                Legend.LegendForm form = formOf(set);
                if (form != Legend.LegendForm.EMPTY) {
                    Paint formPaint = mRenderPaint;
                    formPaint.setStyle(Paint.Style.FILL);
                    formPaint.setColor(set.getColor());
                    // Every form other than CIRCLE, LINE and NONE included, is filled as a square
                    // here, whereas the library draws LINE as a short line and does not draw NONE
                    // at all.
                    if (form == Legend.LegendForm.CIRCLE) {
                        c.drawCircle(x + formSize / 2f, centerY, formSize / 2f, formPaint);
                    } else {
                        c.drawRect(x, centerY - formSize / 2f, x + formSize, centerY + formSize / 2f, formPaint);
                    }
                    x += formSize + (hasLabel(set) ? mLegend.getFormToTextSpace() : 0f);
                }
                if (hasLabel(set)) {
                    c.drawText(set.getLabel(), x, rowTop - metrics.ascent, mLegendPaint);
                    x += mLegendPaint.measureText(set.getLabel());
                }
                x += mLegend.getXEntrySpace();
            }
        }
    }
}
