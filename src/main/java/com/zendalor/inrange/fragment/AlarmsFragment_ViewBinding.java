/*
 * Connects AlarmsFragment's view fields to the inflated layout and clears them again. The
 * constructor looks up the list, search box, progress bar, content and no-data containers and
 * floating button by id, and fails if any view is missing or of the wrong type. unbind sets the
 * same six fields to null and rejects a second call.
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

public class AlarmsFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings are already released.
   */
  private AlarmsFragment target;

  @UiThread
  public AlarmsFragment_ViewBinding(AlarmsFragment target, View source) {
    this.target = target;

    // Each lookup passes a field description that appears in the error when the view is absent.
    target.mAlarmsListView = Utils.findRequiredViewAsType(source, R.id.rcv_alarms, "field 'mAlarmsListView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_alarms, "field 'mSearchView'", SearchView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_alarms, "field 'mProgressBar'", ProgressBar.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'mNoDataTextView'", RelativeLayout.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlarmsFragment target = this.target;
    // A second unbind throws, because the target reference was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAlarmsListView = null;
    target.mSearchView = null;
    target.mProgressBar = null;
    target.mContentView = null;
    target.mNoDataTextView = null;
    target.mFabButton = null;
  }
}
