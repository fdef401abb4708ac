/*
 * Shows the user's devices in a RecyclerView. Each row can be swiped to reveal delete and
 * manual-control buttons, or tapped to start a measurement. onCreateViewHolder captures the
 * context and the default SharedPreferences from the parent, and onBindViewHolder relies on both.
 * Binding picks the label and image from the device type, sizes the swipe menu by the number of
 * available actions, and locks dragging for unregistered devices. Clicks are passed to the
 * DeviceListAdapterOnClickHandler given at construction, along with the adapter position and the
 * list item.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.chauthai.swipereveallayout.SwipeRevealLayout;
import com.chauthai.swipereveallayout.ViewBinderHelper;
import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.MyViewholder> {

    /**
     * Not set by the constructor. It is taken from the parent in onCreateViewHolder and later used
     * for Picasso.
     */
    Context context;
    private List<DeviceModel> list;
    private final DeviceListAdapterOnClickHandler onClickHandler;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();
    /**
     * Assigned in onCreateViewHolder. onBindViewHolder can read it because RecyclerView creates a
     * holder before binding it.
     */
    private SharedPreferences preferences;

    /**
     * Pixel widths for the swipe menu, 220 per action, written directly into the menu container's
     * layout width.
     */
    public static final int MENU_WIDTH_FOR_2ITEMS = 220 * 2;
    public static final int MENU_WIDTH_FOR_3ITEMS = 680;
    public static final int MENU_WIDTH_FOR_1ITEM = 220 * 1;
    public static final int MENU_WIDTH_FOR_0ITEM = 0;

    public interface DeviceListAdapterOnClickHandler {
        void OnMeasureClick(int position, DeviceModel model);

        void OnRemoveClick(int position, DeviceModel model);

        void OnManualControlClick(int position, DeviceModel model);

        void onReminderClick(DeviceModel model);
    }

    public class MyViewholder extends RecyclerView.ViewHolder {

        FontTextView deviceNameText, deviceStatusText;
        CircleImageView deviceImage;
        RelativeLayout borderLayout;
        SwipeRevealLayout swipeLayout;
        public LinearLayout deleteLayout,reminderLayout;
        RelativeLayout measureLayout;
        FrameLayout swipeMeasureLayout;
        public LinearLayout manualControlLayout;
        public LinearLayout manualControlView;
        View manualControlLine;

        /**
         * Looks up the row's views and attaches the click listeners once per holder. The listeners
         * read getAdapterPosition when the click happens, so they report the row's current index.
         */
        public MyViewholder(View view) {
            super(view);
            deviceNameText = (FontTextView) view.findViewById(R.id.deviceNameTextview);
            deviceStatusText = (FontTextView) view.findViewById(R.id.deviceStatusTextview);
            deviceImage = (CircleImageView) view.findViewById(R.id.deviceImageView);
            borderLayout = (RelativeLayout) view.findViewById(R.id.rl_border);
            swipeLayout = (SwipeRevealLayout) view.findViewById(R.id.device_swipe_layout);
            deleteLayout = (LinearLayout) view.findViewById(R.id.ll_measure_delete);
            manualControlLayout = (LinearLayout) view.findViewById(R.id.ll_measure_manual_input);
            manualControlView = (LinearLayout) view.findViewById(R.id.view_line_manual_control);
            measureLayout = (RelativeLayout) view.findViewById(R.id.ll_measure_layout);
            swipeMeasureLayout = (FrameLayout) view.findViewById(R.id.fr_swipe_measure_layout);
            manualControlLine = view.findViewById(R.id.view_line_manual_control);
            measureLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or before pending
                    // changes are laid out; indexing the list with it would fail.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // The size check skips the measure callback when the list is empty.
                    if (list.size() > 0) {
                        onClickHandler.OnMeasureClick(getAdapterPosition(), list.get(getAdapterPosition()));
                    }
                }
            });
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClickHandler.OnRemoveClick(getAdapterPosition(), list.get(getAdapterPosition()));
                    // The menu closes with animation after the handler runs, so a row that stays
                    // in the list returns to its resting state.
                    swipeLayout.close(true);
                }
            });
            manualControlLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    onClickHandler.OnManualControlClick(getAdapterPosition(), list.get(getAdapterPosition()));
                    swipeLayout.close(true);
                }
            });
            ButterKnife.bind(view);
        }

    }


    public DeviceListAdapter(List<DeviceModel> list, DeviceListAdapterOnClickHandler onClickHandler) {
        this.list = list;
        this.onClickHandler = onClickHandler;
    }

    @Override
    public MyViewholder onCreateViewHolder(ViewGroup viewgroup, int i) {

        View schduleview =  LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.device_row, viewgroup, false);
        context=viewgroup.getContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new MyViewholder(schduleview);
    }

    @Override
    public void onBindViewHolder(MyViewholder viewholder, int position) {

        // Defaults for types the switch does not handle: a null name, no image and a zero-width
        // menu.
        int image = 0;
        String deviceName = null;
        DeviceModel deviceModel=list.get(position);
        int width = MENU_WIDTH_FOR_0ITEM;

        // Only COAGUCHECK is handled. Switching on a String throws for null, so getType must be
        // non-null.
        switch (deviceModel.getType()) {
            case "COAGUCHECK":
                deviceName = "INRange";
                image = R.drawable.coaguchek;
                width = MENU_WIDTH_FOR_2ITEMS;
                viewholder.swipeLayout.setLockDrag(false);
                // A non-empty stored INRANGE_ENC_KEY keeps manual control visible, giving two menu
                // actions and a width of 440. Without a key only delete remains, and the width is
                // 220.
                if(!preferences.getString("INRANGE_ENC_KEY","").equals("")){
                    viewholder.manualControlLayout.setVisibility(View.VISIBLE);
                    viewholder.manualControlView.setVisibility(View.VISIBLE);
                }
                else{
                    width = MENU_WIDTH_FOR_1ITEM;
                    viewholder.manualControlLayout.setVisibility(View.GONE);
                    viewholder.manualControlView.setVisibility(View.GONE);
                }
                break;
        }
        viewholder.deviceNameText.setText(deviceName);
        // An empty macId marks an unregistered device. getMacId must not be null, because equals
        // is called on it.
        if(deviceModel.getMacId().equals("")){
            viewholder.deviceStatusText.setText("Not registered");
            viewholder.deviceStatusText.setVisibility(View.VISIBLE);
            viewholder.deviceNameText.setGravity(Gravity.BOTTOM);
            // Hiding delete removes one action's width. For COAGUCHECK with a key this gives 440 -
            // 220 = 220; without a key it gives 220 - 220 = 0.
            width = width - MENU_WIDTH_FOR_1ITEM;
            viewholder.deleteLayout.setVisibility(View.GONE);
            viewholder.manualControlLine.setVisibility(View.GONE);
            // Unregistered rows cannot be swiped open. COAGUCHECK rows were unlocked in the switch
            // above.
            viewholder.swipeLayout.setLockDrag(true);
        }
        else{
            viewholder.deviceStatusText.setText("Registered");
            viewholder.deviceStatusText.setVisibility(View.GONE);
            viewholder.deleteLayout.setVisibility(View.VISIBLE);
            viewholder.deviceNameText.setGravity(Gravity.CENTER_VERTICAL);
        }
        // The width is written on every bind, so a recycled row takes this device's menu size.
        ViewGroup.LayoutParams params = viewholder.swipeMeasureLayout.getLayoutParams();
        params.width = width;
        viewholder.swipeMeasureLayout.setLayoutParams(params);
        if(deviceModel.getMacId().equals("")){
            viewholder.borderLayout.setBackgroundResource(R.drawable.border_unregistered_device);
            viewholder.deviceImage.setAlpha(0.5f);
        }else{
            viewholder.borderLayout.setBackgroundResource(R.drawable.border_registered_device);
            viewholder.deviceImage.setAlpha(1f);
        }
        // When no image applies, any pending Picasso load into this recycled view is cancelled and
        // the drawable cleared. Otherwise a picture from an earlier device could appear.
        if (image != 0) {
            // The image is decoded at 100 by 100 pixels before display.
            Picasso.with(context).load(image).resize(100,100).into(viewholder.deviceImage);
        } else {
            Picasso.with(context).cancelRequest(viewholder.deviceImage);
            viewholder.deviceImage.setImageDrawable(null);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

}
