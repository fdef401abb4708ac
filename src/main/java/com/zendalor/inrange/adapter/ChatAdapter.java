/*
 * Displays chat messages in a RecyclerView. Every row contains both an outgoing and an incoming
 * bubble, and only one of them is made visible. The constructor keeps the list by reference, and
 * getItemCount and onBindViewHolder read from it directly. onCreateViewHolder inflates item_chat
 * and binds its views. Each bind replays a half-second fade-in on the row.
 */
package com.zendalor.inrange.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendalor.inrange.R;
import com.zendalor.inrange.model.ChatModel;
import com.zendalor.inrange.utils.FontTextView;

import java.util.ArrayList;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ChatViewHolder> {
    /**
     * ButterKnife.bind fills these fields from the ids in the annotations, so every id must exist
     * in item_chat.
     */
    public class ChatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_outgoing_name)
        FontTextView mOutgoingName;
        @BindView(R.id.tv_outgoing_message)
        FontTextView mOutgoingMessage;
        @BindView(R.id.tv_outgoing_time)
        FontTextView mOutgoingTime;
        @BindView(R.id.tv_incoming_message)
        FontTextView mIncomingMessage;
        @BindView(R.id.tv_incoming_name)
        FontTextView mIncomingName;
        @BindView(R.id.tv_incoming_time)
        FontTextView mIncomingTime;
        @BindView(R.id.ll_outgoing_layout)
        LinearLayout mOutgoingLayout;
        @BindView(R.id.ll_incoming_layout)
        LinearLayout mIncomingLayout;

        public ChatViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);


        }
    }

    private Context context;
    /**
     * Not copied, so later changes by the caller are seen on the next count or bind.
     */
    private ArrayList<ChatModel> chats;

    public ChatAdapter(Context context, ArrayList<ChatModel> chats) {
        this.context = context;
        this.chats = chats;
    }

    @Override
    public int getItemCount() {
        return chats.size();
    }

    @Override
    public void onBindViewHolder(ChatViewHolder holder, int position) {

        // Runs on every bind, so a recycled row fades in again each time it is rebound.
        setFadeAnimation(holder.itemView);

        ChatModel chatModel = chats.get(position);
        String name = chatModel.getName();
        String message = chatModel.getMessage();
        String time = chatModel.getTime();

        // Each branch sets the visibility of both layouts. Because holders are recycled, this
        // stops a row from still showing the bubble left over from an earlier message. Only the
        // visible side's texts are updated.
        if (chatModel.isMe()) {
            holder.mOutgoingLayout.setVisibility(View.VISIBLE);
            holder.mIncomingLayout.setVisibility(View.GONE);
            holder.mOutgoingName.setText(name);
            holder.mOutgoingMessage.setText(message);
            holder.mOutgoingTime.setText(time);

        } else {
            holder.mIncomingLayout.setVisibility(View.VISIBLE);
            holder.mOutgoingLayout.setVisibility(View.GONE);
            holder.mIncomingName.setText(name);
            holder.mIncomingMessage.setText(message);
            holder.mIncomingTime.setText(time);
        }
    }

    @Override
    public ChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_chat, parent, false);
        return new ChatViewHolder(view);
    }

    /**
     * Animates the view's alpha from 0 to 1 over 500 ms. A new animation object is created on
     * every call.
     */
    public void setFadeAnimation(View view) {
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(500);
        view.startAnimation(anim);
    }
}
