/*
 * Checks the notification tab's log of readings. Two readings are uploaded for the logged-in
 * patient, the log is filtered by typing into its search view, and tapping a row opens
 * ReportCoagueActivity for that reading. The public static helpers (upload, openNotificationTab,
 * row, waitForRow) poll through TestSession.waitFor because the list fills asynchronously. The
 * report is built from the captured intent and checked field by field.
 */
package com.zendalor.inrange.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.ReportCoagueActivity;
import com.zendalor.inrange.activity.UserHomeActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SymptomsMedicationFragmentTest {

    /**
     * Uploads a CoaguChek reading of the logged-in patient as the app does and
     * returns its deviceDataId.
     */
    public static String upload(String date, String time, double inr, boolean bleeding, JSONArray warfarin, String note)
            throws Exception {
        // The answer is a three-digit status, a space, then a JSON body. substring(4) drops that
        // prefix to parse deviceDataId, and only a 200 answer is accepted.
        String answer = TestSession.upload(TestSession.reading(date, time, inr, 30, 45.0, warfarin, note).put("bleeding", bleeding));
        assertTrue(answer, answer.startsWith("200 "));
        return new JSONObject(answer.substring(4)).getString("deviceDataId");
    }

    /** Opens home as the app does after login and taps the Notification tab. */
    public static UserHomeActivity openNotificationTab() {
        final UserHomeActivity home = TestSession.openHome().get();
        home.findViewById(R.id.tab_notification).performClick();
        // The wait ends once rcv_symptoms exists, which shows the fragment is in place but not
        // that its list has rows yet.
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
        // Only the rows the RecyclerView currently has attached are scanned, and rows whose text
        // view is hidden are skipped. The first match is returned.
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
        // The one-element array lets the anonymous Callable hand the found row out, because the
        // locals it captures must be final.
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
        TestSession.logInToHome();
        // Both readings fall on the same day but differ in time, bleeding and medication. The date
        // query therefore matches both, and the time query tells them apart.
        String bleedingId = upload("2016-05-17", "07:41:00", 2.5, true, TestSession.dose(5.0, "MON", "WED"), "Bruise on the arm");
        upload("2016-05-17", "19:05:00", 2.6, false, TestSession.dose(2.5, "TUE"), null);

        UserHomeActivity home = openNotificationTab();
        final RecyclerView list = home.findViewById(R.id.rcv_symptoms);
        TestSession.waitFor("the log", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > 0;
            }
        });
        SearchView search = home.findViewById(R.id.sv_symptoms);
        // setQuery with submit set to false filters as the user types. The query is lower case
        // while the rows show the month capitalised, so the filter has to ignore case.
        search.setQuery("17 may 16", false);
        View morning = waitForRow(list, R.id.tv_time, "07:41:00");
        assertEquals("Bleeding", text(morning, R.id.tv_symptoms));
        assertEquals("5 mg Warfarin\t MON,WED.", text(morning, R.id.tv_medication));
        assertEquals("No Bleeding", text(row(list, R.id.tv_time, "19:05:00"), R.id.tv_symptoms));
        // Every attached row after the date filter must show that date, which shows rows from
        // other days were filtered out.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals("17 May 16", text(list.getChildAt(i), R.id.tv_date));
        }
        // A partial time keeps the evening row and drops the morning one. The date query is then
        // restored so that the morning row comes back for the tap.
        search.setQuery("19:05", false);
        waitForRow(list, R.id.tv_time, "19:05:00");
        assertNull(row(list, R.id.tv_time, "07:41:00"));
        search.setQuery("17 may 16", false);

        waitForRow(list, R.id.tv_time, "07:41:00").performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ReportCoagueActivity.class.getName(), next.getComponent().getClassName());
        // The row's intent carries the reading's deviceDataId as the deviceId extra, which ties
        // the report to the tapped reading.
        assertEquals(bleedingId, next.getStringExtra("deviceId"));

        final ReportCoagueActivity report = Robolectric.buildActivity(ReportCoagueActivity.class, next).setup().get();
        // The report fields are read only after scrollviewLayout turns VISIBLE, which marks the
        // reading as loaded.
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
        // This reading has no platelet or other remark flag, so the remarks layout stays gone.
        assertEquals(View.GONE, report.findViewById(R.id.remarksContentLayout).getVisibility());
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
