package com.mitavik.mobile.ocr4.layout;

import android.graphics.Rect;

import com.mitavik.mobile.Keep;

import java.util.ArrayList;
import java.util.Collection;

/**<p>A recognized text line. Native code fills the characters and the bounding rectangle.
 */
public class MocrTextLine {
	@Keep
	private final ArrayList<MocrCharacter> _characters = new ArrayList<MocrCharacter>();
	@Keep
	private final Rect _rect = new Rect();

	public Collection<MocrCharacter> getCharacters() {
		return _characters;
	}

	public Rect getRect() {
		return new Rect(_rect);
	}
}
