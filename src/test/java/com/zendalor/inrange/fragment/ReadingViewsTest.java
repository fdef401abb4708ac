/*
 * Drives a logged-in patient's home screen under Robolectric and checks what the reading views
 * show for a fixed set of uploaded readings. Each test goes through home(), which logs in, can
 * upload the three readings, and opens home. The screens fill in asynchronously, so every check
 * first polls through TestSession.waitFor until a view shows the expected text or becomes visible.
 * The chart tests read the chart's data sets directly. They also simulate double taps by
 * converting chart values to pixels, which lets them follow a drill-down from a yearly average to
 * a single reading's detail.
 */
package com.zendalor.inrange.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.HistoryPopUpActivity;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.utils.NewCustomLineChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home summary card, the latest reading, the history charts and their drill-down, against
 * the stand-in server. INR1005's readings are uploaded by these tests only, and always the same
 * three (the server refuses a second upload of a reading), so every test sees them whatever the
 * order; INR1004 never gets any.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingViewsTest {

    /**
     * All three readings share one warfarin schedule. Two fall in the same year with INR 2.4 and
     * 3.4, so that year averages 2.9. The third falls in a later year with INR 2.6 and is the
     * newest. The second carries bleeding and a medication change; the third carries a platelet
     * change and the note that the detail screens check.
     */
    private static void uploadReadings() throws Exception {
        JSONArray warfarin = TestSession.dose(5.0, "MON", "THU");
        upload(TestSession.reading("2021-03-10", "08:15:00", 2.4, 28, 45.0, warfarin, "felt fine"));
        upload(TestSession.reading("2021-03-12", "09:30:00", 3.4, 33, 38.0, warfarin, null)
                .put("bleeding", true).put("isMedicationChange", true));
        upload(TestSession.reading("2022-05-20", "07:45:00", 2.6, 30, 42.0, warfarin, "dizzy in the morning")
                .put("isPlateletChange", true));
    }

    private static void upload(JSONObject reading) throws Exception {
        String answer = TestSession.upload(reading);
        // Both a 200 and a 409 answer pass, so this step can run in every test in any order; any
        // other status fails the test with the server's answer as the message.
        assertTrue(answer, answer.startsWith("200 ") || answer.startsWith("409 "));
    }

    /** Logs in on the login screen and opens home. */
    private static UserHomeActivity home(String patient, String dob, boolean withReadings) throws Exception {
        TestSession.logIn(patient, dob);
        // The readings are uploaded after login but before home opens, so home's first fetch
        // already finds them.
        if (withReadings) {
            uploadReadings();
        }
        return TestSession.openHome().get();
    }

    private static void waitForText(final Activity activity, final int id, final String text) {
        // A missing or hidden view counts as not ready yet, so this wait also covers a screen that
        // is still being built; the text must match exactly.
        TestSession.waitFor("'" + text + "' on screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView view = activity.findViewById(id);
                return view != null && view.isShown() && text.equals(view.getText().toString());
            }
        });
    }

    private static void waitShown(Activity activity, int id) {
        // Searching from the decor view covers every fragment in the window, and findViewById
        // returns the first view that carries the id.
        waitShownIn(activity.getWindow().getDecorView(), id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void openHistoryTab(UserHomeActivity home) {
        // Taps tab_view, waits for the tab layout, selects the tab at index 1, then waits for the
        // view with id today, which the history tests take as the history screen being ready.
        home.findViewById(R.id.tab_view).performClick();
        waitShown(home, R.id.tablayout);
        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitShown(home, R.id.today);
    }

    /** The chart's own data set of the values: the one whose entries are the points of yValues. */
    private static LineDataSet valueSet(NewCustomLineChart chart) {
        // The set is found by its label rather than its position, because the chart also holds the
        // marker sets that tickSlots picks out.
        for (LineDataSet set : chart.getData().getDataSets()) {
            if ("dynamically added data".equals(set.getLabel())) {
                return set;
            }
        }
        throw new AssertionError("no value line in the chart");
    }

    /** The slots that carry an upright marker tick of the given colour. */
    private static TreeSet<Integer> tickSlots(NewCustomLineChart chart, int color) {
        // A tick is a data set in the given colour with exactly two entries on the same x. Its
        // slot is that x cast to int, so an x of 0.5 gives slot 0. The TreeSet keeps slots sorted
        // and unique, which is why toString can be compared with "[0]".
        TreeSet<Integer> slots = new TreeSet<>();
        for (LineDataSet set : chart.getData().getDataSets()) {
            List<Entry> entries = set.getEntries();
            if (set.getColor() == color && entries.size() == 2 && entries.get(0).getX() == entries.get(1).getX()) {
                slots.add((int) entries.get(0).getX());
            }
        }
        return slots;
    }

    /** Double-taps the chart on the point (x, y) of its values, as a finger would. */
    private static void doubleTap(NewCustomLineChart chart, float x, float y) {
        ViewPortHandler h = chart.getViewPortHandler();
        // px adds the point's share of the x-axis range, times the content width, to content left.
        // py subtracts from content bottom because screen y grows downward. For example, with an
        // x-axis minimum of 0 and a range of 2, x 0.5 lands a quarter of the way across the
        // content area.
        float px = h.contentLeft() + (x - chart.getXAxis().mAxisMinimum) / chart.getXAxis().mAxisRange * h.contentWidth();
        float py = h.contentBottom() - (y - chart.getAxisLeft().mAxisMinimum) / chart.getAxisLeft().mAxisRange * h.contentHeight();
        // The down times are t for the first tap and t+100 for the second, and the event times are
        // t, t+50, t+100 and t+150. The gesture detector therefore sees two quick taps at one
        // spot. Each event is recycled after dispatch, since obtain draws it from a pool.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            MotionEvent event = MotionEvent.obtain(t + (i / 2) * 100, t + i * 50, actions[i], px, py, 0);
            chart.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void summaryCardShowsTheNewestReadingAndOpensItsDetail() throws Exception {
        final UserHomeActivity home = home("INR1005", "Jun-1990", true);
        // The card only shows after the server answer, so the value is awaited before the list
        // size and the other texts are read.
        waitForText(home, R.id.tv_value, "2.6");
        RecyclerView cards = home.findViewById(R.id.rv_summary);
        assertEquals(1, cards.getAdapter().getItemCount());
        assertEquals("INR", text(home, R.id.tv_parameter_title));
        assertEquals("07:45 AM, 20 May 22", text(home, R.id.tv_time));

        // Tapping the only card opens the detail of the same newest reading, checked by its INR
        // value and measure time.
        cards.getChildAt(0).performClick();
        waitForText(home, R.id.inrVal, "2.6");
        assertEquals("20 May 22  07:45:00", text(home, R.id.measureTime));
    }

    @Test
    public void latestShowsTheNewestReadingInDetail() throws Exception {
        UserHomeActivity home = home("INR1005", "Jun-1990", true);
        // Opening tab_view first shows the newest reading's detail. Its platelet change is the
        // only remark line, so the second remark view stays gone, and its note shows because it is
        // not null.
        home.findViewById(R.id.tab_view).performClick();
        waitForText(home, R.id.inrVal, "2.6");
        assertEquals("30", text(home, R.id.PtVal));
        assertEquals("42.0", text(home, R.id.qckVal));
        assertEquals("20 May 22  07:45:00", text(home, R.id.measureTime));
        assertEquals("No Bleeding", text(home, R.id.coagSymDisp));
        assertEquals("Warfarin : \n5.0\t mg on MON and THU.\n\n", text(home, R.id.coagMedDisp));
        assertEquals("\u2022 Antiplatelets", text(home, R.id.remarkSymDispOne));
        assertTrue(home.findViewById(R.id.remarkSymDispOne).isShown());
        assertEquals(View.GONE, home.findViewById(R.id.remarkSymDisp).getVisibility());
        assertEquals("dizzy in the morning", text(home, R.id.coagNoteToDoctor));
        assertTrue(home.findViewById(R.id.coagNoteToDoctor).isShown());
    }

    @Test
    public void historyPlotsTheYearlyAveragesWithTheirMarkers() throws Exception {
        // With the max range the value line has one point per year, at x 0.5 and 1.5. Each point
        // is the mean of that year's readings: (2.4 + 3.4) / 2 = 2.9 for the first year, and 2.6
        // for the second. The axis formatter turns those x values into year labels. No red tick is
        // drawn before the filters are turned on.
        final UserHomeActivity home = home("INR1005", "Jun-1990", true);
        openHistoryTab(home);
        home.findViewById(R.id.max).performClick();
        waitShown(home, R.id.dataLineGraph);
        NewCustomLineChart chart = home.findViewById(R.id.dataLineGraph);
        List<Entry> points = valueSet(chart).getEntries();
        assertEquals(0.5f, points.get(0).getX(), 0f);
        assertEquals(2.9f, points.get(0).getY(), 0.001f);
        assertEquals(1.5f, points.get(1).getX(), 0f);
        assertEquals(2.6f, points.get(1).getY(), 0.001f);
        assertEquals("2021", chart.getXAxis().getValueFormatter().getFormattedValue(0.5f, chart.getXAxis()));
        assertEquals("2022", chart.getXAxis().getValueFormatter().getFormattedValue(1.5f, chart.getXAxis()));
        int red = home.getResources().getColor(R.color.badge_red);
        int yellow = home.getResources().getColor(R.color.badge_yellow);
        assertTrue(tickSlots(chart, red).isEmpty());

        // 2021 holds the reading with bleeding and a medication change, 2022 none
        home.findViewById(R.id.alarmCheckboxunselect).performClick();
        // The wait ends as soon as a red tick appears; the yellow ticks are then read from the
        // same chart in the same state.
        home.findViewById(R.id.borderlineCheckboxunselect).performClick();
        TestSession.waitFor("the markers", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                NewCustomLineChart chart = home.findViewById(R.id.dataLineGraph);
                return !tickSlots(chart, home.getResources().getColor(R.color.badge_red)).isEmpty();
            }
        });
        // The chart is looked up again by id after the wait so that the assertions read the view
        // that now carries the id.
        chart = home.findViewById(R.id.dataLineGraph);
        assertEquals("[0]", tickSlots(chart, red).toString());
        assertEquals("[0]", tickSlots(chart, yellow).toString());
        assertTrue(home.findViewById(R.id.alarmCheckboxselect).isShown());
    }

    @Test
    public void drillDownFromAYearReachesOneReadingsResult() throws Exception {
        // The drill-down runs year, month, week, day, the day's readings, and then one reading.
        // Each level puts slot i at x i + 0.5, so every tap aims at the slot holding the value
        // found one level up.
        UserHomeActivity home = home("INR1005", "Jun-1990", true);
        openHistoryTab(home);
        home.findViewById(R.id.max).performClick();
        waitShown(home, R.id.dataLineGraph);
        doubleTap((NewCustomLineChart) home.findViewById(R.id.dataLineGraph), 0.5f, 2.9f);
        // Robolectric records started activities rather than launching them, so the popup is built
        // by hand from the captured intent.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryPopUpActivity.class.getName(), next.getComponent().getClassName());

        HistoryPopUpActivity popup = Robolectric.buildActivity(HistoryPopUpActivity.class, next).setup().get();
        waitForText(popup, R.id.heading, "Month");
        NewCustomLineChart chart = popup.findViewById(R.id.dataSampleLineGraph);
        // At the month level the 2.9 average sits in slot 2, hence the tap at x 2.5.
        assertEquals("2.9", chart.getyValues()[2]);
        doubleTap(chart, 2.5f, 2.9f);
        waitForText(popup, R.id.heading, "Week");
        // Only the second of five weeks has a value, so the next tap goes to x 1.5.
        assertArrayEquals(new String[]{"NA", "2.9", "NA", "NA", "NA"}, chart.getyValues());
        doubleTap(chart, 1.5f, 2.9f);
        waitForText(popup, R.id.heading, "Days");
        // Slot 2 of the days is the day of the 2.4 reading, so the tap at x 2.5 with y 2.4 opens
        // that day's readings.
        assertEquals("10 Mar", chart.getxValues()[2]);
        doubleTap(chart, 2.5f, 2.4f);
        waitForText(popup, R.id.heading, "Readings");
        // Only one reading is listed, labelled by its time, so the final tap at x 0.5 opens its
        // detail and hides the chart layout.
        assertArrayEquals(new String[]{"08:15:00"}, chart.getxValues());
        doubleTap(chart, 0.5f, 2.4f);

        waitForText(popup, R.id.inrVal, "2.4");
        assertEquals("10 Mar 21  08:15:00", text(popup, R.id.measureTime));
        assertEquals("felt fine", text(popup, R.id.coagNoteToDoctor));
        assertEquals(View.GONE, popup.findViewById(R.id.dataSampleLineGraphLayout).getVisibility());
    }

    @Test
    public void withoutReadingsEachScreenShowsItsNoDataView() throws Exception {
        // Home, latest and history each show their own view with id rl_no_data_text. For that
        // reason the latest and history checks are scoped with waitShownIn to each container, not
        // to the whole window.
        UserHomeActivity home = home("INR1004", "Sep-1978", false);
        waitShown(home, R.id.rl_no_data_text);
        assertEquals(View.GONE, home.findViewById(R.id.rv_summary).getVisibility());

        home.findViewById(R.id.tab_view).performClick();
        waitShown(home, R.id.fl_latest_container);
        View latest = home.findViewById(R.id.fl_latest_container);
        waitShownIn(latest, R.id.rl_no_data_text);
        assertEquals(View.GONE, latest.findViewById(R.id.dataView).getVisibility());

        ((TabLayout) home.findViewById(R.id.tablayout)).getTabAt(1).select();
        waitShown(home, R.id.fl_history_container);
        View history = home.findViewById(R.id.fl_history_container);
        waitShownIn(history, R.id.rl_no_data_text);
        // the longest range has a point for this year, without a value
        history.findViewById(R.id.max).performClick();
        // Just after the click the no-data text is hidden. It is then shown again once the range's
        // point arrives without a value, so the wait that follows sees the new result and not the
        // earlier one.
        assertEquals(View.GONE, history.findViewById(R.id.rl_no_data_text).getVisibility());
        waitShownIn(history, R.id.rl_no_data_text);
        assertEquals(View.GONE, history.findViewById(R.id.dataView).getVisibility());
    }

    private static void waitShownIn(final View parent, final int id) {
        // Works like waitShown, but searches only under parent, for ids that repeat across
        // fragments.
        TestSession.waitFor("view shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View view = parent.findViewById(id);
                return view != null && view.isShown();
            }
        });
    }
}
