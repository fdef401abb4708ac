/*
 * AlertDialog subclass with only a protected constructor and no added behavior.
 */
package com.zendalor.inrange.utils;

import android.app.AlertDialog;
import android.content.Context;

public class ErrorDialog extends AlertDialog {
    protected ErrorDialog(Context context) {
        super(context);
    }
}
