package com.mitavik.mobile.ocr4;

import java.io.FilterInputStream;
import java.io.InputStream;

/**<p>An input stream that knows the size of the data it holds.
 */
public class SizedInputStream extends FilterInputStream {
	private final long _size;

	public SizedInputStream(final InputStream stream, final long size) {
		super(stream);
		_size = size;
	}

	/**<p>Gets the size of the data in bytes.
	 */
	public long getSize() {
		return _size;
	}
}
