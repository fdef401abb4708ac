/*
 * Feeds a RecyclerView of rows captioned "Systolic & Diastolic" and "Pulse Rate", each with a
 * combined chart for two series and a line chart for a third. newAddeddata stores a row's normal
 * limits, axis bounds and unit into 200-slot arrays and its shared x labels plus three y-label
 * arrays into lists, all at position count. onBindViewHolder configures the combined chart with
 * fixed axis bounds and the combined alarm and border arrays, and the line chart with the row's
 * own limits and the plain alarm and border arrays. Long presses on either chart call the
 * callback's zoom and double taps call update, both with the tapped index. Both alarm/border
 * setters must run before the first bind.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.callbacks.DataCallback;
import com.zendalor.inrange.utils.CustomCombinedChart;
import com.zendalor.inrange.utils.NewCustomLineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;

public class HistoryGraphListBPAdapter extends RecyclerView.Adapter<HistoryGraphListBPAdapter.ViewHolder> {

    /**
     * Per-row slots that newAddeddata fills at index count, so at most 200 rows fit in them.
     */
    private String[] textName = new String[200];
    private float[] stdUpper = new float[200];
    private float[] stdLower = new float[200];
    private String[] unitText = new String[200];
    private float[] mAxisMax = new float[200];
    private float[] mAxisMin = new float[200];
    private String[] mColorList = new String[]{"#e55415", "#723a9b", "#b2891b", "#809207", "#215d8c", "#03736f", "#a46800"};
    private Context mContext;
    private String[] xval;
    private String[] yval1;
    private String[] yval2;
    private String[] yval3;
    /**
     * Parallel per-row lists: the x labels are shared by both charts, series 1 and 2 feed the
     * combined chart and series 3 feeds the line chart.
     */
    private ArrayList<String[]> xValArray = new ArrayList<>();
    private ArrayList<String[]> yValArray1 = new ArrayList<>();
    private ArrayList<String[]> yValArray2 = new ArrayList<>();
    private ArrayList<String[]> yValArray3 = new ArrayList<>();
    /**
     * Single-entry lists for the line chart, replaced by newAddAlarmBorder and shared by all rows.
     */
    private ArrayList<String[]> alarmValue = new ArrayList<>();
    private ArrayList<String[]> borderValue = new ArrayList<>();
    /**
     * Single-entry lists for the combined chart, replaced by newAddAlarmBorderCombined; both pairs
     * are read at index 0 on every bind.
     */
    private ArrayList<String[]> combinedalarmValue = new ArrayList<>();
    private ArrayList<String[]> combinedborderValue = new ArrayList<>();
    private float selectedPoint;
    private int dataSetIndex;


    private DataCallback displayAverageCallback;
    private int count = 0;

    public HistoryGraphListBPAdapter(Context context, DataCallback callback) {
        mContext = context;
        displayAverageCallback = callback;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * Replaces the line chart's alarm and border arrays; clearing first keeps one entry, so get(0)
     * returns the latest pair.
     */
    public void newAddAlarmBorder(String[] alarmvaluearray,String[] bordervaluearray)
    {
        alarmValue.clear();
        borderValue.clear();
        alarmValue.add(alarmvaluearray);
        borderValue.add(bordervaluearray);
    }

    /**
     * Same for the combined chart, which reads its own pair rather than the line chart's. Both
     * setters are needed before binding, because each chart reads element 0 of its pair.
     */
    public void newAddAlarmBorderCombined(String[] alarmvaluearray,String[] bordervaluearray)
    {
        combinedalarmValue.clear();
        combinedborderValue.clear();
        combinedalarmValue.add(alarmvaluearray);
        combinedborderValue.add(bordervaluearray);
    }

    /**
     * Appends a row: limits, axis bounds and unit go into slot count, the x array and the three y
     * arrays are inserted at index count, then count advances and position count - 1 is announced
     * as inserted.
     */
    public void newAddeddata(String[] xvaldvl, String[] yvaldvl1, String[] yvaldvl2, String[] yvaldvl3, float uppervaldvl, float lowervaldvl,
                             float axismaxdvl, float axisminvl, String unittxt) {

        stdUpper[count] = uppervaldvl;
        stdLower[count] = lowervaldvl;
        unitText[count] = unittxt;
        mAxisMax[count] = axismaxdvl;
        mAxisMin[count] = axisminvl;
        xval = xvaldvl;
        yval1 = yvaldvl1;
        yval2 = yvaldvl2;
        yval3 = yvaldvl3;
        xValArray.add(count, xval);
        yValArray1.add(count, yval1);
        yValArray2.add(count, yval2);
        yValArray3.add(count, yval3);
        count++;
        notifyItemInserted(count - 1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int i) {
        float upper = stdUpper[i];
        float lower = stdLower[i];
        // A zero upper limit blanks the caption text while its view stays visible; otherwise
        // whole-number limits lose their decimals, e.g. 60.0 and 100.0 show "60 - 100", while
        // fractional limits print as plain floats.
        if(stdUpper[i] != 0) {
            if (upper % 1 == 0 && lower % 1 == 0) {

                String normald = "Normal Range : <big>" + String.format("%.0f", lower) + " - " + String.format("%.0f", upper) + "</big> " +unitText[i];
                holder.mNormalRange.setText(Html.fromHtml(normald));
            } else {
                String normald = "Normal Range : <big>" + lower + " - " + upper + "</big> " + unitText[i];
                holder.mNormalRange.setText(Html.fromHtml(normald));
            }
        } else {
            holder.mNormalRange.setText("");
        }

        // Chart headings are fixed text, identical for every row.
        holder.mDeviceText1.setText("Systolic & Diastolic");
        holder.mDeviceText2.setText("Pulse Rate");


        // The combined chart does not use the row's stored limits or bounds: its normal range is
        // zeroed with empty labels and its y axis spans -0.1 to 180 for every row, while its x and
        // y labels come from the row.
        holder.mDataCombinedChart.setSelected(false);
        holder.mDataCombinedChart.setNormalRangeEnabled(true);
        holder.mDataCombinedChart.setNormalLowerLimit(0);
        holder.mDataCombinedChart.setNormalUpperLimit(0);
        holder.mDataCombinedChart.setNormalLowertext("");
        holder.mDataCombinedChart.setNormalUppertext("");
        holder.mDataCombinedChart.setAxismax(true);
        holder.mDataCombinedChart.setYaxismax(180);
        holder.mDataCombinedChart.setYaxismin(-0.1f);
        holder.mDataCombinedChart.setyValuesOne(yValArray1.get(i));
        holder.mDataCombinedChart.setyValuesTwo(yValArray2.get(i));
        holder.mDataCombinedChart.setxValues(xValArray.get(i));
        holder.mDataCombinedChart.setBorderValues(combinedborderValue.get(0));
        holder.mDataCombinedChart.setAlarmValues(combinedalarmValue.get(0));
        holder.mDataCombinedChart.setCircleRadius(6f);
        holder.mDataCombinedChart.setDrawCircle(true);
        holder.mDataCombinedChart.setDrawFilled(false);
        holder.mDataCombinedChart.setLineshadow(false);
        holder.mDataCombinedChart.setXaxisyoffset(-10);
        holder.mDataCombinedChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        holder.mDataCombinedChart.setGraph(mContext);

        // The line chart takes the row's stored limits, axis bounds and third y series, with the
        // same x labels as the combined chart, before setGraph(mContext) is called.
        holder.mDataLineChart.setSelected(false);
        holder.mDataLineChart.setNormalRangeEnabled(true);
        holder.mDataLineChart.setNormalLowerLimit(stdLower[i]);
        holder.mDataLineChart.setNormalUpperLimit(stdUpper[i]);
        holder.mDataLineChart.setAxismax(true);
        holder.mDataLineChart.setYaxismax(mAxisMax[i]);
        holder.mDataLineChart.setYaxismin(mAxisMin[i]);
        holder.mDataLineChart.setyValues(yValArray3.get(i));
        holder.mDataLineChart.setxValues(xValArray.get(i));
        holder.mDataLineChart.setBorderValues(borderValue.get(0));
        holder.mDataLineChart.setAlarmValues(alarmValue.get(0));
        holder.mDataLineChart.setCircleRadius(6f);
        holder.mDataLineChart.setDrawCircle(true);
        holder.mDataLineChart.setDrawFilled(false);
        holder.mDataLineChart.setLineshadow(false);
        holder.mDataLineChart.setLineColor(Color.parseColor("#818181"));
        holder.mDataLineChart.setXaxisyoffset(-10);
        holder.mDataLineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        holder.mDataLineChart.setGraph(mContext);
        holder.mDataLineChart.highlightValue(selectedPoint, dataSetIndex);


        // Listeners are attached anew on each bind so they capture this holder and i; long press
        // and double tap are the only gestures handled.
        holder.mDataLineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                // A null highlight means the press missed every entry, so nothing is reported.
                Highlight h = holder.mDataLineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                float d = h.getX();
                System.out.println("chary value position" + (int) d);

                // Asks the callback to zoom under the label "Pulse Rate", with the truncated x
                // index (e.g. 4.0 becomes 4), the row's bounds, limits and unit, zeros for the
                // doctor limits and the fixed gray color.
                displayAverageCallback.zoom("Pulse Rate", (int) d, mAxisMax[i], mAxisMin[i],
                        stdLower[i], stdUpper[i], unitText[i], 0, 0,
                        "#818181");

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                Highlight h = holder.mDataLineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                float d = h.getX();
                System.out.println("chary value position" + (int) d);
                // A double tap reports the same values through update instead, using the row's
                // stored name in place of a fixed label.
                displayAverageCallback.update(textName[i], (int) d, mAxisMax[i], mAxisMin[i],
                        stdLower[i], stdUpper[i], unitText[i], 0, 0,
                        "#818181");
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });

        // Mirrors the line chart's listener, differing only in the chart it reads the highlight
        // from and the zoom label.
        holder.mDataCombinedChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {
                Highlight h = holder.mDataCombinedChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                float d = h.getX();
                System.out.println("chary value position" + (int) d);
                // Zoom is labelled "Blood Pressure" yet passes the row's stored bounds, limits and
                // unit, the same values a line-chart long press sends.
                displayAverageCallback.zoom("Blood Pressure", (int) d, mAxisMax[i], mAxisMin[i],
                        stdLower[i], stdUpper[i], unitText[i], 0, 0,
                        "#818181");
            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                Highlight h = holder.mDataCombinedChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                float d = h.getX();
                System.out.println("chary value position" + (int) d);
                // Sends exactly the arguments a line-chart double tap sends, so the callback
                // cannot tell the two charts apart from them.
                displayAverageCallback.update(textName[i], (int) d, mAxisMax[i], mAxisMin[i],
                        stdLower[i], stdUpper[i], unitText[i], 0, 0,
                        "#818181");
            }

            @Override
            public void onChartSingleTapped(MotionEvent me) {

            }

            @Override
            public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {

            }

            @Override
            public void onChartScale(MotionEvent me, float scaleX, float scaleY) {

            }

            @Override
            public void onChartTranslate(MotionEvent me, float dX, float dY) {

            }
        });



    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.history_graph_item_bp, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Holds both charts, the two headings and the normal-range caption of one inflated row, looked
     * up once here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mItem;
        private TextView mDeviceText1;
        private TextView mDeviceText2;
        private NewCustomLineChart mDataLineChart;
        private CustomCombinedChart mDataCombinedChart;
        private TextView mNormalRange;

        public ViewHolder(View v) {
            super(v);
            mItem = (LinearLayout) v.findViewById(R.id.dataLineLayout);
            mDeviceText1 = (TextView) v.findViewById(R.id.bpheading);
            mDeviceText2 = (TextView) v.findViewById(R.id.pulseheading);
            mDataLineChart = (NewCustomLineChart) v.findViewById(R.id.dataCustomLineGraph);
            mDataCombinedChart = (CustomCombinedChart) v.findViewById(R.id.dataCombinedGraph);
            mNormalRange = (TextView) v.findViewById(R.id.normalRange);

        }

    }


    /**
     * Sets the row count without notifying the RecyclerView; slots and lists below the new count
     * must already be filled, since binding reads them by position.
     */
    public void setCount(int mCount) {
        count = mCount;
    }

}
