/*
 * Feeds a RecyclerView of history line charts, one row per measurement series. Callers append rows
 * through newAddeddata, which writes the series' limits, axis bounds, unit and name into fixed
 * 200-slot arrays and its x/y label arrays into lists, all at the position held in count.
 * onBindViewHolder reads those slots for a position, fills the range captions and configures the
 * row's NewCustomLineChart. A double tap on a chart passes the tapped index and that row's values
 * to the DataCallback. Alarm and border arrays are shared by every row and must be supplied
 * through newAddAlarmBorder before the first bind, and setRange toggles the doctor range for all
 * rows at once.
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
import com.zendalor.inrange.utils.NewCustomLineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;

public class HistoryGraphListAdapter extends RecyclerView.Adapter<HistoryGraphListAdapter.ViewHolder> {

    /**
     * Per-row slots indexed by adapter position; newAddeddata writes slot count, so these arrays
     * hold at most 200 rows.
     */
    private String[] textName = new String[200];
    private float[] stdUpper = new float[200];
    private float[] stdLower = new float[200];
    private String[] stdUpperText = new String[200];
    private String[] stdLowerText = new String[200];
    private String[] unitText = new String[200];
    private float[] docUpper = new float[200];
    private float[] docLower = new float[200];
    private String[] docUpperText = new String[200];
    private String[] docLowerText = new String[200];
    /**
     * Y-axis bounds per row, handed to the chart and echoed back in the double-tap callback.
     */
    private float[] mAxisMax = new float[200];
    private float[] mAxisMin = new float[200];
    private String[] mColorList = new String[]{"#e55415", "#723a9b", "#b2891b", "#809207", "#215d8c", "#03736f", "#a46800"};
    private Context mContext;
    private String[] xval;
    private String[] yval;
    /**
     * Per-row x and y label arrays; entry n belongs to row n because newAddeddata inserts at index
     * count.
     */
    private ArrayList<String[]> xValArray = new ArrayList<>();
    private ArrayList<String[]> yValArray = new ArrayList<>();
    /**
     * Each list holds at most one array, replaced by newAddAlarmBorder and applied to every row
     * alike.
     */
    private ArrayList<String[]> alarmValue = new ArrayList<>();
    private ArrayList<String[]> borderValue = new ArrayList<>();
    private float selectedPoint;
    private int dataSetIndex;

    private DataCallback displayAverageCallback;
    private int count = 0;

    /**
     * One switch for all rows: it shows or hides the doctor caption and is passed to each chart;
     * changed through setRange.
     */
    boolean doctorRangeEnabled = false;

    public HistoryGraphListAdapter(Context context, DataCallback callback) {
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
     * Replaces the shared alarm and border arrays; clearing first keeps exactly one entry, so
     * binding's get(0) sees the latest pair. Must be called before any row binds, because binding
     * reads element 0 of both lists.
     */
    public void newAddAlarmBorder(String[] alarmvaluearray,String[] bordervaluearray)
    {
        alarmValue.clear();
        borderValue.clear();
        alarmValue.add(alarmvaluearray);
        borderValue.add(bordervaluearray);
    }

    /**
     * Appends a row with doctor limits: every value goes into slot count, and the text copies get
     * the unit appended, e.g. 120.0f with unit "mg/dL" gives "120.0 mg/dL". count then advances
     * and only the new last position, count - 1, is announced as inserted.
     */
    public void newAddeddata(String devicetxt, String[] xvaldvl, String[] yvaldvl, float uppervaldvl, float lowervaldvl, float docUpperValue, float docLowerValue,
                              float axismaxdvl, float axisminvl, String unittxt) {

        stdUpper[count] = uppervaldvl;
        stdLower[count] = lowervaldvl;
        stdUpperText[count] = String.valueOf(uppervaldvl) + " " + unittxt;
        stdLowerText[count] = String.valueOf(lowervaldvl) + " " + unittxt;
        unitText[count] = unittxt;
        docUpper[count] = docUpperValue;
        docLower[count] = docLowerValue;
        docUpperText[count] = String.valueOf(docUpperValue) + " " + unittxt;
        docLowerText[count] = String.valueOf(docLowerValue) + " " + unittxt;
        mAxisMax[count] = axismaxdvl;
        mAxisMin[count] = axisminvl;
        xval = xvaldvl;
        yval = yvaldvl;
        xValArray.add(count, xval);
        yValArray.add(count, yval);
        textName[count] = devicetxt;
        count++;
        notifyItemInserted(count - 1);
    }

    /**
     * Same as the overload above but without doctor limits, so docUpper and docLower for this slot
     * keep whatever they held, 0 for a slot never written, and the doctor texts stay unset.
     */
    public void newAddeddata(String devicetxt, String[] xvaldvl, String[] yvaldvl, float uppervaldvl, float lowervaldvl,
                              float axismaxdvl, float axisminvl, String unittxt) {

        stdUpper[count] = uppervaldvl;
        stdLower[count] = lowervaldvl;
        stdUpperText[count] = String.valueOf(uppervaldvl) + " " + unittxt;
        stdLowerText[count] = String.valueOf(lowervaldvl) + " " + unittxt;
        unitText[count] = unittxt;
        mAxisMax[count] = axismaxdvl;
        mAxisMin[count] = axisminvl;
        xval = xvaldvl;
        yval = yvaldvl;
        xValArray.add(count, xval);
        yValArray.add(count, yval);
        textName[count] = devicetxt;
        count++;
        notifyItemInserted(count - 1);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        holder.mDeviceText.setText(textName[position]);
        float upperNormal = stdUpper[position];
        float lowerNormal = stdLower[position];
        float upperDoctor = docUpper[position];
        float lowerDoctor = docLower[position];

        // A zero upper limit means no normal range and hides the caption row. Otherwise
        // whole-number limits print without decimals, e.g. 70.0 and 120.0 give "70 - 120", while
        // 3.5 and 5.5 keep their fraction; Html.fromHtml renders the big tags.
        if(stdUpper[position] != 0) {
            holder.mNormalRangeLayout.setVisibility(View.VISIBLE);
            if (upperNormal % 1 == 0 && lowerNormal % 1 == 0) {

                String normald = "Normal Range : <big>" + String.format("%.0f", lowerNormal) + " - " + String.format("%.0f", upperNormal) + "</big> " + unitText[position];
                holder.mNormalRange.setText(Html.fromHtml(normald));
            } else {
                String normald = "Normal Range : <big>" + lowerNormal + " - " + upperNormal + "</big> " + unitText[position];
                holder.mNormalRange.setText(Html.fromHtml(normald));
            }
        } else {
            holder.mNormalRangeLayout.setVisibility(View.GONE);
        }

        // The doctor caption depends only on the shared flag, not on whether this row has doctor
        // values, and its numbers are colored green through a font tag.
        if(doctorRangeEnabled)
        {
            holder.mDoctorRangeLayout.setVisibility(View.VISIBLE);

            if (upperDoctor % 1 == 0 && lowerDoctor % 1 == 0) {
                String doctord = "Doctor Range : <big><font color=\"#33a13e\">" + String.format("%.0f",lowerDoctor) + " - " + String.format("%.0f",upperDoctor) + "</font></big> " + unitText[position];
                holder.mDoctorRange.setText(Html.fromHtml(doctord));

            }
            else {
                String doctord = "Doctor Range : <big><font color=\"#33a13e\">" + lowerDoctor + " - " + upperDoctor + "</font></big> " + unitText[position];
                holder.mDoctorRange.setText((Html.fromHtml(doctord)));
            }
        }
        else
        {
         holder.mDoctorRangeLayout.setVisibility(View.GONE);
        }

        // The row's limits, axis bounds, x/y labels and the shared border and alarm arrays are all
        // set on the chart before setGraph(mContext) is called.
        holder.mDataLineChart.setSelected(false);
        holder.mDataLineChart.setNormalRangeEnabled(true);
        holder.mDataLineChart.setNormalLowerLimit(stdLower[position]);
        holder.mDataLineChart.setNormalUpperLimit(stdUpper[position]);
        holder.mDataLineChart.setDoctorRangeEnabled(doctorRangeEnabled);
        holder.mDataLineChart.setDoctorLowerLimit(docLower[position]);
        holder.mDataLineChart.setDoctorUpperLimit(docUpper[position]);
        holder.mDataLineChart.setAxismax(true);
        holder.mDataLineChart.setYaxismax(mAxisMax[position]);
        holder.mDataLineChart.setYaxismin(mAxisMin[position]);
        holder.mDataLineChart.setyValues(yValArray.get(position));
        holder.mDataLineChart.setxValues(xValArray.get(position));
        holder.mDataLineChart.setBorderValues(borderValue.get(0));
        holder.mDataLineChart.setAlarmValues(alarmValue.get(0));
        holder.mDataLineChart.setLengend(false);
        holder.mDataLineChart.setCircleRadius(6f);
        holder.mDataLineChart.setDrawCircle(true);
        holder.mDataLineChart.setDrawFilled(false);
        holder.mDataLineChart.setLineshadow(false);
        holder.mDataLineChart.setLineColor(Color.parseColor("#818181"));
        holder.mDataLineChart.setXaxisyoffset(-10);
        holder.mDataLineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        holder.mDataLineChart.setGraph(mContext);
        holder.mDataLineChart.highlightValue(selectedPoint, dataSetIndex);

        // A new listener is attached on each bind so it captures this holder and position; only
        // the double tap does anything.
        holder.mDataLineChart.setOnChartGestureListener(new OnChartGestureListener() {
            @Override
            public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

            }

            @Override
            public void onChartLongPressed(MotionEvent me) {

            }

            @Override
            public void onChartDoubleTapped(MotionEvent me) {
                // getHighlightByTouchPoint gives null when the touch is not near an entry, and
                // then nothing is reported.
                Highlight h = holder.mDataLineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }
                // The entry's x value serves as an index into the row's data; the int cast
                // truncates it, e.g. 3.0 becomes 3.
                float d = h.getX();
                System.out.println("chary value position" + (int) d);

                // only report taps that fall on an existing data point
                if(d < yValArray.get(position).length){
                    // Sends the row's name, tapped index, axis bounds, normal and doctor limits,
                    // unit and the fixed gray color; with 5 y values, x 3.0 is reported as index 3
                    // while x 5.0 is dropped.
                    displayAverageCallback.update(textName[position], (int) d, mAxisMax[position], mAxisMin[position],
                            stdLower[position], stdUpper[position], unitText[position], docLower[position], docUpper[position],
                            "#818181");
                }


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
                .inflate(R.layout.history_graph_item, viewGroup, false);
        return new ViewHolder(view);
    }


    /**
     * Looks up the row's views once per inflated layout so later binds reuse them without further
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mItem;
        private TextView mDeviceText;
        private NewCustomLineChart mDataLineChart;
        private TextView mNormalRange;
        private TextView mDoctorRange;
        private LinearLayout mNormalRangeLayout, mDoctorRangeLayout;

        public ViewHolder(View v) {
            super(v);
            mItem = (LinearLayout) v.findViewById(R.id.dataLineLayout);
            mDeviceText = (TextView) v.findViewById(R.id.dataheading);
            mDataLineChart = (NewCustomLineChart) v.findViewById(R.id.dataLineGraph);
            mNormalRange = (TextView) v.findViewById(R.id.normalRange);
            mDoctorRange = (TextView) v.findViewById(R.id.doctorRange);
            mNormalRangeLayout = (LinearLayout) v.findViewById(R.id.normalRangeLayout);
            mDoctorRangeLayout = (LinearLayout) v.findViewById(R.id.doctorRangeLayout);
        }

    }

    /**
     * Overwrites the row count without notifying the RecyclerView; slots and lists below the new
     * count must already hold data, since binding reads them directly by position.
     */
    public void setCount(int mCount) {
        count = mCount;
    }

    /**
     * Flips the doctor range for all rows and rebinds every row through notifyDataSetChanged, so
     * both captions and charts pick up the new flag.
     */
    public void setRange(boolean yesOrNo){
        doctorRangeEnabled = yesOrNo;
        notifyDataSetChanged();
    }

}
