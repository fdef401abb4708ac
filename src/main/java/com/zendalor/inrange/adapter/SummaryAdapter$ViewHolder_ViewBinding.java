/*
 * Connects a SummaryAdapter.ViewHolder to its row layout. The constructor looks up each view by id
 * in the source view and stores it in the matching holder field. unbind clears those fields and
 * the link to the holder. The description string passed with each lookup names the field in
 * ButterKnife's error when a required view is missing or of the wrong type.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SummaryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SummaryAdapter.ViewHolder target;

  @UiThread
  public SummaryAdapter$ViewHolder_ViewBinding(SummaryAdapter.ViewHolder target, View source) {
    this.target = target;

    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_circle_bg, "field 'mFrameLayout'", FrameLayout.class);
    target.circularImageView = Utils.findRequiredViewAsType(source, R.id.civ_parameter_icon, "field 'circularImageView'", CircleImageView.class);
    target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.tv_parameter_title, "field 'mTitleTextView'", FontTextView.class);
    target.mTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTimeTextView'", FontTextView.class);
    target.mRegionTextView = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mRegionTextView'", FontTextView.class);
    target.mValueTextView = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mValueTextView'", FontTextView.class);
    target.mUnitTextView = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnitTextView'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryAdapter.ViewHolder target = this.target;
    // A second unbind throws, because the first already cleared target, so each binding may be
    // unbound only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.circularImageView = null;
    target.mTitleTextView = null;
    target.mTimeTextView = null;
    target.mRegionTextView = null;
    target.mValueTextView = null;
    target.mUnitTextView = null;
  }
}
