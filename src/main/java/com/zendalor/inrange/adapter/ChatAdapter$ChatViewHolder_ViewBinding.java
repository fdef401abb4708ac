/*
 * Binds a ChatAdapter.ChatViewHolder to the views inside one inflated chat row, and releases them
 * later. The constructor looks up eight views by id under the given root and writes each one into
 * the holder's package-private fields. unbind clears those same fields and drops the stored
 * holder. It can succeed only once per binding, because the holder reference it checks is gone
 * after the first call.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

public class ChatAdapter$ChatViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being filled. unbind sets it to null, and that null is how a repeated unbind is
   * detected.
   */
  private ChatAdapter.ChatViewHolder target;

  @UiThread
  public ChatAdapter$ChatViewHolder_ViewBinding(ChatAdapter.ChatViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view has another
    // type. The quoted field name identifies which binding failed.
    target.mOutgoingName = Utils.findRequiredViewAsType(source, R.id.tv_outgoing_name, "field 'mOutgoingName'", FontTextView.class);
    target.mOutgoingMessage = Utils.findRequiredViewAsType(source, R.id.tv_outgoing_message, "field 'mOutgoingMessage'", FontTextView.class);
    target.mOutgoingTime = Utils.findRequiredViewAsType(source, R.id.tv_outgoing_time, "field 'mOutgoingTime'", FontTextView.class);
    target.mIncomingMessage = Utils.findRequiredViewAsType(source, R.id.tv_incoming_message, "field 'mIncomingMessage'", FontTextView.class);
    target.mIncomingName = Utils.findRequiredViewAsType(source, R.id.tv_incoming_name, "field 'mIncomingName'", FontTextView.class);
    target.mIncomingTime = Utils.findRequiredViewAsType(source, R.id.tv_incoming_time, "field 'mIncomingTime'", FontTextView.class);
    target.mOutgoingLayout = Utils.findRequiredViewAsType(source, R.id.ll_outgoing_layout, "field 'mOutgoingLayout'", LinearLayout.class);
    target.mIncomingLayout = Utils.findRequiredViewAsType(source, R.id.ll_incoming_layout, "field 'mIncomingLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatAdapter.ChatViewHolder target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOutgoingName = null;
    target.mOutgoingMessage = null;
    target.mOutgoingTime = null;
    target.mIncomingMessage = null;
    target.mIncomingName = null;
    target.mIncomingTime = null;
    target.mOutgoingLayout = null;
    target.mIncomingLayout = null;
  }
}
