/*
 * Connects MeasureFragment's device RecyclerView, circular profile image, name text, theme banner
 * and shade, and empty-state layout to views under the supplied root, and releases all six
 * references on unbind. Construction must follow inflation; unbind runs once.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class MeasureFragment_ViewBinding implements Unbinder {
  private MeasureFragment target;

  @UiThread
  public MeasureFragment_ViewBinding(MeasureFragment target, View source) {
    this.target = target;

    // The field is deviceLIst and the id devieList exactly as spelled; renaming either one in the
    // fragment or the layout without the other makes this required lookup throw.
    target.deviceLIst = Utils.findRequiredViewAsType(source, R.id.devieList, "field 'deviceLIst'", RecyclerView.class);
    target.profileImageView = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'profileImageView'", CircleImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextView'", FontTextView.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.iv_theme_banner, "field 'mBannerView'", ImageView.class);
    target.mBannerShadeView = Utils.findRequiredViewAsType(source, R.id.iv_theme_shade, "field 'mBannerShadeView'", ImageView.class);
    target.noDataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'noDataRelativeLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the view fields means any later unbind call fails the check above
    // instead of clearing twice.
    this.target = null;

    target.deviceLIst = null;
    target.profileImageView = null;
    target.mTextView = null;
    target.mBannerView = null;
    target.mBannerShadeView = null;
    target.noDataRelativeLayout = null;
  }
}
