package com.zendalor.inrange.receivers;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the Dismiss action of the upload notification that DataUploadService posts and
 * cancels that notification.
 */
public class NotificationDismissReceiver extends BroadcastReceiver {
    public static final String EXTRA_NOTIFICATION_ID = "notificationId";

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
    }
}
