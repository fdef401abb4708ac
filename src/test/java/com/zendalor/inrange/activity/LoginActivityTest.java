/*
 * Robolectric tests of the login screen, which the package's launch intent opens. One test taps
 * login with empty fields, then with only the patient id, and checks the field errors. Meanwhile
 * the form stays visible and the progress bar hidden. The other test logs the seeded patient in
 * through TestSession and checks the stored role and token. It then clears the preferences and
 * submits a different birth date, expecting a dialog whose message contains Invalid and no started
 * activity.
 */
package com.zendalor.inrange.activity;

import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Builds the login screen from the launcher intent, after asserting that the launcher entry
     * resolves to LoginActivity.
     */
    private LoginActivity openFromLaunchIntent() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    @Test
    public void emptyFieldsShowTheirMessagesAndSendNothing() {
        LoginActivity activity = openFromLaunchIntent();
        TextView patientId = activity.findViewById(R.id.tie_upinumber);
        TextView dob = activity.findViewById(R.id.tie_dob);

        activity.findViewById(R.id.btn_login).performClick();
        assertEquals("Patient Id Required", patientId.getError().toString());
        assertEquals("DOB Required", dob.getError().toString());
        // The login card stays visible, so no request was started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_login).getVisibility());

        patientId.setText("INR1001");
        // Errors are cleared by hand so that the next tap shows only what validation sets again.
        dob.setError(null);
        patientId.setError(null);
        // Idling the main looper between the two taps lets the second tap through.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btn_login).performClick();
        // With a patient id entered, only the birth date error comes back.
        assertNull(patientId.getError());
        assertEquals("DOB Required", dob.getError().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_login).getVisibility());
        // The progress bar stays hidden, another sign that no login request went out.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        // Lets ButterKnife's click debouncing, which is shared by all tests, open again.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void seededPatientIsAcceptedAndAWrongBirthMonthRefused() {
        // Either screen may follow the login, depending on whether consent was already recorded
        // for this build.
        Intent next = TestSession.logIn(TestSession.PATIENT, TestSession.DOB);
        assertTrue(next.getComponent().getClassName().endsWith("ConsentPolicyActivity")
                || next.getComponent().getClassName().endsWith("UserHomeActivity"));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        assertEquals("ROLE_PATIENT", prefs.getString("user_role", ""));
        // A non-empty token shows the login was accepted.
        assertFalse(prefs.getString("token", "").isEmpty());

        // Logged out first: once consent was given in this build, the stored session opens home.
        prefs.edit().clear().commit();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tie_upinumber)).setText(TestSession.PATIENT);
        ((TextView) login.findViewById(R.id.tie_dob)).setText("Apr-1985");
        login.findViewById(R.id.btn_login).performClick();
        // The refusal arrives asynchronously as a dialog. The condition requires the latest dialog
        // to be showing with a message containing Invalid.
        TestSession.waitFor("the refusal", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing()
                        && ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("Invalid");
            }
        });
        // After the refusal, no activity has been started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
