/*
 * Holds one recognized character's rectangle, character, colours and attribute bits, which native
 * code writes straight into the kept fields; Java callers can set only the rectangle and
 * character.
 */
package com.mitavik.mobile.ocr4.layout;

import android.graphics.Rect;

import com.mitavik.mobile.Keep;

/**<p>A recognized character. Colours are packed with red in the low byte.
 */
public class MocrCharacter {
	@Keep
	private final Rect _rect = new Rect();
	@Keep
	private char _unicode;
	@Keep
	private int _color;
	@Keep
	private int _bgColor;
	@Keep
	private int _attributes;

	public MocrCharacter() {
	}

	public void setRect(int left, int top, int right, int bottom) {
		_rect.set(left, top, right, bottom);
	}

	public Rect getRect() {
		// Returns a copy, so changes by the caller never reach the stored rectangle that setRect
		// updates in place.
		return new Rect(_rect);
	}

	public void setUnicode(char unicode) {
		_unicode = unicode;
	}

	public char getUnicode() {
		return _unicode;
	}

	public int getColor() {
		return _color;
	}

	public int getBgColor() {
		return _bgColor;
	}

	public int getAttributes() {
		return _attributes;
	}
}
