package com.mitavik.mobile.ocr4.layout;

import com.mitavik.mobile.Keep;
import com.mitavik.mobile.ocr4.NativeObject;

import java.util.ArrayList;
import java.util.Collection;

/**<p>A recognized page layout. Native code fills the blocks.
 */
public class MocrLayout extends NativeObject {
	@Keep
	private final ArrayList<MocrTextBlock> _textBlocks = new ArrayList<MocrTextBlock>();

	public Collection<MocrTextBlock> getTextBlocks() {
		return _textBlocks;
	}
}
