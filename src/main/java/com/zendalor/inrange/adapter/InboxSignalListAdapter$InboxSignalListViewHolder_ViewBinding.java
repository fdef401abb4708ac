/*
 * Fills the view fields of an InboxSignalListAdapter.InboxSignalListViewHolder from an inflated
 * row and clears them in unbind(). The constructor runs when ButterKnife.bind is called from the
 * holder's constructor. It finds each view by id inside source and assigns it to the holder.
 * unbind() nulls those same seven fields and the stored holder.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

public class InboxSignalListAdapter$InboxSignalListViewHolder_ViewBinding implements Unbinder {
  private InboxSignalListAdapter.InboxSignalListViewHolder target;

  @UiThread
  public InboxSignalListAdapter$InboxSignalListViewHolder_ViewBinding(InboxSignalListAdapter.InboxSignalListViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", FontTextView.class);
    target.mUnread = Utils.findRequiredViewAsType(source, R.id.badge, "field 'mUnread'", MaterialBadgeTextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", FontTextView.class);
    target.mSignalTime = Utils.findRequiredViewAsType(source, R.id.tv_signal_time, "field 'mSignalTime'", FontTextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubTitle'", FontTextView.class);
    // mLine keeps the plain View type, so it is looked up without a cast, while the other lookups
    // also check the view's class.
    target.mLine = Utils.findRequiredView(source, R.id.view_line, "field 'mLine'");
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxSignalListAdapter.InboxSignalListViewHolder target = this.target;
    // The holder reference doubles as the bound flag, so once it is cleared a second unbind()
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mUnread = null;
    target.mTime = null;
    target.mSignalTime = null;
    target.mSubTitle = null;
    target.mLine = null;
    target.mIcon = null;
  }
}
