/*
 * Connects the five view fields of DoctorBorderlineFragment to views in its inflated layout, and
 * clears them again. The constructor finds each view by id in source and checks its type, and
 * Utils.findRequiredViewAsType fails when a view is missing or has another type. unbind nulls both
 * the fields and target.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class DoctorBorderlineFragment_ViewBinding implements Unbinder {
  private DoctorBorderlineFragment target;

  @UiThread
  public DoctorBorderlineFragment_ViewBinding(DoctorBorderlineFragment target, View source) {
    this.target = target;

    target.mBorderLineListView = Utils.findRequiredViewAsType(source, R.id.rcv_borderlines, "field 'mBorderLineListView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_borderline, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_borderlines, "field 'mSearchView'", SearchView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mNoDataText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoctorBorderlineFragment target = this.target;
    // target is cleared before the fields, so a second unbind call reaches this check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBorderLineListView = null;
    target.mProgressBar = null;
    target.mSearchView = null;
    target.mContentView = null;
    target.mNoDataText = null;
  }
}
