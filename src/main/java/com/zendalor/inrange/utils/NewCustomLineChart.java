/*
 * Draws a configurable line chart on top of the MPAndroidChart LineChart. Callers hand over
 * parallel string arrays (sample values, axis labels, per-sample alarm and border values) and
 * display flags through setters, then call setGraph, either directly or through setChart, which
 * posts it to the view's queue. setGraph styles the axes and legend and then calls setDataValues,
 * which turns the strings into data sets: the trace, an optional shadow and selected-point marker,
 * normal and doctor range bands, and alarm or border ticks chosen from SharedPreferences.
 * setDataValues stacks these in a fixed draw order and assigns them to the chart. In grid mode the
 * bands are left out and an ECG-style grid and a time-based trace are added instead. Fields carry
 * state between steps: setGraph sets context, preferences and chart, setYAxisMinMax rewrites
 * yAxisMin and yAxisMax, and getChartGridDataset stores minX and maxX for the steps that follow.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;

import com.zendalor.inrange.R;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * All configuration lives in package-visible fields filled by setters. Nothing is drawn until
 * setGraph runs, and each later call to setGraph rebuilds every data set from the current fields.
 */
public class NewCustomLineChart extends LineChart {

    /**
     * gridEnabled switches to the ECG grid and time-based trace. minVisible caps how many x units
     * are visible at once. selected turns on the marker at selectedPosition. lineShadow adds the
     * wide translucent copy under the trace. normalRangeEnabled and doctorRangeEnabled add their
     * bands.
     */
    boolean gridEnabled, minVisible = true, selected, lineShadow, normalRangeEnabled, limit, doctorRangeEnabled;
    /**
     * Index into yValues of the sample that gets the marker; the marker appears only when selected
     * is true and that sample is numeric.
     */
    int selectedPosition;
    float yMax;
    float yMin;
    /**
     * Working minimum of the left axis. setYaxismin seeds it and setYAxisMinMax overwrites it, and
     * the tick builders use it as the baseline their ticks rise from.
     */
    float yAxisMin = 0;
    /**
     * Keeps the value given to setYaxismin even after yAxisMin has been overwritten, because the
     * computed axis top adds it as extra headroom above the data maximum.
     */
    private float configuredYAxisMin = 0;
    /**
     * Bottom and top of the normal band in data units. An upper limit of exactly 0 makes
     * setDataValues draw only the white cover below the lower limit, with no striped band.
     */
    float normalLowerLimit = 60;
    float normalUpperLimit = 100;
    /**
     * Edges of the doctor band. An upper limit of 0 leaves the band out, and when both edges equal
     * the normal limits setDataValues uses a layering with one extra fully transparent fill.
     */
    float doctorUpperLimit = 120;
    float doctorLowerLimit = 80;
    String doctorLowerText = "80";
    String doctorUpperText = "120";
    String normalUpperText = "100";
    String normalLowerText = "60";
    float xGranularity = 0;
    /**
     * Offsets passed to setYOffset of the left axis and the x axis in setGraph.
     */
    int yAxisYOffset = 1;
    int xAxisYOffset = -2;
    int rotationAngle = 0;
    /**
     * Applied to the view by setGraph; the opaque covering fills of the range bands are fixed
     * white and do not follow this colour.
     */
    int backgroundColor = Color.WHITE;
    int circleColor = Color.BLACK;
    /**
     * Colour of the main trace, its circles, its solid fill and the selected marker; the grid-mode
     * ECG trace uses its own fixed colour instead.
     */
    int lineColor = Color.parseColor("#30afc5");
    int xTextColor = Color.parseColor("#80000000");
    int yTextColor = Color.parseColor("#80000000");
    /**
     * With axisMaxEnabled, yAxisMax is the requested top of the left axis. setYAxisMinMax replaces
     * it with the computed top, and the tick heights are fractions of it.
     */
    float xMax, xMin, yAxisMax;
    /**
     * yValues holds numeric strings or "NA", and the sample at index i is plotted at x = i + 0.5.
     * xValues holds the label for each index, or an "H:M:S.ms" time in grid mode. alarmValues and
     * borderValues run parallel to yValues; "0" or "NA" there means no tick at that index.
     */
    String[] yValues, xValues, alarmValues, borderValues;
    boolean axisMaxEnabled, drawXAxis = true, legendSet, drawCircle = false, dragging = false, date = true, drawFilled = true, drawSeconds = false, drawValues = true;
    /**
     * Text for the point at the top of a tick: the tick's x (i + 0.49, i + 0.5 or i + 0.51)
     * truncates to i, and alarmValues[i] is shown. The bounds test uses yValues.length, so
     * alarmValues must have an element at every index below yValues.length where a labelled point
     * is placed.
     */
    IValueFormatter alarmFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry,
                                        int dataSetIndex, ViewPortHandler viewPortHandler) {
            return entry.getX() != -1 && entry.getX() < yValues.length
                    ? alarmValues[(int) entry.getX()] : String.valueOf(value);
        }
    };
    /**
     * Same lookup as alarmFormatter, but shows borderValues[i]; settingValueFormatterOnXaxsis
     * attaches it whenever its flag is not 0.
     */
    IValueFormatter borderFormatter = new IValueFormatter() {
        @Override
        public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry,
                                        int dataSetIndex, ViewPortHandler viewPortHandler) {
            return entry.getX() != -1 && entry.getX() < yValues.length
                    ? borderValues[(int) entry.getX()] : String.valueOf(value);
        }
    };
    /**
     * Line mode of the main trace only; the shadow is always drawn as a cubic Bezier curve.
     */
    LineDataSet.Mode mode = LineDataSet.Mode.LINEAR;
    float circleRadius = 4f;
    boolean unusedFlag = true;
    /**
     * Earliest and latest timestamps in milliseconds of the day, written by getChartGridDataset.
     * getEcgDataset and the grid-mode axis formatter subtract minX, so they depend on
     * getChartGridDataset having run first.
     */
    private long minX;
    private long maxX;
    /**
     * Assigned in setGraph from the default shared preferences; settingTheBordersAndAlarms reads
     * the alarm and border switches from it.
     */
    private SharedPreferences preferences;
    int selectedColor = Color.parseColor("#30afc5");
    float unusedOffset = 0;
    private float[] positions = new float[20];
    /**
     * Assigned only by setGraph. createLineDataSet needs it for the text-size resource and
     * settingXaxsisColor needs it for the theme.
     */
    Context context;
    /**
     * setGraph sets this to the view itself; setDataValues and the range helpers call through it,
     * so they cannot run before setGraph.
     */
    LineChart chart;
    /**
     * When non-null, replaces the solid lineColor fill under the main trace.
     */
    Drawable fillGradient;


    /**
     * Each constructor only passes its arguments to LineChart. XML attributes are not read here,
     * so all chart options come from the setters.
     */
    public NewCustomLineChart(Context context) {
        super(context);
    }

    public NewCustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewCustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Builds the main trace from the numeric entries, taking style from the fields: mode,
     * drawCircle, circleRadius, lineColor, drawFilled, drawValues and fillGradient. Point labels
     * are rebuilt from the original strings rather than from the float values.
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> values) {

        IValueFormatter formatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                // The entry's x, j + 0.5, truncates to j, so the original string is parsed again.
                // Whole numbers print without decimals, one-decimal values with one decimal, and
                // anything else is rounded to two: 72 gives "72", 36.5 gives "36.5", 5.257 gives
                // "5.26". String.format uses the default locale, so the decimal separator follows
                // the device.
                float hundred = Float.parseFloat(yValues[(int) entry.getX()]);
                if (hundred % 1 == 0) {
                    return String.format("%.0f", hundred);
                } else if ((hundred * 10) % 1 == 0) {
                    return String.format("%.1f", hundred);
                } else {
                    return String.format("%.2f", hundred);
                }

            }
        };
        // Plot lines
        LineDataSet data = new LineDataSet(values, "dynamically added data");
        // Only with the legend turned on does the trace get a circle symbol and the "Pulse Rate"
        // label; otherwise the placeholder label stays.
        if (legendSet) {
            data.setForm(Legend.LegendForm.CIRCLE);
            data.setLabel("Pulse Rate");
        }
        data.setMode(mode);
        data.setCubicIntensity(0.2f);
        data.setDrawCircles(drawCircle);


        data.setDrawCircleHole(true);
        data.setCircleColorHole(Color.parseColor("#ffffff"));
        data.setCircleHoleRadius(4f);
        data.setLineWidth(1.8f);
        data.setCircleRadius(circleRadius);
        data.setColor(lineColor);
        data.setCircleColor(lineColor);
        data.setDrawFilled(drawFilled);
        data.setDrawValues(drawValues);
        // The fill alpha of 50 out of 255 (about 20% opacity) applies to the solid lineColor fill.
        // When fillGradient is set, the drawable supplies the fill instead.
        data.setFillAlpha(50);

        if (fillGradient == null) {
            data.setFillColor(lineColor);
        } else {
            data.setFillDrawable(fillGradient);
        }
        // The size is read from a dimension resource, which is why context must already hold the
        // value setGraph stored.
        data.setValueTextSize(context.getResources().getDimension(R.dimen.graph_ValueTextSize));
        data.setDrawHighlightIndicators(false);
        data.setValueFormatter(formatter);
        return data;

    }

    /**
     * Single-entry data set at the selected sample. Circles stay at the library default (drawn),
     * so the sample shows as a ring with radius 8, coloured lineColor, around a white hole of
     * radius 4. Its value text is hidden, and the empty legend form keeps a symbol out of the
     * legend.
     */
    private LineDataSet createSelectedLineDataSet(ArrayList<Entry> values) {
        final IValueFormatter formatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                float hundred = Float.parseFloat(yValues[(int) entry.getX()]);
                return String.format("%.2f", (hundred));
            }
        };
        LineDataSet data = new LineDataSet(values, null);
        data.setCircleRadius(8f);
        data.setCircleHoleRadius(4f);
        data.setForm(Legend.LegendForm.EMPTY);
        data.setCircleColorHole(Color.parseColor("#ffffff"));
        data.setCircleColor(lineColor);
        data.setDrawValues(false);
        return data;

    }

    /**
     * A 9-wide, nearly transparent black copy of the line, drawn as a cubic curve. It is
     * added before the main line so that it appears as a shadow beneath it.
     */
    private LineDataSet createShadowLineDataSet(ArrayList<Entry> values) {
        final IValueFormatter formatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, com.github.mikephil.charting.data.Entry entry,
                                            int dataSetIndex, ViewPortHandler viewPortHandler) {
                float hundred = Float.parseFloat(yValues[(int) entry.getX()]);
                return String.format("%.2f", (hundred));
            }
        };
        LineDataSet data = new LineDataSet(values, "");
        data.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        data.setCubicIntensity(0.2f);
        data.setForm(Legend.LegendForm.EMPTY);
        data.setDrawCircles(false);
        data.setDrawCircleHole(false);
        data.setLineWidth(9f);
        data.setColor(Color.parseColor("#11000000"));
        data.setDrawFilled(false);
        data.setDrawValues(false);
        data.setDrawHighlightIndicators(false);
        data.setValueFormatter(formatter);
        return data;

    }


    /**
     * Builds every data set, adds them to a new LineData in draw order and hands it to the chart.
     * It needs chart, context and preferences from setGraph, and it returns the list of point
     * lists, which holds exactly one list here.
     */
    private ArrayList<ArrayList<Entry>> setDataValues() {
        ArrayList<ArrayList<Entry>> dataSets = new ArrayList<>();
        ArrayList<ArrayList<Entry>> dataSet = new ArrayList<>();
        ArrayList<LineDataSet> dataSetBorder = new ArrayList<>();
        ArrayList<LineDataSet> dataSetLimit = new ArrayList<LineDataSet>();
        ArrayList<LineDataSet> dataSetBorderAxsisLine = new ArrayList<>();
        ArrayList<LineDataSet> dataSetBorderAlarm = new ArrayList<>();
        ArrayList<LineDataSet> dataSetAlarm = new ArrayList<>();
        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<Entry> selectedStripe = new ArrayList<>();

        Log.d("Y Values", " " + yValues.length);
        // "NA" samples are skipped, and the line joins the numeric neighbours on either side. Each
        // kept sample sits at j + 0.5, the middle of the interval the x-axis formatter labels with
        // xValues[j].
        for (int j = 0; j < yValues.length; j++) {
            if (!yValues[j].equals("NA")) {
                float hundred = Float.parseFloat(yValues[j]);
                values.add(new Entry(j + 0.5f, hundred));
            }
        }
        dataSets.add(values);

        // Collects the marker point only when selectedPosition is a valid index whose value is
        // numeric; otherwise dataSet stays empty.
        for (int k = 0; k < yValues.length; k++) {
            if (k == selectedPosition) {
                if (!yValues[k].equals("NA")) {
                    float hundred = Float.parseFloat(yValues[k]);
                    selectedStripe.add(new Entry(selectedPosition + .5f, hundred));
                    dataSet.add(selectedStripe);
                }
            }
        }


        // 0 means alarm ticks, 1 border ticks, 3 both, and 2 adds nothing.
        int check = settingTheBordersAndAlarms();
        if (check == 0) {
            // settingXAxsisLine runs first in each branch because it calls setYAxisMinMax, which
            // rewrites yAxisMin and yAxisMax; the tick builders after it depend on those refreshed
            // values.
            dataSetBorderAxsisLine.add(settingXAxsisLine(R.color.badge_red));
            for (int i = 0; i < alarmValues.length; i++) {
                // One short red tick per alarm index. Indexes outside yValues, numeric gaps and
                // "0" or "NA" alarm texts yield null, and the null goes into the list as is.
                dataSetBorderAxsisLine.add(settingNotificationAxsisOnXaxsis(0, i, alarmValues[i], R.color.badge_red));

            }
        } else if (check == 1) {
            dataSetBorderAxsisLine.add(settingXAxsisLine(R.color.badge_yellow));
            for (int i = 0; i < borderValues.length; i++) {
                dataSetBorderAxsisLine.add(settingNotificationAxsisOnXaxsis(1, i, borderValues[i], R.color.badge_yellow));
                // Each border index gets a taller yellow tick and, above it, a point that carries
                // the border value as text.
                dataSetBorderAxsisLine.add(settingValueFormatterOnXaxsis(i, borderValues[i], R.color.badge_yellow, 1));
            }

        } else if (check == 3) {
            // When both are on, the yellow baseline and border ticks go to dataSetBorderAlarm and
            // the shorter red alarm ticks to dataSetAlarm. dataSetAlarm is added last, so red
            // ticks are drawn over yellow ones at the same index.
            dataSetBorderAlarm.add(settingXAxsisLine(R.color.badge_yellow));
            for (int i = 0; i < borderValues.length; i++) {
                dataSetBorderAlarm.add(settingNotificationAxsisOnXaxsis(1, i, borderValues[i], R.color.badge_yellow));
                dataSetBorderAlarm.add(settingValueFormatterOnXaxsis(i, borderValues[i], R.color.badge_yellow, 1));
            }

            for (int i = 0; i < alarmValues.length; i++) {
                dataSetAlarm.add(settingNotificationAxsisOnXaxsis(0, i, alarmValues[i], R.color.badge_red));
            }
        }

        // The normal band is built from flat lines at the two limits. A striped fill below the
        // upper limit is then painted over by an opaque white fill below the lower limit, so the
        // stripes stay visible only between the limits.
        if (isNormalRangeEnabled()) {
            if (normalUpperLimit != 0) {
                ArrayList<Entry> values1 = new ArrayList<>();
                ArrayList<Entry> values2 = new ArrayList<>();
                // With several samples the band spans x 0.5 to n - 0.5, matching the trace. With
                // one sample it runs from -0.5 to 1.5, so a lone point still gets a band one unit
                // wide on each side.
                if (yValues.length > 1) {
                    for (int j = 0; j < yValues.length; j++) {
                        if (j <= yValues.length) {

                            values1.add(new Entry(j + 0.5f, normalLowerLimit));
                        }
                    }
                    for (int j = 0; j < yValues.length; j++) {
                        if (j <= yValues.length) {

                            values2.add(new Entry(j + 0.5f, normalUpperLimit));
                        }
                    }
                } else {
                    for (int j = -1; j < yValues.length + 1; j++) {
                        if (j <= yValues.length) {

                            values1.add(new Entry(j + 0.5f, normalLowerLimit));
                        }
                    }
                    for (int j = -1; j < yValues.length + 1; j++) {
                        if (j <= yValues.length) {

                            values2.add(new Entry(j + 0.5f, normalUpperLimit));
                        }
                    }
                }


                // Striped layer: its line is fully transparent and only the ic_stripes drawable
                // fill below the upper limit shows.
                LineDataSet setDrawStringNormalLower = new LineDataSet(values2, "");
                setDrawStringNormalLower.setFillAlpha(255);
                setDrawStringNormalLower.setForm(Legend.LegendForm.EMPTY);
                setDrawStringNormalLower.setColor(Color.parseColor("#00818181"));
                setDrawStringNormalLower.setCircleColor(Color.BLACK);
                setDrawStringNormalLower.setLineWidth(1f);
                setDrawStringNormalLower.setDrawValues(false);
                setDrawStringNormalLower.setDrawCircles(false);
                setDrawStringNormalLower.setDrawFilled(true);
                Drawable drawable = getResources().getDrawable(R.drawable.ic_stripes);
                setDrawStringNormalLower.setFillDrawable(drawable);
                setDrawStringNormalLower.setDrawHighlightIndicators(false);

                // Invisible layer at the upper limit with no fill and a fully transparent line; it
                // adds nothing visible.
                LineDataSet setDrawStringNormal = new LineDataSet(values2, "");
                setDrawStringNormal.setFillAlpha(50);
                setDrawStringNormal.setForm(Legend.LegendForm.EMPTY);
                setDrawStringNormal.setColor(Color.parseColor("#00ffffff"));
                setDrawStringNormal.setCircleColor(Color.BLACK);
                setDrawStringNormal.setLineWidth(1f);
                setDrawStringNormal.setDrawValues(false);
                setDrawStringNormal.setDrawCircles(false);
                setDrawStringNormal.setDrawFilled(false);
                setDrawStringNormal.setFillColor(Color.parseColor("#818181"));
                setDrawStringNormal.setDrawHighlightIndicators(false);

                // Opaque white fill below the lower limit. Because it follows the striped layer,
                // it hides the stripes beneath the band.
                LineDataSet setDrawAreaNormal = new LineDataSet(values1, "");
                setDrawAreaNormal.setFillAlpha(255);
                setDrawAreaNormal.setForm(Legend.LegendForm.EMPTY);
                setDrawAreaNormal.setColor(Color.parseColor("#00818181"));
                setDrawAreaNormal.setCircleColor(Color.BLACK);
                setDrawAreaNormal.setLineWidth(3f);
                setDrawAreaNormal.setDrawValues(false);
                setDrawAreaNormal.setDrawCircles(false);
                setDrawAreaNormal.setDrawFilled(true);
                setDrawAreaNormal.setFillColor(Color.parseColor("#ffffff"));
                setDrawAreaNormal.setDrawHighlightIndicators(false);

                // Order matters here: later data sets paint over earlier ones, so the white cover
                // must come after the stripes.
                dataSetBorder.add(setDrawStringNormal);
                dataSetBorder.add(setDrawStringNormalLower);
                dataSetBorder.add(setDrawAreaNormal);
            } else {

                // With an upper limit of 0, only the white cover below the lower limit is built
                // and no stripes are drawn.
                ArrayList<Entry> values1 = new ArrayList<>();
                if (yValues.length > 1) {
                    for (int j = 0; j < yValues.length; j++) {
                        if (j <= yValues.length) {

                            values1.add(new Entry(j + 0.5f, normalLowerLimit));
                        }
                    }
                } else {
                    for (int j = -1; j < yValues.length + 1; j++) {
                        if (j <= yValues.length) {

                            values1.add(new Entry(j + 0.5f, normalLowerLimit));
                        }
                    }
                }

                LineDataSet setDrawAreaNormal = new LineDataSet(values1, "");
                setDrawAreaNormal.setFillAlpha(255);
                setDrawAreaNormal.setForm(Legend.LegendForm.EMPTY);
                setDrawAreaNormal.setColor(Color.parseColor("#00ffffff"));
                setDrawAreaNormal.setCircleColor(Color.BLACK);
                setDrawAreaNormal.setLineWidth(1f);
                setDrawAreaNormal.setDrawValues(false);
                setDrawAreaNormal.setDrawCircles(false);
                setDrawAreaNormal.setDrawFilled(true);
                setDrawAreaNormal.setFillColor(Color.parseColor("#ffffff"));
                setDrawAreaNormal.setDrawHighlightIndicators(false);

                dataSetBorder.add(setDrawAreaNormal);
            }
        }
        if (isDoctorRangeEnabled()) {
            // The doctor band uses green edge lines at both limits plus a translucent green fill
            // below the upper limit, covered by opaque white below the lower limit. Edge lines go
            // to dataSetBorder and fills to dataSetLimit, so the two groups can be stacked in
            // either order later.
            if (doctorUpperLimit != 0) {
                ArrayList<Entry> values1 = new ArrayList<>();
                ArrayList<Entry> values2 = new ArrayList<>();


                if (yValues.length > 1) {
                    for (int j = 0; j < yValues.length; j++) {
                        if (j <= yValues.length - 1) {
                            values1.add(new Entry(j + 0.5f, doctorLowerLimit));
                        }
                    }


                    for (int j = 0; j < yValues.length; j++) {
                        if (j <= yValues.length - 1) {
                            values2.add(new Entry(j + 0.5f, doctorUpperLimit));
                        }
                    }
                } else {
                    for (int j = -1; j < yValues.length + 1; j++) {
                        if (j <= yValues.length) {

                            values1.add(new Entry(j + 0.5f, doctorLowerLimit));
                        }
                    }


                    for (int j = -1; j < yValues.length + 1; j++) {
                        if (j <= yValues.length) {

                            values2.add(new Entry(j + 0.5f, doctorUpperLimit));
                        }
                    }
                }


                // When the doctor limits match the normal limits exactly, an extra layer with
                // alpha 0 and a transparent fill colour is put ahead of the edge lines in
                // dataSetBorder.
                if (doctorUpperLimit == normalUpperLimit && doctorLowerLimit == normalLowerLimit) {
                    LineDataSet allStrings = new LineDataSet(values2, "");
                    allStrings.setFillAlpha(255);
                    allStrings.setForm(Legend.LegendForm.EMPTY);
                    allStrings.setColor(Color.parseColor("#94BC6E"));
                    allStrings.setCircleColor(Color.BLACK);
                    allStrings.setLineWidth(1f);
                    allStrings.setDrawValues(false);
                    allStrings.setDrawCircles(false);
                    allStrings.setDrawFilled(false);
                    allStrings.setFillColor(Color.parseColor("#818181"));
                    allStrings.setDrawHighlightIndicators(false);

                    LineDataSet allStrings2 = new LineDataSet(values1, "");
                    allStrings2.setFillAlpha(255);
                    allStrings2.setForm(Legend.LegendForm.EMPTY);
                    allStrings2.setColor(Color.parseColor("#94BC6E"));
                    allStrings2.setCircleColor(Color.BLACK);
                    allStrings2.setLineWidth(1f);
                    allStrings2.setDrawValues(false);
                    allStrings2.setDrawCircles(false);
                    allStrings2.setDrawFilled(false);
                    allStrings2.setFillColor(Color.parseColor("#818181"));
                    allStrings2.setDrawHighlightIndicators(false);

                    // A fill alpha of 50 over #94BC6E gives the pale green shading from the upper
                    // limit downward.
                    LineDataSet setDrawDoctorAreaTrans = new LineDataSet(values2, "");
                    setDrawDoctorAreaTrans.setFillAlpha(50);
                    setDrawDoctorAreaTrans.setForm(Legend.LegendForm.EMPTY);
                    setDrawDoctorAreaTrans.setColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaTrans.setCircleColor(Color.BLACK);
                    setDrawDoctorAreaTrans.setLineWidth(1f);
                    setDrawDoctorAreaTrans.setDrawValues(false);
                    setDrawDoctorAreaTrans.setDrawCircles(false);
                    setDrawDoctorAreaTrans.setDrawFilled(true);
                    setDrawDoctorAreaTrans.setFillColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaTrans.setDrawHighlightIndicators(false);

                    LineDataSet setDrawDoctorAreaWhite = new LineDataSet(values2, "");
                    setDrawDoctorAreaWhite.setFillAlpha(0);
                    setDrawDoctorAreaWhite.setForm(Legend.LegendForm.EMPTY);
                    setDrawDoctorAreaWhite.setColor(Color.parseColor("#00ffffff"));
                    setDrawDoctorAreaWhite.setCircleColor(Color.BLACK);
                    setDrawDoctorAreaWhite.setLineWidth(1f);
                    setDrawDoctorAreaWhite.setDrawValues(false);
                    setDrawDoctorAreaWhite.setDrawCircles(false);
                    setDrawDoctorAreaWhite.setDrawFilled(true);
                    setDrawDoctorAreaWhite.setFillColor(Color.parseColor("#00818181"));
                    setDrawDoctorAreaWhite.setDrawHighlightIndicators(false);


                    // The white cover below the lower limit, drawn with a green edge line, leaves
                    // the green shading only between the limits.
                    LineDataSet setDrawDoctorAreaLower = new LineDataSet(values1, "");
                    setDrawDoctorAreaLower.setFillAlpha(255);
                    setDrawDoctorAreaLower.setForm(Legend.LegendForm.EMPTY);
                    setDrawDoctorAreaLower.setColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaLower.setCircleColor(Color.BLACK);
                    setDrawDoctorAreaLower.setLineWidth(1f);
                    setDrawDoctorAreaLower.setDrawValues(false);
                    setDrawDoctorAreaLower.setDrawCircles(false);
                    setDrawDoctorAreaLower.setDrawFilled(true);
                    setDrawDoctorAreaLower.setFillColor(Color.parseColor("#ffffff"));
                    setDrawDoctorAreaLower.setDrawHighlightIndicators(false);

                    // These sets are added after any normal-band sets already in dataSetBorder, so
                    // on their own they draw above the stripes.
                    dataSetBorder.add(setDrawDoctorAreaWhite);
                    dataSetBorder.add(allStrings);
                    dataSetBorder.add(allStrings2);

                    dataSetLimit.add(setDrawDoctorAreaTrans);
                    dataSetLimit.add(setDrawDoctorAreaLower);
                } else {
                    LineDataSet allStrings = new LineDataSet(values2, "");
                    allStrings.setFillAlpha(255);
                    allStrings.setForm(Legend.LegendForm.EMPTY);
                    allStrings.setColor(Color.parseColor("#94BC6E"));
                    allStrings.setCircleColor(Color.BLACK);
                    allStrings.setLineWidth(1f);
                    allStrings.setDrawValues(false);
                    allStrings.setDrawCircles(false);
                    allStrings.setDrawFilled(false);
                    allStrings.setFillColor(Color.parseColor("#818181"));
                    allStrings.setDrawHighlightIndicators(false);

                    LineDataSet allStrings2 = new LineDataSet(values1, "");
                    allStrings2.setFillAlpha(255);
                    allStrings2.setForm(Legend.LegendForm.EMPTY);
                    allStrings2.setColor(Color.parseColor("#94BC6E"));
                    allStrings2.setCircleColor(Color.BLACK);
                    allStrings2.setLineWidth(1f);
                    allStrings2.setDrawValues(false);
                    allStrings2.setDrawCircles(false);
                    allStrings2.setDrawFilled(false);
                    allStrings2.setFillColor(Color.parseColor("#818181"));
                    allStrings2.setDrawHighlightIndicators(false);

                    LineDataSet setDrawDoctorAreaTrans = new LineDataSet(values2, "");
                    setDrawDoctorAreaTrans.setFillAlpha(50);
                    setDrawDoctorAreaTrans.setForm(Legend.LegendForm.EMPTY);
                    setDrawDoctorAreaTrans.setColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaTrans.setCircleColor(Color.BLACK);
                    setDrawDoctorAreaTrans.setDrawValues(false);
                    setDrawDoctorAreaTrans.setDrawCircles(false);
                    setDrawDoctorAreaTrans.setDrawFilled(true);
                    setDrawDoctorAreaTrans.setFillColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaTrans.setLineWidth(1f);
                    setDrawDoctorAreaTrans.setDrawHighlightIndicators(false);

                    LineDataSet setDrawDoctorAreaLower = new LineDataSet(values1, "");
                    setDrawDoctorAreaLower.setFillAlpha(255);
                    setDrawDoctorAreaLower.setForm(Legend.LegendForm.EMPTY);
                    setDrawDoctorAreaLower.setColor(Color.parseColor("#94BC6E"));
                    setDrawDoctorAreaLower.setCircleColor(Color.BLACK);
                    setDrawDoctorAreaLower.setDrawValues(false);
                    setDrawDoctorAreaLower.setDrawCircles(false);
                    setDrawDoctorAreaLower.setDrawFilled(true);
                    setDrawDoctorAreaLower.setLineWidth(1f);
                    setDrawDoctorAreaLower.setFillColor(Color.parseColor("#ffffff"));
                    setDrawDoctorAreaLower.setDrawHighlightIndicators(false);

                    dataSetBorder.add(allStrings);
                    dataSetBorder.add(allStrings2);

                    dataSetLimit.add(setDrawDoctorAreaTrans);
                    dataSetLimit.add(setDrawDoctorAreaLower);
                }
            }
        }


        ArrayList<LineDataSet> myValuesLine = new ArrayList<>();
        ArrayList<LineDataSet> myValuesShadow = new ArrayList<>();
        ArrayList<LineDataSet> limitValues = new ArrayList<>();

        // dataSets holds one list, so exactly one main trace and one shadow set are built from it.
        for (int d = 0; d < dataSets.size(); d++) {
            if (myValuesLine != null) {
                ArrayList<Entry> EcgData = dataSets.get(d);
                System.out.println("temp value" + EcgData);
                myValuesLine.add(createLineDataSet(EcgData));
            }
        }

        for (int d = 0; d < dataSets.size(); d++) {
            if (myValuesShadow != null) {
                myValuesShadow.add(createShadowLineDataSet(dataSets.get(d)));
            }
        }


        // The marker is added only when the entry at selectedPosition is numeric and inside
        // yValues; otherwise dataSet stays empty and no marker is drawn.
        if (selected && !dataSet.isEmpty()) {
            myValuesLine.add(createSelectedLineDataSet(dataSet.get(0)));
        }

        // Relies on chart having been set by setGraph; this call runs before the new data is
        // attached.
        chart.invalidate();
        int size = myValuesLine.size() - 1;

        LineData data = new LineData();


        // Grid mode takes precedence: both range bands are skipped and the grid lines come first
        // so that everything else draws over them. The index-based trace, shadow, marker and ticks
        // below are still added.
        if (gridEnabled) {

            ArrayList<LineDataSet> chartDataSet = getChartGridDataset();
            for (int i = 0; i < chartDataSet.size(); i++)
                data.addDataSet(chartDataSet.get(i));

            ArrayList<LineDataSet> ecgDataSet = getEcgDataset();
            for (int i = 0; i < ecgDataSet.size(); i++)
                data.addDataSet(ecgDataSet.get(i));

        } else if (isDoctorRangeEnabled()) {
            // When the doctor lower limit is above the normal one, the doctor fills and covers go
            // in first and the border group, with the normal stripes and the edge lines, lands on
            // top; otherwise the fills land on top. This choice decides which band's shading shows
            // where the two overlap.
            if (doctorLowerLimit > normalLowerLimit) {
                for (int i = 0; i < dataSetLimit.size(); i++) {
                    data.addDataSet(dataSetLimit.get(i));
                }

                for (int i = 0; i < dataSetBorder.size(); i++) {
                    data.addDataSet(dataSetBorder.get(i));
                }
            } else {
                for (int i = 0; i < dataSetBorder.size(); i++) {
                    data.addDataSet(dataSetBorder.get(i));
                }
                for (int i = 0; i < dataSetLimit.size(); i++) {
                    data.addDataSet(dataSetLimit.get(i));
                }
            }

        } else if (isNormalRangeEnabled()) {
            for (int i = 0; i < dataSetBorder.size(); i++) {
                data.addDataSet(dataSetBorder.get(i));
            }
        }

        // The shadow is added before the trace so that it is painted underneath it.
        if (lineShadow) {
            for (int i = 0; i < myValuesShadow.size(); i++) {
                data.addDataSet(myValuesShadow.get(i));
            }
        }
        for (int i = 0; i < myValuesLine.size(); i++) {
            data.addDataSet(myValuesLine.get(i));
        }
        // Baseline and ticks come after the trace, so they are drawn over it.
        for (int i = 0; i < dataSetBorderAxsisLine.size(); i++) {
            data.addDataSet(dataSetBorderAxsisLine.get(i));
        }
        for (int i = 0; i < dataSetBorderAlarm.size(); i++) {
            data.addDataSet(dataSetBorderAlarm.get(i));
        }
        for (int i = 0; i < dataSetAlarm.size(); i++) {
            data.addDataSet(dataSetAlarm.get(i));
        }

        chart.setData(data);


        // With more than 12 samples, at most 7 x units (about seven samples) are visible and the
        // rest is reached by dragging. Example: 20 samples show 7 at a time. With 12 or fewer, the
        // range equals the sample count and fitScreen resets any zoom, so 10 samples all show at
        // once.
        if (minVisible && yValues.length > 12) {
            chart.setVisibleXRangeMaximum(7);
            chart.invalidate();
        } else if (minVisible && yValues.length <= 12) {
            chart.setVisibleXRangeMaximum(yValues.length);
            chart.fitScreen();
            chart.invalidate();
        }


        return dataSets;

    }

    /**
     * Derives the left-axis range from the numeric values and writes it back into yAxisMax and
     * yAxisMin. Later tick marks start from these values, and the next call from the stored
     * yAxisMax, instead of those given to setYaxismax and setYaxismin. Throws
     * IndexOutOfBoundsException if every value is
     * "NA".
     */
    private void setYAxisMinMax() {
        // Only numeric strings take part in the range; "NA" entries are skipped.
        ArrayList<Float> dataValues = new ArrayList<>();

        for (int i = 0; i < yValues.length; i++) {
            String temp = yValues[i];

            if (!temp.equalsIgnoreCase("NA")) {
                float hundred = Float.parseFloat(temp);
                dataValues.add(hundred);
            }
        }
        float edgeMax = getMaxY(dataValues);
        float edgeMin = getMinY(dataValues);
        // A configured maximum is kept only if it exceeds the data maximum by more than a
        // twentieth of itself. Otherwise the top becomes edgeMax + the minimum given to
        // setYaxismin + edgeMax/5. Example: a data maximum of 100 with yAxisMax 0 and yAxisMin 0
        // gives 120.
        if (yAxisMax > yAxisMax / 20 + edgeMax) {
            chart.getAxisLeft().setAxisMaximum(yAxisMax);
        } else {
            chart.getAxisLeft().setAxisMaximum(edgeMax + ((configuredYAxisMin + edgeMax / 5)));
            yAxisMax = edgeMax + (configuredYAxisMin + edgeMax / 5);
        }

        // In the first branch the bottom reduces to -yAxisMax/3, independent of the data minimum.
        // Example: a top of 120 gives a bottom of -40, and the ticks then rise from -40.
        if (yAxisMin >= edgeMin || yAxisMin >= edgeMin + yAxisMax / 10 || yAxisMin <= edgeMin + yAxisMax / 10) {
            chart.getAxisLeft().setAxisMinimum(edgeMin - (yAxisMax / 3 + edgeMin));
            yAxisMin = edgeMin - (yAxisMax / 3 + edgeMin);
        } else {
            chart.getAxisLeft().setAxisMinimum(yAxisMin);
        }

    }

    /**
     * Checks whether the alarm or the border is enabled for the current history fragment.
     *
     * @return 0 if the alarm is enabled, 1 if the border is enabled, 3 if both are enabled, 2 otherwise
     */
    private int settingTheBordersAndAlarms() {
        // Selects the key pair by the stored history screen number, and also thickens the x-axis
        // line to 1 for numbers 0 to 6. For numbers 0 to 5 an enabled alarm returns 0 even when
        // the border is also on, and numbers 0 and 3 read the same ECG keys.
        switch (preferences.getInt("CURRENT_HISTORY_FRAGMENT", 12345)) {
            case 0:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("ECG_ALARM", false) ? 0 : preferences.getBoolean("ECG_BORDER", false) ? 1 : 2;
            case 1:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("PULSE_ALARM", false) ? 0 : preferences.getBoolean("PULSE_BORDER", false) ? 1 : 2;
            case 2:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("BP_ALARM", false) ? 0 : preferences.getBoolean("BP_BORDER", false) ? 1 : 2;
            case 3:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("ECG_ALARM", false) ? 0 : preferences.getBoolean("ECG_BORDER", false) ? 1 : 2;
            case 4:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("SCALE_ALARM", false) ? 0 : preferences.getBoolean("SCALE_BORDER", false) ? 1 : 2;
            case 5:
                chart.getXAxis().setAxisLineWidth(1f);
                return preferences.getBoolean("THERMO_ALARM", false) ? 0 : preferences.getBoolean("THERMO_BORDER", false) ? 1 : 2;
            case 6:
                chart.getXAxis().setAxisLineWidth(1f);
                // Only this key pair can return 3: both switches on gives 3, alarm alone 0, border
                // alone 1.
                return preferences.getBoolean("COAGU_ALARM", false) && preferences.getBoolean("COAGU_BORDER", false) ? 3 : preferences.getBoolean("COAGU_ALARM", false) ? 0 : preferences.getBoolean("COAGU_BORDER", false) ? 1 : 2;
        }
        // A missing preference reads as 12345, which matches no case, so no ticks are drawn.
        return 2;
    }

    /**
     * Builds the ECG grid as separate two-point line data sets, from 0.3 below the lowest sample
     * to 0.3 above the highest and from 200 ms before the first time to 200 ms after the last. As
     * a side effect it stores minX and maxX for getEcgDataset and the axis formatter.
     */
    public ArrayList<LineDataSet> getChartGridDataset() {
        ArrayList<LineDataSet> xaxsisLines = new ArrayList<>();
        ArrayList<Float> dataValues = new ArrayList<>();
        ArrayList<Long> xaxisDataValues = new ArrayList<>();

        for (int i = 0; i < yValues.length; i++) {
            String temp = yValues[i];

            if (!temp.equalsIgnoreCase("NA")) {
                float hundred = Float.parseFloat(temp);
                dataValues.add(hundred);
            }
        }
        // Each xValues entry must read "H:M:S.ms"; a missing part ends in NoSuchElementException
        // and a non-number in NumberFormatException. Example: "10:05:03.250" gives 10*3600000 +
        // 5*60000 + 3*1000 + 250 = 36,303,250.
        for (int i = 0; i < xValues.length; i++) {
            String time = xValues[i];
            StringTokenizer stringTokienizer = new StringTokenizer(time, ":");
            int hour = Integer.parseInt(stringTokienizer.nextToken());
            int minute = Integer.parseInt(stringTokienizer.nextToken());
            StringTokenizer stringTokienizer1 = new StringTokenizer(stringTokienizer.nextToken(), ".");
            int second = Integer.parseInt(stringTokienizer1.nextToken());
            int milisecond = Integer.parseInt(stringTokienizer1.nextToken());
            long time_tranlater = ((hour * 60 * 60 * 1000) + (minute * 60 * 1000) + (second * 1000) + (milisecond));
            xaxisDataValues.add(time_tranlater);
        }
        float maxY = getMaxY(dataValues);
        Log.d("Max Y:", Float.toString(maxY));
        float minY = getMinY(dataValues);
        Log.d("Min Y:", Float.toString(minY));
        minX = getMinX(xaxisDataValues);
        Log.d("Min X:", Long.toString(minX));
        maxX = getMaxX(xaxisDataValues);
        Log.d("Max X:", Long.toString(maxX));
        // Locale.US symbols make the formatter write "." as the decimal point, which Float.valueOf
        // requires when the string is read back.
        DecimalFormat decformat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));

        // The start is minY - 0.3 rounded to one decimal. Example: minY 0.84 gives 0.54, formatted
        // as "0.5", so lines start at 0.5.
        float startVertical = Float.valueOf(decformat.format((float) (minY - 0.3)));
        for (double i = startVertical; i < maxY + 0.3; i = i + 0.1) {
            com.github.mikephil.charting.data.Entry y0 = new com.github.mikephil.charting.data.Entry(-200, (float) i);
            // Horizontal lines run from x -200 to 200 past the last time, the same margin the
            // vertical lines use.
            com.github.mikephil.charting.data.Entry y1 = new com.github.mikephil.charting.data.Entry(maxX - minX + 200, (float) i);
            // Formatting again to one decimal removes the drift of repeated + 0.1. A running value
            // such as 0.9999999999 becomes "1", so multiply is 10 rather than 9.
            Float multiplyFloat = Float.valueOf(decformat.format(Float.valueOf(decformat.format(i)))) * 10;
            int multiply = (int) multiplyFloat.floatValue();

            // multiply is the level in tenths. Multiples of 10 (whole units) get the darkest line
            // and multiples of 5 (halves) a medium one; any other integer modulo 1 is 0, so every
            // remaining tenth gets the lightest line. With minY 0.84 and maxY 1.62, lines run from
            // 0.5 to 1.9, with 1.0 dark and 0.5 and 1.5 medium.
            double large = Math.abs((multiply) % 10);
            double medium = Math.abs((multiply) % 5);
            double small = Math.abs((multiply) % 1);

            if (large == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(y0);
                grid.add(y1);
                LineDataSet gridDataSet = new LineDataSet(grid, "large");
                gridDataSet.setColor(Color.parseColor("#80ff0000"));
                gridDataSet.setDrawCircles(false);
                gridDataSet.setLineWidth(0.5f);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);
                xaxsisLines.add(gridDataSet);

            } else if (medium == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(y0);
                grid.add(y1);
                LineDataSet gridDataSet = new LineDataSet(grid, "medium");
                gridDataSet.setColor(Color.parseColor("#50ff0000"));
                gridDataSet.setDrawCircles(false);
                gridDataSet.setLineWidth(0.5f);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);

                xaxsisLines.add(gridDataSet);

            } else if (small == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(y0);
                grid.add(y1);
                LineDataSet gridDataSet = new LineDataSet(grid, "small");
                gridDataSet.setColor(Color.parseColor("#20ff0000"));
                gridDataSet.setLineWidth(0.5f);
                gridDataSet.setDrawCircles(false);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);
                xaxsisLines.add(gridDataSet);
            }
        }

        // Vertical lines fall every 40 ms, are heavier every 200 ms and heaviest every 1000 ms.
        // The 40 ms and 200 ms spacings match the small and large boxes of standard ECG paper at
        // 25 mm/s. The classes test j itself, so j starts at the nearest multiple of 40 at or
        // below minX - 200.
        for (long j = minX - 200 - (((minX - 200) % 40) + 40) % 40; j < maxX + 200; j = j + 40) {
            // Vertical lines are placed relative to minX and reach 0.3 further down than the
            // horizontal lines, from startVertical - 0.3 up to maxY + 0.3. Example: minX
            // 36,303,250 starts at 36,303,040 (x -210, light); 36,303,200 (x -50) is medium and
            // 36,304,000 (x 750) is dark.
            com.github.mikephil.charting.data.Entry x0 = new com.github.mikephil.charting.data.Entry(j - minX, (float) (startVertical - 0.3));
            com.github.mikephil.charting.data.Entry x1 = new com.github.mikephil.charting.data.Entry(j - minX, (float) (maxY + 0.3));
            long large = j % (1000);
            long medium = j % (200);
            long small = j % (40);
            if (large == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(x0);
                grid.add(x1);
                LineDataSet gridDataSet = new LineDataSet(grid, "large");
                gridDataSet.setColor(Color.parseColor("#80ff0000"));
                gridDataSet.setDrawCircles(false);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);
                xaxsisLines.add(gridDataSet);
            } else if (medium == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(x0);
                grid.add(x1);
                LineDataSet gridDataSet = new LineDataSet(grid, "medium");
                gridDataSet.setColor(Color.parseColor("#50ff0000"));
                gridDataSet.setDrawCircles(false);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);
                xaxsisLines.add(gridDataSet);
            } else if (small == 0) {
                ArrayList<Entry> grid = new ArrayList<>();
                grid.add(x0);
                grid.add(x1);
                LineDataSet gridDataSet = new LineDataSet(grid, "small");
                gridDataSet.setColor(Color.parseColor("#20ff0000"));
                gridDataSet.setDrawCircles(false);
                gridDataSet.setDrawHighlightIndicators(false);
                gridDataSet.setDrawValues(false);
                xaxsisLines.add(gridDataSet);
            }
        }
        return xaxsisLines;
    }

    /**
     * Builds the trace with times on x, measured from minX as the grid is, using the same time
     * parsing as getChartGridDataset. Each sample is paired with the time at its own index in
     * xValues, so xValues needs an entry at the index of every numeric value.
     */
    public ArrayList<LineDataSet> getEcgDataset() {
        ArrayList<LineDataSet> xaxsisLines = new ArrayList<>();
        ArrayList<Long> xaxisDataValues = new ArrayList<>();

        for (int i = 0; i < xValues.length; i++) {
            String time = xValues[i];
            StringTokenizer stringTokienizer = new StringTokenizer(time, ":");
            int hour = Integer.parseInt(stringTokienizer.nextToken());
            int minute = Integer.parseInt(stringTokienizer.nextToken());
            StringTokenizer stringTokienizer1 = new StringTokenizer(stringTokienizer.nextToken(), ".");
            int second = Integer.parseInt(stringTokienizer1.nextToken());
            int milisecond = Integer.parseInt(stringTokienizer1.nextToken());
            long time_tranlater = ((hour * 60 * 60 * 1000) + (minute * 60 * 1000) + (second * 1000) + (milisecond));
            xaxisDataValues.add(time_tranlater);
        }

        List<com.github.mikephil.charting.data.Entry> values = new ArrayList<>();
        for (int i = 0; i < yValues.length; i++) {
            if (!yValues[i].equalsIgnoreCase("NA")) {
                // Example: with minX 36,303,250, a sample stamped 10:05:03.290 lands at x 40, on
                // the same scale as the grid lines.
                values.add(new com.github.mikephil.charting.data.Entry(xaxisDataValues.get(i) - minX, Float.parseFloat(yValues[i])));
            }
        }
        // The colour is fixed and does not follow lineColor.
        LineDataSet ecg = new LineDataSet(values, "ECG");
        ecg.setColor(Color.parseColor("#30afc5"));
        ecg.setDrawCircles(false);
        ecg.setDrawHighlightIndicators(false);
        ecg.setDrawValues(false);

        xaxsisLines.add(ecg);
        return xaxsisLines;
    }


    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }


    public Drawable getFillGradient() {
        return fillGradient;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Seeds the running maximum with element 0, so an empty list throws IndexOutOfBoundsException.
     * getMinX, getMaxY and getMinY follow the same pattern.
     */
    public long getMaxX(ArrayList<Long> numArray) {
        long max = numArray.get(0);

        for (int x = 0; x < numArray.size(); x++) {
            Long number = numArray.get(x);
            if (number > max) {
                max = numArray.get(x);
            }
        }

        return max;
    }

    /**
     * Called on the numeric samples only; when every sample is "NA" the list is empty and this
     * throws.
     */
    public float getMaxY(ArrayList<Float> numArray) {
        float max = numArray.get(0);

        for (int x = 0; x < numArray.size(); x++) {
            Float number = numArray.get(x);
            if (number > max) {
                max = numArray.get(x);
            }
        }

        return max;
    }

    public long getMinX(ArrayList<Long> numArray) {
        long min = numArray.get(0);

        for (int x = 0; x < numArray.size(); x++) {
            Long number = numArray.get(x);
            if (number < min) {
                min = numArray.get(x);
            }
        }

        return min;
    }


    public float getMinY(ArrayList<Float> numArray) {
        float min = numArray.get(0);

        for (int x = 0; x < numArray.size(); x++) {
            Float number = numArray.get(x);
            if (number < min) {
                min = numArray.get(x);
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
        return normalLowerText;
    }


    public float getNormalUpperLimit() {
        return normalUpperLimit;
    }


    public String getNormalUppertext() {
        return normalUpperText;
    }

    public float getDoctorUpperLimit() {
        return doctorUpperLimit;
    }


    public String getDoctorUppertext() {
        return doctorUpperText;
    }


    public float getDoctorLowerLimit() {
        return doctorLowerLimit;
    }


    public String getDoctorLowertext() {
        return doctorLowerText;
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

    public String[] getyValues() {
        return yValues;
    }

    public boolean isAxismax() {
        return axisMaxEnabled;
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

    public boolean isGridEnabled() {
        return gridEnabled;
    }


    public boolean isLengendSet() {
        return legendSet;
    }

    public boolean isLimit() {
        return limit;
    }


    public boolean isLineshadow() {
        return lineShadow;
    }


    public boolean isMinVisible() {
        return minVisible;
    }

    public boolean isNormalRangeEnabled() {
        return normalRangeEnabled;
    }


    /**
     * Reports the marker flag stored by the setSelected override below.
     */
    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Must run parallel to yValues: index i labels and places the alarm tick of sample i, and "0"
     * or "NA" suppresses it.
     */
    public void setAlarmValues(String[] alarmValues) {
        this.alarmValues = alarmValues;
    }

    public void setAxismax(boolean axismax) {
        this.axisMaxEnabled = axismax;
    }

    /**
     * Stores the colour so that setGraph can apply it again on each rebuild, then applies it at
     * once through the View.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * Parallel to yValues like alarmValues; each usable entry yields both a yellow tick and its
     * value text.
     */
    public void setBorderValues(String[] borderValues) {
        this.borderValues = borderValues;
    }


    /**
     * post() queues setGraph on the view's UI-thread message queue, so it runs after the current
     * work. It passes the context field, which holds whatever the last setGraph call stored.
     */
    public void setChart() {

        Runnable r = new Runnable() {
            @Override
            public void run() {
                setGraph(context);
            }
        };
        post(r);
    }


    /**
     * Only stored and returned here; the drawn circles take lineColor.
     */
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
        this.doctorLowerText = doctorLowertext;
    }


    public void setDoctorRangeEnabled(boolean doctorRangeEnabled) {
        this.doctorRangeEnabled = doctorRangeEnabled;
    }


    public void setDoctorUpperLimit(float doctorUpperLimit) {
        this.doctorUpperLimit = doctorUpperLimit;
    }


    public void setDoctorUppertext(String doctorUppertext) {
        this.doctorUpperText = doctorUppertext;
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


    public void setFillGradient(Drawable fillGradient) {
        this.fillGradient = fillGradient;
    }


    /**
     * Stores the context, then does nothing more while yValues is null. Otherwise it sets up
     * preferences and chart, styles the touch handling, axes and legend, optionally fixes the
     * left-axis range, and finally calls setDataValues, which rebuilds all data.
     */
    public void setGraph(Context context) {
        this.context = context;
        if (yValues != null) {

            // These two assignments must come before setDataValues, whose helpers read preferences
            // and call through chart.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            chart = this;
            chart.setBackgroundColor(backgroundColor);
            chart.getXAxis().setAxisLineColor(Color.WHITE);
            chart.getXAxis().setDrawAxisLine(true);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleYEnabled(false);
            chart.setScaleXEnabled(true);
            chart.setPinchZoom(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setDoubleTapToZoomEnabled(false);
            chart.setExtraBottomOffset(10);
            chart.setExtraLeftOffset(22);
            chart.setExtraRightOffset(20);
            chart.setExtraTopOffset(20);
            chart.setDrawGridBackground(false);
            // The legend sits below the chart at the right; its only labelled entry is the main
            // trace, and every other set uses the empty form.
            if (legendSet) {
                Legend legend = chart.getLegend();

                // modify the legend ...
                legend.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                legend.setDrawInside(false);
                legend.setYOffset(1);
                legend.setYEntrySpace(-1f);
                legend.setTextSize(8f);
            }

            IAxisValueFormatter formatter = new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                    String dateValue = "";
                    // The axis asks for labels at float positions, which are truncated. Any
                    // position from j up to just below j + 1 shows xValues[j], the label of the
                    // sample plotted at j + 0.5. Positions at or past xValues.length, and exactly
                    // -1, get an empty label.
                    if (value != -1 && value < xValues.length) {
                        dateValue = xValues[(int) value];
                    }
                    return dateValue;
                }
            };

            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            // Up to 12 labels with a granularity of 1, so labels are at least one sample apart.
            // Centred labels sit between axis positions, near the samples at j + 0.5.
            xAxis.setLabelCount(12);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            xAxis.setDrawAxisLine(isDrawXAxis());
            xAxis.setLabelRotationAngle(rotationAngle);
            xAxis.setTextColor(xTextColor);
            xAxis.setYOffset(xAxisYOffset);
            xAxis.setCenterAxisLabels(true);

            xAxis.setValueFormatter(formatter);
            xAxis.setTextSize(context.getResources().getDimension(R.dimen.graph_XAxisTextSize));

            // In grid mode x values are millisecond offsets, not indexes, so the index formatter
            // above is replaced.
            if (gridEnabled) {
                // ECG grid: x values are milliseconds after minX, shown as the time of day in h:m:s
                chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, com.github.mikephil.charting.components.AxisBase axis) {
                        String dateValue = "";
                        // In grid mode, times strictly between minX and maxX become
                        // hours:minutes:seconds without zero padding; for example, 36,303,250
                        // becomes "10:5:3". Both ends and everything outside them get "".
                        if (value > 0 && value < maxX - minX) {
                            long millis = (long) value + minX;
                            int hours = (int) (millis / 3600000L);
                            long minuteMillis = millis % 3600000L;
                            int minutes = (int) (minuteMillis / 60000L);
                            long secondMillis = minuteMillis % 60000L;
                            int seconds = (int) (secondMillis / 1000L);
                            int milliseconds = (int) (secondMillis % 1000L);
                            Date date = new Date(millis);

                            String timeString = (String.valueOf(hours) + ":" + (String.valueOf(minutes) + ":" + (String.valueOf(seconds))));

                            dateValue = timeString;
                        }
                        return dateValue;
                    }


                });
            }
            YAxis leftAxis = chart.getAxisLeft();
            // The left axis stays enabled but draws no labels, grid or line; it only sets the
            // visible y range.
            leftAxis.removeAllLimitLines(); // reset all limit lines
            leftAxis.setDrawZeroLine(false);

            System.out.println("yaxsis offset" + yAxisYOffset);
            leftAxis.setYOffset(yAxisYOffset);
            leftAxis.setZeroLineColor(Color.BLACK);
            YAxis.YAxisLabelPosition yAxisPosition = leftAxis.getLabelPosition();
            leftAxis.setTextColor(yTextColor);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawGridLines(false);
            leftAxis.setDrawAxisLine(false);
            leftAxis.setDrawLabels(false);
            // Computes the same top as setYAxisMinMax but stores nothing back. If ticks are
            // enabled, settingXAxsisLine later calls setYAxisMinMax and its bounds replace these.
            if (axisMaxEnabled) {

                ArrayList<Float> dataValues = new ArrayList<Float>();

                for (int i = 0; i < yValues.length; i++) {
                    String temp = yValues[i];

                    if (!temp.equalsIgnoreCase("NA")) {
                        float hundred = Float.parseFloat(temp);
                        dataValues.add(hundred);
                    }
                }
                float edgeMax = getMaxY(dataValues);
                float edgeMin = getMinY(dataValues);

                // The requested top survives only if it is more than yAxisMax/20 above the data
                // maximum. Example: a top of 200 with data maximum 185 stays, because 200 > 10 +
                // 185. With a maximum of 195 the top becomes 195 + configuredYAxisMin + 39.
                if (yAxisMax > yAxisMax / 20 + edgeMax) {
                    leftAxis.setAxisMaximum(yAxisMax);
                } else {
                    leftAxis.setAxisMaximum(edgeMax + ((configuredYAxisMin + edgeMax / 5)));
                }

                if (yAxisMin >= edgeMin || yAxisMin >= edgeMin + yAxisMax / 10 || yAxisMin <= edgeMin + yAxisMax / 10) {
                    // In the first branch the bottom is yAxisMin less a tenth of yAxisMax.
                    // Example: yAxisMin 0 and yAxisMax 150 give -15.
                    leftAxis.setAxisMinimum(yAxisMin - (yAxisMax / 10));
                } else {
                    leftAxis.setAxisMinimum(yAxisMin);
                }


            }

            chart.getAxisLeft().setEnabled(true);
            chart.getAxisRight().setEnabled(false);


            if (legendSet)
                chart.getLegend().setEnabled(true);
            else
                chart.getLegend().setEnabled(false);
            // Data comes last, after the axes, so the data sets are built against the configured
            // axis state and chart is already assigned.
            setDataValues();
            chart.invalidate();
        }
    }

    /**
     * Takes effect at the next setGraph: the x axis switches to time labels and the bands give way
     * to the grid.
     */
    public void setGridEnabled(boolean gridEnabled) {
        this.gridEnabled = gridEnabled;
    }

    public void setLengend(boolean legendSet) {
        this.legendSet = legendSet;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    /**
     * Adds the createShadowLineDataSet copy beneath the trace at the next rebuild.
     */
    public void setLineshadow(boolean lineShadow) {
        this.lineShadow = lineShadow;
    }

    /**
     * When false, setDataValues leaves the visible x range and zoom alone.
     */
    public void setMinVisible(boolean minVisible) {
        this.minVisible = minVisible;
    }

    /**
     * Affects only the main trace; the shadow keeps its cubic curve.
     */
    public void setMode(LineDataSet.Mode mode) {
        this.mode = mode;
    }

    public void setNormalLowerLimit(float normalLowerLimit) {
        this.normalLowerLimit = normalLowerLimit;
    }

    public void setNormalLowertext(String normalLowertext) {
        this.normalLowerText = normalLowertext;
    }

    public void setNormalRangeEnabled(boolean normalRangeEnabled) {
        this.normalRangeEnabled = normalRangeEnabled;
    }

    public void setNormalUpperLimit(float normalUpperLimit) {
        this.normalUpperLimit = normalUpperLimit;
    }

    public void setNormalUppertext(String normalUppertext) {
        this.normalUpperText = normalUppertext;
    }

    public void setRotationangle(int rotation) {
        this.rotationAngle = rotation;
    }

    /**
     * Overrides View.setSelected without calling super, so only the marker flag changes, not the
     * view's own selection state.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * An index into yValues; an index outside the array or pointing at "NA" produces no marker.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setXaxisyoffset(int xaxisyoffset) {
        this.xAxisYOffset = xaxisyoffset;
    }

    /**
     * With axisMaxEnabled this is the requested top, and tick heights scale with it.
     * setYAxisMinMax may overwrite it with a computed top.
     */
    public void setYaxismax(float yaxismax) {
        this.yAxisMax = yaxismax;
    }

    /**
     * Sets both fields: yAxisMin is the working value that setYAxisMinMax later overwrites, while
     * configuredYAxisMin keeps this value as headroom for the computed top.
     */
    public void setYaxismin(float yaxismin) {
        this.yAxisMin = yaxismin;
        this.configuredYAxisMin = yaxismin;
    }

    public void setYaxisyoffset(int yaxisyoffset) {
        this.yAxisYOffset = yaxisyoffset;
    }

    /**
     * Builds a two-point vertical tick rising from yAxisMin at sample i, coloured from a colour
     * resource id. Returns null when i is outside yValues, the sample is "NA" or the text is "0"
     * or "NA".
     */
    public LineDataSet settingNotificationAxsisOnXaxsis(int nValue, int i, String alarmValuesText, int color) {
        ArrayList<Entry> alarmAxisLine = new ArrayList<>();
        LineDataSet setComp1;
        if (i < yValues.length && !yValues[i].equals("NA") && !alarmValuesText.equals("0") && !alarmValuesText.equals("NA")) {

            // nValue 0 gives the short alarm tick (yAxisMax/20 high) and any other value the
            // taller border tick (yAxisMax/10). Example: top 120 and bottom -40 give -40 to -34
            // for an alarm and -40 to -28 for a border.
            if (nValue == 0) {
                // The last tick moves 0.01 left and the first 0.01 right, just inside the outer
                // sample positions 0.5 and n - 0.5. A single sample counts as last, so its tick
                // sits at 0.49.
                if (i + 1 == yValues.length) {
                    alarmAxisLine.add(new Entry(i + 0.49f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.49f, yAxisMin + yAxisMax / 20));
                } else if (i == 0) {
                    alarmAxisLine.add(new Entry(i + 0.51f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.51f, yAxisMin + yAxisMax / 20));
                } else {
                    alarmAxisLine.add(new Entry(i + 0.5f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.5f, yAxisMin + yAxisMax / 20));
                }
            } else {
                if (i + 1 == yValues.length) {
                    alarmAxisLine.add(new Entry(i + 0.49f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.49f, yAxisMin + yAxisMax / 10));
                } else if (i == 0) {
                    alarmAxisLine.add(new Entry(i + 0.51f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.51f, yAxisMin + yAxisMax / 10));
                } else {
                    alarmAxisLine.add(new Entry(i + 0.5f, yAxisMin));
                    alarmAxisLine.add(new Entry(i + 0.5f, yAxisMin + yAxisMax / 10));
                }
            }

            setComp1 = new LineDataSet(alarmAxisLine, "");
            setComp1.setForm(Legend.LegendForm.EMPTY);
            setComp1.setColor(settingXaxsisColor(color));
            setComp1.setLineWidth(2f);
            setComp1.setValueTextSize(15);
            setComp1.setDrawValues(false);
            setComp1.setDrawCircles(false);
            setComp1.setDrawFilled(false);
            setComp1.setDrawHighlightIndicators(false);
        } else {
            setComp1 = null;
        }

        return setComp1;
    }

    /**
     * Returns a one-entry data set at the top of the border tick (yAxisMin + yAxisMax/10) whose
     * drawn value text shows the alarm or border string for index i. It uses the same skip rules
     * and 0.01 shifts as the ticks, and returns null otherwise.
     */
    public LineDataSet settingValueFormatterOnXaxsis(int i, String borderValueText, int color, int flag) {
        ArrayList<Entry> alarmAxisLine = new ArrayList<>();
        if (i < yValues.length) {
            Log.d("HISTORY", "Alarm Border Value " + borderValueText);
            if (!yValues[i].equals("NA") && !borderValueText.equals("0") && !borderValueText.equals("NA")) {
                if (i + 1 == yValues.length) {
                    alarmAxisLine.add(new Entry(i + 0.49f, yAxisMin + yAxisMax / 10));
                } else if (i == 0) {
                    alarmAxisLine.add(new Entry(i + 0.51f, yAxisMin + yAxisMax / 10));
                } else {
                    alarmAxisLine.add(new Entry(i + 0.5f, yAxisMin + yAxisMax / 10));
                }

                LineDataSet setDrawComp = new LineDataSet(alarmAxisLine, "large");
                setDrawComp.setForm(Legend.LegendForm.EMPTY);
                setDrawComp.setColor(settingXaxsisColor(color));
                setDrawComp.setValueTextColor(settingXaxsisColor(color));
                setDrawComp.setValueTextSize(12);
                setDrawComp.setDrawValues(true);
                setDrawComp.setLineWidth(1f);
                setDrawComp.setDrawValues(true);
                setDrawComp.setDrawCircles(false);
                setDrawComp.setDrawFilled(false);
                setDrawComp.setColor(Color.BLUE);
                setDrawComp.setDrawHighlightIndicators(false);
                // A flag of 0 selects alarmFormatter and any other value borderFormatter; the text
                // is the array entry at the truncated x, not the plotted y.
                if (flag == 0) {

                    setDrawComp.setValueFormatter(alarmFormatter);
                } else {
                    setDrawComp.setValueFormatter(borderFormatter);
                }
                return setDrawComp;
            }
        }

        return null;
    }

    /**
     * Calls setYAxisMinMax first, so the axis bounds and fields are fresh before the baseline is
     * placed at yAxisMin. It then draws that baseline through every numeric sample, using the same
     * 0.01 shifts at the ends as the ticks.
     */
    public LineDataSet settingXAxsisLine(int color) {
        ArrayList<Entry> allAxisLine = new ArrayList<>();
        setYAxisMinMax();
        LineDataSet setComp1;
        for (int i = 0; i < yValues.length; i++) {
            if (i < yValues.length && !yValues[i].equals("NA")) {
                if (i + 1 == yValues.length) {
                    allAxisLine.add(new Entry(i + 0.49f, yAxisMin));
                } else if (i == 0) {
                    allAxisLine.add(new Entry(i + 0.51f, yAxisMin));
                } else {
                    allAxisLine.add(new Entry(i + 0.5f, yAxisMin));
                }
            }
        }
        // With no numeric sample there are no points and null is returned.
        if (allAxisLine.size() != 0) {

            setComp1 = new LineDataSet(allAxisLine, "");
            setComp1.setForm(Legend.LegendForm.EMPTY);
            setComp1.setColor(settingXaxsisColor(color));
            setComp1.setLineWidth(2f);

            setComp1.setDrawValues(false);
            setComp1.setDrawCircles(false);
            setComp1.setDrawFilled(false);
            setComp1.setDrawHighlightIndicators(false);
        } else {
            setComp1 = null;
        }

        return setComp1;
    }

    /**
     * Resolves a colour resource id to an ARGB value. On API 23 and above it uses the theme of the
     * stored context, so setGraph must have stored a context.
     */
    public int settingXaxsisColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return getResources().getColor(color, context.getTheme());
        } else {
            return getResources().getColor(color);
        }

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
     * In plain mode these are the labels shown per sample index; in grid mode each must parse as
     * "H:M:S.ms" and have an entry at every index of yValues.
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
     * Each entry must be "NA" or a string Float.parseFloat accepts; setGraph does nothing while
     * this is null.
     */
    public void setyValues(String[] yValues) {
        this.yValues = yValues;
    }
}
