/*
 * Connects HistoryFragment's two view fields to the views with ids rcv_device_list and
 * fl_history_container in the given layout; unbind clears them again.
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

public class HistoryFragment_ViewBinding implements Unbinder {
  private HistoryFragment target;

  @UiThread
  public HistoryFragment_ViewBinding(HistoryFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if a view is missing or has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_device_list, "field 'mRecyclerView'", RecyclerView.class);
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_history_container, "field 'mFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryFragment target = this.target;
    // A second unbind throws, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mFrameLayout = null;
  }
}
