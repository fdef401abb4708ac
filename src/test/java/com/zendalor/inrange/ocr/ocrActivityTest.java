/*
 * Checks the manual-entry path on the measure tab. Tapping the meter row's manual action clears
 * the stored INRANGE_ENC_KEY preference and starts ocrActivity, which here shows a licence-refused
 * dialog. A ScanEvents subscriber is registered on the default EventBus before the scan activity
 * is built, so it captures the single OcrScanEvent posted when the dialog is confirmed. The test
 * then checks that the measure fragment is still in place and the key is still empty.
 */
package com.zendalor.inrange.ocr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.eventBus.OcrScanEvent;
import com.zendalor.inrange.fragment.MeasureDatafetchFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ocrActivityTest {

    /** Records the scan screen's events as the measure screen receives them. */
    public static class ScanEvents {
        /**
         * With no thread mode given, EventBus delivers on the posting thread, so the list can be
         * read as soon as the main looper is idle.
         */
        final List<OcrScanEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(OcrScanEvent event) {
            events.add(event);
        }
    }

    @Test
    public void manualActionOpensTheScanScreenWhichReportsTheRefusedLicence() {
        TestSession.logInToHome();
        final UserHomeActivity home = TestSession.openHome().get();
        home.findViewById(R.id.tab_measure).performClick();
        TestSession.waitFor("the meter's row with its manual action", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView devices = home.findViewById(R.id.devieList);
                return devices != null && devices.getChildCount() > 0
                        && devices.getChildAt(0).findViewById(R.id.ll_measure_manual_input).getVisibility() == View.VISIBLE;
            }
        });
        RecyclerView devices = home.findViewById(R.id.devieList);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(home);
        // The key is non-empty before the tap, so the empty value afterwards shows the tap cleared
        // it.
        assertFalse(preferences.getString("INRANGE_ENC_KEY", "").isEmpty());

        devices.getChildAt(0).findViewById(R.id.ll_measure_manual_input).performClick();
        // Idling the main looper runs the work the click posted before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", preferences.getString("INRANGE_ENC_KEY", ""));
        Fragment measure = home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        assertTrue(measure instanceof MeasureDatafetchFragment);

        Intent scan = null;
        ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());
        // Drains every activity started through the application and keeps the last one aimed at
        // ocrActivity. Intents without a component compare as null and are skipped.
        for (Intent started = application.getNextStartedActivity(); started != null; started = application.getNextStartedActivity()) {
            if (ocrActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                scan = started;
            }
        }
        assertNotNull("the scan screen is started", scan);

        ScanEvents scanEvents = new ScanEvents();
        // The subscriber is registered before the activity is built, so an event posted during
        // setup would also be recorded. The finally block takes it off the shared default bus even
        // when an assertion fails.
        EventBus.getDefault().register(scanEvents);
        try {
            ActivityController<ocrActivity> controller = Robolectric.buildActivity(ocrActivity.class, scan).setup();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(R.string.ocr_license_refused),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            // No event is posted while the dialog is still showing.
            assertTrue(scanEvents.events.isEmpty());

            // Confirming the dialog finishes the activity and posts exactly one failed event with
            // the SCAN_LICENSE_REFUSED status.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(controller.get().isFinishing());
            assertEquals(1, scanEvents.events.size());
            assertFalse(scanEvents.events.get(0).isSuccess());
            assertEquals(ocrActivity.SCAN_LICENSE_REFUSED, scanEvents.events.get(0).getStatus());
        } finally {
            EventBus.getDefault().unregister(scanEvents);
        }
        // A failed scan leaves the measure screen in place, still without a key.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) == measure);
        assertEquals("", preferences.getString("INRANGE_ENC_KEY", ""));
    }
}
