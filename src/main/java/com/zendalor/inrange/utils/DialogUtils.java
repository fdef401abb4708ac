/*
 * Static helpers that build and show alert dialogs on the given context: an error dialog whose OK
 * button resets the network-alert flag in VolleyErrorHandler, and a no-internet prompt that can
 * open the wireless settings screen.
 */
package com.zendalor.inrange.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;

import com.zendalor.inrange.R;

public class DialogUtils {
    /**
     * Either title or message may be null and is then left out of the dialog.
     */
    public static void showErrorDialog(final Context context, @Nullable String title, @Nullable String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null)
            builder.setTitle(title);

        if (message != null)
            builder.setMessage((message));

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Because the dialog is non-cancelable, back presses and outside taps cannot close
                // it, so the user can only leave it through this button, which resets the flag.
                VolleyErrorHandler.iSNetworkAlertEnabled = false;
                dialog.dismiss();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void showInternetRequiredDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.msg_turn_on_internet);
        builder.setTitle(R.string.title_no_internet);
        builder.setPositiveButton(R.string.btn_settings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the system wireless settings screen; this dialog stays cancelable, so back
                // or an outside tap also closes it.
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.setNegativeButton(R.string.btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // just dismiss the dialog
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
