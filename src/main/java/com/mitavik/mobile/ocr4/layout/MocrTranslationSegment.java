package com.mitavik.mobile.ocr4.layout;

import android.graphics.Point;

import com.mitavik.mobile.Keep;

/**<p>A translated segment of a text area. Colours are packed with red in the low byte. Native code
 * fills the fields.
 */
public class MocrTranslationSegment {
	/**<p>Four vertices as x0, y0, x1, y1, x2, y2, x3, y3.
	 */
	@Keep
	private final int[] _quadrangle = new int[8];
	@Keep
	private String _translation;
	@Keep
	private int _textColor;
	@Keep
	private int _backgroundColor;

	public Point getQuadrangleVertex(int index) {
		return new Point(_quadrangle[index * 2], _quadrangle[index * 2 + 1]);
	}

	public void setQuadrangleVertex(int index, int x, int y) {
		_quadrangle[index * 2] = x;
		_quadrangle[index * 2 + 1] = y;
	}

	public String getTranslation() {
		return _translation;
	}

	public int getTextColor() {
		return _textColor;
	}

	public int getBackgroundColor() {
		return _backgroundColor;
	}
}
