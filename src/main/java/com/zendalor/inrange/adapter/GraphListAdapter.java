/*
 * Shows a vertical list of line charts, one per row. Each row keeps its own x and y string arrays,
 * alarm and border arrays, title and stored selected index in parallel collections indexed by row
 * position. Callers set the pending alarm and border arrays with newAddAlarmBorder, then append a
 * row with a newAddeddata overload or replace one with updateAddeddata. Axis limits, range limits,
 * unit text, line colour and highlight index are single adapter-wide fields that each add
 * overwrites, so every bind uses the latest values. Double-tapping a valid point selects it and
 * reports it through DataCallback.refreshData, and updating a row asks the callback to update the
 * next row.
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
import android.view.animation.AlphaAnimation;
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

/*
    RecycleView Adapter for displaying list graphs. Consist of individual line charts, one per list item.
 */
public class GraphListAdapter extends RecyclerView.Adapter<GraphListAdapter.ViewHolder> {

    /**
     * Holds at most ten rows, because each add writes titles[itemCount], so an eleventh add would
     * run past the array.
     */
    String[] titles = new String[10]; // displaying type of view, e.g. year, month, week, days, readings
    /**
     * xValueList, yValueList, alarmValue and borderValue grow together, and entry i of each
     * belongs to row i.
     */
    ArrayList<String[]> xValueList = new ArrayList<String[]>();
    ArrayList<String[]> yValueList = new ArrayList<String[]>();
    private ArrayList<String[]> alarmValue = new ArrayList<String[]>();
    private ArrayList<String[]> borderValue = new ArrayList<String[]>();
    /**
     * Points at the most recently added or updated arrays, and the double-tap handler reassigns
     * currentYValues to the tapped row.
     */
    String[] currentXValues;  // xvalues for each chart with respect to its type
    String[] currentYValues;  // yvalues for each chart with respect to its type
    /**
     * Shared by all rows, so the last add or update decides which data set every bound chart
     * highlights.
     */
    int highlightIndex;  // data set index passed when highlighting the selected value
    Context context;
    /**
     * Has room for 100 rows, but titles limits the adapter to ten.
     */
    float[] selectedPositions = new float[100]; // array to store current selected index of chart for restoring it
    private float stdUpper;
    private float stdLower;
    /**
     * Not cleared after use, so later adds and updates reuse the same arrays until
     * newAddAlarmBorder replaces them, and they are null if it was never called.
     */
    private String alarmAdd[]; //alarm values used for the next added chart
    private String borderAdd[]; //border values used for the next added chart
    private float yAxisMax, yAxisMin; // y axis max and min values for the chart
    /**
     * Toggled through setRange and read on every bind.
     */
    boolean doctorRangeEnabled = false;
    private float docUpper, docLower;
    private String unitText;
    private String linecolor;
    /**
     * Both the row count and the index the next add writes to.
     */
    int itemCount = 0;
    int extraCount = 0;
    DataCallback dataCallback;
    private String stdUpperText;
    private String stdLowerText;
    private String docUpperText;
    private String docLowerText;

    public GraphListAdapter(Context context, DataCallback dataCallback) {
        this.context = context;
        this.dataCallback = dataCallback;
    }

