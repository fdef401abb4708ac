package com.mitavik.mobile.ocr4;

/**<p>A recognition language, built-in or user-defined.
 */
public interface IRecognitionLanguage {
	/**<p>Gets the name of the language's data files, without directory and extension.
	 */
	String getFileName();

	/**<p>Gets the id the engine knows the language by.
	 */
	int getLanguageId();

	boolean hasDictionary();

	boolean hasKeywords();

	/**<p>true if the language stands for a group of languages.
	 */
	boolean isLanguagesGroup();
}
