package com.mitavik.mobile.ocr4.layout;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;

/**<p>A region of an image made of rectangles.
 */
public class MocrImageRegion {
	private final ArrayList<Rect> _rects;

	public MocrImageRegion(Collection<Rect> rects) {
		_rects = new ArrayList<Rect>(rects);
	}

	public Collection<Rect> getRects() {
		return _rects;
	}
}
