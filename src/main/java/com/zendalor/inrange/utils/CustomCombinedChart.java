/*
 * Draws up to two value series from string arrays on an MPAndroidChart line chart, with optional
 * range bands, limit-line labels, selection markers and alarm or border markers along the bottom.
 * Callers store their inputs through the setters and then call setGraph with a Context, or
 * setChart, which posts setGraph to the view's message queue. setGraph keeps the context and
 * default SharedPreferences, sets up both axes, the x-label formatter and the limit lines, then
 * calls setDataValue. setDataValue turns the arrays into LineDataSets, asks
 * settingTheBordersAndAlarms whether alarm or border markers apply, and hands a single LineData to
 * the chart. The fields are shared state read while a build runs, so the setters must run before
 * setGraph, and setGraph does nothing unless both value arrays are set.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.zendalor.inrange.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Most fields are plain settings read during setGraph and setDataValue. In index mode, sample i of
 * a value array is plotted at x = i + 0.5. The marker sets and the value formatters truncate x
 * back to i to find their label.
 */
public class CustomCombinedChart extends LineChart {

    float xGranularity = 0f;
    /**
     * Only the getter and setter use this field. createLineDataSetOne and createLineDataSetTwo set
     * CUBIC_BEZIER on their sets directly, so changing it does not change the shape of those
     * lines.
     */
    LineDataSet.Mode mode = LineDataSet.Mode.LINEAR;
    /**
     * setGraph passes this to the left axis through setYOffset.
     */
    int yAxisYOffset = 1;
    /**
     * setGraph passes this to the x axis through setYOffset.
     */
    int xAxisYOffset = -2;
    /**
     * setGraph applies this as the rotation of the x-axis labels.
     */
    int rotationAngle = 0;
    int backgroundColor = Color.WHITE;
    int circleColor = Color.BLACK;
    /**
     * The series lines use a fixed grey set in createLineDataSetOne and createLineDataSetTwo, not
     * this value.
     */
    int lineColor = Color.parseColor("#30afc5");
    int xTextColor = Color.parseColor("#80000000");
    int yTextColor = Color.parseColor("#80000000");
    boolean drawCircle = false;
    /**
     * When true, the index formatter reads each x label as a yyyy-MM-dd date and shows it as "dd
     * MMM". When false, it reads the label as an HH:mm:ss time.
     */
    boolean date = true;
    /**
     * When set, setDataValue limits the visible x range to at most 9 index units, so longer series
     * have to be scrolled.
     */
    boolean minVisible;
    float circleRadius = 4f;
    int selectedColor = Color.parseColor("#30afc5");
    boolean highlightEnabled = false;
    /**
     * When true, setDataValue adds an enlarged circle marker at selectedPosition for each series
     * whose value there is numeric.
     */
    boolean selected = false;
    boolean drawFilled = true;
    /**
     * Only affects time labels. When true they keep their seconds; when false, HH:mm:ss is cut to
     * HH:mm.
     */
    boolean drawSeconds = false;
    boolean drawValues = true;
    /**
     * When true, setDataValue draws the ECG-style grid and the millisecond-based trace in place of
     * the range bands, and setGraph installs the time-of-day x formatter.
     */
    boolean gridEnabled = false;
    boolean legendEnabled = false;
    /**
     * When true, each series gets a wide, faint copy that is drawn underneath its main line.
     */
    boolean lineshadow = false;
    boolean drawXAxis = true;
    boolean doctorRangeEnabled = false;
    boolean normalRangeEnabled = false;
    boolean dummydataEnabled = false;
    boolean axismax;
    boolean limit = false;
    /**
     * Labels for the x axis. In index mode the formatter looks them up by truncated x. In grid
     * mode every entry is parsed as H:M:S.ms, so it must have that form.
     */
    String[] xValues;
    /**
     * Numbers stored as strings, with "NA" marking a gap that is skipped but keeps its index. Its
     * length also sets the width of the range bands and the bounds used for marker lookups.
     */
    String[] yValuesOne;
    /**
     * Second series, in the same format as yValuesOne. settingXaxsisAlarmBorderColor reads it at
     * every index of yValuesOne, so when alarm or border markers are drawn it must be at least as
     * long.
     */
    String[] yValuesTwo;
    /**
     * Per-index label strings shown above the border markers. An entry equal to "0" or "NA" gets
     * no marker.
     */
    String[] borderValues;
    /**
     * Per-index label strings shown above the alarm markers. An entry equal to "0" or "NA" gets no
     * marker.
     */
    String[] alarmValues;
    /**
     * Index into both value arrays. If it is out of range or its value is "NA", no selection
     * marker is produced for that series.
     */
    int selectedPosition;
    float xMin;
    float xMax;
    float yMin;
    float yMax;
    /**
     * Default normal band of 60 to 100. An upper limit of 0 leaves only the lower white band, and
     * setGraph adds the normal limit lines only when the upper limit is above 0.
     */
    float normalUpperLimit = 100f;
    float normalLowerLimit = 60f;
    String normalUppertext = "100 bpm";
    String normalLowertext = "60 bpm";
    /**
     * Default doctor band of 80 to 120. A doctor upper limit of 0 turns off both the doctor band
     * and the doctor limit lines.
     */
    float doctorUpperLimit = 120f;
    float doctorLowerLimit = 80f;
    String doctorUppertext = "120";
    String doctorLowertext = "80";
    /**
     * Set to this in setGraph. It is null before then, so setDataValue, setYAxisMinMax and
     * settingTheBordersAndAlarms all need setGraph to have run first.
     */
    LineChart chart;
    /**
     * setYAxisMinMax may overwrite both bounds. The marker builders read whatever values they hold
     * at the moment they are called.
     */
    float yAxisMax = 240;
    float yAxisMin = 40;
    /**
     * Keeps the value passed to setYaxismin. setYAxisMinMax overwrites yAxisMin, but the headroom
     * it adds to the maximum still comes from this value.
     */
    private float configuredYAxisMin = 40;
    /**
     * When non-null, this drawable replaces the solid fill colour of both series.
     */
    Drawable fillGradient;
    /**
     * Start and end of the x labels in milliseconds of the day. getChartGridDataset sets them;
     * getEcgDataset and the grid label formatter read them.
     */
    private long minX;
    private long maxX;
    private float[] positions = new float[20];
    private SharedPreferences preferences;
    float extraOffset = 0f;
    /**
     * Assigned only by setGraph. The series builders and settingXaxsisColor read resources and the
     * theme through it.
     */
    private Context mContext;

    /**
     * Built in setGraph under the same conditions that later add them to the left axis. They are
     * drawn as label text only, because their line colour is 0.
     */
    LimitLine normalUpperLimitLine, normalLowerLimitLine, doctorUpperLimitLine, doctorLowerLimitLine;

