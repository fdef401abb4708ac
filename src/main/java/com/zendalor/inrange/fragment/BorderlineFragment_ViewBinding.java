/*
 * Connects BorderlineFragment's six view fields to views found by id in the inflated layout and
 * clears them again on unbind. The constructor fails if any id is missing or has the wrong view
 * type, since each lookup is required. unbind may run only once, because it nulls target and a
 * second call throws IllegalStateException.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class BorderlineFragment_ViewBinding implements Unbinder {
  private BorderlineFragment target;

  @UiThread
  public BorderlineFragment_ViewBinding(BorderlineFragment target, View source) {
    this.target = target;

    // Each required lookup throws IllegalStateException naming the field if its id is missing from
    // the layout.
    target.mBorderLineListView = Utils.findRequiredViewAsType(source, R.id.rcv_borderlines, "field 'mBorderLineListView'", RecyclerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_borderline, "field 'mProgressBar'", ProgressBar.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_borderlines, "field 'mSearchView'", SearchView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'mNoDataTextView'", RelativeLayout.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BorderlineFragment target = this.target;
    // target is null only after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBorderLineListView = null;
    target.mProgressBar = null;
    target.mSearchView = null;
    target.mContentView = null;
    target.mNoDataTextView = null;
    target.mFabButton = null;
  }
}
