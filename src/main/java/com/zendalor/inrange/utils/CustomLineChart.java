/*
 * Draws one line chart from two parallel string arrays: yValues holds numbers or "NA", and xValues
 * holds labels or clock times. Setters only store options; setChart posts setGraph, which
 * configures the view and axes and calls setData to build the datasets. In normal mode setData
 * splits yValues into line segments at "NA" gaps and can add a highlighted point. In grid mode it
 * instead builds a millimetre-style grid and a time-based trace. getChartGridDataset writes minX
 * and maxX, and getEcgDataset and the grid x-axis formatter read them afterwards, so the grid must
 * be built first.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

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

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class CustomLineChart extends LineChart {

    /**
     * Set to this at the start of setGraph; setData calls methods on it, so setData works only
     * after setGraph has assigned it.
     */
    LineChart chart;

    //X axis
    float xMin;
    float xMax;
    float xGranularity = 0;
    LineDataSet.Mode mode = LineDataSet.Mode.LINEAR;
    /**
     * Y offset applied to the x-axis labels, and rotation angle in degrees applied to those
     * labels.
     */
    int xAxisYOffset = -2, rotationAngle = 0;
    /**
     * In normal mode, indexed by x position to label the axis. In grid mode, every entry must
     * parse as "H:M:S.ms", for example "01:02:03.045".
     */
    String[] xValues;

    // Y-Axis Elements
    int yAxisOffset = 1;

    /**
     * Applied as the left axis maximum only when axisMaxEnabled is true.
     */
    float yAxisMax;
    float yMin;
    float yMax;
    /**
     * One string per x index, either a float literal or "NA". The entry built for yValues[i] gets
     * x = i, so gaps keep their positions on the axis.
     */
    String[] yValues;

    // Chart Background
    int backgroundColor = Color.WHITE;

    // Chart Line
    int circleColor = Color.BLACK, lineColor = Color.parseColor(Colors.GraphColor);

    // Text Color
    int xTextColor = Color.parseColor("#80000000"), yTextColor = Color.parseColor("#80000000");

    // Selected Circle Elements
    boolean selected = false, unusedFlag = false, date = true, legendEnabled = false, drawCircle = false;
    float circleRadius = 4, unusedOffset = 0;
    /**
     * Index into yValues of the point drawn as the enlarged highlight when selected is true.
     */
    int selectedPosition, selectedColor = Color.parseColor(Colors.GraphColor);
    private float[] positions = new float[20];

    // Chart Elements
    boolean axisMaxEnabled, limitEnabled, drawFilled = true, minVisible, drawSeconds = false, drawValues = true;
    /**
     * Built fresh in setGraph when limitEnabled is true, then attached to the left axis later in
     * the same call.
     */
    LimitLine lowerLimitLine, upperLimitLine;
    String upText, lowText;
    /**
     * Y positions of the upper and lower limit lines, labelled with upText and lowText.
     */
    float upper, lower;
    /**
     * When non-null, used as the area fill under each segment in place of the plain lineColor
     * fill.
     */
    Drawable fillGradient;

    // GRID ELEMENTS
    private float MAX_Y = 2f;
    /**
     * Fixed y extent of the grid lines, also forced as the axis range when device is "ecg".
     */
    private float MIN_Y = -2f;
    private long maxX;
    /**
     * Earliest and latest sample times in milliseconds. getChartGridDataset sets them, and
     * grid-mode x values are measured from minX.
     */
    private long minX;
    /**
     * Compared case-insensitively with "ecg" in setGraph, so it must be set before setGraph runs.
     */
    private String device;
    boolean gridEnabled = false;
    private float GraphLineWidth = 1.0f;
    private float GridLineWidth = 0.8f;
    /**
     * Extends grid lines past both ends of the time span by this many milliseconds.
     */
    private int GraphXMargin = 0;

    public CustomLineChart(Context context) {
        super(context);
    }

    public CustomLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Wraps one segment of entries in a dataset styled from the current fields. The curve is
     * always cubic Bézier with intensity 0.2, and the fill alpha is 50 of 255 over lineColor or
     * fillGradient.
     */
    private LineDataSet createLineDataSet(ArrayList<Entry> entries) {

        IValueFormatter anotherFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                // Ignores the plotted float and re-parses the source string at the entry's x,
                // which equals its yValues index. For example, an entry at x 3 with yValues[3] =
                // "72.456" shows "72.46".
                float temp = Float.parseFloat(yValues[(int) entry.getX()]);
                return String.format("%.2f", temp);
            }
        };

        LineDataSet lineDataSet = new LineDataSet(entries, "dynamically added data");

        if (legendEnabled) {
            lineDataSet.setForm(Legend.LegendForm.CIRCLE);
            lineDataSet.setLabel("Pulse Rate");
        }

        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setCubicIntensity(0.2f);
        lineDataSet.setDrawCircles(drawCircle);
        lineDataSet.setDrawCircleHole(true);
        lineDataSet.setCircleColorHole(Color.WHITE);
        lineDataSet.setLineWidth(GraphLineWidth);
        lineDataSet.setCircleRadius(circleRadius);
        lineDataSet.setColor(lineColor);
        lineDataSet.setCircleColor(circleColor);
        lineDataSet.setDrawFilled(drawFilled);
        lineDataSet.setDrawValues(drawValues);
        lineDataSet.setFillAlpha(50);

        if (fillGradient == null) {
            lineDataSet.setFillColor(lineColor);
        } else {
            lineDataSet.setFillDrawable(fillGradient);
        }

        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setValueFormatter(anotherFormatter);

        return lineDataSet;

    }

    /**
     * Wraps the single highlighted entry. The circle radius of 8 makes it stand out, and the EMPTY
     * legend form with values off keeps it out of the legend and value labels.
     */
    private LineDataSet createSelectedLineDataSet(ArrayList<Entry> entries) {

        IValueFormatter anotherFormatter = new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                float temp = Float.parseFloat(yValues[(int) entry.getX()]);
                return String.format("%.2f", temp);
            }
        };

        LineDataSet selectedLineDataSet = new LineDataSet(entries, null);

        selectedLineDataSet.setCircleRadius(8f);
        selectedLineDataSet.setForm(Legend.LegendForm.EMPTY);
        selectedLineDataSet.setDrawValues(false);

        return selectedLineDataSet;
    }

    /**
     * Walks yValues to build segments, each later turned into its own dataset, so the line breaks
     * at "NA". For example, ["1","NA","NA","3","4"] gives [(0,1)] and then [(3,3),(4,4)]. The
     * second "NA" adds nothing because the previous value was also "NA". A leading "NA" at index 0
     * or 1 adds an empty segment. Any non-"NA" value that fails to parse throws
     * NumberFormatException.
     */
    private ArrayList<ArrayList<Entry>> setData() {

        ArrayList<Entry> yVals;
        ArrayList<ArrayList<Entry>> dataSets = new ArrayList<>();

        ArrayList<ArrayList<Entry>> startEndDataSets = new ArrayList<>();

        yVals = new ArrayList<>();
        ArrayList<Entry> selectedVals = new ArrayList<>();

        Log.d("Y Values", " " + yValues.length);
        // "NA" values split the line into separate segments
        for (int i = 0; i < yValues.length; i++) {
            if (yValues[i].equals("NA") || i == yValues.length - 1) {

                if (yValues[i].equals("NA")) {
                    if (i - 1 > 0) {
                        String prevValue = yValues[i - 1];
                        if (!prevValue.equals("NA")) {
                            dataSets.add(yVals);
                            yVals = new ArrayList<>();
                        }
                    } else {
                        dataSets.add(yVals);
                        yVals = new ArrayList<>();
                    }
                } else if (i == yValues.length - 1) {
                    float val = Float.parseFloat(yValues[i]);
                    yVals.add(new Entry(i, val));
                    dataSets.add(yVals);
                }

            } else {
                float val = Float.parseFloat(yValues[i]);
                yVals.add(new Entry(i, val));
            }
        }

        // Adds at most one entry, because only index selectedPosition matches. A position out of
        // range or holding "NA" leaves startEndDataSets empty.
        for (int i = 0; i < yValues.length; i++) {

            if (i == selectedPosition && !yValues[i].equals("NA")) {
                float val = Float.parseFloat(yValues[i]);
                selectedVals.add(new Entry(selectedPosition, val));
                startEndDataSets.add(selectedVals);
            }
        }

        ArrayList<LineDataSet> sets = new ArrayList<>();
        ArrayList<Entry> selectedPointVals = new ArrayList<>();

        // create a dataset and give it a type
        for (int i = 0; i < dataSets.size(); i++) {
            if (sets != null) {
                LineDataSet normalDataSet = createLineDataSet(dataSets.get(i));
                sets.add(normalDataSet);
            }
        }

        // The highlight is added only when selectedPosition indexes a non-"NA" value in yValues;
        // otherwise startEndDataSets stays empty and no highlight is drawn.
        if (selected && !startEndDataSets.isEmpty())
            sets.add(createSelectedLineDataSet(startEndDataSets.get(0)));

        chart.invalidate();

        int dataSetsSize = sets.size() - 1;

        // Grid mode discards the segments and highlight built above, and uses the grid lines plus
        // the time-based trace instead. The grid is added first so the trace is drawn over it.
        LineData lineData = new LineData();
        if (gridEnabled) {
            ArrayList<LineDataSet> chartGridDataset = getChartGridDataset();
            for (int i = 0; i < chartGridDataset.size(); i++)
                lineData.addDataSet(chartGridDataset.get(i));

            ArrayList<LineDataSet> ecgDataset = getEcgDataset();

            for (int i = 0; i < ecgDataset.size(); i++)
                lineData.addDataSet(ecgDataset.get(i));

        } else {
            for (int i = 0; i < sets.size(); i++) {
                lineData.addDataSet(sets.get(i));
            }
        }

        // set data
        lineData.setValueTextSize(9f);
        chart.setData(lineData);

        // With minVisible on, at most 9 x units are shown at once. With 20 values the chart
        // scrolls through them; with 5 values the range is 5, and fitScreen resets any zoom.
        if (minVisible && yValues.length > 9) {
            chart.setVisibleXRangeMaximum(9);
            chart.invalidate();
        } else if (minVisible && yValues.length <= 9) {
            chart.setVisibleXRangeMaximum(yValues.length);
            chart.fitScreen();
            chart.invalidate();
        }

        // Grid mode starts zoomed 2x horizontally about the centre and re-enables the y scaling
        // and pinch zoom that setGraph had turned off.
        if (gridEnabled) {
            chart.fitScreen();
            chart.zoomToCenter(2f, 1f);
            chart.setScaleYEnabled(true);
            chart.setPinchZoom(true);
        }

        // Returns the raw segment lists, not the styled datasets.
        return dataSets;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Builds one two-point dataset per grid line. Horizontal lines are placed every 0.1 between
     * MIN_Y and MAX_Y, and vertical lines every 40 ms across the sample times. As a side effect it
     * sets minX and maxX, so it must run before getEcgDataset.
     */
    public ArrayList<LineDataSet> getChartGridDataset() {

        ArrayList<LineDataSet> sets = new ArrayList<>();

        ArrayList<Float> yEntries = new ArrayList<>();
        ArrayList<Long> xEntries = new ArrayList<>();

        for (int i = 0; i < yValues.length; i++) {
            String value = yValues[i];
            if (!value.equalsIgnoreCase("NA")) {
                float val = Float.parseFloat(value);
                yEntries.add(val);
            }
        }

        for (int i = 0; i < xValues.length; i++) {
            String value = xValues[i];
            StringTokenizer st = new StringTokenizer(value, ":");
            int hr = Integer.parseInt(st.nextToken());
            int mn = Integer.parseInt(st.nextToken());

            st = new StringTokenizer(st.nextToken(), ".");
            int sc = Integer.parseInt(st.nextToken());
            int ms = Integer.parseInt(st.nextToken());

            // Converts the parsed clock time to milliseconds since midnight. For example,
            // "01:02:03.045" gives 3600000 + 120000 + 3000 + 45 = 3723045. A value without a ".ms"
            // part throws NoSuchElementException from nextToken.
            long time = (hr * 3600 * 1000) + ((mn * 60 * 1000) + ((sc * 1000) + ms));
            xEntries.add(time);
        }

        float yMax = MAX_Y;
        Log.d("Max Y:", Float.toString(yMax));

        float yMin = MIN_Y;
        Log.d("Min Y:", Float.toString(yMin));

        // Both helpers read index 0 first, so an empty xValues throws here.
        minX = getMinX(xEntries);
        Log.d("Min X:", Long.toString(minX));

        maxX = getMaxX(xEntries);
        Log.d("Max X:", Long.toString(maxX));

        DecimalFormat decimalFormat = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        // Rounds MIN_Y to one decimal with a US symbol set, so the decimal point stays "."
        // whatever the device locale and Float.valueOf can parse it back.
        float roundedMax = Float.valueOf(decimalFormat.format(yMin));

        /****************************************************************************************
         * Drawing horizontal lines
         ****************************************************************************************/
        for (double j = roundedMax; j < yMax; j = j + 0.1) {

            // Both endpoints share the same y, so each dataset is a flat line across the full time
            // span plus GraphXMargin on each side.
            Entry entry1 = new Entry(-GraphXMargin, (float) j);
            Entry entry2 = new Entry(maxX - minX + GraphXMargin, (float) j);

            // j accumulates 0.1 in a double, so it drifts. Re-rounding it to one decimal first
            // keeps the tier tests on whole tenths.
            String temp = decimalFormat.format(j);
            float decimalValue = Float.valueOf(temp);
            int difference = (int) (decimalValue * 10);

            // Tier tests run on tenths: -1.0 gives -10 (large), -1.5 gives -15 (medium), and -1.3
            // gives -13 (small). Anything modulo 1 is 0, so every line falls into one of the three
            // tiers.
            double setLarge = Math.abs(difference % 10);
            double setMedium = Math.abs(difference % 5);
            double setSmall = Math.abs(difference % 1);

            if (setLarge == 0) {

                ArrayList<Entry> values = new ArrayList<>();
                values.add(entry1);
                values.add(entry2);

                LineDataSet largeSet = new LineDataSet(values, "large");
                // Large and medium lines share the dark colour and the same width, so on screen
                // only small lines look different.
                largeSet.setColor(Color.parseColor(Colors.GridDarkColor));
                largeSet.setDrawCircles(false);
                largeSet.setLineWidth(GridLineWidth);
                largeSet.setDrawHighlightIndicators(false);
                largeSet.setDrawValues(false);
                sets.add(largeSet);

            } else if (setMedium == 0) {

                ArrayList<Entry> mediumEntries = new ArrayList<>();
                mediumEntries.add(entry1);
                mediumEntries.add(entry2);

                LineDataSet mediumSet = new LineDataSet(mediumEntries, "medium");
                mediumSet.setColor(Color.parseColor(Colors.GridDarkColor));
                mediumSet.setDrawCircles(false);
                mediumSet.setLineWidth(GridLineWidth);
                mediumSet.setDrawHighlightIndicators(false);
                mediumSet.setDrawValues(false);

                sets.add(mediumSet);

            } else if (setSmall == 0) {

                ArrayList<Entry> smallEntries = new ArrayList<>();
                smallEntries.add(entry1);
                smallEntries.add(entry2);

                LineDataSet smallSet = new LineDataSet(smallEntries, "small");
                smallSet.setColor(Color.parseColor(Colors.GridLightColor));
                smallSet.setLineWidth(GridLineWidth);
                smallSet.setDrawCircles(false);
                smallSet.setDrawHighlightIndicators(false);
                smallSet.setDrawValues(false);

                sets.add(smallSet);
            }
        }

        /****************************************************************************************
         * Drawing vertical lines
         ****************************************************************************************/
        for (long k = ((minX - GraphXMargin + 39) / 40) * 40; k < maxX + GraphXMargin; k = k + 40) {
            // The x value is k shifted by minX. With minX 3723045 the first k is 3723080, drawn at
            // x 35, and 3724000 is the first large line. A 10 s span produces 250 vertical
            // datasets.
            Entry entry1 = new Entry(k - minX, roundedMax);
            // Vertical lines run from the rounded MIN_Y to MAX_Y, matching the horizontal extent.
            Entry entry2 = new Entry(k - minX, yMax);

            // 1000 ms is large, 200 ms is medium and 40 ms is small. k starts at minX -
            // GraphXMargin rounded up to a multiple of 40 and steps by 40, so these tests
            // match on whole multiples.
            long setLarge = k % 1000;
            long setMedium = k % 200;
            long setSmall = k % 40;

            if (setLarge == 0) {

                ArrayList<Entry> largeEntries = new ArrayList<>();
                largeEntries.add(entry1);
                largeEntries.add(entry2);

                LineDataSet largeSet = new LineDataSet(largeEntries, "large");
                largeSet.setColor(Color.parseColor(Colors.GridDarkColor));
                largeSet.setDrawCircles(false);
                largeSet.setLineWidth(GridLineWidth);
                largeSet.setDrawHighlightIndicators(false);
                largeSet.setDrawValues(false);
                sets.add(largeSet);

            } else if (setMedium == 0) {

                ArrayList<Entry> mediumEntries = new ArrayList<>();
                mediumEntries.add(entry1);
                mediumEntries.add(entry2);

                LineDataSet mediumSet = new LineDataSet(mediumEntries, "medium");
                mediumSet.setColor(Color.parseColor(Colors.GridDarkColor));
                mediumSet.setDrawCircles(false);
                mediumSet.setLineWidth(GridLineWidth);
                mediumSet.setDrawHighlightIndicators(false);
                mediumSet.setDrawValues(false);
                sets.add(mediumSet);

            } else if (setSmall == 0) {

                ArrayList<Entry> smallEntries = new ArrayList<>();
                smallEntries.add(entry1);
                smallEntries.add(entry2);

                LineDataSet smallSet = new LineDataSet(smallEntries, "small");
                smallSet.setColor(Color.parseColor(Colors.GridLightColor));
                smallSet.setDrawCircles(false);
                smallSet.setLineWidth(GridLineWidth);
                smallSet.setDrawHighlightIndicators(false);
                smallSet.setDrawValues(false);
                sets.add(smallSet);
            }
        }
        return sets;
    }

    public int getCircleColor() {
        return circleColor;
    }

    public float getCircleRadius() {
        return circleRadius;
    }

    public String getDevice() {
        return device;
    }

    /**
     * Builds the trace for grid mode, with x in milliseconds after minX taken from xValues.
     */
    public ArrayList<LineDataSet> getEcgDataset() {

        // Reads minX, which getChartGridDataset sets; setData calls that method first. For
        // example, a sample at 3723545 ms with minX 3723045 is plotted at x 500.
        ArrayList<LineDataSet> sets = new ArrayList<LineDataSet>();

        ArrayList<Long> xEntries = new ArrayList<Long>();

        for (int i = 0; i < xValues.length; i++) {
            String value = xValues[i];
            StringTokenizer st = new StringTokenizer(value, ":");
            int hr = Integer.parseInt(st.nextToken());
            int mn = Integer.parseInt(st.nextToken());

            st = new StringTokenizer(st.nextToken(), ".");
            int sc = Integer.parseInt(st.nextToken());
            int ms = Integer.parseInt(st.nextToken());

            long time = (hr * 3600 * 1000) + ((mn * 60 * 1000) + ((sc * 1000) + ms));
            xEntries.add(time);
        }

        List<Entry> entryMap = new ArrayList<>();
        // Pairs each numeric y value with the time at its own index. xValues must have an entry
        // at the index of every non-"NA" value, or get(i) throws.
        for (int i = 0; i < yValues.length; i++) {
            if (!yValues[i].equalsIgnoreCase("NA")) {
                entryMap.add(new Entry(xEntries.get(i) - minX, Float.parseFloat(yValues[i])));
            }
        }

        // Drawn in Colors.GraphColor at GraphLineWidth, independent of lineColor, with no circles
        // or value labels.
        LineDataSet largeSet = new LineDataSet(entryMap, "ECG");
        largeSet.setColor(Color.parseColor(Colors.GraphColor));
        largeSet.setLineWidth(GraphLineWidth);
        largeSet.setDrawCircles(false);
        largeSet.setDrawHighlightIndicators(false);
        largeSet.setDrawValues(false);

        sets.add(largeSet);
        return sets;
    }

    public Drawable getFillGradient() {
        return fillGradient;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLower() {
        return lower;
    }

    public String getLowtext() {
        return lowText;
    }

    /**
     * Linear scan seeded with the first element. An empty list throws IndexOutOfBoundsException,
     * and duplicate values leave the result unchanged.
     */
    public long getMaxX(ArrayList<Long> times) {
        long maxVal = times.get(0);

        for (int i = 0; i < times.size(); i++) {

            if (times.get(i) > maxVal) {
                maxVal = times.get(i);
            }
        }
        return maxVal;
    }

    /**
     * Same scan as getMaxX, for floats.
     */
    public float getMaxY(ArrayList<Float> floats) {
        float maxVal = floats.get(0);

        for (int i = 0; i < floats.size(); i++) {

            if (floats.get(i) > maxVal) {
                maxVal = floats.get(i);
            }
        }
        return maxVal;
    }

    /**
     * Same scan as getMaxX, keeping the smallest value instead.
     */
    public long getMinX(ArrayList<Long> times) {
        long minVal = times.get(0);

        for (int i = 0; i < times.size(); i++) {

            if (times.get(i) < minVal) {
                minVal = times.get(i);
            }
        }
        return minVal;
    }

    /**
     * Same scan as getMinX, for floats.
     */
    public float getMinY(ArrayList<Float> floats) {
        float minVal = floats.get(0);

        for (int i = 0; i < floats.size(); i++) {

            if (floats.get(i) < minVal) {
                minVal = floats.get(i);
            }
        }
        return minVal;
    }

    public LineDataSet.Mode getMode() {
        return mode;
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

    public float getUpper() {
        return upper;
    }

    public String getUptext() {
        return upText;
    }

    public int getXaxisyoffset() {
        return xAxisYOffset;
    }

    public float getYaxismax() {
        return yAxisMax;
    }

    public int getYaxisyoffset() {
        return yAxisOffset;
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

    public boolean isGridEnabled() {
        return gridEnabled;
    }

    public boolean isLengendSet() {
        return legendEnabled;
    }

    public boolean isLimit() {
        return limitEnabled;
    }

    public boolean isMinVisible() {
        return minVisible;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Disallow is requested on every event, and true is returned whatever the library did, so a
     * scrolling parent never takes a drag that starts on the chart.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // keep the parent from intercepting the touch
        getParent().requestDisallowInterceptTouchEvent(true);
        // pass the event to LineChart
        super.onTouchEvent(event);
        // indicate event was handled
        return true;
    }

    public void setAxismax(boolean axisMaxEnabled) {
        this.axisMaxEnabled = axisMaxEnabled;
    }

    /**
     * Stores the colour as well, so setGraph can re-apply it.
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }

    /**
     * Queues setGraph on the view's message queue rather than calling it now, so setters called
     * earlier in the same pass are all in place when it runs.
     */
    public void setChart() {
        post(new Runnable() {
            @Override
            public void run() {
                setGraph();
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

    public void setDevice(String device) {
        this.device = device;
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

    public void setFillGradient(Drawable drawable) {
        this.fillGradient = drawable;
    }

    /**
     * Does nothing while yValues is null. chart must be assigned before setData, which uses it.
     * The index formatter is built before setData and installed after it, and grid mode then
     * replaces it.
     */
    public void setGraph() {
        if (yValues != null) {

            chart = this;

            /* General Settings */
            chart.setBackgroundColor(backgroundColor);
            chart.getDescription().setEnabled(false);
            chart.setTouchEnabled(true);
            chart.setDragEnabled(true);
            chart.setScaleYEnabled(false);
            chart.setScaleXEnabled(true);
            chart.setPinchZoom(false);
            chart.setExtraBottomOffset(10);
            chart.setExtraLeftOffset(20);
            chart.setExtraTopOffset(20);
            chart.setDrawGridBackground(false);

            if (legendEnabled) {
                Legend l = chart.getLegend();
                l.setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
                l.setDrawInside(false);
                l.setYOffset(1f);
                l.setYEntrySpace(-1f);
                l.setTextSize(8f);
            }

            // Limit lines are only created here, so changes to upper, lower or their texts take
            // effect on the next setGraph call.
            if (isLimit()) {
                upperLimitLine = new LimitLine(upper, upText);
                upperLimitLine.setLineWidth(0.2f);
                upperLimitLine.setTextColor(Color.BLACK);
                upperLimitLine.setTextStyle(Paint.Style.FILL);
                upperLimitLine.enableDashedLine(10f, 10f, 0f);
                upperLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
                upperLimitLine.setTextSize(10f);

                lowerLimitLine = new LimitLine(lower, lowText);
                lowerLimitLine.setLineWidth(0.2f);
                lowerLimitLine.setTextColor(Color.BLACK);
                lowerLimitLine.setTextStyle(Paint.Style.FILL);
                lowerLimitLine.enableDashedLine(10f, 10f, 0f);
                lowerLimitLine.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_BOTTOM);
                lowerLimitLine.setTextSize(10f);
            }

            IAxisValueFormatter formatter = new IAxisValueFormatter() {

                @Override
                public String getFormattedValue(float value, AxisBase axis) {

                    // value is the x index. -1 and anything at or past xValues.length give an
                    // empty label, and fractional values are truncated by the cast.
                    if (value == -1.0f || !(value < xValues.length)) {
                        return "";
                    }
                    String time = xValues[(int) value];

                    String reformattedStr = null;

                    // Date mode turns "yyyy-MM-dd" into a day and month abbreviation in the
                    // default locale. Time mode turns "14:05:33" into "14:05", or keeps "14:05:33"
                    // when drawSeconds is set.
                    if (date) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        Date startDate;
                        try {
                            startDate = sdf.parse(time);
                            SimpleDateFormat format = new SimpleDateFormat("dd MMM");
                            reformattedStr = format.format(startDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            if (!drawSeconds) {
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                Date startDate;
                                startDate = sdf.parse(time);
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                reformattedStr = format.format(startDate);
                            } else {
                                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                                Date startDate;
                                startDate = sdf.parse(time);
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                                reformattedStr = format.format(startDate);
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    // Empty when parsing failed.
                    return reformattedStr != null ? reformattedStr : "";
                }
            };


            ArrayList<ArrayList<Entry>> dataSets = setData();


            XAxis xAxis = chart.getXAxis();
            xAxis.setEnabled(true);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
            xAxis.setDrawGridLines(false);
            xAxis.setGranularity(1f);
            xAxis.setDrawAxisLine(true);
            xAxis.setLabelRotationAngle(rotationAngle);
            xAxis.setTextColor(xTextColor);
            xAxis.setYOffset(xAxisYOffset);
            xAxis.setCenterAxisLabels(false);
            xAxis.setValueFormatter(formatter);

            // Grid mode replaces the index formatter, because x there is milliseconds after the
            // first sample time rather than an index.
            if (gridEnabled) {
                chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
                    @Override
                    public String getFormattedValue(float value, AxisBase axis) {

                        long time;
                        // Values at or beyond either end of the span give empty labels. For
                        // example, 500 with minX 3723045 gives time 3723545, shown as "1:2:3"
                        // without zero padding or milliseconds.
                        if (value > 0 && value < maxX - minX) {
                            time = (long) value + minX;
                        } else {
                            return "";
                        }

                        int hours = (int) (time / (3600 * 1000));
                        int remainder_min = (int) (time % (3600 * 1000));

                        int minutes = (int) (remainder_min / (60 * 1000));
                        int remainder_sec = (int) (remainder_min % (60 * 1000));

                        int seconds = (remainder_sec / 1000);
                        int milli_seconds = (remainder_sec % 1000);

                        Date date = new Date(time);
                        String requiredDate = hours + ":" + minutes + ":" + seconds;
                        return requiredDate;
                    }
                });
            }
            // The left axis is disabled below, but its maximum and its ecg range still bound the y
            // scale of the plotted data.
            YAxis leftAxis = chart.getAxisLeft();
            leftAxis.setDrawZeroLine(false);
            leftAxis.setYOffset(yAxisOffset);
            leftAxis.setZeroLineColor(Color.BLACK);
            leftAxis.getLabelPosition();
            leftAxis.setTextColor(yTextColor);
            leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
            leftAxis.setDrawGridLines(false);
            if (axisMaxEnabled) {
                leftAxis.setAxisMaximum(yAxisMax);
            }
            if (isLimit()) {
                leftAxis.addLimitLine(upperLimitLine);
                leftAxis.addLimitLine(lowerLimitLine);
            }
            chart.getAxisLeft().setEnabled(false);
            // A null device throws here. The "ecg" value pins the y range to the same MIN_Y..MAX_Y
            // the grid lines cover.
            if (device.equalsIgnoreCase("ecg")) {
                chart.getAxisLeft().setAxisMaxValue(MAX_Y);
                chart.getAxisLeft().setAxisMinValue(MIN_Y);
            }
            chart.getAxisRight().setEnabled(false);

            if (legendEnabled)
                chart.getLegend().setEnabled(true);
            else
                chart.getLegend().setEnabled(false);

            chart.invalidate();
        }
    }

    /**
     * Grid mode switches setData to grid lines plus the time trace, and requires every xValues
     * entry to be an "H:M:S.ms" time.
     */
    public void setGridEnabled(boolean enabled) {
        gridEnabled = enabled;
    }

    public void setLengendSet(boolean flag) {
        this.legendEnabled = flag;
    }

    public void setLimit(boolean flag) {
        this.limitEnabled = flag;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setLower(float lower) {
        this.lower = lower;
    }

    public void setLowtext(String lowtext) {
        this.lowText = lowtext;
    }

    /**
     * Takes effect in setData, which caps the visible x range at 9 units or at the value count.
     */
    public void setMinVisible(boolean minVisible) {
        this.minVisible = minVisible;
    }

    public void setMode(LineDataSet.Mode mode) {
        this.mode = mode;
    }

    public void setRotationangle(int rotationangle) {
        this.rotationAngle = rotationangle;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Must be an index into yValues holding a number for the highlight to appear, and selected
     * must also be true.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setUpper(float upper) {
        this.upper = upper;
    }

    public void setUptext(String uptext) {
        this.upText = uptext;
    }

    public void setXaxisyoffset(int xaxisyoffset) {
        this.xAxisYOffset = xaxisyoffset;
    }

    /**
     * Used only while axisMaxEnabled is true.
     */
    public void setYaxismax(float yaxismax) {
        this.yAxisMax = yaxismax;
    }

    public void setYaxisyoffset(int yaxisyoffset) {
        this.yAxisOffset = yaxisyoffset;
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
     * The array is stored as given, and setGraph reads it at each call, so later changes to its
     * elements appear on the next redraw.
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
     * Each element must be a float literal or "NA". Only the next setGraph call rebuilds the
     * datasets from it.
     */
    public void setyValues(String[] yValues) {
        this.yValues = yValues;
    }

}
