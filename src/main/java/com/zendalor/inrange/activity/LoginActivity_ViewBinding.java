/*
 * Connects a LoginActivity's view fields and two click handlers to views found under a root view,
 * and undoes those links on unbind. The constructors look up each required view by id and assign
 * it to a field of the target. The forgot-password and login views get debouncing listeners that
 * forward to target methods. Those two views are kept in fields so that unbind can detach their
 * listeners. Unbind may run only once per binding.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View viewForgotPassword;

  private View viewLogin;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // The source is the window's decor view, so the layout must already be in the window; a
    // required id that cannot be found fails the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mUpiNumberEditText = Utils.findRequiredViewAsType(source, R.id.tie_upinumber, "field 'mUpiNumberEditText'", TextInputEditText.class);
    target.mDobEditText = Utils.findRequiredViewAsType(source, R.id.tie_dob, "field 'mDobEditText'", TextInputEditText.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.cv_login, "field 'mCardView'", CardView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
    target.mSignUp = Utils.findRequiredViewAsType(source, R.id.btn_signup, "field 'mSignUp'", TextView.class);
    target.mDobLayout = Utils.findRequiredViewAsType(source, R.id.dobLayout, "field 'mDobLayout'", TextInputLayout.class);
    // The view is kept in a field only so that unbind can remove its listener later.
    view = Utils.findRequiredView(source, R.id.textview_forget_password, "method 'onForgotPassword'");
    viewForgotPassword = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "method 'onLoginClick'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind finds target already null and throws, so callers must pair each binding with
    // exactly one unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUpiNumberEditText = null;
    target.mDobEditText = null;
    target.mCardView = null;
    target.mProgressBar = null;
    target.mSignUp = null;
    target.mDobLayout = null;

    // The listeners are cleared before the references are dropped; otherwise the views would keep
    // anonymous listeners that still point at the old target.
    viewForgotPassword.setOnClickListener(null);
    viewForgotPassword = null;
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
