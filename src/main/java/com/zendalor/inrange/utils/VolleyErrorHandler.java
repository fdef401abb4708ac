package com.zendalor.inrange.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zendalor.inrange.R;

/**
 * Tells the user that a request failed: no internet when the device is offline, otherwise the
 * server being down. An Activity gets one dialog at a time (iSNetworkAlertEnabled is set while it
 * shows; its OK clears it); other contexts get a toast.
 */
public class VolleyErrorHandler {
    public static boolean iSNetworkAlertEnabled = false;

    public static void showError(VolleyError error, Context context) {
        boolean offline = (error instanceof NetworkError || error instanceof TimeoutError)
                && !GeneralUtils.isOnline(context);
        String title = context.getString(offline ? R.string.title_no_internet : R.string.title_server_down);
        String message = context.getString(offline ? R.string.msg_no_internet : R.string.msg_server_down);
        if (context instanceof Activity) {
            if (!iSNetworkAlertEnabled && !((Activity) context).isFinishing()) {
                iSNetworkAlertEnabled = true;
                DialogUtils.showErrorDialog(context, title, message);
            }
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }
}
