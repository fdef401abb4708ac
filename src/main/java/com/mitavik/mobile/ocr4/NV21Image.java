package com.mitavik.mobile.ocr4;

import com.mitavik.mobile.Keep;

import java.nio.ByteBuffer;

/**<p>A video frame in NV21 format. Native code reads the fields directly.
 */
public class NV21Image {
	/**<p>Frame data; it must be array-backed.
	 */
	@Keep
	public final ByteBuffer buffer;
	@Keep
	public final int width;
	@Keep
	public final int height;
	/**<p>Clockwise rotation of the frame in degrees: 0, 90, 180 or 270.
	 */
	@Keep
	public final int orientation;

	public NV21Image(final ByteBuffer buffer, final int width, final int height, final int orientation) {
		this.buffer = buffer;
		this.width = width;
		this.height = height;
		this.orientation = orientation;
	}
}
