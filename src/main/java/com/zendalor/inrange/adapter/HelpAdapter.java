/*
 * Lists help entries from a list of HelpModel, each shown as a card with an image, a heading and a
 * description. Tapping a card opens EcgHelpActivity, passing the entry's name under
 * HELP_DEVICE_SELECTED.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zendalor.inrange.R;
import com.zendalor.inrange.activity.EcgHelpActivity;
import com.zendalor.inrange.model.HelpModel;

import java.util.ArrayList;

public class HelpAdapter extends RecyclerView.Adapter<HelpAdapter.MyViewHolder> {

    private Context mContext;
    private TypedArray contents,heading,imgs;
    private ArrayList<HelpModel> mList=new ArrayList<HelpModel>();
    /**
     * Intent extra key whose value is the tapped entry's name as returned by getName.
     */
    public static String HELP_DEVICE_SELECTED = "help_device_selected";

    /**
     * Keeps the caller's list by reference in place of the empty default list, so the rows follow
     * that list's contents.
     */
    public HelpAdapter(Context mContext, ArrayList<HelpModel> mList) {
        this.mContext = mContext;
        imgs = mContext.getResources().obtainTypedArray(R.array.help_imgs_color);

        contents = mContext.getResources().obtainTypedArray(R.array.help_content);
        heading = mContext.getResources().obtainTypedArray(R.array.help_heading);
        imgs.recycle(); contents.recycle(); heading.recycle();
        this.mList = mList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView mDeviceImage;
        private CardView mParentView;
        private TextView tvDeccription,header;

        public MyViewHolder(View view) {
            super(view);
            mDeviceImage  = ( ImageView ) view.findViewById(R.id.deviceImage);
            tvDeccription = ( TextView ) view.findViewById(R.id.descriptionText);
            header = ( TextView ) view.findViewById(R.id.heading);
            mParentView = ( CardView ) view.findViewById(R.id.mCardLayout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_help_item, parent, false);
        return new MyViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The entry's image resource id is supplied to Glide as the request placeholder and scaled
        // with fitCenter.
        Glide.with(mContext).load("").
                apply(new RequestOptions().placeholder(mList.get(position).getImage()).fitCenter()).into(holder.mDeviceImage);

        holder.tvDeccription.setText(mList.get(position).getContent());
        holder.header.setText(mList.get(position).getHeading());
        // The listener captures the position passed to this bind and opens the entry at that
        // position in mList.
        holder.mParentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                intentToEcgHelpActivity(mList.get(position).getName());
            }
        });
    }

    /**
     * Starts the activity from mContext without FLAG_ACTIVITY_NEW_TASK, so mContext must be able
     * to start activities directly, as an Activity context can.
     */
    private void intentToEcgHelpActivity(String position) {
        Intent intent = new Intent(mContext, EcgHelpActivity.class);
        System.out.println("position of selected device"+position);
        intent.putExtra(HELP_DEVICE_SELECTED, position);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // The count is read from mList on each call, so changes to that list only show after a
        // notify call.
        return mList.size();
    }


}
