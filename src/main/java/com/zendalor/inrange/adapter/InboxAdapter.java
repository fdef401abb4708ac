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
import com.zendalor.inrange.callbacks.ChatCallback;
import com.zendalor.inrange.model.InboxModel;
import com.zendalor.inrange.utils.FontTextView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Shows inbox rows from inboxSearchList, the currently visible subset of inboxList. Row taps are
 * passed to the ChatCallback.
 */
public class InboxAdapter extends RecyclerView.Adapter<InboxAdapter.InboxViewHolder> {

    private ArrayList<InboxModel> inboxList = new ArrayList<>();
    private ArrayList<InboxModel> inboxSearchList = new ArrayList<>();
    private Context context;
    private ChatCallback callback;

    public InboxAdapter(Context context, ArrayList<InboxModel> inboxList, ChatCallback callback) {
        this.context = context;
        this.inboxList = inboxList;
        // Both fields start as the same list object. Until filter or resetFilter builds a new
        // list, any change to the caller's list also changes the rows.
        this.inboxSearchList = inboxList;
        this.callback = callback;
    }

    /**
     * Keeps items whose title, message or subtitle contains charText, ignoring case. Empty text
     * keeps every item. charText and all three fields must be non-null.
     */
    public void filter(String charText) {
        Log.d("InboxList", "" + inboxList.size());
        Log.d("InboxSearchList", "" + inboxSearchList.size());
        charText = charText.toLowerCase(Locale.getDefault());
        // A fresh list is built each time, so filtering never modifies inboxList itself.
        inboxSearchList = new ArrayList<>();
        if (charText.length() == 0) {
            inboxSearchList.addAll(inboxList);
        } else {
            for (int i = 0; i < inboxList.size(); i++) {
                InboxModel inboxModel = inboxList.get(i);
                if (inboxModel.getTitle().toLowerCase().contains(charText) || inboxModel.getMessage().toLowerCase().contains(charText) || inboxModel.getSubTitle().toLowerCase().contains(charText)) {
                    inboxSearchList.add(inboxModel);
                }
            }
        }
        // The whole list is refreshed because the filtered set can change at any position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return inboxSearchList.size();

    }

    @Override
    public void onBindViewHolder(final InboxViewHolder holder, int position) {
        setFadeAnimation(holder.itemView);
        final InboxModel inboxModel = inboxSearchList.get(position);
        holder.mTitle.setText(inboxModel.getTitle());
        holder.mSubTitle.setText(inboxModel.getSubTitle());
        holder.mTime.setText(inboxModel.getDate());
        if ("USER-DOCTOR".equalsIgnoreCase(inboxModel.getUserType())) {
            holder.mIcon.setImageResource(R.drawable.ic_doctor_settings);
        }

        // An empty string hides the badge. Otherwise the text must be a whole number: "3" shows 3,
        // and text such as "3+" throws NumberFormatException while binding.
        if (inboxModel.getUnReadCount().length() == 0) {
            holder.mUnread.setVisibility(View.GONE);
        } else {
            holder.mUnread.setVisibility(View.VISIBLE);
            holder.mUnread.setBadgeCount(Integer.parseInt(inboxModel.getUnReadCount()));
        }

        // The listener is replaced on every bind, so a recycled row reports the item it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                callback.onChatItemClick(inboxModel);
            }
        });


    }

    /**
     * The second argument is the view type. There is only one layout, so it is ignored.
     */
    @Override
    public InboxViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_inbox, viewGroup, false);
        return new InboxViewHolder(view);
    }


    /**
     * Shows every item again, the same result as filter with empty text.
     */
    public void resetFilter() {
        inboxSearchList = new ArrayList<>();
        inboxSearchList.addAll(inboxList);
        notifyDataSetChanged();
    }

    /**
     * Fades the row in from fully transparent over 500 ms. This runs on every bind, including rows
     * scrolled back into view.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    public class InboxViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title)
        FontTextView mTitle;

        @BindView(R.id.tv_time)
        FontTextView mTime;

        @BindView(R.id.tv_subtitle)
        FontTextView mSubTitle;

        @BindView(R.id.badge)
        MaterialBadgeTextView mUnread;

        @BindView(R.id.iv_icon)
        ImageView mIcon;

        public InboxViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
