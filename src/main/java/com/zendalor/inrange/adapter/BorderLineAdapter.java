/*
 * Supplies borderline entries to a RecyclerView with keyword search. borderLineList holds every
 * entry, while borderLineSearchList holds what is shown. filter and resetFilter rebuild the shown
 * list from the full one and call notifyDataSetChanged. getItemCount and onBindViewHolder read
 * only the shown list. Binding fills a row with the entry's icon, title, message, time and unread
 * marker, and a tap passes the entry to the callback.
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
import com.zendalor.inrange.model.BorderLineModel;
import com.zendalor.inrange.utils.FontTextView;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Adapter providing RecyclerView populated with list of borderline items.
 */
public class BorderLineAdapter extends RecyclerView.Adapter<BorderLineAdapter.BorderLineViewHolder> {

    /**
     * All entries; the adapter never adds to or removes from this list.
     */
    private ArrayList<BorderLineModel> borderLineList;
    /**
     * Entries on screen. It is the same object as borderLineList until filter or resetFilter
     * assigns a fresh list.
     */
    private ArrayList<BorderLineModel> borderLineSearchList;
    private Context context;
    private ListCallback callback;


    public BorderLineAdapter(Context context, ArrayList<BorderLineModel> borderLineList, ListCallback callback) {
        this.context = context;
        this.borderLineList = borderLineList;
        this.borderLineSearchList = borderLineList;
        this.callback = callback;
    }

    /**
     * On search option selected filter the item list based on key word
     *
     * @param text search key
     */
    public void filter(String text) {
        Log.d("BorderLineList", borderLineList.size() + "");
        Log.d("BorderLineSearchList", borderLineSearchList.size() + "");

        text = text.toLowerCase(Locale.getDefault());

        // Assigns a new list instead of clearing, since before the first filter this field and
        // borderLineList are the same object and clearing would wipe the full list.
        borderLineSearchList = new ArrayList<>();

        if (text.length() == 0) {
            borderLineSearchList.addAll(borderLineList);
        } else {
            // An entry stays when its lowercased title or message contains the lowercased query;
            // for example, the query HIGH becomes high and matches a message containing high
            // reading. An empty query keeps every entry.
            for (int i = 0; i < borderLineList.size(); i++) {
                BorderLineModel borderLineModel = borderLineList.get(i);
                if (borderLineModel.getTitle().toLowerCase().contains(text) ||
                        borderLineModel.getMessage().toLowerCase().contains(text)) {
                    borderLineSearchList.add(borderLineModel);
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Reset the item list after completion of search option
     */
    public void resetFilter() {
        // Equivalent to filtering with an empty query.
        borderLineSearchList = new ArrayList<>();
        borderLineSearchList.addAll(borderLineList);
        notifyDataSetChanged();
    }

    /**
     * Set fade animation for the list items
     *
     * @param view list item layout
     */
    public void setFadeAnimation(View view) {
        // Each bind restarts a 500 ms fade from alpha 0 to 1, so rows also fade in when rebound
        // during scrolling.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }

    @Override
    public int getItemCount() {
        return borderLineSearchList.size();
    }

    @Override
    public void onBindViewHolder(final BorderLineViewHolder holder, int position) {
        setFadeAnimation(holder.itemView);

        // The position indexes the shown list, not the full one.
        final BorderLineModel borderLine = borderLineSearchList.get(position);

        // An icon value of 0 means no image: the holder's pending Picasso request is cancelled so
        // an earlier load cannot fill a recycled view, and the drawable is cleared.
        if (borderLine.getIcon() != 0) {
            Picasso.with(context).load(borderLine.getIcon())
                    .fit()
                    .into(holder.mIconView);
        } else {
            Picasso.with(context).cancelRequest(holder.mIconView);
            holder.mIconView.setImageDrawable(null);
        }
        holder.mTitle.setText(borderLine.getTitle());
        holder.mMessage.setText(borderLine.getMessage());
        holder.mTime.setText(borderLine.getTime());
        // Visibility is set in both cases because a recycled holder still carries the marker state
        // of its earlier row.
        if (borderLine.isRead()) holder.mUnread.setVisibility(View.GONE);
        else holder.mUnread.setVisibility(View.VISIBLE);

        // A new listener is set on each bind so the tap reports the entry this holder now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onItemSelected(borderLine);
            }
        });
    }

    @Override
    public BorderLineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is not attached here, since the RecyclerView attaches it; passing the parent
        // lets the row take its layout params from it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_borderline_list, parent, false);
        return new BorderLineViewHolder(view);
    }

    /**
     * View holder for list item layout
     */
    public class BorderLineViewHolder extends RecyclerView.ViewHolder {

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


        public BorderLineViewHolder(View itemView) {
            super(itemView);
            // Assigns the annotated fields through the generated binding class, which is why they
            // are not private.
            ButterKnife.bind(this, itemView);
        }
    }
}
