/*
 * Robolectric tests of the measure tab, with a CoaguChekMeter near the phone and xxhdpi resources.
 * Before each test the patient logs in, the meter is registered on the server again, Bluetooth is
 * enabled and the meter is switched on; each test decides itself whether the meter is bonded. The
 * helpers open home and wait for its settings call, open the meter list, and read its first row.
 * rowShows accepts a status only after the list has no pending updates and the row is bound at
 * position 0. The tests cover the listing and its stored key, un-registering from the swipe menu
 * and registering again, pairing an unbonded meter, a reading that reaches the symptoms screen,
 * and the timeout when no meter is found.
 */
package com.zendalor.inrange.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.CoagSymptomsDosageActivity;
import com.zendalor.inrange.activity.UserHomeActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.concurrent.Callable;

import meter.CoaguChekMeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The measure tab with the patient's meter (stand-in: stubs/meter) next to the phone: the meter
 * list, un-registering and registering the meter, and taking a reading from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xxhdpi")
public class MeasureFragmentTest {
    /**
     * The same address is registered on the server and given to the meter, so the listed row and
     * the meter match.
     */
    private static final String MAC = "00:11:22:33:44:55";
    /**
     * The key the app is expected to store in preferences once the meter is listed.
     */
    private static final String KEY = "3d53c8a292355d06e070630c44031aaa";

    private SharedPreferences prefs;
    private UserHomeActivity home;
    private CoaguChekMeter meter;

    @Before
    public void logInWithTheMeterNearby() throws Exception {
        TestSession.logInToHome();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Must come after login, since it uses the pid and token that login stores.
        registerMeterOnServer();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        meter = new CoaguChekMeter(MAC, KEY);
        meter.switchOn();
    }

    @Test
    public void theMeasureTabListsThePatientsMeterAndStoresItsKey() {
        openHome();
        // The key home stored is removed, so the last assertion shows the measure tab stores it
        // again.
        prefs.edit().remove("INRANGE_ENC_KEY").commit();
        clickMeasureTab();
        assertEquals("INRange", text(R.id.deviceNameTextview));
        // A registered row hides its status and shows the delete and manual-input actions.
        assertEquals(View.GONE, row().findViewById(R.id.deviceStatusTextview).getVisibility());
        assertEquals(View.VISIBLE, row().findViewById(R.id.ll_measure_delete).getVisibility());
        assertEquals(View.VISIBLE, row().findViewById(R.id.ll_measure_manual_input).getVisibility());
        assertEquals(KEY, prefs.getString("INRANGE_ENC_KEY", ""));
    }

    @Test
    public void unRegisteringFromTheSwipeMenuForgetsMeterAndKeyAndRegisteringFindsItAgain() {
        meter.bond();
        openMeasureTab();

        // The swipe opens the menu first, so the delete action can be clicked.
        swipeLeft(row().findViewById(R.id.device_swipe_layout));
        row().findViewById(R.id.ll_measure_delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to un-register this device?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSession.waitFor("the meter un-registered", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowShows("Not registered");
            }
        });
        assertEquals("Device Deleted Successfully", ShadowToast.getTextOfLatestToast());
        // The default "x" tells apart a key that was removed from one that was stored as empty;
        // un-registering leaves it empty.
        assertEquals("", prefs.getString("INRANGE_ENC_KEY", "x"));
        assertFalse(meter.isBonded());
        assertEquals(View.GONE, row().findViewById(R.id.ll_measure_delete).getVisibility());

