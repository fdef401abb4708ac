/*
 * Fills and clears the two view fields of SummaryViewFragment. The constructor looks up the pager
 * and tab layout in the inflated view by id and fails if either is missing or has the wrong type.
 * unbind sets both fields back to null.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.CustomViewPager;

public class SummaryViewFragment_ViewBinding implements Unbinder {
  private SummaryViewFragment target;

  @UiThread
  public SummaryViewFragment_ViewBinding(SummaryViewFragment target, View source) {
    this.target = target;

    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", CustomViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SummaryViewFragment target = this.target;
    // A second call to unbind finds the target already cleared and throws instead of clearing it
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mTabLayout = null;
  }
}
