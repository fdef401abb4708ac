/*
 * Shows a list of ECG reading rows, each with a count, a time and a circle, and lets the user pick
 * one by tapping its circle. Row styles live on the EcgAnalysisModel items themselves. A tap
 * rewrites the circle drawable and text colors of every item in the shared list, reports the
 * tapped index through DataCallback, then asks the RecyclerView to rebind, so onBindViewHolder
 * copies the new styles into the views. Each row view's selected state comes from a static index
 * set through setSelectedItem.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.EcgAnalysisModel;

import java.util.ArrayList;

/**
 * ReadingAdapter
 */


public class ReadingAdapter extends RecyclerView.Adapter<ReadingAdapter.ReadingsViewHolder> {
    /**
     * Held by the reference passed in, so style changes made on a tap show up in the caller's list
     * too.
     */
    private ArrayList<EcgAnalysisModel> readings;
    private Context context;
    /**
     * Index of the last tapped row, stored just after the callback fires.
     */
    int clickedPosition;
    DataCallback callback;
    boolean selectionMade = false;

    //Keep track of the selected item.
    private static int selectedItem = -1;
    public ReadingAdapter(Context context, ArrayList<EcgAnalysisModel> readings,DataCallback callback) {
        this.callback = callback;
        this.context = context;
        this.readings = readings;
    }
    @Override
    public int getItemCount() {
        return readings.size();
    }
    @Override
    public void onBindViewHolder(ReadingsViewHolder holder, final int position) {
        // Each bind replays the half-second fade, so rows fade in again whenever
        // notifyDataSetChanged rebinds them, which happens after every tap.
        setFadeAnimation(holder.itemView);
        for(int i = 0;i<readings.size();i++){
            // Copies text and colors from the item at this position. The count text and the ecg
            // label both take the item's ecg color.
            holder.mCountText.setText(readings.get(position).getCountText());
            holder.mTimeText.setText(readings.get(position).getTimeText());
            holder.mRedingsCircle.setBackground(readings.get(position).getCircleColor());
            holder.mCountText.setTextColor(readings.get(position).getEcgcolor());
            holder.mTimeText.setTextColor(readings.get(position).getTimecolor());
            holder.mEcgText.setTextColor(readings.get(position).getEcgcolor());


        }

        // The listener captures the position this row had when it was bound, and that is the index
        // a tap reports.
        holder.mRedingsCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Walks the whole list so that only the tapped item gets the active circle and
                // every other item gets the inactive one. For example, tapping row 2 of 4 marks
                // item 2 active and items 0, 1 and 3 inactive.
                for(int i =0;i<readings.size();i++) {
                    if (position == i) {

                        Log.d("ECG","Postion of pos"+position);
                        readings.get(position).setCircleColor(context.getResources().getDrawable(R.drawable.active_circle));
                        readings.get(position).setEcgcolor(Color.parseColor("#80000000"));
                        readings.get(position).setTimecolor(Color.parseColor("#80000000"));
                        // The caller hears of the tap before the items after this index are reset
                        // to inactive and before the final refresh.
                        callback.update(position);
                        clickedPosition = position;

                       notifyDataSetChanged();
                    } else {
                        readings.get(i).setCircleColor(context.getResources().getDrawable(R.drawable.inactive_circle));
                        readings.get(i).setEcgcolor(Color.parseColor("#80000000"));
                        readings.get(i).setTimecolor(Color.parseColor("#80000000"));
                        notifyDataSetChanged();

                    }
                }
            }
        });

        // Marks the row view selected only when its position matches the static selectedItem, so
        // -1 selects none.
        holder.itemView.setSelected(selectedItem == position);
    }
    @Override
    public ReadingsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_reading, parent, false);
        return new ReadingsViewHolder(v);
    }

    public class ReadingsViewHolder extends RecyclerView.ViewHolder {
        private ImageView mRedingsCircle;
        private TextView mTimeText;
        private TextView mCountText;
        private TextView mEcgText;
        public ReadingsViewHolder(View itemView) {
            super(itemView);

            mRedingsCircle = (ImageView) itemView.findViewById(R.id.circle);
            mCountText = (TextView) itemView.findViewById(R.id.ecgnumber);
            mTimeText = (TextView) itemView.findViewById(R.id.ecgtime);
            mEcgText = (TextView)itemView.findViewById(R.id.ecgtext);

        }

    }
    /**
     * Fades the view from fully transparent to opaque over 500 ms.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    /**
     * Updates the shared static index. Rows pick it up at their next bind, because nothing here
     * triggers a refresh.
     */
    public void setSelectedItem(int position){
        ReadingAdapter.selectedItem = position;
    }

    /**
     * Receives the index of a tapped row.
     */
    public interface DataCallback{
        void update(int pos);
    }
}
