package com.mitavik.mobile.ocr4;

/**<p>An object that holds a native recognition context.
 */
public interface RecognitionContextHolder {
	/**<p>Releases the context and unregisters the holder from the engine.
	 */
	void close();
}
