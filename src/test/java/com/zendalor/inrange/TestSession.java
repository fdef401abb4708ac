package com.zendalor.inrange;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zendalor.inrange.activity.ConsentPolicyActivity;
import com.zendalor.inrange.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: waiting for the stand-in server's answers, and logging in through the login
 * screen as a seeded patient.
 */
public final class TestSession {
    public static final String PATIENT = "INR1001";
    public static final String DOB = "Mar-1985";

    private TestSession() {
    }

    /** Runs the main looper until the condition holds, while Volley's threads talk to the server. */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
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
}
