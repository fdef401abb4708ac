/*
 * Robolectric tests of the consent screen shown after login. Before each test, a patient is logged
 * in and the login flag and stored build version are removed from the default shared preferences.
 * Each test builds the activity, taps its controls, and waits with TestSession.waitFor until the
 * activity is finishing, because the result of a tap arrives asynchronously. Only then does it
 * read the started intent and the stored keys.
 */
package com.zendalor.inrange.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ConsentPolicyActivityTest {
    /**
     * Default shared preferences of the test application. They are set in logIn and read after
     * each tap to see whether the login flag and build version were written.
     */
    private SharedPreferences prefs;

    /** Logs the patient in and puts the session back to "consent not given yet" for this build. */
    @Before
    public void logIn() {
        TestSession.logIn(TestSession.PATIENT, TestSession.DOB);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // apply() updates the in-memory preferences at once, so the activity built next already
        // sees both keys missing.
        prefs.edit().remove("USER_LOGGED_IN").remove("current_build_version").apply();
    }

    @Test
    public void acceptingNeedsTheTickAndOpensHome() {
        // setup() runs create, start and resume, so the views are laid out and their listeners
        // attached before they are queried.
        final ConsentPolicyActivity consent = Robolectric.buildActivity(ConsentPolicyActivity.class).setup().get();
        assertTrue(((TextView) consent.findViewById(R.id.tv_privacy_link)).getText().toString().contains("privacy policy"));
        TextView ok = consent.findViewById(R.id.btn_ok);
        // The OK button starts disabled, and only ticking the agree checkbox enables it.
        assertFalse(ok.isEnabled());
        consent.findViewById(R.id.cb_agree).performClick();
        assertTrue(ok.isEnabled());

        ok.performClick();
        assertFalse("a second tap posts nothing", ok.isEnabled());
        // Waits until the activity is finishing, which follows the accepted consent. Reading the
        // started activity before that could find none.
        TestSession.waitFor("home", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return consent.isFinishing();
            }
        });
        Intent home = shadowOf(consent).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK makes home replace the whole task, so Back from home cannot
        // return to the consent screen.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(prefs.getBoolean("USER_LOGGED_IN", false));
        // The stored version equals the current version name, 1.0.
        assertEquals("1.0", prefs.getString("current_build_version", ""));
    }

    @Test
    public void decliningAfterAnUpdateClosesTheScreenWithoutLoggingIn() {
        // A stored older version, 0.9, makes the screen behave as after an update: the privacy
        // link view is absent from its layout.
        prefs.edit().putString("current_build_version", "0.9").apply();
        final ConsentPolicyActivity consent = Robolectric.buildActivity(ConsentPolicyActivity.class).setup().get();
        assertNull(consent.findViewById(R.id.tv_privacy_link));

        consent.findViewById(R.id.btn_cancel).performClick();
        TestSession.waitFor("the screen to close", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return consent.isFinishing();
            }
        });
        // Declining starts no activity, leaves the login flag unset and keeps the old version 0.9.
        assertNull(shadowOf(consent).getNextStartedActivity());
        assertFalse(prefs.getBoolean("USER_LOGGED_IN", false));
        assertEquals("0.9", prefs.getString("current_build_version", ""));
    }
}
