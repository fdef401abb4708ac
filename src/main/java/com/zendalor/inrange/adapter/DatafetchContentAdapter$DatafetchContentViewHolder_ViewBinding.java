/*
 * Binds a DatafetchContentAdapter.DatafetchContentViewHolder to the six views of one parameter
 * row, and releases them again. The constructor finds each view by id under source and writes it
 * into the holder's fields. unbind nulls those fields and the stored holder, and it throws if
 * called a second time.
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

public class DatafetchContentAdapter$DatafetchContentViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind.
   */
  private DatafetchContentAdapter.DatafetchContentViewHolder target;

  @UiThread
  public DatafetchContentAdapter$DatafetchContentViewHolder_ViewBinding(DatafetchContentAdapter.DatafetchContentViewHolder target,
      View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.tv_parameter_title, "field 'mTitle'", FontTextView.class);
    target.mValue = Utils.findRequiredViewAsType(source, R.id.tv_value, "field 'mValue'", FontTextView.class);
    target.mUnit = Utils.findRequiredViewAsType(source, R.id.tv_unit, "field 'mUnit'", FontTextView.class);
    target.mRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mRegion'", FontTextView.class);
    // The icon must be a CircleImageView; any other view type at this id makes construction fail.
    target.mIcon = Utils.findRequiredViewAsType(source, R.id.civ_parameter_icon, "field 'mIcon'", CircleImageView.class);
    target.mCircle = Utils.findRequiredViewAsType(source, R.id.fl_circle_bg, "field 'mCircle'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatafetchContentAdapter.DatafetchContentViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mValue = null;
    target.mUnit = null;
    target.mRegion = null;
    target.mIcon = null;
    target.mCircle = null;
  }
}
