/*
 * Fills the view fields of an InboxAdapter.InboxViewHolder from a row view and clears them again.
 * The constructor looks up each view by its resource id inside source and casts it to the field's
 * type. unbind() nulls the same fields and drops the holder, so each binding can be undone only
 * once.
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

public class InboxAdapter$InboxViewHolder_ViewBinding implements Unbinder {
  private InboxAdapter.InboxViewHolder target;

  @UiThread
  public InboxAdapter$InboxViewHolder_ViewBinding(InboxAdapter.InboxViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if source lacks the id, and names the field in its message, so
    // the layout must hold all five views.
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", FontTextView.class);
    target.mUnread = Utils.findRequiredViewAsType(source, R.id.badge, "field 'mUnread'", MaterialBadgeTextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", FontTextView.class);
    target.mSubTitle = Utils.findRequiredViewAsType(source, R.id.tv_subtitle, "field 'mSubTitle'", FontTextView.class);
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxAdapter.InboxViewHolder target = this.target;
    // target is cleared first, so a repeated unbind() fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mUnread = null;
    target.mTime = null;
    target.mSubTitle = null;
    target.mIcon = null;
  }
}
