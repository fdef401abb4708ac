/*
 * Binds the activity's toolbar, toolbar logo and notification badge to its fields, and clears
 * those fields again on unbind. The one-argument constructor searches the window's decor view, so
 * the content view must already be set; each required lookup throws if its view is missing or of
 * another type.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.matrixxun.starry.badgetextview.MaterialBadgeTextView;

public class UserHomeActivity_ViewBinding implements Unbinder {
  private UserHomeActivity target;

  @UiThread
  public UserHomeActivity_ViewBinding(UserHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHomeActivity_ViewBinding(UserHomeActivity target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'mToolbar'", Toolbar.class);
    target.logo = Utils.findRequiredViewAsType(source, R.id.civ_toolbar_photo, "field 'logo'", ImageView.class);
    target.materialBadgeTextView = Utils.findRequiredViewAsType(source, R.id.badge, "field 'materialBadgeTextView'", MaterialBadgeTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHomeActivity target = this.target;
    // The first unbind drops the target, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.logo = null;
    target.materialBadgeTextView = null;
  }
}