        // Clicking a row that is not registered opens the registration dialog.
        row().findViewById(R.id.ll_measure_layout).performClick();
        final Dialog register = ShadowDialog.getLatestDialog();
        TestSession.waitFor("the meter found and registered", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog's button shows "ok" only when registration is done.
                return "ok".equals(((TextView) register.findViewById(R.id.okButton)).getText().toString());
            }
        });
        assertEquals("Device registered successfully...", ((TextView) register.findViewById(R.id.statusTextView)).getText().toString());
        register.findViewById(R.id.okButton).performClick();
        TestSession.waitFor("the meter listed as registered with its key", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowShows("Registered") && meter.isBonded() && KEY.equals(prefs.getString("INRANGE_ENC_KEY", ""));
            }
        });
        assertFalse(register.isShowing());
    }

    @Test
    public void aRegisteredMeterThisPhoneIsNotPairedWithIsPairedBeforeMeasuring() {
        openMeasureTab();
        // The meter is registered but not bonded here, so the click first asks to pair.
        row().findViewById(R.id.ll_measure_layout).performClick();
        AlertDialog pair = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to pair the device ?", shadowOf(pair).getMessage().toString());
        pair.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final Dialog register = ShadowDialog.getLatestDialog();
        TestSession.waitFor("the meter paired", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The meter must be paired but not connected, so pairing alone does not start a
                // measurement.
                return meter.isBonded() && !meter.isConnected()
                        && "ok".equals(((TextView) register.findViewById(R.id.okButton)).getText().toString());
            }
        });
        register.findViewById(R.id.okButton).performClick();
        TestSession.waitFor("the list refreshed", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rowShows("Registered");
            }
        });

        // Once the meter is paired and registered, the same click opens the measuring screen.
        row().findViewById(R.id.ll_measure_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MeasureDatafetchFragment);
    }

    @Test
    public void aReadingSentByTheMeterReachesTheSymptomsScreenWithItsInr() throws Exception {
        meter.bond();
        openMeasureTab();
        row().findViewById(R.id.ll_measure_layout).performClick();
        TestSession.waitFor("the app connected to the meter", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meter.isConnected();
            }
        });

        // INR 2.4, PT 28.3 and Quick 45, taken at a fixed time.
        meter.sendReading(2.4, 28.3, 45, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-03-14 08:30:00"));
        TestSession.waitFor("the symptoms screen", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Peeking leaves the intent in the queue, so the next line can take it.
                return shadowOf(home).peekNextStartedActivity() != null;
            }
        });
        Intent symptoms = shadowOf(home).getNextStartedActivity();
        assertEquals(CoagSymptomsDosageActivity.class.getName(), symptoms.getComponent().getClassName());
        JSONObject data = new JSONObject(symptoms.getStringExtra("data"));
        JSONObject reading = data.getJSONArray("bloodCoagulation").getJSONObject(0);
        assertEquals(2.4, reading.getDouble("INR"), 0);
        // getInt turns the PT of 28.3 into 28.
        assertEquals(28, reading.getInt("PT"));
        assertEquals(45, reading.getInt("QUICK"));
        assertEquals("2026-03-14", reading.getString("date"));
        assertEquals("08:30:00", reading.getString("time"));
        // The username of the patient who logged in.
        assertEquals("1001", data.getString("username"));

        TestSession.waitFor("the meter let go", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !meter.isConnected();
            }
        });
        // Exactly one reading was delivered, after which the app let go of the meter.
        assertEquals(1, meter.readingsDelivered());
    }

    @Test
    public void withNoMeterInRangeTheScreenSaysSoAfter50Seconds() {
        meter.bond();
        // Bonded but switched off, so no meter is in range.
        meter.switchOff();
        openMeasureTab();
        // The latest dialog is kept so that a newly shown one can be told apart.
        Dialog before = ShadowDialog.getLatestDialog();
        row().findViewById(R.id.ll_measure_layout).performClick();

        // After 49 s of looper time no new dialog is shown; 2 s more makes it 51, so the timeout
        // lies in between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertSame(before, ShadowDialog.getLatestDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog notFound = ShadowDialog.getLatestDialog();
        assertTrue(notFound.isShowing());
        assertEquals("Device not found! Check if the device is ON and nearby.",
                ((TextView) notFound.findViewById(R.id.errorMsgTextView)).getText().toString());

        // The positive button goes back to the meter list.
        notFound.findViewById(R.id.positiveButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof MeasureFragment);
    }

    // ---- helpers

    private void openMeasureTab() {
        openHome();
        clickMeasureTab();
    }

    /** Home, once its settings call (which also stores the meter's key) has been answered. */
    private void openHome() {
        home = TestSession.openHome().get();
        TestSession.waitFor("the settings", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The key USERNAME_SET appears only once the settings call has been answered.
                return prefs.contains("USERNAME_SET");
            }
        });
    }

    private void clickMeasureTab() {
        home.findViewById(R.id.tab_measure).performClick();
        TestSession.waitFor("the meter list", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.devieList);
                return list != null && list.getChildCount() > 0;
            }
        });
    }

    private Fragment screen() {
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    private View row() {
        return ((RecyclerView) home.findViewById(R.id.devieList)).getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) row().findViewById(id)).getText().toString();
    }

    /** The row, bound again after the last refresh of the list, shows this status. */
    private boolean rowShows(String status) {
        RecyclerView list = home.findViewById(R.id.devieList);
        // All of these must hold: no pending adapter updates, a row exists, it is bound at
        // position 0 and its status matches. A row still bound from before a refresh fails these
        // checks.
        return !list.hasPendingAdapterUpdates() && row() != null && list.getChildAdapterPosition(row()) == 0
                && status.equals(text(R.id.deviceStatusTextview));
    }

    private static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // The touch starts 20 px inside the right edge, at half the height.
        float x = view.getWidth() - 20f;
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            // Ten moves, 60 px further left and 10 ms later each time, up to 600 px.
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * step, MotionEvent.ACTION_MOVE, x - 60 * step, y, 0));
        }
        // The finger lifts 600 px left of the start at 110 ms, and 500 ms of looper time then let
        // the menu finish opening.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 110, MotionEvent.ACTION_UP, x - 600, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The seed registers the patient's meter; a test that un-registers it registers it again, but
     * one that failed half-way may not have.
     */
    private void registerMeterOnServer() throws Exception {
        JSONObject body = new JSONObject();
        body.put("macId", MAC);
        body.put("type", "COAGUCHECK");
        body.put("catagory", "NIL");
        body.put("patientId", prefs.getString("pid", ""));
        String answer = TestSession.post("https://api.example/coagu/deviceRegistrationForthisPatient",
                "application/json; charset=utf-8", body.toString(), prefs.getString("token", ""));
        // Anything other than 200 fails here with the server's whole answer.
        assertTrue(answer, answer.startsWith("200 "));
    }
}
