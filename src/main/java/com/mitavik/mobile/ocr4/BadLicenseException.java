package com.mitavik.mobile.ocr4;

/**<p>Thrown when the license is missing, unreadable or refused, by the engine or by a recognition
 * call that reports "License error".
 */
public class BadLicenseException extends Exception {
	public BadLicenseException() {
	}

	public BadLicenseException(final String message) {
		super(message);
	}

	public BadLicenseException(final Throwable cause) {
		super(cause);
	}
}
