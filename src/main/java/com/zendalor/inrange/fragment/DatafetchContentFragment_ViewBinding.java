/*
 * Binds DatafetchContentFragment's list, progress bar, date text and no-data layout to views found
 * by id in its layout, and nulls them on unbind. Unbinding twice throws.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

public class DatafetchContentFragment_ViewBinding implements Unbinder {
  private DatafetchContentFragment target;

  @UiThread
  public DatafetchContentFragment_ViewBinding(DatafetchContentFragment target, View source) {
    this.target = target;

    // Each lookup checks both the id and the view type, so a layout without rv_content, or with a
    // view of another type there, fails here.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_content, "field 'mRecyclerView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_content, "field 'mProgressBar'", ProgressBar.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", FontTextView.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'mNoDataTextView'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DatafetchContentFragment target = this.target;
    // Clearing target first makes any later unbind call throw, rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mProgressBar = null;
    target.mDate = null;
    target.mNoDataTextView = null;
  }
}
