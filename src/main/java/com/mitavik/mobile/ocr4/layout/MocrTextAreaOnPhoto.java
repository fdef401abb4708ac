package com.mitavik.mobile.ocr4.layout;

import android.graphics.Point;

import com.mitavik.mobile.Keep;
import com.mitavik.mobile.ocr4.FullTextFrameMerger;

import java.util.ArrayList;
import java.util.Collection;

/**<p>One text area found on an image: its quadrangle, text and line. Native code fills the fields.
 */
public class MocrTextAreaOnPhoto {
	/**<p>Four vertices as x0, y0, x1, y1, x2, y2, x3, y3.
	 */
	@Keep
	private final int[] _quadrangle = new int[8];
	@Keep
	private String _text;
	@Keep
	private MocrTextLine _textLine;
	@Keep
	private final ArrayList<MocrTranslationSegment> _translationSegments = new ArrayList<MocrTranslationSegment>();
	@Keep
	private FullTextFrameMerger.DataCaptureFieldTag _dataCaptureFieldTag = FullTextFrameMerger.DataCaptureFieldTag.None;

	public Point getQuadrangleVertex(int index) {
		return new Point(_quadrangle[index * 2], _quadrangle[index * 2 + 1]);
	}

	public void setQuadrangleVertex(int index, int x, int y) {
		_quadrangle[index * 2] = x;
		_quadrangle[index * 2 + 1] = y;
	}

	public String getText() {
		return _text;
	}

	public MocrTextLine getTextLine() {
		return _textLine;
	}

	public Collection<MocrTranslationSegment> getTranslationSegments() {
		return _translationSegments;
	}

	public FullTextFrameMerger.DataCaptureFieldTag getDataCaptureFieldTag() {
		return _dataCaptureFieldTag;
	}
}