    /**
     * Matches the list sizes because each add appends one entry to every list before incrementing
     * this count.
     */
    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {

        return super.getItemViewType(position);
    }
    /**
     * Call this before newAddeddata or updateAddeddata, since those methods copy these arrays into
     * the row they touch.
     */
    public void newAddAlarmBorder(String[] alarmAdd, String[] borderAdd){
        this.alarmAdd = alarmAdd;
        this.borderAdd = borderAdd;
    }
    //to add a new data set and datas to list and its views
    public void newAddeddata(String devicetext,String[] xValues, String[] yValues, float selectedPosition, int highlightIndex,
                             float yaxismax,float yaxismin,float stdupper,float stdlower,String unittext,float docupper,float doclower,String linecolor) {
        // Stores the doctor limits and unit text and leaves the normal-range label texts as they
        // were.
        currentXValues = xValues;
        currentYValues = yValues;
        // Adding at itemCount appends, because each list's size always equals itemCount before the
        // add.
        xValueList.add(itemCount, currentXValues);
        yValueList.add(itemCount, currentYValues);
        alarmValue.add(itemCount,alarmAdd);
        borderValue.add(itemCount,borderAdd);
        titles[itemCount] = devicetext;
        this.highlightIndex = highlightIndex;
        selectedPositions[itemCount] = selectedPosition;
        yAxisMax  = yaxismax;
        yAxisMin = yaxismin;
        stdUpper = stdupper;
        stdLower = stdlower;
        unitText = unittext;
        docUpper = docupper;
        docLower = doclower;
        this.linecolor = linecolor;
        // The count is increased before notifying so getItemCount already includes the new row, so
        // for a third add itemCount goes from 2 to 3 and row 2 is reported.
        itemCount++;
        notifyItemInserted(itemCount - 1);
    }
    /**
     * Stores the normal-range label texts and leaves the doctor limits and unit text as they were.
     */
    public void newAddeddata(String devicetext,String[] xValues, String[] yValues, float selectedPosition, int highlightIndex,
                             float yaxismax,float yaxismin,float stdupper,float stdlower,String stdUpText,String stdLowtext,String linecolor) {
        currentXValues = xValues;
        currentYValues = yValues;
        xValueList.add(itemCount, currentXValues);
        yValueList.add(itemCount, currentYValues);
        alarmValue.add(itemCount,alarmAdd);
        borderValue.add(itemCount,borderAdd);
        titles[itemCount] = devicetext;
        this.highlightIndex = highlightIndex;
        selectedPositions[itemCount] = selectedPosition;
        yAxisMax  = yaxismax;
        yAxisMin = yaxismin;
        stdUpper = stdupper;
        stdLower = stdlower;
        stdUpperText = stdUpText;
        stdLowerText = stdLowtext;
        this.linecolor = linecolor;
        itemCount++;
        notifyItemInserted(itemCount - 1);
    }
//to bind the data to each list item views
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs on every bind, including rebinds caused by notifyItemChanged and
        // notifyDataSetChanged.
        setFadeAnimation(holder.itemView);
        holder.mDeviceText.setText(titles[position]);
        float tempstdUpper = stdUpper;
        float tempstdLower = stdLower;
        float tempdocUpper = docUpper;
        float tempdocLower = docLower;

