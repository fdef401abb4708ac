/*
 * Crash handler bound to one activity: on any uncaught exception it logs the error, schedules
 * LoginActivity to launch at once through AlarmManager, finishes the activity and ends the process
 * with status 2, so the app comes back at the login screen. The PendingIntent and the alarm use
 * the base context from VolleySingleton, not the activity.
 */
package com.zendalor.inrange.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.zendalor.inrange.activity.LoginActivity;
import com.zendalor.inrange.volley.VolleySingleton;

public class DefaultExceptionHandler implements Thread.UncaughtExceptionHandler {

    Activity activity;
    private Thread.UncaughtExceptionHandler defaultUEH;

    public DefaultExceptionHandler(Activity activity) {
        this.activity = activity;

    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        Log.e("DefaultExceptionHandler", "Uncaught exception in thread " + thread.getName(), exception);

        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK together with CLEAR_TASK starts LoginActivity in a fresh task that replaces the
        // crashed task's stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        //Required for restarting the application through the alarm.
        PendingIntent pendingIntent = PendingIntent.getActivity(VolleySingleton.getInstance().getBaseContext(), 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        //Restart the application right after the crash
        AlarmManager mgr = (AlarmManager) (VolleySingleton.getInstance().getBaseContext()).getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis(), pendingIntent);

        activity.finish();

        // The alarm has to be set before this exit, because the system delivers it after the
        // process is gone.
        System.exit(2);
    }
}
