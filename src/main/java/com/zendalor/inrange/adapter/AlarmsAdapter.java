/*
 * Feeds a RecyclerView with alarm rows and supports search. The full list and the displayed list
 * are kept in separate fields. filter and resetFilter rebuild the displayed list from the full one
 * and refresh the view, while getItemCount and onBindViewHolder read only the displayed list. Each
 * bound row shows the alarm's icon, title, message, time and unread marker, and a tap passes the
 * alarm to the callback.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.callbacks.ListCallback;
import com.zendalor.inrange.model.AlarmModel;
import com.zendalor.inrange.utils.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter providing RecyclerView populated with list of alarm items.
 */
public class AlarmsAdapter extends RecyclerView.Adapter<AlarmsAdapter.AlarmsViewHolder> {

    /**
     * Full set of alarms; the adapter only reads it and never changes its contents.
     */
    private ArrayList<AlarmModel> alarmsList;
    /**
     * Rows currently shown. It starts as the same object as alarmsList, and filter and resetFilter
     * replace it rather than edit it.
     */
    private ArrayList<AlarmModel> alarmsSearchList;
    private Context context;
    private ListCallback callback;


    public AlarmsAdapter(Context context, ArrayList<AlarmModel> alarmsList, ListCallback callback) {
        this.context = context;
        this.alarmsList = alarmsList;
        this.alarmsSearchList = alarmsList;
        this.callback = callback;
    }

    /**
     * On search option selected filter the item list based on key word
     */
    public void filter(String text) {
        Log.d("AlarmList", alarmsList.size() + "");
        Log.d("AlarmSearchList", alarmsSearchList.size() + "");

        text = text.toLowerCase(Locale.getDefault());

        // A new list is needed because the displayed list may still be the same object as
        // alarmsList, and clearing it would empty the full list too.
        alarmsSearchList = new ArrayList<>();

        if (text.length() == 0) {
            alarmsSearchList.addAll(alarmsList);
        } else {
            // Keeps alarms whose lowercased title or message contains the query; for example, the
            // query Low becomes low and matches a title of Low battery.
            for (int i = 0; i < alarmsList.size(); i++) {
                AlarmModel alarmModel = alarmsList.get(i);
                if (alarmModel.getTitle().toLowerCase().contains(text) || alarmModel.getMessage().toLowerCase().contains(text)) {
                    alarmsSearchList.add(alarmModel);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Reset the item list after completion of search option
     */
    public void resetFilter() {
        // Gives the same result as filter with an empty query.
        alarmsSearchList = new ArrayList<>();
        alarmsSearchList.addAll(alarmsList);
        notifyDataSetChanged();
    }

    /**
     * Set fade animation for the list items
     */
    public void setFadeAnimation(View view) {
        // Each bind fades the row from transparent to opaque over 500 ms, including rows rebound
        // while scrolling.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return alarmsSearchList.size();
    }

    @Override
    public void onBindViewHolder(final AlarmsViewHolder holder, int position) {
        setFadeAnimation(holder.itemView);
        final AlarmModel alarm = alarmsSearchList.get(position);

        // An icon of 0 means no image: any pending Picasso load for this recycled view is
        // cancelled so it cannot arrive later, and the old image is cleared.
        if (alarm.getIcon() != 0) {
            Picasso.with(context).load(alarm.getIcon())
                    .fit()
                    .into(holder.mIconView);
        } else {
            Picasso.with(context).cancelRequest(holder.mIconView);
            holder.mIconView.setImageDrawable(null);
        }
        holder.mTitle.setText(alarm.getTitle());
        holder.mMessage.setText(alarm.getMessage());
        holder.mTime.setText(alarm.getTime());
        // Both branches set visibility because a recycled holder keeps whatever state its previous
        // row left.
        if (alarm.isRead()) holder.mUnread.setVisibility(View.GONE);
        else holder.mUnread.setVisibility(View.VISIBLE);

        // The listener is replaced on each bind, so a tap reports the alarm now shown in this
        // holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(alarm);
            }
        });
    }

    @Override
    public AlarmsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the row gets layout params from it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_alarm_list, parent, false);
        return new AlarmsViewHolder(view);
    }

    /**
     * View holder for list item layout
     */
    public class AlarmsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_message)
        FontTextView mMessage;

        @BindView(R.id.tv_title)
        FontTextView mTitle;

        @BindView(R.id.tv_time)
        FontTextView mTime;

        @BindView(R.id.iv_icon)
        ImageView mIconView;

        @BindView(R.id.civ_unread)
        CircleImageView mUnread;

        public AlarmsViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields through the generated binding class; the fields are not
            // private so that class can assign them.
            ButterKnife.bind(this, itemView);
        }
    }
}
