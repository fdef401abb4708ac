/*
 * Looks up each of SummaryFragment's seven bound views by id in the inflated layout and assigns it
 * to the matching field. findRequiredViewAsType throws an error naming the field when an id is
 * missing or has the wrong view type. unbind sets those fields back to null and clears target, so
 * a second call to unbind throws IllegalStateException.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SummaryFragment_ViewBinding implements Unbinder {
  private SummaryFragment target;

  @UiThread
  public SummaryFragment_ViewBinding(SummaryFragment target, View source) {
    this.target = target;

    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_user_photo, "field 'mImageView'", CircleImageView.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTextView'", FontTextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_summary, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_summary, "field 'mProgressBar'", ProgressBar.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'mNoDataTextView'", RelativeLayout.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.iv_theme_banner, "field 'mBannerView'", ImageView.class);
    target.mBannerShadeView = Utils.findRequiredViewAsType(source, R.id.iv_theme_shade, "field 'mBannerShadeView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryFragment target = this.target;
    // target is non-null only until the first unbind, so this line detects a repeated call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;
    target.mTextView = null;
    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mNoDataTextView = null;
    target.mBannerView = null;
    target.mBannerShadeView = null;
  }
}
