package com.zendalor.inrange;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zendalor.inrange.activity.ConsentPolicyActivity;
import com.zendalor.inrange.activity.LoginActivity;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.utils.SecurityUtil;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: waiting for the stand-in server's answers, logging in through the login screen as
 * a seeded patient, opening home, and posting to the server as the app or its care team does.
 */
public final class TestSession {
    public static final String PATIENT = "INR1001";
    public static final String DOB = "Mar-1985";

    private TestSession() {
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the server. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        waitFor(what, 0, condition);
    }

    /** As waitFor, advancing the main looper's clock by stepMillis each round (the BLE timers). */
    public static void waitFor(String what, long stepMillis, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Logs in on the login screen, confirming the "already logged in" dialog if the server shows
     * one, and returns the intent of the screen the app moves on to.
     */
    public static Intent logIn(String patientId, String dob) {
        // ButterKnife ignores clicks until its last click's posted runnable has run; a test that
        // ended right after a click dropped that runnable with its looper.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tie_upinumber)).setText(patientId);
        ((TextView) login.findViewById(R.id.tie_dob)).setText(dob);
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] next = new Intent[1];
        waitFor("the screen after login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog relogin = ShadowAlertDialog.getLatestAlertDialog();
                if (relogin != null && relogin.isShowing()) {
                    relogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                }
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    /** Logs the seeded patient in and accepts the consent screen if it comes, so home is next. */
    public static void logInToHome() {
        Intent next = logIn(PATIENT, DOB);
        if (ConsentPolicyActivity.class.getName().equals(next.getComponent().getClassName())) {
            final ConsentPolicyActivity consent = Robolectric.buildActivity(ConsentPolicyActivity.class, next).setup().get();
            consent.findViewById(R.id.cb_agree).performClick();
            consent.findViewById(R.id.btn_ok).performClick();
            waitFor("home after consent", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return shadowOf(consent).getNextStartedActivity() != null;
                }
            });
        }
    }

    /** Grants the runtime permissions home asks for and opens home, as the app does after login. */
    public static ActivityController<UserHomeActivity> openHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        return Robolectric.buildActivity(UserHomeActivity.class).setup();
    }

    /** POSTs a body to the stand-in server and returns the answer's status and body. */
    public static String post(String url, String contentType, String body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        if (token != null) {
            connection.setRequestProperty("Authorization", token);
        }
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = connection.getResponseCode();
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            byte[] buffer = new byte[4096];
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                answer.write(buffer, 0, n);
            }
        }
        return status + " " + answer.toString("UTF-8");
    }

    /**
     * A CoaguChek reading of the logged-in patient as the app uploads it, before
     * encryption: no bleeding, no changes; put what differs.
     */
    public static JSONObject reading(String date, String time, double inr, int pt, double quick, JSONArray warfarin,
                                     String note) throws Exception {
        String synced = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date + " " + time));
        JSONObject measure = new JSONObject().put("date", date).put("time", time).put("INR", inr).put("PT", pt)
                .put("QUICK", quick).put("HIGH_INR_RANGE", 3.0).put("LOW_INR_RANGE", 2.0).put("SYNCING_TIME", synced);
        String pid = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("pid", "");
        return new JSONObject().put("username", pid).put("id", date).put("date", date)
                .put("bloodCoagulation", new JSONArray().put(measure)).put("age", "").put("gender", "")
                .put("height", "").put("weight", "").put("bleeding", false).put("isMedicationChange", false)
                .put("isPlateletChange", false).put("medication", new JSONObject().put("Warfarin", warfarin))
                .put("Annotations", new JSONArray().put(note == null ? new JSONArray() : new JSONArray().put(note)));
    }

    /** One weekly Warfarin dose on the given days, as the symptoms screen puts it into a reading. */
    public static JSONArray dose(double dose, String... days) throws Exception {
        return new JSONArray().put(new JSONObject().put("dose", dose).put("days", new JSONArray(days)));
    }

    /** Uploads a reading encrypted with the patient's token, as the app does; returns post's answer. */
    public static String upload(JSONObject reading) throws Exception {
        String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
        return post("https://api.example/coagu/coaguCheckDataFromMobile", "application/json; charset=utf-8",
                new SecurityUtil().EncryptData(reading.toString()), token);
    }
}
