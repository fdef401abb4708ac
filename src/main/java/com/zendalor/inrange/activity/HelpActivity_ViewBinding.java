/*
 * Connects HelpActivity to its civ_back view: backImageView receives the view, and clicks run
 * onBackPress through a DebouncingOnClickListener. unbind undoes both and may be called only once.
 */
package com.zendalor.inrange.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class HelpActivity_ViewBinding implements Unbinder {
  private HelpActivity target;

  private View viewBack;

  @UiThread
  public HelpActivity_ViewBinding(HelpActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HelpActivity_ViewBinding(final HelpActivity target, View source) {
    this.target = target;

    View view;
    // Throws if civ_back is absent; the description names both the field and the method in the
    // error.
    view = Utils.findRequiredView(source, R.id.civ_back, "field 'backImageView' and method 'onBackPress'");
    target.backImageView = Utils.castView(view, R.id.civ_back, "field 'backImageView'", CircleImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPress();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HelpActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backImageView = null;

    // Clearing the listener stops the view from calling back into the released activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
