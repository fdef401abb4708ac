/*
 * Shows a list of graph rows, each with a combined chart of two series (yValuesOne and yValuesTwo)
 * and a line chart of one series, and the row's x labels are shared by both charts. Callers stage
 * alarm and border arrays with newAddAlarmBorder before calling newAddeddata or updateAddeddata.
 * Those staged references are what get stored for the row, so the call order matters. Per-row data
 * live in parallel lists and fixed arrays indexed by row position. The y-axis bounds, normal range
 * and unit are single fields that each append overwrites and every row then uses. A double tap on
 * a point with data moves the selection on both charts of that row and reports it through
 * DataCallback.refreshData, and updateAddeddata replaces a row and then asks the callback to
 * update the row after it.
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
import com.zendalor.inrange.utils.CustomCombinedChart;
import com.zendalor.inrange.utils.NewCustomLineChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import java.util.ArrayList;

public class GraphListBPAdapter extends RecyclerView.Adapter<GraphListBPAdapter.ViewHolder> {
    Context context;
    /**
     * Hold the arrays from the latest append or update; the double-tap handlers also reassign
     * yValuesOne, yValuesTwo and yValues from the row lists before indexing them.
     */
    String[] xValues,yValues,yValuesOne,yValuesTwo;
    /**
     * Period name per row, indexed by position; newAddeddata writes periods[itemCount], so it
     * requires itemCount below 10.
     */
    String[] periods = new String[10];
    /**
     * Per-row series lists kept in step with the alarm and border lists below: index i in each
     * list belongs to row i.
     */
    ArrayList<String[]> xValueLists = new ArrayList<>();
    ArrayList<String[]> yValueOneLists = new ArrayList<>();
    ArrayList<String[]> yValueTwoLists = new ArrayList<>();
    ArrayList<String[]> yValueLists = new ArrayList<>();

    /**
     * itemCount is the number of rows appended so far, the index of the next insert, and the first
     * argument passed to refreshData.
     */
    int itemCount = 0,sampleCount;
    /**
     * Selected point index per row for each chart, stored as float and truncated to int when
     * bound; they have the same ten-row limit as periods.
     */
    float[] combinedSelectedPositions = new float[10];
    float[] lineSelectedPositions = new float[10];
    /**
     * Normal range shared by every row; when stdUpper is 0 onBindViewHolder does not write the
     * range text at all.
     */
    private float stdUpper,stdLower;
    private String unitText;
    private String stdUpperText;
    DataCallback callback;
    boolean rangeEnabled = true;
    /**
     * Staged by newAddAlarmBorder and stored by reference into the row lists on each later append
     * or update until restaged.
     */
    private String[] alarmAdd,borderAdd;
    private ArrayList<String[]> alarmValue= new ArrayList<>();
    private ArrayList<String[]> borderValue= new ArrayList<>();
    /**
     * Filled with the same array references as alarmValue and borderValue in both newAddeddata and
     * updateAddeddata, and read only by the combined chart.
     */
    private ArrayList<String[]> combinedalarmValue= new ArrayList<>();
    private ArrayList<String[]> combinedborderValue= new ArrayList<>();

    /**
     * Bounds applied to the line chart only; the combined chart is always bound with a fixed range
     * of -0.1 to 180.
     */
    float yAxisMax,yAxisMin;

    public GraphListBPAdapter(Context context, DataCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.graph_item_bp, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }


    /**
     * Only stores the two arrays; they take effect for a row when newAddeddata or updateAddeddata
     * runs next, and every later row reuses them until this is called again.
     */
    public void newAddAlarmBorder(String[] alarmAdd, String[] borderAdd) {

        this.alarmAdd = alarmAdd;
        this.borderAdd = borderAdd;

    }

    /**
     * Appends one row at index itemCount and records the selection in both position arrays. The
     * shared scalars (axis bounds, normal range, texts) are overwritten for all rows. Example:
     * with two rows present, the new row goes to index 2, itemCount becomes 3, and
     * notifyItemInserted(2) is sent.
     */
    public void newAddeddata(String period, String[] xValues, String[] yValueOne, String[] yValueTwo, String[] yValues, float selectedPosition,int sampleCount,
                             float yAxisMax, float yAxisMin, float stdUpper, float stdLower, String stdUpperText, String unitText) {

        this.xValues=xValues;
      this.yValuesOne=yValueOne;
      this.yValuesTwo=yValueTwo;
       this.yValues=yValues;
      // add(itemCount, ...) acts as an append because each of these lists holds exactly itemCount
      // entries before this call.
      xValueLists.add(itemCount,xValues);
        yValueOneLists.add(itemCount,yValueOne);
        yValueTwoLists.add(itemCount,yValueTwo);
        yValueLists.add(itemCount,yValues);
        alarmValue.add( itemCount , alarmAdd );
        borderValue.add( itemCount , borderAdd );

        combinedalarmValue.add( itemCount , alarmAdd );
        combinedborderValue.add( itemCount , borderAdd );

        periods[itemCount]=period;
        this.sampleCount = sampleCount;
        combinedSelectedPositions[itemCount] = selectedPosition;
        lineSelectedPositions[itemCount] = selectedPosition;
        this.yAxisMax = yAxisMax;
        this.yAxisMin = yAxisMin;
        this.stdUpper = stdUpper;
        this.stdLower = stdLower;
        this.stdUpperText = stdUpperText;
        this.unitText = unitText;
        itemCount++;
        // The notify comes after the increment so getItemCount already counts the new row when
        // RecyclerView asks.
        notifyItemInserted(itemCount - 1);
    }




    /**
     * Binds row position to both charts and installs new double-tap listeners on each bind; each
     * listener captures this holder and this position.
     */
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        setFadeAnimation(holder.itemView);

        holder.mDeviceText.setText(periods[position]);

        if (stdUpper != 0) {

            // Whole-number limits are printed without decimals: 80.0 and 120.0 give "80 - 120". If
            // either limit has a fraction, both go through string concatenation, e.g. 80.0 and
            // 120.5 give "80.0 - 120.5".
            if(stdUpper % 1 == 0  &&  stdLower % 1 == 0)
            {
                String sUpper = String.format("%.0f", stdUpper);
                String sLower = String.format("%.0f", stdLower);
                // Html.fromHtml renders the two numbers inside the big tag, larger than the label
                // and the unit.
                holder.mNormalRange.setText(Html.fromHtml("Normal Range" + " : <big>" + sLower + " - " + sUpper + "</big> " + unitText));
            }
            else {
                holder.mNormalRange.setText(Html.fromHtml("Normal Range" + " : <big>" + stdLower + " - " + stdUpper + "</big> " + unitText));
            }

        }

        holder.mDataCombinedChart.setSelected(true);
        holder.mDataCombinedChart.setSelectedPosition((int) combinedSelectedPositions[position]);
        // The combined chart gets zero normal limits, empty limit texts and fixed y bounds,
        // independent of the shared stdUpper/stdLower and yAxisMax/yAxisMin that the line chart
        // uses.
        holder.mDataCombinedChart.setNormalRangeEnabled(true);
        holder.mDataCombinedChart.setNormalLowerLimit(0);
        holder.mDataCombinedChart.setNormalUpperLimit(0);
        holder.mDataCombinedChart.setNormalLowertext("");
        holder.mDataCombinedChart.setNormalUppertext("");
        holder.mDataCombinedChart.setAxismax(true);

        holder.mDataCombinedChart.setYaxismax(180f);
        holder.mDataCombinedChart.setYaxismin(-0.1f);

        holder.mDataCombinedChart.setyValuesOne(yValueOneLists.get(position));
        holder.mDataCombinedChart.setyValuesTwo(yValueTwoLists.get(position));

        holder.mDataCombinedChart.setxValues(xValueLists.get(position));
        holder.mDataCombinedChart.setBorderValues(combinedborderValue.get(position));
        holder.mDataCombinedChart.setAlarmValues(combinedalarmValue.get(position));


        holder.mDataCombinedChart.setCircleRadius(6f);
        holder.mDataCombinedChart.setDrawCircle(true);
        holder.mDataCombinedChart.setDrawFilled(false);
        holder.mDataCombinedChart.setLineshadow(false);
        holder.mDataCombinedChart.setXaxisyoffset(-10);
        holder.mDataCombinedChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        holder.mDataCombinedChart.setGraph(context);

        holder.mDataLineChart.setSelected(true);
        holder.mDataLineChart.setSelectedPosition((int) lineSelectedPositions[position]);
        holder.mDataLineChart.setNormalRangeEnabled(true);
        holder.mDataLineChart.setNormalLowerLimit(stdLower);
        holder.mDataLineChart.setNormalUpperLimit(stdUpper);
        holder.mDataLineChart.setAxismax(true);
        holder.mDataLineChart.setYaxismax(yAxisMax);
        holder.mDataLineChart.setYaxismin(yAxisMin);
        holder.mDataLineChart.setyValues(yValueLists.get(position));
        holder.mDataLineChart.setxValues(xValueLists.get(position));
        holder.mDataLineChart.setBorderValues(borderValue.get(position));
        holder.mDataLineChart.setAlarmValues(alarmValue.get(position));
        holder.mDataLineChart.setCircleRadius(6f);
        holder.mDataLineChart.setDrawCircle(true);
        holder.mDataLineChart.setDrawFilled(false);
        holder.mDataLineChart.setLineshadow(false);

        holder.mDataLineChart.setLineColor(Color.parseColor("#818181"));

        holder.mDataLineChart.setXaxisyoffset(-10);
        holder.mDataLineChart.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        holder.mDataLineChart.setGraph(context);

        // Double-tapping the line chart selects the tapped point on both charts of this row; all
        // the other gesture callbacks do nothing.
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

                // Maps the touch to the nearest chart entry; null means no entry was hit, and then
                // nothing changes.
                Highlight h = holder.mDataLineChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }

                // The entry's x value is truncated and used as the array index, e.g. x = 3.0
                // selects index 3.
                float values=h.getX();

                System.out.println("chary value position" +(int)values);

                // Reads this row's arrays from the lists, because the shared fields hold whichever
                // row was appended or updated last.
                yValuesOne = yValueOneLists.get(position);
                yValuesTwo = yValueTwoLists.get(position);

                // Only the upper bound is checked, and only against yValuesOne; yValuesTwo is
                // indexed with the same value, so both arrays must be at least that long.
                if ((int)values < yValuesOne.length  ) {

                    // The tap is ignored only when both series hold the string NA at that index;
                    // if either has a value, the point counts as having data.
                    if ( !yValuesOne[( int ) values].equals( "NA" ) || !yValuesTwo[( int ) values].equals( "NA" )) {

                        // Each recognised period (year, month, week, days, readings, in any letter
                        // case) runs the same steps, and any other period makes the tap a no-op.
                        // Both charts are redrawn with the new selection before refreshData
                        // receives the row count, the tapped index, this row and its period.
                        if (periods[position].equalsIgnoreCase( "year" )) {
                            holder.mDataLineChart.setSelectedPosition( ( int ) values );
                            holder.mDataLineChart.setGraph( context );
                            holder.mDataCombinedChart.setSelectedPosition( ( int ) values );
                            holder.mDataCombinedChart.setGraph( context );
                            callback.refreshData( itemCount, ( int ) values, position, periods[position], 0 );
                        } else if (periods[position].equalsIgnoreCase( "month" )) {
                            holder.mDataLineChart.setSelectedPosition( ( int ) values );
                            holder.mDataLineChart.setGraph( context );
                            holder.mDataCombinedChart.setSelectedPosition( ( int ) values );
                            holder.mDataCombinedChart.setGraph( context );
                            callback.refreshData( itemCount, ( int ) values, position, periods[position], 0 );
                        } else if (periods[position].equalsIgnoreCase( "week" )) {
                            holder.mDataLineChart.setSelectedPosition( ( int ) values );
                            holder.mDataLineChart.setGraph( context );
                            holder.mDataCombinedChart.setSelectedPosition( ( int ) values );
                            holder.mDataCombinedChart.setGraph( context );
                            callback.refreshData( itemCount, ( int ) values, position, periods[position], 0 );
                        } else if (periods[position].equalsIgnoreCase( "days" )) {
                            holder.mDataLineChart.setSelectedPosition( ( int ) values );
                            holder.mDataLineChart.setGraph( context );
                            holder.mDataCombinedChart.setSelectedPosition( ( int ) values );
                            holder.mDataCombinedChart.setGraph( context );
                            callback.refreshData( itemCount, ( int ) values, position, periods[position], 0 );
                        } else if (periods[position].equalsIgnoreCase( "readings" )) {
                            holder.mDataLineChart.setSelectedPosition( ( int ) values );
                            holder.mDataLineChart.setGraph( context );
                            holder.mDataCombinedChart.setSelectedPosition( ( int ) values );
                            holder.mDataCombinedChart.setGraph( context );
                            callback.refreshData( itemCount, ( int ) values, position, periods[position], 0 );
                        }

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



        // The combined chart's double tap checks the single-series yValues list of the row for
        // data, not the two series it plots. Otherwise it runs the same selection and callback
        // steps as the line chart handler.
        holder.mDataCombinedChart.setOnChartGestureListener( new OnChartGestureListener() {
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

                Highlight h = holder.mDataCombinedChart.getHighlightByTouchPoint(me.getX(), me.getY());
                if (h == null) {
                    return;
                }

                float values=h.getX();

                System.out.println("chary value position" +(int)values);

                yValues=yValueLists.get(position);

                // The index must be below the single series' length and its value must not be NA,
                // e.g. yValues {"120","NA"} accepts index 0 and ignores index 1.
                if((int)values < yValues.length) {

                    if (!(yValues[(int) values].equals("NA"))) {

                        if (periods[position].equalsIgnoreCase("year")) {
                            holder.mDataLineChart.setSelectedPosition((int) values);
                            holder.mDataLineChart.setGraph(context);
                            holder.mDataCombinedChart.setSelectedPosition((int) values);
                            holder.mDataCombinedChart.setGraph(context);
                            callback.refreshData(itemCount, (int) values, position, periods[position], 0);
                        } else if (periods[position].equalsIgnoreCase("month")) {
                            holder.mDataLineChart.setSelectedPosition((int) values);
                            holder.mDataLineChart.setGraph(context);
                            holder.mDataCombinedChart.setSelectedPosition((int) values);
                            holder.mDataCombinedChart.setGraph(context);
                            callback.refreshData(itemCount, (int) values, position, periods[position], 0);
                        } else if (periods[position].equalsIgnoreCase("week")) {
                            holder.mDataLineChart.setSelectedPosition((int) values);
                            holder.mDataLineChart.setGraph(context);
                            holder.mDataCombinedChart.setSelectedPosition((int) values);
                            holder.mDataCombinedChart.setGraph(context);
                            callback.refreshData(itemCount, (int) values, position, periods[position], 0);
                        } else if (periods[position].equalsIgnoreCase("days")) {
                            holder.mDataLineChart.setSelectedPosition((int) values);
                            holder.mDataLineChart.setGraph(context);
                            holder.mDataCombinedChart.setSelectedPosition((int) values);
                            holder.mDataCombinedChart.setGraph(context);
                            callback.refreshData(itemCount, (int) values, position, periods[position], 0);
                        } else if (periods[position].equalsIgnoreCase("readings")) {
                            holder.mDataLineChart.setSelectedPosition((int) values);
                            holder.mDataLineChart.setGraph(context);
                            holder.mDataCombinedChart.setSelectedPosition((int) values);
                            holder.mDataCombinedChart.setGraph(context);
                            callback.refreshData(itemCount, (int) values, position, periods[position], 0);
                        }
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

    /**
     * Looks up the row's views from graph_item_bp once per holder; the casts require each id to
     * map to the matching view class, or creation throws ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mDeviceText, mNormalRange;
        private NewCustomLineChart mDataLineChart;
        private CustomCombinedChart mDataCombinedChart;

        private LinearLayout mItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mItem = (LinearLayout) itemView.findViewById(R.id.item_view);
            mDeviceText = (TextView) itemView.findViewById(R.id.heading);
            mDataLineChart = (NewCustomLineChart) itemView.findViewById(R.id.resizedLineGraph);
            mDataCombinedChart = (CustomCombinedChart) itemView
                    .findViewById(R.id.resizedCombinedGraph);
            mNormalRange = (TextView) itemView.findViewById(R.id.normalRange);

        }
    }

    /**
     * Fades the view from transparent to opaque over 500 ms; it runs on every bind, so rows fade
     * in again when they are scrolled back into view.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Stores the flag and asks RecyclerView to rebind every row.
     */
    public void setRange(boolean checked) {
        rangeEnabled = checked;
        notifyDataSetChanged();
    }


    /**
     * Replaces row position with new series and a new selection, reusing the currently staged
     * alarm and border arrays. Period, axis bounds and normal range are left as they are. It then
     * redraws the row and, if a row follows, calls callback.update with the next row's period, its
     * index and the same selection, e.g. updating row 1 of 3 calls update(periods[2], 2,
     * selection).
     */
    public void updateAddeddata( String period , String[] xValues , String[] yValueOne , String[] yValueTwo , String[] yValues ,
                                 float selectedPosition , int sampleCount , int position ) {
        this.xValues = xValues;
        this.yValuesOne = yValueOne;
        this.yValuesTwo = yValueTwo;
        this.yValues = yValues;
        // set requires position to be an existing row (0 to itemCount - 1), or
        // IndexOutOfBoundsException is thrown before any notification.
        xValueLists.set( position , this.xValues );
        yValueOneLists.set(position,this.yValuesOne);
        yValueTwoLists.set(position,this.yValuesTwo);
        yValueLists.set( position , this.yValues );
        alarmValue.set( position , alarmAdd );
        borderValue.set( position , borderAdd );

        combinedalarmValue.set( position , alarmAdd );
        combinedborderValue.set( position , borderAdd );
        this.sampleCount = sampleCount;
        combinedSelectedPositions[ position ] = selectedPosition;
        lineSelectedPositions[ position ] = selectedPosition;
        // An IllegalStateException from these calls (RecyclerView throws one when notified during
        // layout or scroll) is swallowed, and the next-row update is then skipped.
        try {
            notifyItemChanged( position );
            if ( position + 1 < itemCount ) {
                callback.update( periods[ position + 1 ] , position + 1 , ( int ) selectedPosition );
            }
        } catch ( IllegalStateException e ) {
        }
    }

}
