/*
 * The same two callbacks as ClickListener, declared as a separate, unrelated type.
 */
package com.zendalor.inrange.utils;

import android.view.View;

public interface ClickListner {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
