package com.mitavik.mobile.ocr4;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;

/**<p>A set of user recognition languages.
 */
class UserRecognitionLanguagesSet extends HashSet<UserRecognitionLanguage> {
	/**<p>Gets the languages as a read-only view of this set.
	 */
	Collection<UserRecognitionLanguage> getUserRecognitionLanguageCollection() {
		return Collections.unmodifiableCollection(this);
	}
}
