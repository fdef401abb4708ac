/*
 * Callback for a tap or long press on an item, given the view and its position.
 */
package com.zendalor.inrange.utils;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
