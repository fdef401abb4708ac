package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.Keep;

/**<p>A base of frame merger results. Native code sets the fields.
 */
public class FrameMergerResult {
	/**<p>How confident the merged result is.
	 */
	public enum MergeConfidenceStatus {
		MCS_NotReady,
		MCS_Tentative
	}

	@Keep
	MergeConfidenceStatus _status = MergeConfidenceStatus.MCS_NotReady;
	@Keep
	FullTextFrameMerger.DataCaptureDocumentType _dataCaptureDocumentType = FullTextFrameMerger.DataCaptureDocumentType.None;

	FrameMergerResult() {
	}

	public MergeConfidenceStatus getStatus() {
		return _status;
	}

	/**<p>Gets the type of the document the merged data was captured from.
	 */
	public FullTextFrameMerger.DataCaptureDocumentType getDataCaptureDocumentType() {
		return _dataCaptureDocumentType;
	}
}
