/*
 * Wires LatestFragment's device RecyclerView, empty-state RelativeLayout and container FrameLayout
 * to views under the given root, and clears them on unbind. Construction must follow inflation,
 * and unbind may run only once per binding.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class LatestFragment_ViewBinding implements Unbinder {
  private LatestFragment target;

  @UiThread
  public LatestFragment_ViewBinding(LatestFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is missing or the view is not the requested class, Utils
    // throws IllegalStateException quoting the field text, so the layout and the field must agree.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_device_list, "field 'mRecyclerView'", RecyclerView.class);
    target.noDataRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'noDataRelativeLayout'", RelativeLayout.class);
    target.containerFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_latest_container, "field 'containerFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LatestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the view fields makes a second unbind call fail the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.noDataRelativeLayout = null;
    target.containerFrameLayout = null;
  }
}
