/*
 * Displays summary readings as cards, each with an icon, a title, a time and date, and a colored
 * value with a unit, and reports taps back to a SummaryAdapterOnClickHandler. Data arrives through
 * setSummaryData, which swaps in a new list and redraws every row; until then the adapter shows no
 * rows. Binding picks the value's color from the item's status string and switches visibility and
 * font depending on whether the item is an error.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.SummaryModel;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * SummaryAdapter
 */

public class SummaryAdapter extends RecyclerView.Adapter<SummaryAdapter.ViewHolder> {

    private List<SummaryModel> mSummaryList;
    private SummaryAdapterOnClickHandler mClickHandler;
    Context context;


    public interface SummaryAdapterOnClickHandler {

        void onClick(String title,String region,String condition);
    }

    public SummaryAdapter(SummaryAdapterOnClickHandler clickHandler, Context mContext) {

        this.context = mContext;
        this.mClickHandler = clickHandler;
    }

    @Override
    public int getItemCount() {

        // A null list, as before the first setSummaryData call, counts as empty, so the
        // RecyclerView can be attached early.
        return mSummaryList == null ? 0 : mSummaryList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SummaryModel summary = mSummaryList.get(position);

        String status = summary.getColor();
        // Only "red", "orange" and "green" set a color. Any other status leaves the value in
        // whatever color the reused view kept from its previous bind.
        if(status.equals("red")) {
            holder.mValueTextView.setTextColor(context.getResources().getColor(android.R.color.holo_red_light));
        }
        else if(status.equals("orange")) {
            holder.mValueTextView.setTextColor(context.getResources().getColor(android.R.color.holo_orange_light));
        }
        else if(status.equals("green")) {
            holder.mValueTextView.setTextColor(context.getResources().getColor(android.R.color.holo_green_light));
        }
        holder.mTitleTextView.setText(summary.getTitle());
        // Shows the time, then the date, joined by a comma and a space.
        holder.mTimeTextView.setText(summary.getTime()+", "+summary.getDate());
        String value = summary.getValue();

        // Error rows hide the unit and use the regular font, while normal rows show the unit in
        // bold. The region view is hidden in both cases, although its text is still set below.
        if(summary.isError()){

            holder.mUnitTextView.setVisibility(View.GONE);
            holder.mRegionTextView.setVisibility(View.GONE);

            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
            holder.mValueTextView.setTypeface(myTypeface);

        }else {
            holder.mUnitTextView.setVisibility(View.VISIBLE);
            holder.mRegionTextView.setVisibility(View.GONE);
            Typeface myTypeface = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Bold.ttf");
            holder.mValueTextView.setTypeface(myTypeface);

        }

        // Value and unit are parsed as HTML, so tags in those strings are rendered as styling
        // instead of shown literally.
        holder.mValueTextView.setText(Html.fromHtml(value));
        holder.mUnitTextView.setText(Html.fromHtml(summary.getUnit()));
        holder.mRegionTextView.setText(summary.getRegion());
        holder.circularImageView.setImageResource(summary.getIcon());

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_summary,viewGroup,false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.fl_circle_bg)
        FrameLayout mFrameLayout;

        @BindView(R.id.civ_parameter_icon)
        CircleImageView circularImageView;

        @BindView(R.id.tv_parameter_title)
        FontTextView mTitleTextView;

        @BindView(R.id.tv_time)
        FontTextView mTimeTextView;

        @BindView(R.id.tv_region)
        FontTextView mRegionTextView;

        @BindView(R.id.tv_value)
        FontTextView mValueTextView;

        @BindView(R.id.tv_unit)
        FontTextView mUnitTextView;



        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields before any bind uses them, then makes the whole row
            // clickable.
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            int adapterPosition = getAdapterPosition();
            // Skips taps on rows that have no current adapter position, for example while they are
            // being removed.
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            // Passes the tapped item's title, region and condition. The condition is not shown on
            // the card.
            mClickHandler.onClick(mSummaryList.get(adapterPosition).getTitle(),mSummaryList.get(adapterPosition).getRegion(),mSummaryList.get(adapterPosition).getCondition());

        }
    }

    public void setSummaryData(List<SummaryModel> summaryData) {
        // Keeps the given list by reference and redraws all rows. Passing null empties the view
        // again.
        mSummaryList = summaryData;
        notifyDataSetChanged();
    }

}
