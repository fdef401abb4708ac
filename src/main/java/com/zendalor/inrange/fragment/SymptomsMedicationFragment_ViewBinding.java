/*
 * Binds six widgets of a fragment's layout onto its fields by resource id, and clears them again.
 * The constructor looks up each id under the given root view and casts it to the expected widget
 * class; ButterKnife throws if a view is missing or of another type. unbind may run only once,
 * because it sets target to null and a second call then throws.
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

public class SymptomsMedicationFragment_ViewBinding implements Unbinder {
  private SymptomsMedicationFragment target;

  @UiThread
  public SymptomsMedicationFragment_ViewBinding(SymptomsMedicationFragment target, View source) {
    this.target = target;

    target.mSymptomsListView = Utils.findRequiredViewAsType(source, R.id.rcv_symptoms, "field 'mSymptomsListView'", RecyclerView.class);
    target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_symptoms, "field 'mSearchView'", SearchView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_symptoms, "field 'mProgressBar'", ProgressBar.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
    target.mNoDataTextView = Utils.findRequiredViewAsType(source, R.id.rl_no_data_text, "field 'mNoDataTextView'", RelativeLayout.class);
    target.mFabButton = Utils.findRequiredViewAsType(source, R.id.fab, "field 'mFabButton'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled before the views are cleared, so a
    // repeated call is caught by the null check.
    SymptomsMedicationFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSymptomsListView = null;
    target.mSearchView = null;
    target.mProgressBar = null;
    target.mContentView = null;
    target.mNoDataTextView = null;
    target.mFabButton = null;
  }
}
