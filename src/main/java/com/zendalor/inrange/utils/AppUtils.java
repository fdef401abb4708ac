package com.zendalor.inrange.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;

import com.zendalor.inrange.activity.LoginActivity;

/**
 * Ends the session on this device, for a token the server no longer accepts and for a plan that
 * has expired.
 */
public class AppUtils {
    private static boolean packageExpiredShown = false;

    /**
     * Clears every stored preference, the token included, and opens the login screen in a new
     * task.
     */
    public static void logOutUser(Activity activity) {
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().clear().commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Called from Volley's worker thread as well, so it moves to the UI thread itself. Tells the
     * user once that the plan has expired, then logs out.
     */
    public static void redirectUserOnPackageExpired(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (packageExpiredShown || activity.isFinishing()) {
                    return;
                }
                packageExpiredShown = true;
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle("Plan expired")
                        .setMessage("Your plan has expired or no plan is active. Please contact your clinic.")
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                packageExpiredShown = false;
                                logOutUser(activity);
                            }
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }
}
