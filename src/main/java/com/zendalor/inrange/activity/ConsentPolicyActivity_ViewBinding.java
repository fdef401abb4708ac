/*
 * Fills ConsentPolicyActivity's four bound view fields by id and clears them again on unbind. The
 * one-argument constructor searches the activity's decor view. findRequiredViewAsType fails when a
 * view is absent or has the wrong type, and its message names the field. unbind nulls its target
 * reference before clearing the fields.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class ConsentPolicyActivity_ViewBinding implements Unbinder {
  private ConsentPolicyActivity target;

  @UiThread
  public ConsentPolicyActivity_ViewBinding(ConsentPolicyActivity target) {
    // The window's decor view is the root of the layout set by setContentView, so binding has to
    // happen after that call.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConsentPolicyActivity_ViewBinding(ConsentPolicyActivity target, View source) {
    this.target = target;

    target.mTermsAndConditions = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mTermsAndConditions'", CheckBox.class);
    target.btCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btCancel'", Button.class);
    target.btOk = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btOk'", Button.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progressbar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConsentPolicyActivity target = this.target;
    // Because target is nulled below, a second call to unbind throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTermsAndConditions = null;
    target.btCancel = null;
    target.btOk = null;
    target.mProgressBar = null;
  }
}
