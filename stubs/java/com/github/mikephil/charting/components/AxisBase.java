// Stand-in for MPAndroidChart, written for this project: axis range, label values and line style shared by x and y.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;

public abstract class AxisBase extends ComponentBase {

    protected IAxisValueFormatter mAxisValueFormatter;
    private int mGridColor = Color.GRAY;
    private float mGridLineWidth = Utils.convertDpToPixel(1f);
    private int mAxisLineColor = Color.GRAY;
    private float mAxisLineWidth = Utils.convertDpToPixel(1f);
    private boolean mDrawGridLines = true;
    private boolean mDrawAxisLine = true;
    private boolean mDrawLabels = true;
    private boolean mCenterAxisLabels = false;
    private int mLabelCount = 6;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled = false;
    private boolean mCustomAxisMin = false;
    private boolean mCustomAxisMax = false;
    private float mCustomMin;
    private float mCustomMax;

    /** The range in use, from the custom bounds or the data. */
    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    public float mAxisRange = 0f;

    /** Label values of the last computation; mCenteredEntries are where they are drawn. */
    public float[] mEntries = new float[0];
    public float[] mCenteredEntries = new float[0];
    public int mEntryCount;
    public int mDecimals;

    private final IAxisValueFormatter mDefaultFormatter = new IAxisValueFormatter() {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            StringBuilder pattern = new StringBuilder("#,##0");
            for (int i = 0; i < mDecimals; i++) {
                pattern.append(i == 0 ? ".0" : "0");
            }
            return new DecimalFormat(pattern.toString()).format(value);
        }
    };

    public void setValueFormatter(IAxisValueFormatter formatter) {
        mAxisValueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return mAxisValueFormatter == null ? mDefaultFormatter : mAxisValueFormatter;
    }

    public int getGridColor() {
        return mGridColor;
    }

    public float getGridLineWidth() {
        return mGridLineWidth;
    }

    public int getAxisLineColor() {
        return mAxisLineColor;
    }

    public void setAxisLineColor(int color) {
        mAxisLineColor = color;
    }

    public float getAxisLineWidth() {
        return mAxisLineWidth;
    }

    /**
     * Width in dp.
     */
    public void setAxisLineWidth(float width) {
        mAxisLineWidth = Utils.convertDpToPixel(width);
    }

    public boolean isDrawGridLinesEnabled() {
        return mDrawGridLines;
    }

    public void setDrawGridLines(boolean enabled) {
        mDrawGridLines = enabled;
    }

    public boolean isDrawAxisLineEnabled() {
        return mDrawAxisLine;
    }

    public void setDrawAxisLine(boolean enabled) {
        mDrawAxisLine = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return mDrawLabels;
    }

    public void setDrawLabels(boolean enabled) {
        mDrawLabels = enabled;
    }

    public boolean isCenterAxisLabelsEnabled() {
        return mCenterAxisLabels;
    }

    /**
     * Draws each label halfway to the next label value instead of on its own value.
     */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }

    /**
     * The number of labels wanted, kept between 2 and 25; the labels fall on round steps.
     */
    public void setLabelCount(int count) {
        mLabelCount = Math.max(2, Math.min(25, count));
    }

    /**
     * The smallest step between two labels.
     */
    public void setGranularity(float granularity) {
        mGranularity = granularity;
        mGranularityEnabled = true;
    }

    public void setAxisMinimum(float min) {
        mCustomAxisMin = true;
        mCustomMin = min;
    }

    public void setAxisMaximum(float max) {
        mCustomAxisMax = true;
        mCustomMax = max;
    }

    /**
     * @deprecated use {@link #setAxisMinimum(float)}
     */
    @Deprecated
    public void setAxisMinValue(float min) {
        setAxisMinimum(min);
    }

    /**
     * @deprecated use {@link #setAxisMaximum(float)}
     */
    @Deprecated
    public void setAxisMaxValue(float max) {
        setAxisMaximum(max);
    }

    /**
     * Sets the range in use from the data bounds, unless custom bounds were given; an empty range
     * is widened by one either side.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = mCustomAxisMin ? mCustomMin : dataMin;
        float max = mCustomAxisMax ? mCustomMax : dataMax;
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        float range = Math.abs(max - min);
        mAxisMinimum = mCustomAxisMin ? min : min - range * getSpaceBottom();
        mAxisMaximum = mCustomAxisMax ? max : max + range * getSpaceTop();
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }

    /** Part of the data range left free below the data when no minimum is set. */
    protected float getSpaceBottom() {
        return 0f;
    }

    /** Part of the data range left free above the data when no maximum is set. */
    protected float getSpaceTop() {
        return 0f;
    }

    /**
     * Works out the label values for the visible part min..max: about labelCount labels on a
     * round step (1, 2 or 5 times a power of ten, at least the granularity).
     */
    public void computeAxisValues(float min, float max) {
        double range = Math.abs(max - min);
        if (range <= 0 || Double.isInfinite(range) || Double.isNaN(range)) {
            mEntries = new float[0];
            mCenteredEntries = new float[0];
            mEntryCount = 0;
            return;
        }
        double interval = niceStep(range / mLabelCount);
        if (mGranularityEnabled && interval < mGranularity) {
            interval = mGranularity;
        }
        double first = Math.ceil(Math.min(min, max) / interval) * interval;
        if (mCenterAxisLabels) {
            first -= interval;
        }
        double last = Math.floor(Math.max(min, max) / interval) * interval;
        int count = last >= first ? (int) Math.round((last - first) / interval) + 1 : 0;
        mEntries = new float[count];
        mCenteredEntries = new float[count];
        for (int i = 0; i < count; i++) {
            double value = first + i * interval;
            mEntries[i] = (float) (value == 0.0 ? 0.0 : value);
            mCenteredEntries[i] = (float) (value + (mCenterAxisLabels ? interval / 2 : 0));
        }
        mEntryCount = count;
        mDecimals = interval < 1 ? (int) Math.ceil(-Math.log10(interval)) : 0;
    }

    private static double niceStep(double raw) {
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / magnitude;
        if (fraction <= 1) {
            return magnitude;
        } else if (fraction <= 2) {
            return 2 * magnitude;
        } else if (fraction <= 5) {
            return 5 * magnitude;
        }
        return 10 * magnitude;
    }

    /**
     * The label text for the i-th label value; null from a formatter reads as no label.
     */
    public String getFormattedLabel(int index) {
        if (index < 0 || index >= mEntries.length) {
            return "";
        }
        String label = getValueFormatter().getFormattedValue(mEntries[index], this);
        return label == null ? "" : label;
    }
}
