/*
 * Binds DeviceTitleAdapter.ViewHolder to the row's circle layout and name text, and clears them
 * again. The constructor resolves both views by id under source into the holder's fields. unbind
 * nulls them and the stored holder, and a second call throws IllegalStateException.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

public class DeviceTitleAdapter$ViewHolder_ViewBinding implements Unbinder {
  private DeviceTitleAdapter.ViewHolder target;

  @UiThread
  public DeviceTitleAdapter$ViewHolder_ViewBinding(DeviceTitleAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Construction fails if the row lacks either id or the view has a different type.
    target.mLinearLayout = Utils.findRequiredViewAsType(source, R.id.linear_layout, "field 'mLinearLayout'", LinearLayout.class);
    target.mTextView = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTextView'", FontTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceTitleAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLinearLayout = null;
    target.mTextView = null;
  }
}
