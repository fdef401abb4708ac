/*
 * Single-method listener that receives a selected item as a plain Object, which the receiver casts
 * to its own type.
 */
package com.zendalor.inrange.callbacks;

public interface ListCallback {

    void onItemSelected(Object object);
}
