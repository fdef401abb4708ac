/*
 * Binds ChatFragment's view fields to views in its inflated layout and clears them again. The
 * constructor looks up each field by its view id, and unbind sets every field back to null. Unbind
 * works once per binding.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class ChatFragment_ViewBinding implements Unbinder {
  private ChatFragment target;

  @UiThread
  public ChatFragment_ViewBinding(ChatFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at bind time if the id is missing or the view has another type.
    // The field text names the field in that error.
    target.mChatView = Utils.findRequiredViewAsType(source, R.id.rcv_chat, "field 'mChatView'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'mProgressLayout'", RelativeLayout.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentView'", RelativeLayout.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mErrorMessage'", TextView.class);
    target.mChatMessage = Utils.findRequiredViewAsType(source, R.id.ed_message_text, "field 'mChatMessage'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'mSend'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mToolbar'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_layout, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatFragment target = this.target;
    // A second unbind throws, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views from a layout that has been torn
    // down.
    target.mChatView = null;
    target.mProgressLayout = null;
    target.mContentView = null;
    target.mErrorMessage = null;
    target.mChatMessage = null;
    target.mSend = null;
    target.mToolbar = null;
    target.mContainerLayout = null;
  }
}
