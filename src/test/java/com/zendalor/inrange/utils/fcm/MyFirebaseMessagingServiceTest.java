/*
 * Drives the app's push-message service under Robolectric by starting it with a data-message
 * intent, then checks what follows: a reloaded chat screen, posted notifications or a return to
 * login. Before each push, inForeground rewrites the activity manager's process list, because
 * foreground pushes are expected to update open screens and background pushes to become
 * notifications. push and chatPush build the intent and its JSON body. In the foreground tests,
 * helpers from TestSession and the fragment tests first log in, upload readings and store
 * care-team messages on the backend, so the pushes there refer to data the server already holds.
 */
package com.zendalor.inrange.utils.fcm;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.ChatActivity;
import com.zendalor.inrange.activity.LoginActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.Callable;

import static com.zendalor.inrange.TestSession.dose;
import static com.zendalor.inrange.TestSession.logInToHome;
import static com.zendalor.inrange.TestSession.post;
import static com.zendalor.inrange.fragment.InboxFragmentTest.careTeamWrites;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.upload;
import static com.zendalor.inrange.fragment.SymptomsMedicationFragmentTest.waitForRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Sets whether the app's process runs in the foreground, as the activity manager reports it. */
    private void inForeground(boolean foreground) {
        // Lists this one process, under its package name and real pid, so a search of the running
        // processes for the app's own process finds it; IMPORTANCE_CACHED stands for the
        // background case.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Delivers a data message to the app's messaging service as the system does. */
    private static void push(JSONObject body) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "/topics/global");
        intent.putExtra("body", body.toString());
        // create() and then startCommand run the service's handling of one intent; the body
        // travels as a JSON string in the body extra, next to the topic sender in from.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    /**
     * Sender 101 matches the care-team member the first test writes as, so the push names the same
     * conversation the open chat shows.
     */
    private static JSONObject chatPush(String readingId, String message, String time) throws Exception {
        return new JSONObject().put("parameter", "chat").put("message", message).put("date", "2016-05-20").put("time", time)
                .put("deviceDataId", readingId).put("deviceDataType", "COAGUCHECK").put("senderName", "Dr. Anna Weber")
                .put("senderId", "101").put("receiverId", "2001").put("receiverName", "INR1001");
    }

    @Test
    public void inTheForegroundAPushReloadsTheOpenChat() throws Exception {
        logInToHome();
        inForeground(true);
        String readingId = upload("2016-05-20", "12:00:00", 2.5, false, dose(5.0, "FRI"), null);
        careTeamWrites(101, readingId, "Your reading looks fine", "2016-05-20", "12:10:00.100");
        Intent open = new Intent(app, ChatActivity.class);
        open.putExtra("deviceDataId", readingId);
        open.putExtra("name", "Dr. Anna Weber");
        open.putExtra("dept", "");
        open.putExtra("type", "COAGUCHECK");
        open.putExtra("doctorId", "101");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        RecyclerView messages = chat.findViewById(R.id.rcv_chat);
        waitForRow(messages, R.id.tv_incoming_message, "Your reading looks fine");

        // The message is stored on the server before the push, since the push carries only a copy
        // and the open chat is expected to reload the conversation from the server.
        careTeamWrites(101, readingId, "Keep the same dose", "2016-05-20", "12:20:00.200");
        push(chatPush(readingId, "Keep the same dose", "12:20:00.200"));
        waitForRow(messages, R.id.tv_incoming_message, "Keep the same dose");
        // In the foreground the push may only change the screen; no notification may be posted.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void inTheBackgroundChatAndBorderlinePushesBecomeNotifications() throws Exception {
        inForeground(false);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        push(chatPush("DD77", "Keep the same dose", "12:20:00.200"));
        // Id 100 is where the chat notification is expected; the borderline push below reuses that
        // id and so replaces it.
        Notification chat = shadowOf(notifications).getNotification(100);
        Calendar sent = Calendar.getInstance();
        // clear() zeroes every field so only the fields set here count; the calendar uses the
        // default time zone, so the push's date 2016-05-20 and time 12:20:00.200 must map to this
        // epoch value in when.
        sent.clear();
        sent.set(2016, Calendar.MAY, 20, 12, 20, 0);
        sent.set(Calendar.MILLISECOND, 200);
        assertEquals(sent.getTimeInMillis(), chat.when);
        // getSavedIntent returns the intent wrapped by the PendingIntent, so the tap target and
        // its extras can be checked.
        Intent open = shadowOf(chat.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("DD77", open.getStringExtra("deviceDataId"));
        assertEquals("101", open.getStringExtra("doctorId"));

        // A borderline push carries its texts in notificationsArray; the first text is expected as
        // the notification's subtext.
        push(new JSONObject().put("parameter", "Notification").put("date", "2016-05-20").put("time", "12:00:00")
                .put("deviceDataId", "DD78").put("deviceDataType", "COAGUCHECK").put("username", "INR1001")
                .put("notificationsArray", new JSONArray().put("INR 2.1 is close to the lower limit")));
        Notification borderline = shadowOf(notifications).getNotification(100);
        assertEquals("INR 2.1 is close to the lower limit", borderline.extras.getCharSequence(Notification.EXTRA_SUB_TEXT).toString());
        open = shadowOf(borderline.contentIntent).getSavedIntent();
        // Unlike the chat notification, a borderline notice opens the login screen.
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void aPushWithOnlyANotificationIsLeftToTheSystem() {
        inForeground(false);
        // Only gcm.notification.body is set and there is no body extra, the shape of a push the
        // system displays itself; the service must post nothing.
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
        intent.putExtra("from", "/topics/global");
        intent.putExtra("gcm.notification.body", "Please measure today");
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void theRemoteLogoutEndsTheSessionAndReturnsToLogin() throws Exception {
        logInToHome();
        inForeground(true);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Kept so the test can check afterwards that the server refuses it.
        String token = prefs.getString("token", "");
        // getNextStartedActivity removes one intent per call, so this empties the queue and the
        // wait below sees only activities started after the push.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drops the screens opened while logging in
        }

        push(new JSONObject().put("parameter", "refund").put("message", "Exit From App"));
        final Intent[] next = new Intent[1];
        // The logout can finish after push returns, so the test polls until an activity start
        // appears; the one-element array carries that intent out of the callable.
        TestSession.waitFor("the login screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null;
            }
        });
        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        // The local session is gone: the token preference reads as empty.
        assertEquals("", prefs.getString("token", ""));
        // The old token, sent to a path that needs a known token, must now get status 401, which
        // shows the server-side session was dropped too.
        String answer = post("https://api.example/coagu/getcoagudata", "application/json; charset=utf-8",
                "{\"patientId\":\"1001\"}", token);
        assertTrue(answer, answer.startsWith("401 "));
    }
}
