package com.mitavik.mobile.ocr4.layout;

import com.mitavik.mobile.Keep;

import java.util.ArrayList;
import java.util.Collection;

/**<p>A block of text lines. Native code fills the lines.
 */
public class MocrTextBlock {
	@Keep
	private final ArrayList<MocrTextLine> _textLines = new ArrayList<MocrTextLine>();

	public Collection<MocrTextLine> getTextLines() {
		return _textLines;
	}
}
