/*
 * Assigns SummaryLatestFragment's device-strip RecyclerView and its child-container FrameLayout
 * from the inflated layout, and throws an error naming the field if either id is missing or has
 * the wrong type. unbind clears both fields and the target, so a second call throws
 * IllegalStateException.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class SummaryLatestFragment_ViewBinding implements Unbinder {
  private SummaryLatestFragment target;

  @UiThread
  public SummaryLatestFragment_ViewBinding(SummaryLatestFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_device_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_latest_container, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryLatestFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFrameLayout = null;
  }
}
