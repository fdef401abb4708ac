package com.mitavik.mobile;

/**<p>A condition on one value.
 */
public interface Predicate<T> {
	/**<p>Checks the value.
	 *@return true if the value meets the condition.
	 */
	boolean apply(T value);
}
