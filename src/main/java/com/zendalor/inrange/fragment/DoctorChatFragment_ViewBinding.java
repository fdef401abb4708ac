/*
 * Connects the seven view fields of DoctorChatFragment to views in its inflated layout. Each view
 * is found by id in source and type-checked, and Utils.findRequiredViewAsType fails when a view is
 * missing or has another type. unbind releases them again.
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

public class DoctorChatFragment_ViewBinding implements Unbinder {
  private DoctorChatFragment target;

  @UiThread
  public DoctorChatFragment_ViewBinding(DoctorChatFragment target, View source) {
    this.target = target;

    target.mChatView = Utils.findRequiredViewAsType(source, R.id.rcv_chat, "field 'mChatView'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'mProgressLayout'", RelativeLayout.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mErrorMessage'", TextView.class);
    target.mChatMessage = Utils.findRequiredViewAsType(source, R.id.ed_message_text, "field 'mChatMessage'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'mSend'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mToolbar'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_layout, "field 'mContainerLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorChatFragment target = this.target;
    // target is cleared before the fields are nulled, so calling unbind a second time throws here.
    // After unbind the fragment holds no references to its views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChatView = null;
    target.mProgressLayout = null;
    target.mErrorMessage = null;
    target.mChatMessage = null;
    target.mSend = null;
    target.mToolbar = null;
    target.mContainerLayout = null;
  }
}
