/*
 * Assigns thirteen views of MeasureDatafetchFragment's layout to the fragment's fields. These
 * cover the result panel, wave progress view, device status, progress and image, result icon,
 * value and unit, timer circle and text, scroll view, and theme banner with its shade. Unbind sets
 * every one of them back to null. Binding happens once, in the constructor, against the inflated
 * root; unbind is one-shot and must come after.
 */
package com.zendalor.inrange.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;

import me.itangqi.waveloadingview.WaveLoadingView;

public class MeasureDatafetchFragment_ViewBinding implements Unbinder {
  private MeasureDatafetchFragment target;

  /**
   * Every lookup is required: a missing id or a view of another class makes Utils throw
   * IllegalStateException naming the field, so a layout without, for example, tv_timer fails here
   * instead of later in the fragment.
   */
  @UiThread
  public MeasureDatafetchFragment_ViewBinding(MeasureDatafetchFragment target, View source) {
    this.target = target;

    target.mResultView = Utils.findRequiredViewAsType(source, R.id.ll_result_view, "field 'mResultView'", LinearLayout.class);
    // WaveLoadingView comes from a third-party library, so the layout must declare that exact
    // class under waveLoadingView or the typed cast fails.
    target.mWaveLoadingView = Utils.findRequiredViewAsType(source, R.id.waveLoadingView, "field 'mWaveLoadingView'", WaveLoadingView.class);
    target.mDeviceStatus = Utils.findRequiredViewAsType(source, R.id.tv_device_status, "field 'mDeviceStatus'", TextView.class);
    target.mDeviceProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mDeviceProgress'", TextView.class);
    target.mDeviceImage = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mDeviceImage'", ImageView.class);
    target.mResultIcon = Utils.findRequiredViewAsType(source, R.id.iv_result_icon, "field 'mResultIcon'", ImageView.class);
    target.mResultValue = Utils.findRequiredViewAsType(source, R.id.tv_result_value, "field 'mResultValue'", TextView.class);
    target.mResultUnit = Utils.findRequiredViewAsType(source, R.id.tv_result_unit, "field 'mResultUnit'", TextView.class);
    target.mTimerCircleView = Utils.findRequiredViewAsType(source, R.id.fl_circle_timer, "field 'mTimerCircleView'", FrameLayout.class);
    target.mTimerValue = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'mTimerValue'", TextView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_measure, "field 'mScrollView'", ScrollView.class);
    target.mBannerView = Utils.findRequiredViewAsType(source, R.id.iv_theme_banner, "field 'mBannerView'", ImageView.class);
    target.mBannerShadeView = Utils.findRequiredViewAsType(source, R.id.iv_theme_shade, "field 'mBannerShadeView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying target to a local and nulling the field first lets a repeated unbind be caught by
    // the null check.
    MeasureDatafetchFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the fragment's references to the old view tree once its view is
    // gone.
    target.mResultView = null;
    target.mWaveLoadingView = null;
    target.mDeviceStatus = null;
    target.mDeviceProgress = null;
    target.mDeviceImage = null;
    target.mResultIcon = null;
    target.mResultValue = null;
    target.mResultUnit = null;
    target.mTimerCircleView = null;
    target.mTimerValue = null;
    target.mScrollView = null;
    target.mBannerView = null;
    target.mBannerShadeView = null;
  }
}
