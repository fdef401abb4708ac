/*
 * Binds the eight view fields of a PatientListAdapter.ViewHolder to views found by id in a patient
 * row, then clears them in unbind(). The constructor is reached through ButterKnife.bind in the
 * holder's constructor, before that constructor reads favouriteImageView and sets listeners, so
 * all lookups must succeed first. unbind() nulls the same fields and the stored holder.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

public class PatientListAdapter$ViewHolder_ViewBinding implements Unbinder {
  private PatientListAdapter.ViewHolder target;

  @UiThread
  public PatientListAdapter$ViewHolder_ViewBinding(PatientListAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mNameTextView'", TextView.class);
    target.mGenderTextView = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mGenderTextView'", TextView.class);
    target.mAgeTextView = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'mAgeTextView'", TextView.class);
    target.favouriteImageView = Utils.findRequiredViewAsType(source, R.id.iv_favourite, "field 'favouriteImageView'", ImageView.class);
    // ll_delete is cast to LinearLayout, and the lookup throws if that view in the layout is of
    // another class.
    target.deleteRelativeLayout = Utils.findRequiredViewAsType(source, R.id.ll_delete, "field 'deleteRelativeLayout'", LinearLayout.class);
    // The three badges are separate views, and the adapter shows or hides each one on its own.
    target.borderlineBadge = Utils.findRequiredViewAsType(source, R.id.badge_border_line, "field 'borderlineBadge'", MaterialBadgeTextView.class);
    target.alarmBadge = Utils.findRequiredViewAsType(source, R.id.badge_alarm, "field 'alarmBadge'", MaterialBadgeTextView.class);
    target.chatBadge = Utils.findRequiredViewAsType(source, R.id.badge_chat, "field 'chatBadge'", MaterialBadgeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PatientListAdapter.ViewHolder target = this.target;
    // A second unbind() throws because the holder reference is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mGenderTextView = null;
    target.mAgeTextView = null;
    target.favouriteImageView = null;
    target.deleteRelativeLayout = null;
    target.borderlineBadge = null;
    target.alarmBadge = null;
    target.chatBadge = null;
  }
}
