// Stand-in for MPAndroidChart, written for this project: draws the x axis line, grid lines and labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.utils.FSize;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mAxisLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLinePaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Works out the labels for the visible values min..max and the size of the largest one.
     */
    public void computeAxis(float min, float max) {
        // Uses min and max as given; MPAndroidChart's computeAxis also takes an inverted flag and,
        // while zoomed in, first narrows them to the values at the content's left and right edges.
        mXAxis.computeAxisValues(min, max);
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        float width = 0f;
        float lines = 1f;
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            String label = mXAxis.getFormattedLabel(i);
            width = Math.max(width, mAxisLabelPaint.measureText(label));
            lines = Math.max(lines, label.split("\n").length);
        }
        FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(width,
                Utils.getLineHeight(mAxisLabelPaint) * lines, mXAxis.getLabelRotationAngle());
        mXAxis.mLabelRotatedWidth = Math.round(rotated.width);
        mXAxis.mLabelRotatedHeight = Math.round(rotated.height);
        FSize.recycleInstance(rotated);
    }

    public void renderAxisLine(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawAxisLineEnabled()) {
            return;
        }
        mAxisLinePaint.setColor(mXAxis.getAxisLineColor());
        mAxisLinePaint.setStrokeWidth(mXAxis.getAxisLineWidth());
        XAxisPosition pos = mXAxis.getPosition();
        float y = pos == XAxisPosition.TOP || pos == XAxisPosition.TOP_INSIDE
                ? mViewPortHandler.contentTop() : mViewPortHandler.contentBottom();
        c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mAxisLinePaint);
    }

    public void renderGridLines(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) {
            return;
        }
        mGridPaint.setColor(mXAxis.getGridColor());
        mGridPaint.setStrokeWidth(mXAxis.getGridLineWidth());
        float[] pts = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[0] = mXAxis.mEntries[i];
            mTrans.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsX(pts[0])) {
                c.drawLine(pts[0], mViewPortHandler.contentTop(), pts[0], mViewPortHandler.contentBottom(), mGridPaint);
            }
        }
    }

    /**
     * Labels go above the top edge or below the bottom one, or just inside them for the
     * inside positions, moved away from the content by the axis' y offset.
     */
    public void renderAxisLabels(Canvas c) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) {
            return;
        }
        mAxisLabelPaint.setTextSize(mXAxis.getTextSize());
        mAxisLabelPaint.setColor(mXAxis.getTextColor());
        float yOffset = mXAxis.getYOffset();
        switch (mXAxis.getPosition()) {
            case TOP:
                drawLabels(c, mViewPortHandler.contentTop() - yOffset, new MPPointF(0.5f, 1f));
                break;
            case TOP_INSIDE:
                drawLabels(c, mViewPortHandler.contentTop() + yOffset + mXAxis.mLabelRotatedHeight,
                        new MPPointF(0.5f, 1f));
                break;
            case BOTTOM:
                drawLabels(c, mViewPortHandler.contentBottom() + yOffset, new MPPointF(0.5f, 0f));
                break;
            default:
                drawLabels(c, mViewPortHandler.contentBottom() - yOffset - mXAxis.mLabelRotatedHeight,
                        new MPPointF(0.5f, 0f));
                break;
        }
    }

    protected void drawLabels(Canvas c, float pos, MPPointF anchor) {
        float[] pts = new float[2];
        for (int i = 0; i < mXAxis.mEntryCount; i++) {
            pts[0] = mXAxis.isCenterAxisLabelsEnabled() ? mXAxis.mCenteredEntries[i] : mXAxis.mEntries[i];
            pts[1] = 0f;
            mTrans.pointValuesToPixel(pts);
            if (mViewPortHandler.isInBoundsX(pts[0])) {
                String label = mXAxis.getFormattedLabel(i);
                if (label.length() > 0) {
                    // Each label is centred on its point; MPAndroidChart also pushes the first and
                    // last labels inward when the axis avoids first-last clipping, which this stub
                    // never does.
                    drawLabel(c, label, pts[0], pos, anchor, mXAxis.getLabelRotationAngle());
                }
            }
        }
    }

    /**
     * Draws one label so that the point (x, y) falls at the anchor's fractions of the label's
     * box (0.5, 0 is the middle of its top edge); a rotated label turns about its centre.
     */
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Paint.Align align = mAxisLabelPaint.getTextAlign();
        mAxisLabelPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float width = mAxisLabelPaint.measureText(formattedLabel);
        float height = metrics.descent - metrics.ascent;
        if (angleDegrees == 0f) {
            c.drawText(formattedLabel, x - width * anchor.x, y - height * anchor.y - metrics.ascent, mAxisLabelPaint);
        } else {
            FSize rotated = Utils.getSizeOfRotatedRectangleByDegrees(width, height, angleDegrees);
            c.save();
            c.translate(x - rotated.width * (anchor.x - 0.5f), y - rotated.height * (anchor.y - 0.5f));
            c.rotate(angleDegrees);
            c.drawText(formattedLabel, -width / 2f, -height / 2f - metrics.ascent, mAxisLabelPaint);
            c.restore();
            FSize.recycleInstance(rotated);
        }
        mAxisLabelPaint.setTextAlign(align);
    }
}
