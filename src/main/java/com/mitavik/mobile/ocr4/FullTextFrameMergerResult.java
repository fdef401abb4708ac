/*
 * Holds one merged result in two forms, as text lines and as areas on a photo. Both getters
 * withhold the data while the inherited status is MCS_NotReady.
 */
package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.ocr4.layout.MocrTextAreasOnPhoto;
import com.mitavik.mobile.ocr4.layout.MocrTextLine;

public class FullTextFrameMergerResult extends FrameMergerResult
{
	MocrTextAreasOnPhoto _areas;

	MocrTextLine[] _textLines = null;

	FullTextFrameMergerResult( )
	{
	}

	private void setAreasOnPhoto( MocrTextAreasOnPhoto textAreasOnPhoto )
	{
		_areas = textAreasOnPhoto;
	}

	private void setTextLines( MocrTextLine[] textLines )
	{
		_textLines = textLines;
	}

	public MocrTextAreasOnPhoto getAreasOnPhoto( )
	{
		// While the status is MCS_NotReady this returns null even if areas were stored. Any other
		// status returns the stored value, which may itself be null.
		return _status != MergeConfidenceStatus.MCS_NotReady ? _areas : null;
	}

	public MocrTextLine[] getResult( )
	{
		return _status != MergeConfidenceStatus.MCS_NotReady ? _textLines : null;
	}
}