    /**
     * Returns the alarm label for the marker's index. Marker x values such as 0.51, 3.5 or 4.49
     * truncate to 0, 3 and 4, and the bound is yValuesOne's length. Out-of-range entries fall back
     * to the raw float.
     */
    IValueFormatter alarmValueFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            if (entry.getX() != -1 && entry.getX() < yValuesOne.length) {
                return alarmValues[(int) entry.getX()];
            }
            return String.valueOf(value);
        }
    };
    /**
     * Same lookup as alarmValueFormatter, but returns the border label from borderValues.
     */
    IValueFormatter borderValueFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                        ViewPortHandler viewPortHandler) {
            if (entry.getX() != -1 && entry.getX() < yValuesOne.length) {
                return borderValues[(int) entry.getX()];
            }
            return String.valueOf(value);
        }
    };

    /**
     * None of the constructors set up the chart. All configuration happens in setGraph.
     */
    public CustomCombinedChart(Context context) {
        super(context);
    }

    public CustomCombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Builds the main line for series one from the entries setDataValue collected. The value
     * labels come from the original strings rather than from the float, so "72.0" is shown as "72"
     * and "36.567" as "36.57".
     */
    private LineDataSet createLineDataSetOne(ArrayList<Entry> yValue) {

        IValueFormatter lineValueFormatterOne = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // An entry at x 3.5 truncates to index 3. String.format uses the default locale,
                // so the decimal separator follows the device setting.
                double b = Float.parseFloat(yValuesOne[(int) entry.getX()]);
                if (b % 1 == 0) {
                    return String.format("%.0f", b);
                } else {
                    return String.format("%.2f", b);
                }
            }
        };

        LineDataSet lineDataSet = new LineDataSet(yValue, "dynamically added data");
        if (legendEnabled) {
            lineDataSet.setForm(Legend.LegendForm.CIRCLE);
            lineDataSet.setLabel("Pulse Rate");

        }
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // The same cubic mode and intensity are used by the shadow sets, so a shadow follows its
        // line's curve exactly.
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawCircles(drawCircle);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleColorHole(Color.parseColor("#ffffff"));
        lineDataSet.setCircleHoleRadius(4f);
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleRadius(circleRadius);
        lineDataSet.setColor(Color.parseColor("#818181"));
        lineDataSet.setCircleColor(Color.parseColor("#818181"));
        // Whether to fill and whether to show values come from the instance flags, so they must be
        // set before setGraph runs.
        lineDataSet.setDrawFilled(drawFilled);
        lineDataSet.setDrawValues(drawValues);
        lineDataSet.setFillAlpha(50);
        // A gradient set with setFillGradient takes priority over the fixed fill colour. Series
        // two uses the same rule with its own colour.
        if (fillGradient == null) {
            lineDataSet.setFillColor(Color.parseColor("#e55415"));
        } else {
            lineDataSet.setFillDrawable(fillGradient);
        }
        // Reads the dimension through mContext, which is null until setGraph has assigned it.
        lineDataSet.setValueTextSize(mContext.getResources().getDimension(R.dimen.graph_ValueTextSize));
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setValueFormatter(lineValueFormatterOne);


        return lineDataSet;
    }

    /**
     * Same as createLineDataSetOne except for the fill colour and the source array of its value
     * formatter, which reads yValuesTwo.
     */
    private LineDataSet createLineDataSetTwo(ArrayList<Entry> yValue) {

        IValueFormatter lineValueFormatterTwo = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                // Reads the second array at the truncated x index, the same way as series one,
                // e.g. x 2.5 gives yValuesTwo[2].
                double a = Float.parseFloat(yValuesTwo[(int) entry.getX()]);
                if (a % 1 == 0) {
                    return String.format("%.0f", a);
                } else {
                    return String.format("%.2f", a);
                }
            }
        };

        LineDataSet lineDataSet = new LineDataSet(yValue, "dynamically added data");
        if (legendEnabled) {
            lineDataSet.setForm(Legend.LegendForm.CIRCLE);
            lineDataSet.setLabel("Pulse Rate");
        }
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawCircles(drawCircle);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleColorHole(Color.parseColor("#ffffff"));
        lineDataSet.setCircleHoleRadius(4f);
        lineDataSet.setLineWidth(1.8f);
        lineDataSet.setCircleRadius(circleRadius);
        lineDataSet.setColor(Color.parseColor("#818181"));
        lineDataSet.setCircleColor(Color.parseColor("#818181"));
        lineDataSet.setDrawFilled(drawFilled);
        lineDataSet.setDrawValues(drawValues);
        lineDataSet.setFillAlpha(50);
        if (fillGradient == null) {
            lineDataSet.setFillColor(Color.parseColor("#723a9b"));
        } else {
            lineDataSet.setFillDrawable(fillGradient);
        }
        lineDataSet.setValueTextSize(mContext.getResources().getDimension(R.dimen.graph_ValueTextSize));
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setValueFormatter(lineValueFormatterTwo);

        return lineDataSet;
    }

    /**
     * Builds the selection marker for series one: a single entry drawn as a radius-8 circle with a
     * radius-4 white hole, with values hidden.
     */
    private LineDataSet createSelectedLineDataSetOne(ArrayList<Entry> yValue) {

        IValueFormatter SelectedlineValueFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                float b = Float.parseFloat(yValuesOne[(int) entry.getX()]);
                return String.format("%.2f", b);

            }
        };

        // With a null label and the EMPTY legend form, the marker adds nothing visible to the
        // legend.
        LineDataSet selectedLineDataSet = new LineDataSet(yValue, null);

        selectedLineDataSet.setCircleRadius(8f);
        selectedLineDataSet.setCircleHoleRadius(4f);
        selectedLineDataSet.setForm(Legend.LegendForm.EMPTY);
        selectedLineDataSet.setCircleColorHole(Color.parseColor("#ffffff"));
        selectedLineDataSet.setCircleColor(Color.parseColor("#818181"));
        selectedLineDataSet.setDrawValues(false);

        return selectedLineDataSet;
    }

    /**
     * Same marker as createSelectedLineDataSetOne, built from series two's selected entry.
     */
    private LineDataSet createSelectedLineDataSetTwo(ArrayList<Entry> yValue) {

        IValueFormatter SelectedlineValueFormatterTwo = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                float b = Float.parseFloat(yValuesTwo[(int) entry.getX()]);
                return String.format("%.2f", b);

            }
        };

        LineDataSet selectedLineDataSet = new LineDataSet(yValue, null);
        selectedLineDataSet.setCircleRadius(8f);
        selectedLineDataSet.setCircleHoleRadius(4f);
        selectedLineDataSet.setForm(Legend.LegendForm.EMPTY);
        selectedLineDataSet.setCircleColorHole(Color.parseColor("#ffffff"));
        selectedLineDataSet.setCircleColor(Color.parseColor("#818181"));
        selectedLineDataSet.setDrawValues(false);

        return selectedLineDataSet;
    }

    /**
     * Builds a 9-px line in almost transparent black, alpha 0x11, over the same entries as series
     * one. setDataValue adds it before the main lines so it sits underneath them.
     */
    private LineDataSet createShadowLineDataSetOne(ArrayList<Entry> yValue) {

        IValueFormatter shadowValueFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                float b = Float.parseFloat(yValuesOne[(int) entry.getX()]);
                return String.format("%.2f", b);

            }
        };

        LineDataSet shadowLineDataSet = new LineDataSet(yValue, "");
        shadowLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        shadowLineDataSet.setCubicIntensity(0.2f);
        shadowLineDataSet.setForm(Legend.LegendForm.EMPTY);
        shadowLineDataSet.setDrawCircles(false);
        shadowLineDataSet.setDrawCircleHole(false);
        shadowLineDataSet.setLineWidth(9f);
        shadowLineDataSet.setColor(Color.parseColor("#11000000"));
        shadowLineDataSet.setDrawFilled(false);
        shadowLineDataSet.setDrawValues(false);
        shadowLineDataSet.setDrawHighlightIndicators(false);
        shadowLineDataSet.setValueFormatter(shadowValueFormatter);

        return shadowLineDataSet;
    }

    /**
     * Shadow for series two, with the same styling as createShadowLineDataSetOne.
     */
    private LineDataSet createShadowLineDataSetTwo(ArrayList<Entry> yValue) {

        IValueFormatter shadowValueFormatterTwo = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex,
                                            ViewPortHandler viewPortHandler) {
                float b = Float.parseFloat(yValuesTwo[(int) entry.getX()]);
                return String.format("%.2f", b);

            }
        };

        LineDataSet shadowLineDataSet = new LineDataSet(yValue, "");
        shadowLineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        shadowLineDataSet.setCubicIntensity(0.2f);
        shadowLineDataSet.setForm(Legend.LegendForm.EMPTY);
        shadowLineDataSet.setDrawCircles(false);
        shadowLineDataSet.setDrawCircleHole(false);
        shadowLineDataSet.setLineWidth(9f);
        shadowLineDataSet.setColor(Color.parseColor("#11000000"));
        shadowLineDataSet.setDrawFilled(false);
        shadowLineDataSet.setDrawValues(false);
        shadowLineDataSet.setDrawHighlightIndicators(false);
        shadowLineDataSet.setValueFormatter(shadowValueFormatterTwo);

        return shadowLineDataSet;
    }

    /**
     * Builds every data set and replaces the chart's data. The order in which sets are added is
     * the order they are drawn: first the grid and ECG trace or the range bands, then the shadows,
     * then the series lines and selection markers, and the alarm or border markers last. It needs
     * chart, mContext and preferences from setGraph. It returns the one-element list that holds
     * series one's entries.
     */
    private ArrayList<ArrayList<Entry>> setDataValue() {

        ArrayList<ArrayList<Entry>> mDataValues = new ArrayList<ArrayList<Entry>>();
        ArrayList<ArrayList<Entry>> mSelectedDataValuesOne = new ArrayList<ArrayList<Entry>>();
        ArrayList<LineDataSet> normalRangeDataSets = new ArrayList<LineDataSet>();
        ArrayList<LineDataSet> doctorsRangeDataSets = new ArrayList<LineDataSet>();
        ArrayList<ArrayList<Entry>> mDataValuesTwo = new ArrayList<ArrayList<Entry>>();
        ArrayList<ArrayList<Entry>> mSelectedDataValuesTwo = new ArrayList<ArrayList<Entry>>();
        ArrayList<LineDataSet> normalDataSet = new ArrayList<LineDataSet>();
        ArrayList<LineDataSet> notificationDataSet = new ArrayList<LineDataSet>();

        ArrayList<Entry> dataValueOne = new ArrayList<Entry>();
        ArrayList<Entry> selectedDataValueOne = new ArrayList<Entry>();
        ArrayList<Entry> dataValueTwo = new ArrayList<Entry>();
        ArrayList<Entry> selectedDataValueTwo = new ArrayList<Entry>();

        // first graph data set
        for (int i = 0; i < yValuesOne.length; i++) {
            if (!yValuesOne[i].equals("NA")) {
                float val = Float.parseFloat(yValuesOne[i]);
                dataValueOne.add(new Entry((i + 0.5f), val));
            }
        }
        mDataValues.add(dataValueOne);

        //selected data point
        for (int i = 0; i < yValuesOne.length; i++) {
            // Only the iteration where i equals selectedPosition can add anything, so at most one
            // entry per series goes into the selected list.
            if (i == selectedPosition && !yValuesOne[i].equals("NA")) {
                float val = Float.parseFloat(yValuesOne[i]);
                selectedDataValueOne.add(new Entry((selectedPosition + 0.5f), val));
                mSelectedDataValuesOne.add(selectedDataValueOne);
            }
        }

        // graph datatwo
        for (int i = 0; i < yValuesTwo.length; i++) {
            if (!yValuesTwo[i].equals("NA")) {
                float val = Float.parseFloat(yValuesTwo[i]);
                dataValueTwo.add(new Entry((i + 0.5f), val));
            }
        }
        mDataValuesTwo.add(dataValueTwo);

        for (int i = 0; i < yValuesTwo.length; i++) {
            if (i == selectedPosition && !yValuesTwo[i].equals("NA")) {
                float val = Float.parseFloat(yValuesTwo[i]);
                selectedDataValueTwo.add(new Entry((selectedPosition + 0.5f), val));
                mSelectedDataValuesTwo.add(selectedDataValueTwo);
            }
        }

        // 0 means alarm markers, 1 means border markers, and 2 means neither.
        int graphColorIndicator = settingTheBordersAndAlarms();

        if (graphColorIndicator == 0) {
            // settingXaxsisAlarmBorderColor calls setYAxisMinMax before building its baseline.
            // That rewrites yAxisMin and yAxisMax, so the ticks built in the loop use the
            // recomputed bounds.
            notificationDataSet.add(settingXaxsisAlarmBorderColor(R.color.badge_red));
            // Each index gives a vertical tick and a label point, and both return null when that
            // index has no marker to show.
            for (int i = 0; i < alarmValues.length; i++) {
                notificationDataSet.add(settingNotificationAxsisOnXaxsis(i, alarmValues[i], R.color.badge_red));
                notificationDataSet.add(settingValueFormatterOnXaxsis(i, alarmValues[i], R.color.badge_red, 0));
            }
        } else if (graphColorIndicator == 1) {
            notificationDataSet.add(settingXaxsisAlarmBorderColor(R.color.badge_yellow));
            for (int i = 0; i < borderValues.length; i++) {
                notificationDataSet.add(settingNotificationAxsisOnXaxsis(i, borderValues[i], R.color.badge_yellow));
                notificationDataSet.add(settingValueFormatterOnXaxsis(i, borderValues[i], R.color.badge_yellow, 1));
            }
        }

        if (isNormalRangeEnabled()) {
            // With a non-zero upper limit, two sets are built. The upper one is filled with the
            // stripes drawable; the lower one is filled with opaque white and added after it, so
            // the white paints over the stripes below the lower limit.
            if (normalUpperLimit != 0) {

                ArrayList<Entry> normalRangeYvalue = new ArrayList<Entry>();
                ArrayList<Entry> normalRangeYvalue1 = new ArrayList<Entry>();

                // With more than one sample, there is one point per index. With a single sample,
                // the loop runs from -1 to length, so length 1 gives x -0.5, 0.5 and 1.5 and the
                // band still has width.
                if (yValuesOne.length > 1) {
                    for (int i = 0; i < yValuesOne.length; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue.add(new Entry(i + 0.5f, normalLowerLimit));
                        }
                    }
                    for (int i = 0; i < yValuesOne.length; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue1.add(new Entry(i + 0.5f, normalUpperLimit));
                        }
                    }
                } else {
                    for (int i = -1; i < yValuesOne.length + 1; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue.add(new Entry(i + 0.5f, normalLowerLimit));
                        }
                    }

                    for (int i = -1; i < yValuesOne.length + 1; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue1.add(new Entry(i + 0.5f, normalUpperLimit));
                        }
                    }
                }
                LineDataSet normalRangeDataSet = new LineDataSet(normalRangeYvalue1, "");
                normalRangeDataSet.setFillAlpha(255);
                normalRangeDataSet.setForm(Legend.LegendForm.EMPTY);
                // The colour is fully transparent, so these sets show only their fill and no
                // outline.
                normalRangeDataSet.setColor(Color.parseColor("#00ffffff"));
                normalRangeDataSet.setCircleColor(Color.BLACK);
                normalRangeDataSet.setLineWidth(1.0f);
                normalRangeDataSet.setDrawValues(false);
                normalRangeDataSet.setDrawCircles(false);
                normalRangeDataSet.setDrawFilled(true);
                normalRangeDataSet.setFillDrawable(getResources().getDrawable(R.drawable.ic_stripes));
                normalRangeDataSet.setDrawHighlightIndicators(false);

                LineDataSet normalRangeDataSet1 = new LineDataSet(normalRangeYvalue, "");
                normalRangeDataSet1.setFillAlpha(255);
                normalRangeDataSet1.setForm(Legend.LegendForm.EMPTY);
                normalRangeDataSet1.setColor(Color.parseColor("#00ffffff"));
                normalRangeDataSet1.setCircleColor(Color.BLACK);
                normalRangeDataSet1.setLineWidth(1f);
                normalRangeDataSet1.setDrawValues(false);
                normalRangeDataSet1.setDrawCircles(false);
                normalRangeDataSet1.setDrawFilled(true);
                normalRangeDataSet1.setFillColor(Color.parseColor("#ffffff"));
                normalRangeDataSet1.setDrawHighlightIndicators(false);

                normalRangeDataSets.add(normalRangeDataSet);
                normalRangeDataSets.add(normalRangeDataSet1);
            } else {

                // With an upper limit of 0, only the white lower fill is built, using the same
                // point layout as above.
                ArrayList<Entry> normalRangeYvalue1 = new ArrayList<Entry>();
                if (yValuesOne.length > 1) {
                    for (int i = 0; i < yValuesOne.length; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue1.add(new Entry(i + 0.5f, normalLowerLimit));
                        }

                    }
                } else {
                    for (int i = -1; i < yValuesOne.length + 1; i++) {
                        if (i <= yValuesOne.length) {
                            normalRangeYvalue1.add(new Entry(i + 0.5f, normalLowerLimit));
                        }
                    }
                }

                LineDataSet normalRangeDataSet1 = new LineDataSet(normalRangeYvalue1, "");
                normalRangeDataSet1.setFillAlpha(255);
                normalRangeDataSet1.setForm(Legend.LegendForm.EMPTY);
                normalRangeDataSet1.setColor(Color.parseColor("#00ffffff"));
                normalRangeDataSet1.setCircleColor(Color.BLACK);
                normalRangeDataSet1.setLineWidth(1f);
                normalRangeDataSet1.setDrawValues(false);
                normalRangeDataSet1.setDrawCircles(false);
                normalRangeDataSet1.setDrawFilled(true);
                normalRangeDataSet1.setFillColor(Color.parseColor("#ffffff"));
                normalRangeDataSet1.setDrawHighlightIndicators(false);


                normalRangeDataSets.add(normalRangeDataSet1);
            }
        }
        // doctors ranges graph values setting
        if (isDoctorRangeEnabled() && doctorUpperLimit != 0) {

            ArrayList<Entry> normalRangeYVal = new ArrayList<Entry>();
            ArrayList<Entry> normalRangeYVal1 = new ArrayList<Entry>();

            for (int i = 0; i < yValuesOne.length; i++) {
                if (i <= yValuesOne.length - 1) {
                    normalRangeYVal.add(new Entry(i + 0.5f, doctorLowerLimit));
                }
            }

            for (int i = 0; i < yValuesOne.length; i++) {
                if (i <= yValuesOne.length - 1) {
                    normalRangeYVal1.add(new Entry(i + 0.5f, doctorUpperLimit));
                }
            }

            LineDataSet normalRangeDataSet = new LineDataSet(normalRangeYVal1, "");
            normalRangeDataSet.setFillAlpha(100);
            normalRangeDataSet.setForm(Legend.LegendForm.EMPTY);
            normalRangeDataSet.setColor(Color.parseColor("#818181"));
            normalRangeDataSet.setCircleColor(Color.BLACK);
            normalRangeDataSet.setLineWidth(1f);
            normalRangeDataSet.setDrawValues(false);
            normalRangeDataSet.setDrawCircles(false);
            normalRangeDataSet.setDrawFilled(true);
            normalRangeDataSet.setFillColor(Color.parseColor("#edf7e8"));
            normalRangeDataSet.setDrawHighlightIndicators(false);


            LineDataSet normalRangeDataSet1 = new LineDataSet(normalRangeYVal, "");
            normalRangeDataSet1.setForm(Legend.LegendForm.EMPTY);
            normalRangeDataSet1.setColor(Color.parseColor("#818181"));
            normalRangeDataSet1.setCircleColor(Color.BLACK);
            normalRangeDataSet1.setLineWidth(1f);
            normalRangeDataSet1.setDrawValues(false);
            normalRangeDataSet1.setDrawCircles(false);
            normalRangeDataSet1.setDrawFilled(false);
            normalRangeDataSet1.setFillColor(Color.parseColor("#ffffff"));
            normalRangeDataSet1.setDrawHighlightIndicators(false);


            doctorsRangeDataSets.add(normalRangeDataSet);
            doctorsRangeDataSets.add(normalRangeDataSet1);
        }

        ArrayList<LineDataSet> clearDataSet = new ArrayList<LineDataSet>();
        ArrayList<LineDataSet> clearDataSetTwo = new ArrayList<LineDataSet>();
        ArrayList<LineDataSet> fullDataSet = new ArrayList<LineDataSet>();

        // mDataValues and mDataValuesTwo each hold one list, so each of these loops builds one
        // set.
        for (int i = 0; i < mDataValues.size(); i++) {
            if (clearDataSet != null) {
                clearDataSet.add(createLineDataSetOne(mDataValues.get(i)));
            }
        }

        for (int i = 0; i < mDataValues.size(); i++) {
            if (clearDataSetTwo != null) {
                clearDataSetTwo.add(createShadowLineDataSetOne(mDataValues.get(i)));
            }
        }

        // The marker is added only when yValuesOne[selectedPosition] is numeric; otherwise
        // mSelectedDataValuesOne stays empty and no marker is drawn.
        if (selected && !mSelectedDataValuesOne.isEmpty()) {
            clearDataSet.add(createSelectedLineDataSetOne(mSelectedDataValuesOne.get(0)));
        }

        for (int i = 0; i < mDataValuesTwo.size(); i++) {
            if (clearDataSet != null) {
                clearDataSet.add(createLineDataSetTwo(mDataValuesTwo.get(i)));
            }
        }

        for (int i = 0; i < mDataValuesTwo.size(); i++) {
            if (clearDataSetTwo != null) {
                clearDataSetTwo.add(createShadowLineDataSetTwo(mDataValuesTwo.get(i)));
            }
        }

        // Same rule for series two: yValuesTwo[selectedPosition] must be numeric, or no marker is
        // drawn.
        if (selected && !mSelectedDataValuesTwo.isEmpty()) {
            clearDataSet.add(createSelectedLineDataSetTwo(mSelectedDataValuesTwo.get(0)));
        }

        chart.invalidate();

        int clearDataCount = clearDataSet.size() - 1;
        LineData newdata = new LineData();

        // getChartGridDataset has to run before getEcgDataset, because it sets the minX and maxX
        // that the ECG entries are measured from.
        if (gridEnabled) {
            ArrayList<LineDataSet> chartGridDataset = getChartGridDataset();
            for (int i = 0; i < chartGridDataset.size(); i++) {
                newdata.addDataSet(chartGridDataset.get(i));
            }
            ArrayList<LineDataSet> ecgDataset = getEcgDataset();
            for (int i = 0; i < ecgDataset.size(); i++) {
                newdata.addDataSet(ecgDataset.get(i));
            }
        } else {
            if (isDoctorRangeEnabled()) {
                // The range whose lower limit is higher is added first, so the other range's sets
                // are painted over it. With 80 against 60, the doctor sets go first. This branch
                // also adds the normal sets, which is why the next block skips them when the
                // doctor range is on.
                if (doctorLowerLimit > normalLowerLimit) {
                    for (int i = 0; i < doctorsRangeDataSets.size(); i++) {
                        newdata.addDataSet(doctorsRangeDataSets.get(i));
                    }
                    for (int i = 0; i < normalRangeDataSets.size(); i++) {
                        newdata.addDataSet(normalRangeDataSets.get(i));
                    }
                } else {
                    for (int i = 0; i < normalRangeDataSets.size(); i++) {
                        newdata.addDataSet(normalRangeDataSets.get(i));
                    }
                    for (int i = 0; i < doctorsRangeDataSets.size(); i++) {
                        newdata.addDataSet(doctorsRangeDataSets.get(i));
                    }
                }
            }

            if (isNormalRangeEnabled() && !isDoctorRangeEnabled()) {
                for (int i = 0; i < normalRangeDataSets.size(); i++) {
                    newdata.addDataSet(normalRangeDataSets.get(i));
                }
            }
        }
        // Shadows are added before the series sets so the main lines are drawn over them.
        if (lineshadow) {
            for (int i = 0; i < clearDataSetTwo.size(); i++) {
                newdata.addDataSet(clearDataSetTwo.get(i));
            }
        }

        for (int i = 0; i < clearDataSet.size(); i++) {
            newdata.addDataSet(clearDataSet.get(i));
        }
        // Markers are added last so they are drawn on top of everything else.
        for (int i = 0; i < notificationDataSet.size(); i++) {
            newdata.addDataSet(notificationDataSet.get(i));
        }

        chart.setData(newdata);
        // With 20 samples, only 9 x units are shown at a time. With 9 or fewer, the window equals
        // the sample count and fitScreen resets any zoom.
        if (minVisible && yValuesOne.length > 9) {
            chart.setVisibleXRangeMaximum(9);
            chart.invalidate();
        } else if (minVisible && yValuesOne.length <= 9) {
            chart.setVisibleXRangeMaximum(yValuesOne.length);
            chart.fitScreen();
            chart.invalidate();
        }
        return mDataValues;
    }

    /**
     * Recomputes the left-axis bounds and writes them back into yAxisMax and yAxisMin, which the
     * marker builders then read. The local lowerYaxis holds series one's largest value. If every
     * value in a series is "NA", its list is empty and getMaxY or getMinY throws.
     */
    private void setYAxisMinMax() {

        ArrayList<Float> yOne = new ArrayList<Float>();
        ArrayList<Float> yTwo = new ArrayList<Float>();

        for (int i = 0; i < yValuesOne.length; i++) {
            String a = yValuesOne[i];
            if (!a.equalsIgnoreCase("NA")) {
                float c = Float.parseFloat(a);
                yOne.add(c);
            }
        }
        float lowerYaxis = getMaxY(yOne);
        float upperYaxis = getMinY(yOne);

        for (int i = 0; i < yValuesTwo.length; i++) {
            String a = yValuesTwo[i];
            if (!a.equalsIgnoreCase("NA")) {
                float c = Float.parseFloat(a);
                yTwo.add(c);
            }
        }

        float lowerYaxisX1 = getMaxY(yTwo);
        float upperYaxisX1 = getMinY(yTwo);

        // The maximum is raised when the data comes within a twentieth of it. For example, with
        // max 240, data max 235 and configured min 40: 240 <= 235 + 12, so the new max is 235 + 40
        // + 47 = 322, and later calls compare against 322.
        if (yAxisMax <= lowerYaxis + (yAxisMax / 20)) {
            chart.getAxisLeft().setAxisMaximum(lowerYaxis + configuredYAxisMin + (lowerYaxis / 5));
            yAxisMax = (lowerYaxis + (configuredYAxisMin + (lowerYaxis / 5)));
        } else {
            chart.getAxisLeft().setAxisMaximum(yAxisMax);
        }

        // The last two tests compare the same sum with >= and <=, so for any non-NaN numbers the
        // first branch runs. The minimum becomes -yAxisMax/3 using the updated maximum, e.g. 322
        // gives about -107.3.
        if ((yAxisMin >= upperYaxisX1) || (yAxisMin >= upperYaxisX1 + (yAxisMax / 10)) || (yAxisMin <= upperYaxisX1 + (yAxisMax / 10))) {
            chart.getAxisLeft().setAxisMinimum(upperYaxisX1 - (upperYaxisX1 + (yAxisMax / 3)));
            yAxisMin = (upperYaxisX1 - (upperYaxisX1 + (yAxisMax / 3)));
        } else {
            chart.getAxisLeft().setAxisMinimum(yAxisMin);
        }
    }

    /**
     * Chooses the marker kind from the int preference CURRENT_HISTORY_FRAGMENT and that screen's
     * boolean flags. The alarm flag wins over the border flag. Cases 0 and 3 both read the ECG
     * keys. A missing key defaults to 12345, which reaches the default branch and returns 2.
     */
    private int settingTheBordersAndAlarms() {
        int GraphStatus = 0;
        switch (preferences.getInt("CURRENT_HISTORY_FRAGMENT", 12345)) {
            case 0:
                chart.getXAxis().setAxisLineWidth(1f);

                if (preferences.getBoolean("ECG_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("ECG_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }

                break;

            case 1:
                chart.getXAxis().setAxisLineWidth(1f);
                // pulse
                if (preferences.getBoolean("PULSE_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("PULSE_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }
                break;

            case 2:
                chart.getXAxis().setAxisLineWidth(1f);
                // BP
                if (preferences.getBoolean("BP_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("BP_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }
                break;

            case 3:
                chart.getXAxis().setAxisLineWidth(1f);
                if (preferences.getBoolean("ECG_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("ECG_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }
                break;
            case 4:
                chart.getXAxis().setAxisLineWidth(1f);

                // Scale
                if (preferences.getBoolean("SCALE_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("SCALE_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }
                break;

            case 5:
                chart.getXAxis().setAxisLineWidth(1f);
                // Thermometer
                if (preferences.getBoolean("THERMO_ALARM", false)) {
                    GraphStatus = 0;
                } else {
                    if (preferences.getBoolean("THERMO_BORDER", false)) {
                        GraphStatus = 1;
                    } else {
                        GraphStatus = 2;
                    }
                }
                break;

            default:
                GraphStatus = 2;
                break;
        }
        return GraphStatus;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Builds an ECG-paper grid from horizontal and vertical two-point sets. x is measured in
     * milliseconds after the earliest label, and y spans series one's range. As a side effect it
     * stores minX and maxX for getEcgDataset and the grid label formatter.
     */
    public ArrayList<LineDataSet> getChartGridDataset() {

        ArrayList<LineDataSet> yAxisCheckerDatasets = new ArrayList<LineDataSet>();
////Y Axis Values
        ArrayList<Float> yValue = new ArrayList<>();

        for (int i = 0; i < yValuesOne.length; i++) {
            String a = yValuesOne[i];
            if (!a.equalsIgnoreCase("NA")) {
                float c = Float.parseFloat(a);
                yValue.add(c);
            }
        }
        ////X Axis Values
        ArrayList<Long> xValue = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {

            // Each label must look like H:M:S.ms. For example, "01:02:03.250" gives 3600000 +
            // 120000 + 3000 + 250 = 3723250. A label without the ".ms" part runs out of tokens and
            // throws NoSuchElementException.
            String time = xValues[i];
            StringTokenizer st = new StringTokenizer(time, ":");
            int hour = Integer.parseInt(st.nextToken());
            int minute = Integer.parseInt(st.nextToken());
            st = new StringTokenizer(st.nextToken(), ".");
            int second = Integer.parseInt(st.nextToken()) * 1000;
            int milisecond = Integer.parseInt(st.nextToken());
            // The sum is computed in int and then widened. With hours up to 23 it stays below
            // 82,800,000 plus the minute and second terms, well inside the int range.
            long totlemili = (hour * 3600000 + minute * 60000 + second + milisecond);
            xValue.add(totlemili);
        }
////////////////Getting the Max Value from the Y Axis
        float maxy = getMaxY(yValue);
        Log.d("Max Y:", Float.toString(maxy));
////////////////Getting the Min Value from the Y Axis
        float miny = getMinY(yValue);
        Log.d("Min Y:", Float.toString(miny));
////////////////Getting the Min Value from the X Axis
        minX = getMinX(xValue);
        Log.d("Min X:", Long.toString(minX));
////////////////Getting the Max Value from the X Axis
        maxX = getMaxX(xValue);
        Log.d("Max X:", Long.toString(maxX));

        // Rounds to one decimal and always uses '.', so the Float.valueOf calls below can parse
        // the result whatever the device locale is.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

        // Starts the grid 0.3 below the lowest value, rounded to one decimal. For example, miny
        // 0.84 gives 0.54, which formats as "0.5".
        float startY = Float.valueOf(df.format((float) (miny - 0.3)));
        // One horizontal line per 0.1 step, each reaching 200 ms past both ends of the x range.
        // Rounding through df on every step removes the drift that builds up from adding 0.1 as a
        // double.
        for (double i = startY; i < maxy + 0.3; i += 0.1) {
            ArrayList values = new ArrayList();
            Entry y1;
            Entry y2;
            y1 = new Entry(-200, (float) i);
            y2 = new Entry(maxX - minX + 200, (float) i);
            // num is the value in tenths. num % 10 == 0 marks whole units as dark, num % 5 == 0
            // marks halves as medium, and num % 1 is 0 for every int, so every other step is
            // faint. For example, 2.0 gives 20 (dark), 1.5 gives 15 (medium) and 1.3 gives 13
            // (faint). abs keeps negative values such as -1.0 in the dark class.
            int num = (int) (Float.valueOf(df.format(Float.valueOf(df.format(i)))) * 10);
            double large = Math.abs(num % 10);
            double medium = Math.abs(num % 5);
            double small = Math.abs(num % 1);

            if (large == 0) {
                values.add(y1);
                values.add(y2);
                LineDataSet set1 = new LineDataSet(values, "large");
                set1.setColor(Color.parseColor("#80ff0000"));
                set1.setDrawCircles(false);
                set1.setLineWidth(0.5f);
                set1.setDrawHighlightIndicators(false);
                set1.setDrawValues(false);
                yAxisCheckerDatasets.add(set1);
            } else if (medium == 0) {
                values.add(y1);
                values.add(y2);
                LineDataSet set2 = new LineDataSet(values, "medium");
                set2.setColor(Color.parseColor("#50ff0000"));
                set2.setDrawCircles(false);
                set2.setLineWidth(0.5f);
                set2.setDrawHighlightIndicators(false);
                set2.setDrawValues(false);
                yAxisCheckerDatasets.add(set2);
            } else if (small == 0) {
                values.add(y1);
                values.add(y2);
                LineDataSet set3 = new LineDataSet(values, "small");
                set3.setColor(Color.parseColor("#20ff0000"));
                set3.setLineWidth(0.5f);
                set3.setDrawCircles(false);
                set3.setDrawHighlightIndicators(false);
                set3.setDrawValues(false);
                yAxisCheckerDatasets.add(set3);
            }
        }

        // Integer division rounds the start toward zero to a multiple of 40, and the lines run
        // until 200 ms past maxX.
        long startX = ((minX - 200) / 40) * 40;
        for (long k = startX; k < maxX + 200; k += 40) {
            ArrayList values = new ArrayList();
            Entry x1;
            Entry x2;
            // Vertical lines run from 0.3 below startY to 0.3 above the maximum, so they reach
            // slightly past the horizontal lines at the bottom.
            x1 = new Entry(k - minX, (float) (startY - 0.3));
            x2 = new Entry(k - minX, (float) (maxy + 0.3));

            // Colour follows absolute time: every 1000 ms is dark, every 200 ms medium, every 40
            // ms faint. E.g. minX 1200 starts k at 1000: 1000 is dark, 1040 to 1160 faint, 1200
            // medium. The start is rounded to a multiple of 40, so every step gets a line.
            long large = k % 1000;
            long medium = k % 200;
            long small = k % 40;

            if (large == 0) {
                values.add(x1);
                values.add(x2);
                LineDataSet set1 = new LineDataSet(values, "large");
                set1.setColor(Color.parseColor("#80ff0000"));
                set1.setDrawCircles(false);
                set1.setDrawHighlightIndicators(false);
                set1.setDrawValues(false);
                yAxisCheckerDatasets.add(set1);
            } else if (medium == 0) {
                values.add(x1);
                values.add(x2);
                LineDataSet set2 = new LineDataSet(values, "medium");
                set2.setColor(Color.parseColor("#50ff0000"));
                set2.setDrawCircles(false);
                set2.setDrawHighlightIndicators(false);
                set2.setDrawValues(false);
                yAxisCheckerDatasets.add(set2);
            } else if (small == 0) {
                values.add(x1);
                values.add(x2);
                LineDataSet set3 = new LineDataSet(values, "small");
                set3.setColor(Color.parseColor("#20ff0000"));
                set3.setDrawCircles(false);
                set3.setDrawHighlightIndicators(false);
                set3.setDrawValues(false);
                yAxisCheckerDatasets.add(set3);
            }
        }
        return yAxisCheckerDatasets;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public float getDoctorLowerLimit() {
        return doctorLowerLimit;
    }

    public String getDoctorLowertext() {
        return doctorLowertext;
    }

    public float getDoctorUpperLimit() {
        return doctorUpperLimit;
    }

    public String getDoctorUppertext() {
        return doctorUppertext;
    }

    /**
     * Builds the trace drawn on the grid. It parses xValues in the same H:M:S.ms format and
     * subtracts the minX left by getChartGridDataset, which setDataValue calls first.
     */
    public ArrayList<LineDataSet> getEcgDataset() {

        ArrayList<LineDataSet> ecg = new ArrayList<LineDataSet>();

        ArrayList<Long> xValue = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {

            String time = xValues[i];
            StringTokenizer st = new StringTokenizer(time, ":");
            int hour = Integer.parseInt(st.nextToken());
            int minute = Integer.parseInt(st.nextToken());
            st = new StringTokenizer(st.nextToken(), ".");
            int second = Integer.parseInt(st.nextToken()) * 1000;
            int milisecond = Integer.parseInt(st.nextToken());
            long totlemili = (hour * 3600000 + minute * 60000 + second + milisecond);
            xValue.add(totlemili);
        }
        // Pairs each numeric sample with the time at its own index, measured from minX as the grid
        // is, so xValues needs an entry at the index of every numeric value.
        ArrayList values = new ArrayList();

        for (int i = 0; i < yValuesOne.length; i++) {
            if (!yValuesOne[i].equalsIgnoreCase("NA")) {
                values.add(new Entry(xValue.get(i) - minX, Float.parseFloat(yValuesOne[i])));
            }
        }

        LineDataSet set = new LineDataSet(values, "ECG");
        set.setColor(Color.parseColor("#30afc5"));
        set.setDrawCircles(false);
        set.setDrawHighlightIndicators(false);
        set.setDrawValues(false);
        ecg.add(set);
        return ecg;
    }

    public Drawable getFillGradient() {
        return fillGradient;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Linear scan that starts from the first element. An empty list throws
     * IndexOutOfBoundsException. getMinX, getMaxY and getMinY work the same way.
     */
    public long getMaxX(ArrayList<Long> xValue) {
        long maxx = xValue.get(0);
        for (int i = 0; i < xValue.size(); i++) {
            if (xValue.get(i) > maxx) {
                maxx = xValue.get(i);

            }
        }
        return maxx;
    }

    public float getMaxY(ArrayList<Float> yValue) {

        float max = yValue.get(0);

        for (int i = 0; i < yValue.size(); i++) {
            if (yValue.get(i) > max) {
                max = yValue.get(i);

            }
        }
        return max;
    }

    public long getMinX(ArrayList<Long> xValue) {
        long minx = xValue.get(0);

        for (int i = 0; i < xValue.size(); i++) {
            if (xValue.get(i) < minx) {
                minx = xValue.get(i);
            }
        }
        return minx;
    }

    public float getMinY(ArrayList<Float> yValue) {
        float min = yValue.get(0);

        for (int i = 0; i < yValue.size(); i++) {
            if (yValue.get(i) < min) {
                min = yValue.get(i);
            }
        }
        return min;
    }

    public LineDataSet.Mode getMode() {
        return mode;
    }

    public float getNormalLowerLimit() {
        return normalLowerLimit;
    }

    public String getNormalLowertext() {
        return normalLowertext;
    }

    public float getNormalUpperLimit() {
        return normalUpperLimit;
    }

    public String getNormalUppertext() {
        return normalUppertext;
    }

    public int getRotationangle() {
        return rotationAngle;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getXaxisyoffset() {
        return xAxisYOffset;
    }

    public float getYaxismax() {
        return yAxisMax;
    }

    public float getYaxismin() {
        return yAxisMin;
    }

    public int getYaxisyoffset() {
        return yAxisYOffset;
    }

    public float getxGranularity() {
        return xGranularity;
    }

    public float getxMax() {
        return xMax;
    }

    public float getxMin() {
        return xMin;
    }

    public int getxTextColor() {
        return xTextColor;
    }

    public String[] getxValues() {
        return xValues;
    }

    public float getyMax() {
        return yMax;
    }

    public float getyMin() {
        return yMin;
    }

    public int getyTextColor() {
        return yTextColor;
    }

    public String[] getyValuesOne() {
        return yValuesOne;
    }

    public String[] getyValuesTwo() {
        return yValuesTwo;
    }

    public boolean isAxismax() {
        return axismax;
    }

    public boolean isDate() {
        return date;
    }

    public boolean isDoctorRangeEnabled() {
        return doctorRangeEnabled;
    }

    public boolean isDrawCircle() {
        return drawCircle;
    }

    public boolean isDrawFilled() {
        return drawFilled;
    }

    public boolean isDrawSeconds() {
        return drawSeconds;
    }

    public boolean isDrawValues() {
        return drawValues;
    }

    public boolean isDrawXAxis() {
        return drawXAxis;
    }

    public boolean isDummydataEnabled() {
        return dummydataEnabled;
    }

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    public boolean isLengendSet() {
        return legendEnabled;
    }

    public boolean isLimit() {
        return limit;
    }

    public boolean isLineshadow() {
        return lineshadow;
    }

    public boolean isMinVisible() {
        return minVisible;
    }

    public boolean isNormalRangeEnabled() {
        return normalRangeEnabled;
    }

    /**
     * Overrides View.isSelected and returns this class's own flag, which only the setSelected
     * override below changes.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    public void setAlarmValues(String[] alarmValues) {
        this.alarmValues = alarmValues;
    }

    public void setAxismax(boolean axismax) {
        this.axismax = axismax;
    }

    /**
     * The stored colour is applied again by setGraph, so it also holds after a rebuild.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    public void setBorderValues(String[] borderValues) {
        this.borderValues = borderValues;
    }

    /**
     * Runs setGraph later on the view's message queue and passes the stored mContext. Only
     * setGraph assigns that field, so setGraph must already have run once before this call.
     */
    public void setChart() {

        this.post(new Runnable() {
            @Override
            public void run() {
                setGraph(mContext);

            }
        });
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
    }

    public void setCircleRadius(float circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDate(boolean date) {
        this.date = date;
    }

    public void setDoctorLowerLimit(float doctorLowerLimit) {
        this.doctorLowerLimit = doctorLowerLimit;
    }

    public void setDoctorLowertext(String doctorLowertext) {
        this.doctorLowertext = doctorLowertext;
    }

    public void setDoctorRangeEnabled(boolean doctorRangeEnabled) {
        this.doctorRangeEnabled = doctorRangeEnabled;
    }

    public void setDoctorUpperLimit(float doctorUpperLimit) {
        this.doctorUpperLimit = doctorUpperLimit;
    }

    public void setDoctorUppertext(String doctorUppertext) {
        this.doctorUppertext = doctorUppertext;
    }

    public void setDrawCircle(boolean drawCircle) {
        this.drawCircle = drawCircle;
    }

    public void setDrawFilled(boolean drawFilled) {
        this.drawFilled = drawFilled;
    }

    public void setDrawSeconds(boolean drawSeconds) {
        this.drawSeconds = drawSeconds;
    }

    public void setDrawValues(boolean drawValues) {
        this.drawValues = drawValues;
    }

    public void setDrawXAxis(boolean drawXAxis) {
        this.drawXAxis = drawXAxis;

    }

    public void setDummydataEnabled(boolean dummydataEnabled) {
        this.dummydataEnabled = dummydataEnabled;

    }

    public void setFillGradient(Drawable fillGradient) {
        this.fillGradient = fillGradient;
    }

    /**
     * Builds the whole chart: chart options, legend, limit lines, x formatter, left-axis bounds,
     * and finally the data through setDataValue. The context and preferences are stored even when
     * a value array is null, but nothing else happens in that case. Calling it again rebuilds
     * everything from the current fields.
     */
    public void setGraph(Context context) {
        mContext = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        if (yValuesOne != null && yValuesTwo != null) {

            chart = this;

            chart.setBackgroundColor(backgroundColor);
            chart.getXAxis().setDrawAxisLine(true);
            chart.getXAxis().setAxisLineColor(Color.WHITE);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleYEnabled(false);
            chart.setScaleXEnabled(true);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);

            // These offsets leave room around the plot for the inside x labels and the limit-line
            // text.
            chart.setExtraBottomOffset(10.0f);
            chart.setExtraLeftOffset(20.0f);
            chart.setExtraRightOffset(20.0f);
            chart.setExtraTopOffset(20.0f);

            chart.setDrawGridBackground(false);

            if (legendEnabled) {
                Legend l = chart.getLegend();
                l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                l.setDrawInside(false);
                l.setYOffset(1f);
                l.setYEntrySpace(-1.0f);
                l.setTextSize(8f);
            }

            // The limit lines have transparent lines, so only their text shows. The normal labels
            // sit at the right top; the doctor labels are prefixed and sit at the left bottom.
            if (isNormalRangeEnabled()) {
                if (normalUpperLimit > 0) {

                    normalUpperLimitLine = new LimitLine(normalUpperLimit, "" + normalUppertext);

                    normalUpperLimitLine.setLineWidth(0.2f);
                    normalUpperLimitLine.setTextColor(Color.BLACK);
                    normalUpperLimitLine.setTextStyle(Paint.Style.FILL);
                    normalUpperLimitLine.setLineColor(0);
                    normalUpperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    normalUpperLimitLine.setTextSize(8f);

                    normalLowerLimitLine = new LimitLine(normalLowerLimit, "" + normalLowertext);
                    normalLowerLimitLine.setLineWidth(0.2f);
                    normalLowerLimitLine.setTextColor(Color.BLACK);
                    normalLowerLimitLine.setLineColor(0);
                    normalLowerLimitLine.setTextStyle(Paint.Style.FILL);
                    normalLowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
                    normalLowerLimitLine.setTextSize(8f);
                }
            }

            if (isDoctorRangeEnabled() && doctorUpperLimit > 0) {


                doctorUpperLimitLine = new LimitLine(doctorUpperLimit, "Doctor Upper Limit" + " - " + doctorUppertext);

                doctorUpperLimitLine.setLineWidth(0.2f);
                doctorUpperLimitLine.setTextColor(Color.BLACK);
                doctorUpperLimitLine.setTextStyle(Paint.Style.FILL);
                doctorUpperLimitLine.setLineColor(0);
                doctorUpperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                doctorUpperLimitLine.setTextSize(8f);

                doctorLowerLimitLine = new LimitLine(doctorLowerLimit, "Doctor Lower Limit" + " - " + doctorLowertext);
                doctorLowerLimitLine.setLineWidth(0.2f);
                doctorLowerLimitLine.setTextColor(Color.BLACK);
                doctorLowerLimitLine.setLineColor(0);
                doctorLowerLimitLine.setTextStyle(Paint.Style.FILL);
                doctorLowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                doctorLowerLimitLine.setTextSize(8f);

            }

            // Index-mode x labels. The axis value is truncated to an index into xValues. The test
            // only rules out exactly -1, and a value like -0.5 truncates to index 0. Indexes at or
            // past the array length get an empty label.
            IAxisValueFormatter lineChartXRenderer = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    String value1;
                    if (value != -1 && value < xValues.length) {
                        String temp = xValues[(int) value];
                        value1 = temp;
                        // Month names in "dd MMM" come from the default locale. In time mode,
                        // "14:05:09" becomes "14:05" unless drawSeconds is set.
                        if (date) {
                            try {
                                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd");
                                Date d = input.parse(value1);
                                DateFormat d1 = new SimpleDateFormat("dd MMM");

                                value1 = d1.format(d);

                            } catch (ParseException e) {
                                // unparsable labels are shown as they are
                            }
                        } else {

                            try {
                                if (!drawSeconds) {
                                    SimpleDateFormat inputSec = new SimpleDateFormat("HH:mm:ss");
                                    Date dSec = inputSec.parse(value1);
                                    DateFormat dSec1 = new SimpleDateFormat("HH:mm");
                                    value1 = dSec1.format(dSec);

                                } else {
                                    SimpleDateFormat inputSec = new SimpleDateFormat("HH:mm:ss");
                                    Date dSec = inputSec.parse(value1);
                                    DateFormat dSec1 = new SimpleDateFormat("HH:mm:ss");
                                    value1 = dSec1.format(dSec);

                                }
                            } catch (ParseException e) {
                                // unparsable labels are shown as they are
                            }

                        }

                    } else {
                        return "";
                    }
                    return value1;
                }
            };

            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            // Granularity 1 allows at most one label per index, and the labels are centred between
            // grid positions.
            xAxis.setLabelCount(12);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);

            xAxis.setDrawAxisLine(drawXAxis);
            xAxis.setLabelRotationAngle(rotationAngle);
            xAxis.setTextColor(xTextColor);
            xAxis.setYOffset(xAxisYOffset);
            xAxis.setCenterAxisLabels(true);
            xAxis.setValueFormatter(lineChartXRenderer);
            xAxis.setTextSize(mContext.getResources().getDimension(R.dimen.graph_XAxisTextSize));

            // In grid mode this formatter replaces the index formatter set just above, because the
            // later setValueFormatter call wins.
            if (gridEnabled) {
                chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {
                        String value1;
                        // In grid mode the x value is milliseconds after minX. Only times
                        // strictly between minX and maxX get a label, e.g. 3723250 -> "1:2:3",
                        // without zero padding.
                        if (value > 0 && value < maxX - minX) {
                            long millis = (long) (value) + minX;
                            int hours = (int) (millis / 3600000);
                            int minutes = (int) ((millis % 3600000) / 60000);
                            int seconds = (int) ((millis % 60000) / 1000);
                            int millsec = (int) (millis % 1000);

                            Date d = new Date(millis);
                            value1 = hours + ":" + minutes + ":" + seconds;
                        } else {
                            return "";
                        }
                        return value1;
                    }
                });
            }


            YAxis leftAxis = chart.getAxisLeft();

            // Clearing first stops repeated setGraph calls from stacking copies of the limit
            // lines.
            leftAxis.removeAllLimitLines();
            leftAxis.setDrawZeroLine(false);

            leftAxis.setYOffset(yAxisYOffset);
            leftAxis.setZeroLineColor(Color.BLACK);
            leftAxis.getLabelPosition();
            leftAxis.setTextColor(yTextColor);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            // The axis line, grid and labels are hidden, so the range fills and the limit-line
            // text are the only marks of value on the y axis.
            leftAxis.setDrawLabels(false);

            // Sets bounds without writing them back to the fields. The maximum follows the
            // setYAxisMinMax rule, e.g. 235 against 240 gives 322. The OR holds for any non-NaN
            // numbers, so the minimum becomes yAxisMin - yAxisMax/10, e.g. 40 - 24 = 16. When
            // alarm or border markers are drawn, setDataValue calls setYAxisMinMax afterwards,
            // which overrides both bounds.
            if (axismax) {

                ArrayList<Float> yOne = new ArrayList<Float>();
                ArrayList<Float> yTwo = new ArrayList<Float>();

                for (int i = 0; i < yValuesOne.length; i++) {
                    String a = yValuesOne[i];
                    if (!a.equalsIgnoreCase("NA")) {
                        float c = Float.parseFloat(a);
                        yOne.add(c);
                    }
                }
                float lowerYaxis = getMaxY(yOne);
                float upperYaxis = getMinY(yOne);

                for (int i = 0; i < yValuesTwo.length; i++) {
                    String a = yValuesTwo[i];
                    if (!a.equalsIgnoreCase("NA")) {
                        float c = Float.parseFloat(a);
                        yTwo.add(c);
                    }
                }

                float lowerYaxisX1 = getMaxY(yTwo);
                float upperYaxisX1 = getMinY(yTwo);

                if (yAxisMax <= lowerYaxis + (yAxisMax / 20)) {
                    leftAxis.setAxisMaximum(lowerYaxis + configuredYAxisMin + (lowerYaxis / 5));
                } else {

                    leftAxis.setAxisMaximum(yAxisMax);
                }
                if ((yAxisMin >= upperYaxisX1) || (yAxisMin >= upperYaxisX1 + (yAxisMax / 10)) || (yAxisMin <= upperYaxisX1 + (yAxisMax / 10))) {
                    leftAxis.setAxisMinimum(yAxisMin - (yAxisMax / 10));
                } else {
                    leftAxis.setAxisMinimum(yAxisMin);
                }
            }

            // Uses the same conditions as the block that built these lines, so they are non-null
            // whenever they are added here.
            if (isNormalRangeEnabled() && normalUpperLimit > 0) {
                leftAxis.addLimitLine(normalUpperLimitLine);
                leftAxis.addLimitLine(normalLowerLimitLine);
            }

            if (isDoctorRangeEnabled() && doctorUpperLimit > 0) {
                leftAxis.addLimitLine(doctorUpperLimitLine);
                leftAxis.addLimitLine(doctorLowerLimitLine);
            }

            chart.getAxisLeft().setEnabled(true);
            chart.getAxisRight().setEnabled(false);

            if (legendEnabled) {
                chart.getLegend().setEnabled(true);
            } else {
                chart.getLegend().setEnabled(false);
            }
            // The axes are configured first so that the data sets built here, and any bounds
            // setYAxisMinMax sets, are applied on top of them.
            setDataValue();
            chart.invalidate();

        }
    }

    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    public void setLengend(boolean legendEnabled) {
        this.legendEnabled = legendEnabled;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLineshadow(boolean lineshadow) {
        this.lineshadow = lineshadow;
    }

    public void setMinVisible(boolean minVisible) {
        this.minVisible = minVisible;
    }

    public void setMode(LineDataSet.Mode cubicbezier) {
        this.mode = cubicbezier;
    }

    public void setNormalLowerLimit(float normallowerlimit) {
        this.normalLowerLimit = normallowerlimit;
    }

    public void setNormalLowertext(String normalLowertext) {
        this.normalLowertext = normalLowertext;
    }

    public void setNormalRangeEnabled(boolean normalRangeEnabled) {
        this.normalRangeEnabled = normalRangeEnabled;
    }

    public void setNormalUpperLimit(float normalupperlimit) {
        this.normalUpperLimit = normalupperlimit;
    }

    public void setNormalUppertext(String normalUppertext) {
        this.normalUppertext = normalUppertext;
    }

    public void setRotationangle(int rotationangle) {
        this.rotationAngle = rotationangle;
    }

    /**
     * Overrides View.setSelected without calling super, so it only stores the flag for the next
     * build and does not change the View's own selected state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedColor(int selectedcolor) {
        this.selectedColor = selectedcolor;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;

    }

    public void setXaxisyoffset(int xaxisyoffset) {
        this.xAxisYOffset = xaxisyoffset;
    }

    /**
     * Read by setYAxisMinMax and setGraph. setYAxisMinMax may raise it when the data comes close
     * to it.
     */
    public void setYaxismax(float maxvalue) {
        this.yAxisMax = maxvalue;
    }

    /**
     * Sets both fields. yAxisMin can later be overwritten by setYAxisMinMax, while
     * configuredYAxisMin keeps this value for the maximum's headroom.
     */
    public void setYaxismin(float minvalue) {
        this.yAxisMin = minvalue;
        this.configuredYAxisMin = minvalue;
    }

    public void setYaxisyoffset(int yaxisyoffset) {
        this.yAxisYOffset = yaxisyoffset;
    }

    /**
     * Builds a vertical tick at sample i, from yAxisMin up by a tenth of yAxisMax. For example,
     * min -80 and max 240 give a tick from -80 to -56. Returns null when i is past yValuesOne, the
     * sample is "NA", or the label is "0" or "NA".
     */
    public LineDataSet settingNotificationAxsisOnXaxsis(int i, String alarmValue, int resourceColor) {
        ArrayList<Entry> notificationEntry = new ArrayList<>();
        LineDataSet normalRangeGraph;

        if (i < yValuesOne.length && !yValuesOne[i].equals("NA") && !alarmValue.equals("0") && !alarmValue.equals("NA")) {

            // The last tick is placed 0.01 left of its sample and the first 0.01 right; all other
            // ticks sit exactly at i + 0.5.
            if (i + 1 == yValuesOne.length) {
                notificationEntry.add(new Entry(i + 0.49f, yAxisMin));
                notificationEntry.add(new Entry(i + 0.49f, yAxisMin + (yAxisMax / 10)));
            } else if (i == 0) {
                notificationEntry.add(new Entry(i + 0.51f, yAxisMin));
                notificationEntry.add(new Entry(i + 0.51f, yAxisMin + (yAxisMax / 10)));
            } else {
                notificationEntry.add(new Entry(i + 0.5f, yAxisMin));
                notificationEntry.add(new Entry(i + 0.5f, yAxisMin + (yAxisMax / 10)));
            }
            normalRangeGraph = new LineDataSet(notificationEntry, "");
            normalRangeGraph.setForm(Legend.LegendForm.EMPTY);
            normalRangeGraph.setColor(settingXaxsisColor(resourceColor));
            normalRangeGraph.setLineWidth(2f);
            normalRangeGraph.setDrawValues(false);
            normalRangeGraph.setDrawCircles(false);
            normalRangeGraph.setDrawFilled(false);
            normalRangeGraph.setDrawHighlightIndicators(false);
        } else {
            normalRangeGraph = null;
        }
        return normalRangeGraph;
    }

    /**
     * Builds a single point at the top of the same tick that carries the label text. Type 0 uses
     * alarmValueFormatter and any other type uses borderValueFormatter. Both truncate x back to i,
     * so 0.51 reads label 0. It uses the same null conditions as settingNotificationAxsisOnXaxsis.
     */
    public LineDataSet settingValueFormatterOnXaxsis(int i, String alarmValue, int resourceColor, int type) {
        ArrayList<Entry> notificationEntry = new ArrayList<>();
        LineDataSet normalRangeGraph;

        if (i < yValuesOne.length && !yValuesOne[i].equals("NA") && !alarmValue.equals("0") && !alarmValue.equals("NA")) {

            if (i + 1 == yValuesOne.length) {
                notificationEntry.add(new Entry(i + 0.49f, yAxisMin + (yAxisMax / 10)));
            } else if (i == 0) {
                notificationEntry.add(new Entry(i + 0.51f, yAxisMin + (yAxisMax / 10)));
            } else {
                notificationEntry.add(new Entry(i + 0.5f, yAxisMin + (yAxisMax / 10)));
            }

            normalRangeGraph = new LineDataSet(notificationEntry, "large");
            normalRangeGraph.setForm(Legend.LegendForm.EMPTY);
            normalRangeGraph.setValueTextSize(12f);
            normalRangeGraph.setLineWidth(1f);
            normalRangeGraph.setDrawValues(true);
            normalRangeGraph.setDrawCircles(false);
            normalRangeGraph.setDrawFilled(false);
            normalRangeGraph.setDrawHighlightIndicators(false);
            normalRangeGraph.setValueTextColor(settingXaxsisColor(resourceColor));

            if (type == 0) {
                normalRangeGraph.setValueFormatter(alarmValueFormatter);
            } else {
                normalRangeGraph.setValueFormatter(borderValueFormatter);
            }
        } else {
            normalRangeGraph = null;
        }

        return normalRangeGraph;
    }

    /**
     * Draws a 2-px baseline at yAxisMin in the marker colour. It first calls setYAxisMinMax, so
     * the baseline and the ticks built after it use the recomputed bounds. It adds a point for
     * each index of yValuesOne where yValuesTwo is numeric, and returns null if there are none.
     */
    public LineDataSet settingXaxsisAlarmBorderColor(int resourceColor) {

        ArrayList<Entry> xAxsisYvalue = new ArrayList<Entry>();
        setYAxisMinMax();
        for (int i = 0; i < yValuesOne.length; i++) {
            if (i < yValuesOne.length && !yValuesTwo[i].equals("NA")) {
                if (i + 1 == yValuesOne.length) {
                    xAxsisYvalue.add(new Entry(i + 0.49f, yAxisMin));
                } else if (i == 0) {
                    xAxsisYvalue.add(new Entry(i + 0.51f, yAxisMin));
                } else {
                    xAxsisYvalue.add(new Entry(i + 0.5f, yAxisMin));
                }
            }
        }

        LineDataSet xAxsisYvalue1;

        if (xAxsisYvalue.size() != 0) {
            xAxsisYvalue1 = new LineDataSet(xAxsisYvalue, "");
            xAxsisYvalue1.setForm(Legend.LegendForm.EMPTY);
            xAxsisYvalue1.setColor(settingXaxsisColor(resourceColor));
            xAxsisYvalue1.setLineWidth(2f);
            xAxsisYvalue1.setDrawValues(false);
            xAxsisYvalue1.setDrawCircles(false);
            xAxsisYvalue1.setDrawFilled(false);
            xAxsisYvalue1.setDrawHighlightIndicators(false);
        } else {
            xAxsisYvalue1 = null;
        }

        return xAxsisYvalue1;
    }

    /**
     * Resolves a colour resource. API 23 and above use the themed getColor with mContext's theme,
     * which needs setGraph to have run; older versions use the single-argument form.
     */
    public int settingXaxsisColor(int resourceColor) {
        int xaxsisColor;
        if (Build.VERSION.SDK_INT >= 23) {
            xaxsisColor = getResources().getColor(resourceColor, mContext.getTheme());
        } else {
            xaxsisColor = getResources().getColor(resourceColor);
        }
        return xaxsisColor;
    }

    public void setxGranularity(float xGranularity) {
        this.xGranularity = xGranularity;
    }

    public void setxMax(float xMax) {
        this.xMax = xMax;
    }

    public void setxMin(float xMin) {
        this.xMin = xMin;
    }

    public void setxTextColor(int xTextColor) {
        this.xTextColor = xTextColor;
    }

    /**
     * Stores the array reference. In index mode, missing labels show as empty. Grid mode parses
     * every entry, and the ECG trace needs an entry at every numeric sample index.
     */
    public void setxValues(String[] xValues) {
        this.xValues = xValues;
    }

    public void setyMax(float yMax) {
        this.yMax = yMax;
    }

    public void setyMin(float yMin) {
        this.yMin = yMin;
    }

    public void setyTextColor(int yTextColor) {
        this.yTextColor = yTextColor;
    }

    /**
     * Stores the array reference. Nothing is redrawn until setGraph or setChart runs again.
     */
    public void setyValuesOne(String[] yValuesOne) {
        this.yValuesOne = yValuesOne;
    }

    public void setyValuesTwo(String[] yValuesTwo) {
        this.yValuesTwo = yValuesTwo;
    }
}
