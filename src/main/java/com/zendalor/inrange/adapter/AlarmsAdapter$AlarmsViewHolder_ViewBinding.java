/*
 * ButterKnife binding for an alarm row holder. The constructor finds each required view in source
 * by its ID, checks its type and stores it in the holder's matching field. unbind clears those
 * fields again. Unbinding works only once; a second call throws because the target reference is
 * already null.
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

import de.hdodenhof.circleimageview.CircleImageView;

public class AlarmsAdapter$AlarmsViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; set to null by unbind.
   */
  private AlarmsAdapter.AlarmsViewHolder target;

  @UiThread
  public AlarmsAdapter$AlarmsViewHolder_ViewBinding(AlarmsAdapter.AlarmsViewHolder target,
      View source) {
    this.target = target;

    target.mMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mMessage'", FontTextView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitle'", FontTextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", FontTextView.class);
    target.mIconView = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'mIconView'", ImageView.class);
    target.mUnread = Utils.findRequiredViewAsType(source, R.id.civ_unread, "field 'mUnread'", CircleImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmsAdapter.AlarmsViewHolder target = this.target;
    // The first unbind nulls the target, so any repeat call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMessage = null;
    target.mTitle = null;
    target.mTime = null;
    target.mIconView = null;
    target.mUnread = null;
  }
}
