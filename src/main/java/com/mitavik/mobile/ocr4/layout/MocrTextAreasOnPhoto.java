package com.mitavik.mobile.ocr4.layout;

import com.mitavik.mobile.Keep;
import com.mitavik.mobile.ocr4.NativeObject;

import java.util.ArrayList;
import java.util.Collection;

/**<p>Text areas found on an image. Native code fills the areas.
 */
public class MocrTextAreasOnPhoto extends NativeObject {
	@Keep
	private final ArrayList<MocrTextAreaOnPhoto> _textAreas = new ArrayList<MocrTextAreaOnPhoto>();

	public Collection<MocrTextAreaOnPhoto> getTextAreas() {
		return _textAreas;
	}

	/**<p>Maps every coordinate to offset + coordinate * mult / div, here and in native memory.
	 */
	public void scaleTextAreas(int mult, int div, int offsetX, int offsetY) {
		getContext().scaleTextAreas(this, mult, div, offsetX, offsetY);
	}
}
