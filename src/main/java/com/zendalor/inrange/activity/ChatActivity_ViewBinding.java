/*
 * Looks up ChatActivity's ten bound views by id and assigns them to its fields, and unbind clears
 * those fields again. ButterKnife.bind in onCreate reaches the constructor that takes only the
 * activity, so the fields are set before the rest of onCreate reads them.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

public class ChatActivity_ViewBinding implements Unbinder {
  private ChatActivity target;

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target) {
    // Searches the whole window, starting from the activity's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChatActivity_ViewBinding(ChatActivity target, View source) {
    this.target = target;

    // A lookup throws an exception naming the field when the id is missing from the layout or the
    // view has another type, so a layout mismatch shows up at bind time and not as a later null.
    target.mChatView = Utils.findRequiredViewAsType(source, R.id.rcv_chat, "field 'mChatView'", RecyclerView.class);
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.rl_progress, "field 'mProgressLayout'", RelativeLayout.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'mContentView'", RelativeLayout.class);
    target.mErrorMessage = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mErrorMessage'", FontTextView.class);
    target.mChatMessage = Utils.findRequiredViewAsType(source, R.id.ed_message_text, "field 'mChatMessage'", EditText.class);
    target.mSend = Utils.findRequiredViewAsType(source, R.id.iv_send, "field 'mSend'", ImageView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mToolbar'", Toolbar.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.ll_container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabButton'", FloatingActionButton.class);
    target.mSignal = Utils.findRequiredViewAsType(source, R.id.rl_signal, "field 'mSignal'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatActivity target = this.target;
    // A second unbind is rejected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its activity reference and then nulls every view field, so the views can
    // be released.
    this.target = null;

    target.mChatView = null;
    target.mProgressLayout = null;
    target.mContentView = null;
    target.mErrorMessage = null;
    target.mChatMessage = null;
    target.mSend = null;
    target.mToolbar = null;
    target.mContainerLayout = null;
    target.mFabButton = null;
    target.mSignal = null;
  }
}
