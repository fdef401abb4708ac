// Stand-in for the Crashlytics crash-report service, written for this project: it keeps the
// user's identity and logs it; no report leaves the device.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Fabric;

public class Crashlytics extends Fabric.Kit {
    private static final String TAG = "Crashlytics";
    private static String userIdentifier, userName;

    @Override
    protected void onStart(Context context) {
        Log.i(TAG, "started for " + context.getPackageName());
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.i(TAG, "user id " + userIdentifier);
    }

    public static void setUserName(String name) {
        userName = name;
        Log.i(TAG, "user name " + userName);
    }
}
