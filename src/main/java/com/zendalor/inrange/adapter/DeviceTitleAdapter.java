/*
 * Shows device-type tabs as circles in a RecyclerView, drawing selected entries filled and the
 * others outlined. Taps are reported by position to the DeviceTitleAdapterOnClickHandler given at
 * construction. Selection is not stored here: each bind reads it from the model's isSelected flag.
 * setDeviceList swaps the list and redraws every row, so changing those flags and then setting the
 * list moves the highlight.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.DeviceListModel;
import com.zendalor.inrange.utils.FontTextView;

import java.util.ArrayList;

public class DeviceTitleAdapter extends RecyclerView.Adapter<DeviceTitleAdapter.ViewHolder> {

    /**
     * ButterKnife.bind fills both annotated fields from the inflated item_latest_device_list row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @BindView(R.id.tv_device_name)
        FontTextView mTextView;
        @BindView(R.id.linear_layout)
        LinearLayout mLinearLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onClick(View v) {
            int adapterPosition = getAdapterPosition();
            mClickHandler.onClick(adapterPosition);
        }
    }

    public interface DeviceTitleAdapterOnClickHandler{
        void onClick(int  position);
    }

    ArrayList<DeviceListModel> deviceList;
    Context context;
    private  DeviceTitleAdapterOnClickHandler mClickHandler;
    int selectedPosition = 0;

    /**
     * Replaces the list reference and calls notifyDataSetChanged, so every visible row is rebound
     * from the new data.
     */
    public void setDeviceList(ArrayList<DeviceListModel> deviceList) {
        this.deviceList = deviceList;
        notifyDataSetChanged();
    }

    public DeviceTitleAdapter(DeviceTitleAdapterOnClickHandler onClickHandler ,Context context, ArrayList<DeviceListModel> deviceList) {
        this.context = context;
        this.mClickHandler=onClickHandler;
        this.deviceList = deviceList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_latest_device_list,parent,false);
        ViewHolder viewHolder=new ViewHolder(item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        DeviceListModel deviceListModel = deviceList.get(position);

        // Both branches set the text color and the background, so a recycled row never keeps the
        // previous item's look. Context.getDrawable(int) needs API level 21 or later.
        if (deviceListModel.isSelected()) {
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.white));
            holder.mLinearLayout.setBackground(context.getDrawable(R.drawable.active_circle));
        } else {
            holder.mTextView.setTextColor(context.getResources().getColor(R.color.colorAccent));
            holder.mLinearLayout.setBackground(context.getDrawable(R.drawable.inactive_circle));
        }

        // A fresh listener is attached on each bind. It reports the position passed to this bind,
        // not getAdapterPosition.
        holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickHandler.onClick(position);
            }
        });

        // THERMOMETER is displayed as TEMP, and every other text is shown unchanged. getText must
        // be non-null, because equals is called on it.
        if(deviceListModel.getText().equals("THERMOMETER")){
            holder.mTextView.setText("TEMP");
        }else holder.mTextView.setText(deviceListModel.getText());
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }

}
