/*
 * Robolectric tests of the settings list and the screens its rows open. The helpers idle the main
 * looper and collect the RecyclerView's laid-out rows. They also tap a row found by its label and
 * return the intent it started, and build an activity from such an intent after checking its
 * target class. The tests compare the row labels before and after the patient's key is stored,
 * follow each row to its screen and load the FAQ list. They also check that logout clears the
 * stored token even when the screen stops at once, and that a following login raises no new alert
 * dialog.
 */
package com.zendalor.inrange.activity;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.adapter.HelpAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Value the stored key is expected to have for the seeded patient. It is compared with what
     * the key screen displays.
     */
    private static final String KEY = "3d53c8a292355d06e070630c44031aaa";
    /**
     * Default shared preferences, read to wait for the key and to check the token and username
     * entries.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Idles the main looper so pending adapter work is bound, then collects the RecyclerView's
     * current children. Rows not laid out on screen are not included.
     */
    private static List<View> rows(Activity settings) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = settings.findViewById(R.id.rv_settings);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Reads the text of the TextView with this id inside a row or window.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row with this text and returns the screen it opens, started from its intent. */
    private static Intent tapRow(Activity settings, String row) {
        // The first row whose label matches exactly is tapped. The result is null when the tap
        // starts no activity, as with the Logout row.
        for (View view : rows(settings)) {
            if (text(view, R.id.settingstext).equals(row)) {
                view.performClick();
                return shadowOf(settings).getNextStartedActivity();
            }
        }
        // No laid-out row carries this label.
        throw new AssertionError("no row " + row);
    }

    /**
     * Checks the intent's target class before building it, so a row that opens the wrong screen
     * fails here.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void eachRowOpensItsScreen() {
        TestSession.logInToHome();
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<String> texts = new ArrayList<>();
        for (View row : rows(settings)) {
            texts.add(text(row, R.id.settingstext));
        }
        // Six rows appear before a key is stored. The Encryption Key row appears only once it
        // exists.
        assertEquals("no key stored yet", Arrays.asList("Username", "Help", "FAQ", "About", "Privacy Policy", "Logout"), texts);

        // The key is stored after home opens, so the test waits for INRANGE_ENC_KEY before
        // reopening settings.
        UserHomeActivity home = TestSession.openHome().get();
        TestSession.waitFor("the key", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return prefs.contains("INRANGE_ENC_KEY");
            }
        });
        home.findViewById(R.id.rl_menu).performClick();
        // Settings is rebuilt from the intent that home's menu started, so the new list sees the
        // stored key.
        settings = open(SettingsActivity.class, shadowOf(home).getNextStartedActivity());
        // Seven rows now: the earlier six plus Encryption Key.
        assertEquals(7, rows(settings).size());

        // The expected text depends on whether a username was saved: the saved name if so,
        // otherwise the prompt "Set username".
        String name = prefs.getBoolean("USERNAME_SET", false) ? prefs.getString("USER_NAME_VALUE", "") : "Set username";
        // The username screen shows its value in a view with the id encryptionKeyValue, the same
        // id the key screen uses.
        assertEquals(name, text(open(UserNameActivity.class, tapRow(settings, "Username"))
                .getWindow().getDecorView(), R.id.encryptionKeyValue));
        assertEquals(KEY, text(open(EncryptionKeyViewActivity.class, tapRow(settings, "Encryption Key"))
                .getWindow().getDecorView(), R.id.encryptionKeyValue));
        // About shows the version name 1.0, the same value the consent test expects to be stored.
        assertEquals("1.0", text(open(AboutAppActivity.class, tapRow(settings, "About"))
                .getWindow().getDecorView(), R.id.version_name));
        assertEquals(FAQActivity.class.getName(), tapRow(settings, "FAQ").getComponent().getClassName());
        // Privacy Policy starts an ACTION_VIEW intent for a web address, not an activity of the
        // app, so nothing is built from it.
        Intent privacy = tapRow(settings, "Privacy Policy");
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertTrue(privacy.getDataString().contains("privacy-policy"));

        HelpActivity help = open(HelpActivity.class, tapRow(settings, "Help"));
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView cards = help.findViewById(R.id.recycler_view);
        // The first help card starts a screen whose HELP_DEVICE_SELECTED extra names the device.
        cards.getChildAt(0).performClick();
        Intent coagu = shadowOf(help).getNextStartedActivity();
        assertEquals("COAGUCHECK", coagu.getStringExtra(HelpAdapter.HELP_DEVICE_SELECTED));
        RecyclerView pages = open(EcgHelpActivity.class, coagu).findViewById(R.id.recycleviewHelpCoague);
        // The expected count is the length of coagu_help_content plus one, so the adapter holds
        // one item beyond the content strings. For example, four strings give five items.
        assertEquals(1 + RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.coagu_help_content).length, pages.getAdapter().getItemCount());
    }

    @Test
    public void faqShowsTheQuestionsForAndroidWithTheirAnswers() {
        // Logging in is enough here, and home is not opened.
        TestSession.logIn(TestSession.PATIENT, TestSession.DOB);
        final FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        final ExpandableListView list = faq.findViewById(R.id.expandableFaqList);
        // The adapter is set once the questions have loaded, so a non-null adapter marks the end
        // of loading.
        TestSession.waitFor("the questions", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null;
            }
        });
        ExpandableListAdapter questions = list.getExpandableListAdapter();
        // Three question groups are expected, the first about taking a reading, with the no-data
        // message hidden.
        assertEquals(3, questions.getGroupCount());
        assertEquals("How do I take a reading?", questions.getGroup(0));
        assertEquals(View.GONE, faq.findViewById(R.id.rl_no_data_text).getVisibility());

        list.expandGroup(0);
        // getChildView builds the answer view straight from the adapter, without waiting for the
        // list to lay it out.
        View answer = questions.getChildView(0, 0, true, null, list);
        assertTrue(((TextView) answer.findViewById(android.R.id.text1)).getText().toString().startsWith("Open Measure"));
    }

    @Test
    public void logoutEndsTheSessionAlsoWhenTheScreenIsLeftAtOnce() {
        TestSession.logInToHome();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Pausing and stopping right after the Logout tap checks that logout still completes once
        // the screen leaves the foreground.
        tapRow(settings.get(), "Logout");
        settings.pause().stop();
        TestSession.waitFor("the session ended", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty token means the session has ended.
                return prefs.getString("token", "").isEmpty();
            }
        });
    }

    @Test
    public void logoutEndsTheSessionAndReturnsToLogin() {
        TestSession.logInToHome();
        final Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The Logout tap itself starts no activity. The login screen is started later, once
        // settings is finishing.
        assertEquals(null, tapRow(settings, "Logout"));
        TestSession.waitFor("the login screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs.getString("token", ""));

        // The latest alert dialog before logging in again, kept for the identity check at the end.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.tie_upinumber)).setText(TestSession.PATIENT);
        ((TextView) login.findViewById(R.id.tie_dob)).setText(TestSession.DOB);
        login.findViewById(R.id.btn_login).performClick();
        // A token is present again once the second login succeeds.
        TestSession.waitFor("the next login", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !prefs.getString("token", "").isEmpty();
            }
        });
        // assertSame compares identity, so any new alert dialog shown during the second login
        // fails the test.
        assertSame("no session was left open on the server", before, ShadowAlertDialog.getLatestAlertDialog());
        // The login screen went on to its next activity.
        assertNotNull(shadowOf(login).getNextStartedActivity());
    }
}
