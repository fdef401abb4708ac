/*
 * Connects AboutAppActivity's four annotated TextView fields to views in its layout by id, and
 * clears them again on unbind. The one-argument constructor searches the window's decor view.
 * Utils.findRequiredViewAsType throws when a view is missing or has another type.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class AboutAppActivity_ViewBinding implements Unbinder {
  private AboutAppActivity target;

  @UiThread
  public AboutAppActivity_ViewBinding(AboutAppActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutAppActivity_ViewBinding(AboutAppActivity target, View source) {
    this.target = target;

    target.mVersionName = Utils.findRequiredViewAsType(source, R.id.version_name, "field 'mVersionName'", TextView.class);
    target.mSystemVersion = Utils.findRequiredViewAsType(source, R.id.server_version, "field 'mSystemVersion'", TextView.class);
    target.mSystemMode = Utils.findRequiredViewAsType(source, R.id.system_mode, "field 'mSystemMode'", TextView.class);
    target.mAppMode = Utils.findRequiredViewAsType(source, R.id.app_mode, "field 'mAppMode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutAppActivity target = this.target;
    // A second unbind throws here because the first one set target to null. Only the four bound
    // fields are reset, not the toolbar or the preferences.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionName = null;
    target.mSystemVersion = null;
    target.mSystemMode = null;
    target.mAppMode = null;
  }
}
