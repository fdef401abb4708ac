/*
 * Callback from a dose list adapter that reports edited text by row index, and text removal for a
 * row.
 */
package com.zendalor.inrange.interfaces;

import com.zendalor.inrange.CoaguCheckSdk.adaapters.MedDoseCoagAdapter;

public interface OnEditTextChangedCoagu {

    void onTextChanged(int rowIndex, MedDoseCoagAdapter.TextChangeModel textChangeModel, MedDoseCoagAdapter.MyViewHolder holder);
    void onRemoveText(int rowIndex);

}