        // A zero upper limit is treated as having no normal range, and the range text is not
        // filled in.
        if (stdUpper != 0) {
            holder.mNormalRangeLayout.setVisibility(View.VISIBLE);
            // Whole-number limits are printed without decimals, so 70.0 and 140.0 show as "70 -
            // 140", while 70.5 and 140.0 show as "70.5 - 140.0".
            if(tempstdUpper%1==0 && tempstdLower%1==0){
                String normalrange = "Normal Range : <big>" + String.format("%.0f", tempstdLower) + " - " + String.format("%.0f", tempstdUpper) + "</big> " + unitText;
                // Html.fromHtml renders the big tag so the numbers appear larger than the label
                // and unit.
                holder.mNormalRange.setText(Html.fromHtml(normalrange));
            }else {
                String normalrange = "Normal Range : <big>" + tempstdLower + " - " + tempstdUpper + "</big> " + unitText;
                holder.mNormalRange.setText(Html.fromHtml(normalrange));
            }
        }
        // When the doctor range is off, its row is hidden, so the text set on an earlier bind does
        // not show.
        if (doctorRangeEnabled) { // to decide whether to display doctor range
            holder.mDoctorRangeLayout.setVisibility(View.VISIBLE);
            if(tempdocUpper%1==0 && tempdocLower%1==0){
                String doctorRange = "Doctor Range : " + "<big><font color=\"#33a13e\">" + String.format("%.0f",tempdocLower) + " - " +String.format("%.0f", tempdocUpper) + "</font></big> " + unitText;
                holder.mDoctorRange.setText(Html.fromHtml(doctorRange));
            }else {
                String doctorRange = "Doctor Range : " + "<big><font color=\"#33a13e\">" + tempdocLower + " - " + tempdocUpper + "</font></big> " + unitText;
                holder.mDoctorRange.setText(Html.fromHtml(doctorRange));
            }

        } else {
            holder.mDoctorRangeLayout.setVisibility(View.GONE);
        }
        holder.mDataLineChart.setSelected(true);
        // The row's stored selection is restored here, so a recycled view shows this row's
        // selected point and not the previous row's.
        holder.mDataLineChart.setSelectedPosition((int) selectedPositions[position]); // setting selected index to storing value
        holder.mDataLineChart.setNormalRangeEnabled(true);
        holder.mDataLineChart.setNormalLowerLimit(stdLower);
        holder.mDataLineChart.setNormalUpperLimit(stdUpper);
        holder.mDataLineChart.setNormalLowertext(stdLowerText);
        holder.mDataLineChart.setNormalUppertext(stdUpperText);
        holder.mDataLineChart.setDoctorRangeEnabled(doctorRangeEnabled);
        holder.mDataLineChart.setDoctorLowerLimit(docLower);
        holder.mDataLineChart.setDoctorUpperLimit(docUpper);
        holder.mDataLineChart.setDoctorLowertext(docLowerText);
        holder.mDataLineChart.setDoctorUppertext(docUpperText);
        holder.mDataLineChart.setAxismax(true);
        holder.mDataLineChart.setYaxismax(yAxisMax);
        holder.mDataLineChart.setYaxismin(yAxisMin);
        // Only the data, alarm and border arrays differ by row, and the other chart settings come
        // from the shared fields.
        holder.mDataLineChart.setyValues(yValueList.get(position));
        holder.mDataLineChart.setxValues(xValueList.get(position));
        holder.mDataLineChart.setBorderValues(borderValue.get(position));
        holder.mDataLineChart.setAlarmValues(alarmValue.get(position));
        holder.mDataLineChart.setLengend(false);
        holder.mDataLineChart.setDrawXAxis(true);
        holder.mDataLineChart.getXAxis().setAxisLineColor(Color.WHITE);
        holder.mDataLineChart.setCircleRadius(6);
        holder.mDataLineChart.setDrawCircle(true);
        holder.mDataLineChart.setDrawFilled(false);
        holder.mDataLineChart.setLineshadow(false);
        // linecolor must be a string Color.parseColor accepts, such as "#RRGGBB".
        holder.mDataLineChart.setLineColor(Color.parseColor(linecolor));
        holder.mDataLineChart.setXaxisyoffset(-10);// adding offset to give a gap from the chart to label of x.
        holder.mDataLineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        // Called after all the setters, the same order the double-tap handler uses when it changes
        // the selection.
        holder.mDataLineChart.setGraph(context);
        // Highlights the point at the stored x position in data set highlightIndex.
        holder.mDataLineChart.highlightValue(selectedPositions[position],highlightIndex);
// shows any action on the graph like tap, swipe will get handled below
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
                // A null highlight means the touch was not near any value, so the tap is ignored.
                Highlight h = holder.mDataLineChart.getHighlightByTouchPoint(me.getX(),me.getY());
                if (h == null) {
                    return;
                }
                // The highlight's x value is used as an array index, so a tap on the third point
                // gives v = 2.0 and index 2.
                float v=h.getX();
                System.out.println("chary value position"+(int)v);
                // Reads the tapped row's y values by the captured position and overwrites the
                // shared currentYValues.
                currentYValues = yValueList.get(position);
                // Guards the index against the array length and skips points whose y value is
                // "NA", so empty slots can't be selected.
                if(v<currentYValues.length && !currentYValues[(int)v].equals("NA")) {
                    // All five titles get the same handling, and a title outside these five
                    // ignores the tap.
                    if (titles[position].equalsIgnoreCase("year")) {
                        holder.mDataLineChart.setSelectedPosition((int) v);
                        holder.mDataLineChart.setGraph(context);
                        // Passes the row count, the tapped index, this row's position, its title
                        // and 0 to the callback.
                        dataCallback.refreshData(itemCount, (int) v, position, titles[position], 0);
                    } else if (titles[position].equalsIgnoreCase("month")) {
                        holder.mDataLineChart.setSelectedPosition((int) v);
                        holder.mDataLineChart.setGraph(context);
                        dataCallback.refreshData(itemCount, (int) v, position, titles[position], 0);
                    } else if (titles[position].equalsIgnoreCase("week")) {
                        holder.mDataLineChart.setSelectedPosition((int) v);
                        holder.mDataLineChart.setGraph(context);
                        dataCallback.refreshData(itemCount, (int) v, position, titles[position], 0);
                    } else if (titles[position].equalsIgnoreCase("days")) {
                        holder.mDataLineChart.setSelectedPosition((int) v);
                        holder.mDataLineChart.setGraph(context);
                        dataCallback.refreshData(itemCount, (int) v, position, titles[position], 0);
                    } else if (titles[position].equalsIgnoreCase("readings")) {
                        holder.mDataLineChart.setSelectedPosition((int) v);
                        holder.mDataLineChart.setGraph(context);
                        dataCallback.refreshData(itemCount, (int) v, position, titles[position], 0);
                    }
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
    public GraphListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // viewType is not used, because getItemViewType keeps the default so every row inflates
        // graph_item.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_item, parent, false);

        return new ViewHolder(view);
    }

// animation for list item
    public void setFadeAnimation(View view) {
        // Fades the row from fully transparent to opaque over 500 ms.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

// enables or disables the doctor range and refreshes the list
    public void setRange(boolean enabled) {
        doctorRangeEnabled = enabled;
        // Rebinds every row so each one shows or hides its doctor range.
        notifyDataSetChanged();
    }
// to update the list views and its data
    public void updateAddeddata(String devicetext,String[] xValues, String[] yValues, float selectedPosition, int highlightIndex,int position) {
        currentXValues = xValues;
        currentYValues = yValues;
        // List.set needs an existing row, so a position at or beyond itemCount throws
        // IndexOutOfBoundsException.
        xValueList.set(position, currentXValues);
        yValueList.set(position, currentYValues);
        // Reuses the pending alarm and border arrays from the last newAddAlarmBorder call.
        alarmValue.set(position,alarmAdd);
        borderValue.set(position,borderAdd);
        this.highlightIndex = highlightIndex;
        selectedPositions[position] = selectedPosition;
        try {
            // RecyclerView throws IllegalStateException when notified during layout or scroll, and
            // the catch swallows it, which also skips the next-row update.
            notifyItemChanged(position);
            // With three rows, updating row 0 calls update(titles[1], 1, selected), and that
            // update can move on down the list.
            if(position+1<itemCount) // notify the next chart of the currently selected datapoint.
                dataCallback.update(titles[position + 1], position + 1, (int) selectedPosition);
        } catch (IllegalStateException e) {

        }
    }


    /**
     * Looks up the row's views once by id, so each bind reuses them without further findViewById
     * calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private NewCustomLineChart mDataLineChart;
        private TextView mDeviceText, mNormalRange, mDoctorRange;
        private LinearLayout mItem, mNormalRangeLayout, mDoctorRangeLayout;


        public ViewHolder(View view) {
            super(view);
            mItem = (LinearLayout) view.findViewById(R.id.item_view);
            mDeviceText = (TextView) view.findViewById(R.id.heading);
            mDataLineChart = (NewCustomLineChart) view.findViewById(R.id.resizedGraph);
            mNormalRange = (TextView) view.findViewById(R.id.normalRange);
            mDoctorRange = (TextView) view.findViewById(R.id.doctorRange);
            mNormalRangeLayout = (LinearLayout) view.findViewById(R.id.normalRangeLayout);
            mDoctorRangeLayout = (LinearLayout) view.findViewById(R.id.doctorRangeLayout);

        }
    }
}
