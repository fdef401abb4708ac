package com.mitavik.mobile.ocr4;

/**<p>Thrown when an image or a video frame could not be passed to the engine.
 */
public class ImageLoadingFailedException extends Exception {
	public ImageLoadingFailedException(final String message) {
		super(message);
	}
}
