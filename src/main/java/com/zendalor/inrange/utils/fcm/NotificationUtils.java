/*
 * Posts one notification at a time for a pushed message. Two static helpers cancel all of the
 * app's notifications and tell whether any foreground process lists this package.
 * showNotificationMessage turns the timestamp into the notification time and wraps the intent so a
 * tap opens it. When the image URL loads, it swaps the expanded text for the picture. Every post
 * uses the same ID, so a new message replaces the one shown.
 */
package com.zendalor.inrange.utils.fcm;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.zendalor.inrange.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Push notification helpers: whether the app is in the foreground, posting a notification for a
 * message, and clearing them all.
 */
public class NotificationUtils {
    private static final String TAG = NotificationUtils.class.getSimpleName();
    private static final int NOTIFICATION_ID = 100;
    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * True unless this app's process runs a foreground activity.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list counts as no foreground process, so the method then answers true.
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only processes at foreground importance count, and such a process matches when
                // any package it hosts equals this app's package name.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : process.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    private static long getTimeMilliSec(String timeStamp) {
        try {
            // The text is parsed in the device's default time zone. Text that does not fit the
            // pattern falls back to the current time, so the notification is still posted.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(timeStamp).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * Posts the message; with an image URL that loads, the picture is shown under it. Run off the
     * main thread when an image URL is given, since the image is fetched here.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // A null or empty message posts nothing and leaves any shown notification in place.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Every call shares request code 0, and FLAG_CANCEL_CURRENT replaces the earlier pending
        // intent, so a tap opens the latest intent with its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setSmallIcon(R.drawable.icon_notification)
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(getTimeMilliSec(timeStamp))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        // The download blocks the calling thread. A failed load gives null, and the text style
        // stays.
        Bitmap picture = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (picture != null) {
            // Replaces the text style and keeps the message as the summary under the picture.
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture).setSummaryText(message));
        }
        Notification notification = builder.build();
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        try (InputStream input = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            Log.e(TAG, "image not loaded: " + imageUrl, e);
            // The error is logged and turned into null, so the caller falls back to text.
            // decodeStream also returns null for data that is not an image.
            return null;
        }
    }
}
