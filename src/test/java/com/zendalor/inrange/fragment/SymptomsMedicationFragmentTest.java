package com.zendalor.inrange.fragment;

import android.Manifest;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.ReportCoagueActivity;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.utils.SecurityUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SymptomsMedicationFragmentTest {

    /**
     * TestSession.logInToHome, after undoing what an earlier test may have left behind: ButterKnife
     * ignores clicks until a runnable that its last click posted has run, and a test that ends
     * right after such a click drops that runnable with its looper.
     */
    public static void logInToHome() throws Exception {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        TestSession.logInToHome();
    }

    /** POSTs a body to the stand-in server and returns the answer's body. */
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
     * Uploads a CoaguChek reading of the logged-in patient as the app does (api.md #13) and
     * returns its deviceDataId.
     */
    public static String upload(String date, String time, double inr, boolean bleeding, JSONArray warfarin, String note)
            throws Exception {
        JSONObject measure = new JSONObject().put("date", date).put("time", time).put("INR", inr).put("PT", 30)
                .put("QUICK", 45.0).put("HIGH_INR_RANGE", 3.0).put("LOW_INR_RANGE", 2.0).put("SYNCING_TIME", date + " " + time);
        JSONArray annotations = new JSONArray().put(note == null ? new JSONArray() : new JSONArray().put(note));
        JSONObject plain = new JSONObject().put("username", "1001").put("id", date).put("date", date)
                .put("bloodCoagulation", new JSONArray().put(measure)).put("age", "").put("gender", "")
                .put("height", "").put("weight", "").put("bleeding", bleeding).put("isMedicationChange", false)
                .put("isPlateletChange", false).put("medication", new JSONObject().put("Warfarin", warfarin))
                .put("Annotations", annotations);
        String token = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString("token", "");
        String answer = post("https://api.example/coagu/coaguCheckDataFromMobile", "application/json; charset=utf-8",
                new SecurityUtil().EncryptData(plain.toString()), token);
        assertTrue(answer, answer.startsWith("200 "));
        return new JSONObject(answer.substring(4)).getString("deviceDataId");
    }

    public static JSONArray dose(double dose, String... days) throws Exception {
        return new JSONArray().put(new JSONObject().put("dose", dose).put("days", new JSONArray(days)));
    }

    /** Opens home as the app does after login and taps the Notification tab. */
    public static UserHomeActivity openNotificationTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        final UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        home.findViewById(R.id.tab_notification).performClick();
        TestSession.waitFor("the notification tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.rcv_symptoms) != null;
            }
        });
        return home;
    }

    /** The shown row of the list whose text view textId reads text, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView view = row.findViewById(textId);
            if (view != null && view.isShown() && text.equals(view.getText().toString())) {
                return row;
            }
        }
        return null;
    }

    public static View waitForRow(final RecyclerView list, final int textId, final String text) {
        final View[] found = new View[1];
        TestSession.waitFor("a row showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = row(list, textId, text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void logListsUploadedReadingsFiltersAsYouTypeAndOpensTheReport() throws Exception {
        logInToHome();
        String bleedingId = upload("2016-05-17", "07:41:00", 2.5, true, dose(5.0, "MON", "WED"), "Bruise on the arm");
        upload("2016-05-17", "19:05:00", 2.6, false, dose(2.5, "TUE"), null);

        UserHomeActivity home = openNotificationTab();
        final RecyclerView list = home.findViewById(R.id.rcv_symptoms);
        TestSession.waitFor("the log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        SearchView search = home.findViewById(R.id.sv_symptoms);
        search.setQuery("17 may 16", false);
        View morning = waitForRow(list, R.id.tv_time, "07:41:00");
        assertEquals("Bleeding", text(morning, R.id.tv_symptoms));
        assertEquals("5 mg Warfarin\t MON,WED.", text(morning, R.id.tv_medication));
        assertEquals("No Bleeding", text(row(list, R.id.tv_time, "19:05:00"), R.id.tv_symptoms));
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("17 May 16", text(list.getChildAt(i), R.id.tv_date));
        }
        search.setQuery("19:05", false);
        waitForRow(list, R.id.tv_time, "19:05:00");
        assertNull(row(list, R.id.tv_time, "07:41:00"));
        search.setQuery("17 may 16", false);

        waitForRow(list, R.id.tv_time, "07:41:00").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportCoagueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bleedingId, next.getStringExtra("deviceId"));

        final ReportCoagueActivity report = Robolectric.buildActivity(ReportCoagueActivity.class, next).setup().get();
        TestSession.waitFor("the report", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return report.findViewById(R.id.scrollviewLayout).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("2.5", text(report, R.id.inrVal));
        assertEquals("17 May 16  07:41:00", text(report, R.id.measureTime));
        assertEquals("Bleeding", text(report, R.id.coagSymDisp));
        assertEquals("Warfarin : \n5.0\tmg on MON and WED.\n\n", text(report, R.id.coagMedDisp));
        assertEquals("Bruise on the arm", text(report, R.id.coagNoteToDoctor));
        assertEquals(View.GONE, report.findViewById(R.id.remarksContentLayout).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
