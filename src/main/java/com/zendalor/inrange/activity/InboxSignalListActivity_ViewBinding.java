/*
 * Looks up seven views of InboxSignalListActivity by id under a root view and stores each one
 * directly in the matching activity field. unbind sets all seven back to null and may run only
 * once.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class InboxSignalListActivity_ViewBinding implements Unbinder {
  private InboxSignalListActivity target;

  @UiThread
  public InboxSignalListActivity_ViewBinding(InboxSignalListActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InboxSignalListActivity_ViewBinding(InboxSignalListActivity target, View source) {
    this.target = target;

    // Each lookup throws an IllegalStateException naming the field when the id is missing or the
    // view is not of the given class, so a layout lacking any one of these views fails here.
    target.mInboxListView = Utils.findRequiredViewAsType(source, R.id.rcv_inbox, "field 'mInboxListView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_inbox, "field 'mSearchView'", SearchView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_inbox, "field 'mProgressBar'", ProgressBar.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mToolbar'", Toolbar.class);
    target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mNoDataText'", TextView.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InboxSignalListActivity target = this.target;
    // A second call to unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity drop its references to these views.
    target.mInboxListView = null;
    target.mSearchView = null;
    target.mProgressBar = null;
    target.mContentView = null;
    target.mToolbar = null;
    target.mNoDataText = null;
    target.mFabButton = null;
  }
}
