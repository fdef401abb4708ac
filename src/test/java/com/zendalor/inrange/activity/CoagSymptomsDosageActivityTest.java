/*
 * Opens CoagSymptomsDosageActivity with a reading in the "data" extra and drives its controls. It
 * checks the toasts, field errors and dialogs, and the SymptomsResultEvent the screen posts on the
 * default EventBus. A Results subscriber is registered before each screen is built and
 * unregistered after. Helpers idle the main looper before looking up list rows, so each check sees
 * the settled screen.
 */
package com.zendalor.inrange.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.zendalor.inrange.R;
import com.zendalor.inrange.eventBus.SymptomsResultEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The checks of the symptoms and dosage screen, and what it hands back over EventBus. */
@RunWith(RobolectricTestRunner.class)
public class CoagSymptomsDosageActivityTest {
    /**
     * The reading the screen receives; its username 1001 must come back unchanged in the event
     * data.
     */
    private static final String READING = "{\"username\":\"1001\",\"date\":\"2026-03-02\",\"bloodCoagulation\":[{\"INR\":2.5}]}";

    /**
     * Collects every SymptomsResultEvent that is posted, and the tests read the list after each
     * action.
     */
    public static class Results {
        final List<SymptomsResultEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(SymptomsResultEvent event) {
            events.add(event);
        }
    }

    private final Results results = new Results();
    private CoagSymptomsDosageActivity screen;

    @Before
    public void openScreen() {
        EventBus.getDefault().register(results);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoagSymptomsDosageActivity.class);
        intent.putExtra("data", READING);
        screen = Robolectric.buildActivity(CoagSymptomsDosageActivity.class, intent).setup().get();
    }

    @After
    public void stopListening() {
        // The default bus outlives the test, so a subscriber left registered would keep collecting
        // events from later tests.
        EventBus.getDefault().unregister(results);
    }

    private RecyclerView.ViewHolder row(int position) {
        // Idling first lets the list lay out; findViewHolderForAdapterPosition returns null for a
        // row not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.medDoseList);
        return list.findViewHolderForAdapterPosition(position);
    }

    private EditText dose(int position) {
        return row(position).itemView.findViewById(R.id.doseEditText);
    }

    private void pickDays(int position, int... dayButtons) {
        for (int day : dayButtons) {
            row(position).itemView.findViewById(day).performClick();
        }
    }

    private void ok() {
        screen.findViewById(R.id.okSymButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONArray warfarin(SymptomsResultEvent event) throws Exception {
        return new JSONObject(event.getData()).getJSONObject("medication").getJSONArray("Warfarin");
    }

    @Test
    public void alternateDosesMustBothBeGivenAndDiffer() throws Exception {
        screen.findViewById(R.id.alternateRadioButton).performClick();
        dose(0).setText("5");
        // With alternate doses, one dose is not enough: OK shows only a toast.
        ok();
        assertEquals("Incorrect value added. Please check dosage values again.", ShadowToast.getTextOfLatestToast());

        dose(1).setText("5");
        // The duplicate is flagged as soon as the text changes, before OK is pressed.
        assertEquals("Duplicate Value Error!", dose(1).getError().toString());
        ok();
        // With the duplicate still flagged, OK posts no event.
        assertTrue(results.events.isEmpty());

        dose(1).setText("2.5");
        ok();
        assertEquals(1, results.events.size());
        // 1000 is the status this test expects for a completed submission, while the skip test
        // expects 999.
        assertEquals(1000, results.events.get(0).getStatus());
        JSONArray doses = warfarin(results.events.get(0));
        assertEquals(2, doses.length());
        assertEquals(5.0, doses.getJSONObject(0).getDouble("dose"), 0);
        assertEquals(2.5, doses.getJSONObject(1).getDouble("dose"), 0);
        // The second alternate dose carries all seven days, starting with SUN.
        assertEquals("[\"SUN\",\"MON\",\"TUE\",\"WED\",\"THU\",\"FRI\",\"SAT\"]", doses.getJSONObject(1).getJSONArray("days").toString());
        JSONObject data = new JSONObject(results.events.get(0).getData());
        assertEquals("1001", data.getString("username"));
        assertFalse(data.getBoolean("bleeding"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void variableDosesNeedTheirDaysAndAtMostOneWeek() throws Exception {
        screen.findViewById(R.id.variableRadioButton).performClick();
        // A dose of 16 is flagged as soon as it is typed.
        dose(0).setText("16");
        assertEquals("Range Validation Error!", dose(0).getError().toString());
        dose(0).setText("6");
        // Adding a dose row is refused until every existing dose has at least one day.
        screen.findViewById(R.id.addDoseButton).performClick();
        assertEquals("Please select atleast one day for all doses", ShadowToast.getTextOfLatestToast());
        pickDays(0, R.id.ModayButton, R.id.TusedayButton, R.id.WednesdayButton);
        ok();
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        // With only Monday to Wednesday chosen, OK shows this error dialog and posts nothing. The
        // one event counted later comes from the second OK.
        assertEquals(screen.getString(R.string.error_symptoms_page), shadowOf(error).getMessage().toString());
        error.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        dose(1).setText("3");
        pickDays(1, R.id.FridayButton, R.id.SaturdayButton, R.id.SundayButton, R.id.ThursdayButton);
        RecyclerView list = screen.findViewById(R.id.medDoseList);
        screen.findViewById(R.id.addDoseButton).performClick();
        // Together the two doses cover all seven days, so the add button leaves two rows.
        assertEquals("the week is covered, so no third dose", 2, list.getAdapter().getItemCount());
        ok();

        assertEquals(1, results.events.size());
        JSONArray doses = warfarin(results.events.get(0));
        assertEquals("[\"MON\",\"TUE\",\"WED\"]", doses.getJSONObject(0).getJSONArray("days").toString());
        assertEquals(3.0, doses.getJSONObject(1).getDouble("dose"), 0);
        // The days come out in week order starting with Sunday, not in the order clicked (Friday,
        // Saturday, Sunday, Thursday).
        assertEquals("[\"SUN\",\"THU\",\"FRI\",\"SAT\"]", doses.getJSONObject(1).getJSONArray("days").toString());
    }

    @Test
    public void skipAndBackAskBeforeTheReadingIsDropped() {
        screen.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Declining the back confirmation closes the dialog and keeps the screen open.
        confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(confirm.isShowing());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.skipSymButton).performClick();
        // Skip is disabled at once, before the confirmation is answered.
        assertFalse(screen.findViewById(R.id.skipSymButton).isEnabled());
        confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This may cause the data in use to be lost. Do you want to continue?",
                shadowOf(confirm).getMessage().toString());
        assertTrue(results.events.isEmpty());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.events.size());
        // Confirming posts one event with status 999 and finishes the screen.
        assertEquals(999, results.events.get(0).getStatus());
        assertTrue(screen.isFinishing());
    }
}
