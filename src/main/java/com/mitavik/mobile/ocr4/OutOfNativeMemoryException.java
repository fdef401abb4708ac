package com.mitavik.mobile.ocr4;

/**<p>Thrown by native code when it cannot allocate memory for an image.
 */
public class OutOfNativeMemoryException extends Exception {
	public OutOfNativeMemoryException(final String message) {
		super(message);
	}
}
