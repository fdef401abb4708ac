package com.mitavik.mobile.ocr4;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.mitavik.mobile.ocr4.layout.MocrBusinessCard;

/**<p>A business card frame merger.
 */
@SuppressWarnings("unused")
public class BusinessCardFrameMerger extends RecognitionContextHolderImpl {
	
	/*package*/ BusinessCardFrameMerger() {
	}
	
	/**<p>Adds a business card recognition result.
	 *@param businessCard a business card recognition result.
	 */
	public void addFrame(@Nullable final MocrBusinessCard businessCard) {
		// A null card is passed to the native merger as is; nothing is checked on the Java side.
		getContext().nativeBusinessCardFrameMergerAddFrame(businessCard);
	}
	
	/**<p>Returns an actual result of merging.
	 *@return a {@link BusinessCardFrameMergerResult}.
	 */
	@NonNull
	public BusinessCardFrameMergerResult getResult() {
		// The result object comes from the native context; this class holds no result of its own.
		return getContext().nativeBusinessCardFrameMergerGetResult();
	}
	
}
