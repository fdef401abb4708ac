/*
 * Binds the fragment's six view fields to views found by id in an inflated layout, and unbind sets
 * them back to null. A missing id or a view of the wrong type fails at bind time, not at the first
 * use of the field.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class DoctorInboxFragment_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind, which is how a second unbind is detected.
     */
    private DoctorInboxFragment target;

    @UiThread
    public DoctorInboxFragment_ViewBinding(DoctorInboxFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the field when the id is
        // absent or the view has another type.
        target.mInboxListView = Utils.findRequiredViewAsType(source, R.id.rcv_inbox, "field 'mInboxListView'", RecyclerView.class);
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.sv_inbox, "field 'mSearchView'", SearchView.class);
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_inbox, "field 'mProgressBar'", ProgressBar.class);
        target.mContentView = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mContentView'", LinearLayout.class);
        target.mChatWindow = Utils.findRequiredViewAsType(source, R.id.fr_chat_window, "field 'mChatWindow'", FrameLayout.class);
        target.mNoDataText = Utils.findRequiredViewAsType(source, R.id.tv_no_data_text, "field 'mNoDataText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DoctorInboxFragment target = this.target;
        // A second unbind throws; it is not a no-op.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mInboxListView = null;
        target.mSearchView = null;
        target.mProgressBar = null;
        target.mContentView = null;
        target.mChatWindow = null;
        target.mNoDataText = null;
    }
}
