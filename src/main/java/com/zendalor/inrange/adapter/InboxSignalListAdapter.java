/*
 * Shows a filterable list of inbox signal entries in a RecyclerView and reports row taps through
 * ChatSignalListCallback. inboxList holds every entry and inboxSearchList holds what is displayed.
 * The constructor makes both the same list, and filter() or resetFilter() later replace the
 * displayed list with a new one built from inboxList before refreshing. Each bind fills the texts,
 * an unread badge, a status-coloured line and an icon, fades the row in and attaches a click
 * listener for that row's model.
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
import com.zendalor.inrange.model.InboxSignalModel;
import com.zendalor.inrange.utils.FontTextView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

public class InboxSignalListAdapter extends RecyclerView.Adapter<InboxSignalListAdapter.InboxSignalListViewHolder> {

    private ArrayList<InboxSignalModel> inboxList = new ArrayList<>();
    private ArrayList<InboxSignalModel> inboxSearchList = new ArrayList<>();
    private Context context;
    private ChatSignalListCallback callback;

    public InboxSignalListAdapter(Context context, ArrayList<InboxSignalModel> inboxList, ChatSignalListCallback callback) {
        this.context = context;
        this.inboxList = inboxList;
        // Both fields start as the same list object, so until filter or resetFilter runs, the rows
        // show inboxList itself.
        this.inboxSearchList = inboxList;
        this.callback = callback;
    }

    public void filter(String charText) {
        Log.d("InboxList", "" + inboxList.size());
        Log.d("InboxSearchList", "" + inboxSearchList.size());
        // charText must be non-null. Matching is a case-insensitive substring test against device
        // type, message and alert/borderline message: "ALE" becomes "ale" and keeps any entry
        // where one of those three contains it. An empty query copies every entry back.
        charText = charText.toLowerCase(Locale.getDefault());
        inboxSearchList = new ArrayList<>();
        if (charText.length() == 0) {
            inboxSearchList.addAll(inboxList);
        } else {
            for (int i = 0; i < inboxList.size(); i++) {
                InboxSignalModel inboxModel = inboxList.get(i);
                if (inboxModel.getDeviceType().toLowerCase().contains(charText) || inboxModel.getMessage().toLowerCase().contains(charText) || inboxModel.getAlertOrBorderlineMessage().toLowerCase().contains(charText)) {
                    inboxSearchList.add(inboxModel);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inboxSearchList.size();

    }

    @Override
    public void onBindViewHolder(final InboxSignalListViewHolder holder, int position) {
        setFadeAnimation(holder.itemView);
        final InboxSignalModel inboxModel = inboxSearchList.get(position);
        holder.mTitle.setText(inboxModel.getDeviceType());
        holder.mSubTitle.setText(inboxModel.getAlertOrBorderlineMessage());
        holder.mTime.setText(inboxModel.getDate());
        holder.mSignalTime.setText(inboxModel.getSignalDate() + " " + inboxModel.getSignalTime());

        // An empty unread count hides the badge. Any other value must parse as an int, or parseInt
        // throws NumberFormatException.
        if (inboxModel.getUnReadCount().length() == 0) {
            holder.mUnread.setVisibility(View.GONE);
        } else {
            holder.mUnread.setVisibility(View.VISIBLE);
            holder.mUnread.setBadgeCount(Integer.parseInt(inboxModel.getUnReadCount()));
        }

        // Status is compared ignoring case: NORMAL gives a green line, ALERT a red one, and every
        // other value, including an unknown one, a yellow one.
        if (inboxModel.getStatusType().equalsIgnoreCase("NORMAL")) {
            holder.mLine.setBackgroundColor(context.getResources().getColor(R.color.badge_green));
        } else if (inboxModel.getStatusType().equalsIgnoreCase("ALERT")) {
            holder.mLine.setBackgroundColor(context.getResources().getColor(R.color.badge_red));
        } else {
            holder.mLine.setBackgroundColor(context.getResources().getColor(R.color.badge_yellow));
        }

        Picasso.with(context).load(inboxModel.getIcon()).into(holder.mIcon);


        // The listener captures this row's model, so a recycled holder that is rebound gets a new
        // listener pointing at its new entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onChatItemClick(inboxModel);
            }
        });


    }

    @Override
    public InboxSignalListViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; viewGroup
        // is passed only for its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_signal_list, viewGroup, false);
        return new InboxSignalListViewHolder(view);
    }


    /**
     * Gives the same result as filter with an empty query, without the logging or lowercasing.
     */
    public void resetFilter() {
        inboxSearchList = new ArrayList<>();
        inboxSearchList.addAll(inboxList);
        notifyDataSetChanged();
    }

    /**
     * Fades the view from fully transparent to opaque over 500 ms. It runs on every bind, so rows
     * scrolled into view fade in too.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    public interface ChatSignalListCallback {
        // Chat Item CLick Callback.
        void onChatItemClick(InboxSignalModel model);
    }

    public class InboxSignalListViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        FontTextView mTitle;

        @BindView(R.id.tv_time)
        FontTextView mTime;

        @BindView(R.id.tv_subtitle)
        FontTextView mSubTitle;

        @BindView(R.id.tv_signal_time)
        FontTextView mSignalTime;

        @BindView(R.id.badge)
        MaterialBadgeTextView mUnread;

        @BindView(R.id.view_line)
        View mLine;

        @BindView(R.id.iv_icon)
        ImageView mIcon;

        public InboxSignalListViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
