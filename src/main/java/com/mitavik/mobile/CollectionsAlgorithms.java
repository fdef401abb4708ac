package com.mitavik.mobile;

import java.util.Collection;
import java.util.Iterator;

/**<p>Algorithms on collections.
 */
public final class CollectionsAlgorithms {
	private CollectionsAlgorithms() {
	}

	/**<p>Removes in place every element of the collection that fails the predicate.
	 *@param predicate the condition an element must meet to stay.
	 *@param collection a modifiable collection.
	 */
	public static <T> void filter(final Predicate<? super T> predicate, final Collection<T> collection) {
		for (Iterator<T> iterator = collection.iterator(); iterator.hasNext(); ) {
			if (!predicate.apply(iterator.next()))
				iterator.remove();
		}
	}
}
