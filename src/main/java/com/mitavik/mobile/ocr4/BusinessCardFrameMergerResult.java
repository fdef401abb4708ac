package com.mitavik.mobile.ocr4;

import android.support.annotation.Nullable;

import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;

/**<p>A business card frame merger result.
 */
public class BusinessCardFrameMergerResult extends FrameMergerResult {
	/**
	 * Shown by getResult() only when the inherited _status is not MCS_NotReady.
	 */
	@Nullable
	MocrBusinessCard _businessCard = null;

	/*package*/ BusinessCardFrameMergerResult() {
	}
	
	/**<p>Sets businessCard result.
	 *@param businessCard a business card.
	 */
	private void setBusinessCard(@Nullable final MocrBusinessCard businessCard) {
		_businessCard = businessCard;
	}
	
	/**<p>Gives an actual recognition result.
	 *@return a business card, or null if the merge is not ready.
	 */
	@Nullable
	public MocrBusinessCard getResult() {
		// While the merge status is MCS_NotReady this returns null, even if a card has already
		// been set.
		return _status != MergeConfidenceStatus.MCS_NotReady ? _businessCard : null;
	}

}
