/*
 * Robolectric tests of the home screen with its bottom tab bar, fragment container and menu
 * button. Most tests log a patient in, open home and wait with TestSession.waitFor for an
 * asynchronous effect: the stored key, the username dialog for a fresh user, the logo download
 * service, or the expired-plan notice. shownFragment idles the main looper before reading the
 * container, so tab switches are applied first. The permission test skips login and answers home's
 * permission request itself with one denial.
 */
package com.zendalor.inrange.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.fragment.MeasureFragment;
import com.zendalor.inrange.fragment.NotificationFragment;
import com.zendalor.inrange.fragment.SummaryFragment;
import com.zendalor.inrange.fragment.ViewFragment;
import com.zendalor.inrange.services.LogoImageDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserHomeActivityTest {
    /**
     * Default shared preferences, set before each test and read for the key, username and token
     * entries.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Idling first applies pending fragment transactions, so this returns the fragment chosen by
     * the last tap, or null if none was added.
     */
    private Fragment shownFragment(UserHomeActivity home) {
        shadowOf(Looper.getMainLooper()).idle();
        return home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /**
     * Tabs are clicked as views found by id inside the bottom bar.
     */
    private void selectTab(UserHomeActivity home, int tabId) {
        home.findViewById(R.id.bottomBar).findViewById(tabId).performClick();
    }

    @Test
    public void homeStoresTheKeyLoadsEachTabAndOpensSettings() {
        TestSession.logInToHome();
        final UserHomeActivity home = TestSession.openHome().get();
        TestSession.waitFor("the settings of the patient", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs.getString("INRANGE_ENC_KEY", "").isEmpty();
            }
        });
        // The stored key equals the value the settings test expects to see on its key screen.
        assertEquals("3d53c8a292355d06e070630c44031aaa", prefs.getString("INRANGE_ENC_KEY", ""));
        // Summary is the fragment shown first.
        assertTrue(shownFragment(home) instanceof SummaryFragment);

        selectTab(home, R.id.tab_measure);
        assertTrue(shownFragment(home) instanceof MeasureFragment);
        selectTab(home, R.id.tab_notification);
        assertTrue(shownFragment(home) instanceof NotificationFragment);
        selectTab(home, R.id.tab_view);
        Fragment view = shownFragment(home);
        assertTrue(view instanceof ViewFragment);
        selectTab(home, R.id.tab_view);
        assertTrue(shownFragment(home) instanceof ViewFragment);
        assertTrue("re-selecting a tab rebuilds it", shownFragment(home) != view);
        selectTab(home, R.id.tab_home);
        assertTrue(shownFragment(home) instanceof SummaryFragment);

        home.findViewById(R.id.rl_menu).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The first Back leaves home open and the second finishes it.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void freshPatientSetsAUsernameAfterAnEmptyAndATooShortOne() {
        TestSession.logInToHome();
        // Setting IS_FRESHUSER before home opens makes home ask for a username.
        prefs.edit().putBoolean("IS_FRESHUSER", true).apply();
        TestSession.openHome().get();
        TestSession.waitFor("the username dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.usernameEditText) != null;
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.usernameEditText);

        // Spaces only are refused with "Enter valid username".
        name.setText("   ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Enter valid username", name.getError().toString());
        // A two-letter name padded with spaces is refused as too short, and the dialog stays open.
        name.setText(" ab ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Username to short", name.getError().toString());
        assertTrue(dialog.isShowing());

        // A name with surrounding spaces is accepted, and the saved value has the spaces removed.
        name.setText(" robin ");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertFalse(dialog.isShowing());
        // The dialog closes at once, but the saved flag arrives asynchronously.
        TestSession.waitFor("the username to be accepted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.getBoolean("USERNAME_SET", false);
            }
        });
        assertEquals("robin", prefs.getString("USER_NAME_VALUE", ""));
        // The fresh-user flag is cleared once the name is saved.
        assertFalse(prefs.getBoolean("IS_FRESHUSER", true));
    }

    @Test
    public void refusedPermissionsLeaveTheTabsEmptyAndCloseHome() {
        // No login here, since home is built directly and only its permission request is examined.
        UserHomeActivity home = Robolectric.buildActivity(UserHomeActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        // Home asks for five permissions in a single request.
        assertEquals(5, request.requestedPermissions.length);
        // The second of the five is denied and the rest granted. That one denial leaves the
        // container without a fragment.
        int[] results = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        // Robolectric only records permission requests, so the result is delivered by hand with
        // the recorded request code.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        assertNull(shownFragment(home));

        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("enable the permissions"));
        // Confirming the notice and then idling the looper finishes home.
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
    }

    @Test
    public void hospitalLogoIsDownloadedForTheToolbar() {
        TestSession.logInToHome();
        UserHomeActivity home = TestSession.openHome().get();
        // Drains the started services until the logo download service turns up. If the queue runs
        // out, started is null and the loop ends with an exception.
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!LogoImageDownloadService.class.getName().equals(started.getComponent().getClassName()));

        // The file the wait checks, InRange/logo_compressed.png on external storage. It is deleted
        // first so only a new download can satisfy the wait.
        final File logo = new File(new File(Environment.getExternalStorageDirectory(), "InRange"), "logo_compressed.png");
        logo.delete();
        final ImageView toolbarLogo = home.findViewById(R.id.civ_toolbar_photo);
        // The drawable before the download, kept so the wait can tell when the toolbar image
        // changes.
        final Drawable icon = toolbarLogo.getDrawable();
        // Robolectric does not run started services, so the service is built from the captured
        // intent and given one start command with start id 1.
        Robolectric.buildService(LogoImageDownloadService.class, started).create().startCommand(0, 1);
        TestSession.waitFor("the downloaded logo in the toolbar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait requires both a non-empty file and a new toolbar drawable.
                return logo.length() > 0 && toolbarLogo.getDrawable() != icon;
            }
        });
    }

    @Test
    public void expiredPlanIsReportedAndLogsThePatientOut() {
        // A second seeded patient with its own birth date, whose login leads straight to home.
        Intent next = TestSession.logIn("INR1002", "Nov-1962");
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
        final UserHomeActivity home = TestSession.openHome().get();
        // A one-element array lets the anonymous Callable hand the found dialog back to the test.
        final Dialog[] notice = new Dialog[1];
        TestSession.waitFor("the expired-plan notice", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // All shown dialogs are searched, since the notice need not be the latest one.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    TextView message = dialog.findViewById(android.R.id.message);
                    if (dialog.isShowing() && message != null && message.getText().toString().contains("expired")) {
                        notice[0] = dialog;
                        return true;
                    }
                }
                return false;
            }
        });
        ((android.support.v7.app.AlertDialog) notice[0]).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The notice is a support-library AlertDialog whose positive button was just pressed.
        // Idling runs the work that press queued.
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the expired plan opens login, clears the token and finishes home.
        assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("token", ""));
        assertTrue(home.isFinishing());
    }
}
