/*
 * Checks a single runtime permission and, when it is missing, asks for it, first showing an
 * explanatory dialog if the platform reports that the user refused before. The answer arrives
 * asynchronously: the boolean says only whether the permission is already held, and the grant
 * result reaches the calling activity through its permission-result callback, tagged with
 * requestCode.
 */
package com.zendalor.inrange.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class PermissionChecker {

    public static   boolean checkPermission(final Context context, final String permission,
                                                  @Nullable final String ptitle, @Nullable final String pmessage, final int requestCode)
    {
        boolean permission_granted=true;
        // Runtime permissions start at API 23. Below that they are granted at install time, so
        // true is returned without a check.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                // The cast requires the context to be an Activity; any other Context throws
                // ClassCastException here or in the request calls.
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)) {
                    //This is called if user has denied the permission before
                    //In this case the permission is asked again
                        AlertDialog.Builder alert=new AlertDialog.Builder(context);
                        alert.setCancelable(true);
                        if (ptitle!=null){
                            alert.setTitle(ptitle);
                        }else{
                            alert.setTitle("Permission necessary");
                        }
                        if (pmessage!=null){
                            alert.setMessage(pmessage);
                        }else alert.setMessage("This permission is necessary");
                        // Only the positive button issues the request. Because the dialog is
                        // cancelable, dismissing it leaves the permission unrequested.
                        alert.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
                            }
                        });
                        alert.create().show();
                    } else {
                    ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
                }
                // Returns false even when a request was just started, since the user's answer
                // comes later through the callback.
                permission_granted=false;
            } else {
                permission_granted=true;
            }
        } else {
            permission_granted=true;
        }
        return permission_granted;
    }

}
