/*
 * ButterKnife-style view binding for one row holder of the symptoms and medication list. The
 * constructor looks up each required view by id in the inflated row and stores it in the holder's
 * package-visible fields. unbind clears those fields again, and a second unbind call fails fast.
 */
package com.zendalor.inrange.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zendalor.inrange.R;
import com.zendalor.inrange.utils.FontTextView;

public class SymtomsMedicationAdapter$SymtomsMedicationViewHolder_ViewBinding implements Unbinder {
  private SymtomsMedicationAdapter.SymtomsMedicationViewHolder target;

  /**
   * Runs on the UI thread because it reads the view hierarchy; source is the row view that holds
   * every id below.
   */
  @UiThread
  public SymtomsMedicationAdapter$SymtomsMedicationViewHolder_ViewBinding(SymtomsMedicationAdapter.SymtomsMedicationViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when an id is missing or the
    // view is not a FontTextView.
    target.mSymptoms = Utils.findRequiredViewAsType(source, R.id.tv_symptoms, "field 'mSymptoms'", FontTextView.class);
    target.mMedication = Utils.findRequiredViewAsType(source, R.id.tv_medication, "field 'mMedication'", FontTextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", FontTextView.class);
    target.mDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mDate'", FontTextView.class);
    target.mMedicationTwo = Utils.findRequiredViewAsType(source, R.id.tv_medication_two, "field 'mMedicationTwo'", FontTextView.class);
    target.mMedicationThree = Utils.findRequiredViewAsType(source, R.id.tv_medication_three, "field 'mMedicationThree'", FontTextView.class);
    target.mMedicationFour = Utils.findRequiredViewAsType(source, R.id.tv_medication_four, "field 'mMedicationFour'", FontTextView.class);
    target.mMedicationFive = Utils.findRequiredViewAsType(source, R.id.tv_medication_five, "field 'mMedicationFive'", FontTextView.class);
    target.mMedicationSix = Utils.findRequiredViewAsType(source, R.id.tv_medication_six, "field 'mMedicationSix'", FontTextView.class);
    target.mMedicationSeven = Utils.findRequiredViewAsType(source, R.id.tv_medication_seven, "field 'mMedicationSeven'", FontTextView.class);
  }

  /**
   * Subclasses overriding this must call super so the holder's fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    SymtomsMedicationAdapter.SymtomsMedicationViewHolder target = this.target;
    // The null target marks that unbind has already run, so a second call throws instead of
    // silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first means later calls hit the check above, whatever happens while the
    // fields are cleared.
    this.target = null;

    target.mSymptoms = null;
    target.mMedication = null;
    target.mTime = null;
    target.mDate = null;
    target.mMedicationTwo = null;
    target.mMedicationThree = null;
    target.mMedicationFour = null;
    target.mMedicationFive = null;
    target.mMedicationSix = null;
    target.mMedicationSeven = null;
  }
}
