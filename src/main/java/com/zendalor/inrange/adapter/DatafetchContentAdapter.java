/*
 * Lists ECG parameter readings, one row per ECGParametersModel, showing its title, value, unit,
 * range text and icon. getItemCount and onBindViewHolder read the constructor's list directly.
 * Rows are inflated from item_datafetch_content_list and fade in on each bind. The value text is
 * tinted according to the model's color name.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.ECGParametersModel;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class DatafetchContentAdapter extends RecyclerView.Adapter<DatafetchContentAdapter.DatafetchContentViewHolder> {
    /**
     * ButterKnife.bind fills these fields, so every annotated id must be present in the row
     * layout.
     */
    public class DatafetchContentViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_parameter_title)
        FontTextView mTitle;
        @BindView(R.id.tv_value)
        FontTextView mValue;
        @BindView(R.id.tv_unit)
        FontTextView mUnit;
        @BindView(R.id.tv_region)
        FontTextView mRegion;
        @BindView(R.id.civ_parameter_icon)
        CircleImageView mIcon;
        @BindView(R.id.fl_circle_bg)
        FrameLayout mCircle;

        public DatafetchContentViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

        }

    }

    private Context context;
    private ArrayList<ECGParametersModel> modelList;

    public DatafetchContentAdapter(Context context, ArrayList<ECGParametersModel> modelList) {
        this.context = context;
        this.modelList = modelList;
    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }

    @Override
    public void onBindViewHolder(DatafetchContentViewHolder holder, int position) {

        setFadeAnimation(holder.itemView);

        ECGParametersModel model = modelList.get(position);
        holder.mTitle.setText(model.getTitle());
        holder.mValue.setText(model.getValue());
        // The unit string is parsed as HTML, so markup such as superscripts is rendered instead of
        // shown literally.
        holder.mUnit.setText(Html.fromHtml(model.getUnit()));
        String color = model.getColor();

        Log.d("Color:", color);

        // A switch on a String throws NullPointerException for null, so getColor must return a
        // value. Only the exact lowercase names green, orange and red set a tint.
        switch (color) {
            case "green":
                holder.mValue.setTextColor(context.getResources().getColor(R.color.range_green));
                break;
            case "orange":
                holder.mValue.setTextColor(context.getResources().getColor(R.color.range_orange));
                break;
            case "red":
                holder.mValue.setTextColor(context.getResources().getColor(R.color.range_red));
                break;
        }

        String rangeText = model.getRangeText();

        holder.mRegion.setText(rangeText);

        holder.mUnit.setText(Html.fromHtml(model.getUnit()));
        // getIcon is treated as a drawable resource id.
        holder.mIcon.setImageResource(model.getIcon());
    }

    @Override
    public DatafetchContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_datafetch_content_list, parent, false);
        return new DatafetchContentViewHolder(view);
    }

    /**
     * Fades the view from transparent to opaque over 500 ms.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

}
