/*
 * Robolectric tests of the measure screen, from a meter reading to its upload and result. A
 * reading comes either from a CoaguChekMeter over Bluetooth or from meterReading. meterReading
 * builds the meter's 44-byte record, encrypts it with AES/CTR under the key that home stored in
 * preferences, and runs it through the SDK's decoder. readingArrives then hands that reading to
 * the screen and returns the symptoms activity the screen starts. Each test confirms the symptoms
 * and waits for the server's dialogs, and it runs the notification, job and upload services by
 * hand. It then checks the result fragment, the home tab, or the Realm store and the job
 * scheduler. openHome must come before meterReading, since the key it waits for is what
 * meterReading encrypts with.
 */
package com.zendalor.inrange.fragment;

import android.app.AlertDialog;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalor.inrange.CoaguCheckSdk.models.CoaguCheckData;
import com.zendalor.inrange.R;
import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.activity.CoagSymptomsDosageActivity;
import com.zendalor.inrange.activity.UserHomeActivity;
import com.zendalor.inrange.model.realm.DataObject;
import com.zendalor.inrange.services.DataJobService;
import com.zendalor.inrange.services.DataUploadService;
import com.zendalor.inrange.services.NotificationServices;

import io.realm.Realm;

import meter.CoaguChekMeter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The measure screen with a reading: from the meter stand-in (stubs/meter) through the app's BLE
 * code, symptoms and dosage, the upload to the stand-in server and what comes back. The server's
 * refusals take the same way to the upload, so there the reading is handed over decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class MeasureDatafetchFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * Set by openHome so that closeHome can tear the activity down; it stays null in a test that
     * never opens home.
     */
    private ActivityController<UserHomeActivity> homeScreen;

    /** Closes home, so that its measure screen leaves EventBus, which outlives the test. */
    @After
    public void closeHome() {
        if (homeScreen != null) {
            // The calls follow the lifecycle order; destroying home also destroys the fragments it
            // holds.
            homeScreen.pause().stop().destroy();
        }
    }

    /** The home screen, once it has fetched the meter's key. */
    private UserHomeActivity openHome() {
        homeScreen = TestSession.openHome();
        TestSession.waitFor("the meter's key", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty string, the default, means the key has not been fetched yet.
                return !prefs.getString("INRANGE_ENC_KEY", "").isEmpty();
            }
        });
        return homeScreen.get();
    }

    /** Opens the measure screen as MeasureFragment does for a registered and bonded meter. */
    private MeasureDatafetchFragment openMeasureScreen(UserHomeActivity home, String mac) {
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_TYPE", "coagucheck");
        bundle.putString("macId", mac);
        bundle.putString("ECG_DEVICE_TYPE", prefs.getString("PREF_ECGTYPE", ""));
        MeasureDatafetchFragment measure = new MeasureDatafetchFragment();
        measure.setArguments(bundle);
        // replace leaves the measure screen as the only fragment in the container, as
        // MeasureFragment would.
        home.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, measure).commit();
        // The commit only runs on the main looper, so idling it creates the fragment's view before
        // the fragment is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return measure;
    }

    private static void putLittleEndian(byte[] record, int offset, int length, long value) {
        for (int i = 0; i < length; i++) {
            // Byte i holds bits 8i to 8i+7, lowest first; 301 over two bytes gives 0x2D, then
            // 0x01.
            record[offset + i] = (byte) (value >> (8 * i));
        }
    }

    /** Seconds since 01-Jan-2001 00:00:00, the meter's clock. */
    private static long meterSeconds(Date date) throws Exception {
        // The reference moment is parsed in the default time zone, and Locale.ENGLISH lets "Jan"
        // parse under any default locale; a date one day after it gives 86400.
        return (date.getTime() - new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss", Locale.ENGLISH).parse("01-Jan-2001 00:00:00").getTime()) / 1000;
    }

    /**
     * A reading as the meter sends it and the SDK decodes it: the 44-byte record, encrypted with
     * AES/CTR under the patient's key, followed by the IV, as hex.
     */
    private CoaguCheckData meterReading(Date taken, int inrTenths, int ptTenths, int quick) throws Exception {
        byte[] record = new byte[44];
        // 90L keeps the product in long: 90 days are 7,776,000,000 ms, which would overflow an
        // int.
        putLittleEndian(record, 0, 4, meterSeconds(new Date(taken.getTime() + 90L * 24 * 3600 * 1000)));
        putLittleEndian(record, 4, 4, meterSeconds(taken));
        putLittleEndian(record, 12, 2, 17);
        putLittleEndian(record, 14, 2, 301);
        // PT goes in as tenths over two bytes, while INR goes in as tenths in one byte, so
        // inrTenths keeps only its low 8 bits; 26 becomes 2.6.
        putLittleEndian(record, 16, 2, ptTenths);
        record[18] = (byte) quick;
        record[19] = (byte) inrTenths;
        record[20] = 30;
        record[21] = 20;
        putLittleEndian(record, 22, 2, 5);
        // This field holds the current time, not the time the reading was taken.
        putLittleEndian(record, 24, 4, meterSeconds(new Date()));
        putLittleEndian(record, 28, 4, 4711);
        record[32] = 1;
        record[34] = 2;
        record[35] = 3;
        putLittleEndian(record, 36, 2, 80);
        byte[] iv = new byte[16];
        // Each reading gets a new random IV; CTR keeps the length, so the hex is 88 digits of
        // ciphertext and then 32 of IV.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        // The key is read from preferences as hex and turned into the raw bytes of the AES key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hex(prefs.getString("INRANGE_ENC_KEY", "")), "AES"), new IvParameterSpec(iv));
        return CoaguCheckData.processDatastring(hex(cipher.doFinal(record)) + hex(iv), app);
    }

    private static byte[] hex(String text) {
        // Two hex digits make one byte; the length is halved with integer division, so an odd last
        // digit is dropped.
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops sign extension, so the byte -1 prints as "ff", not
            // "ffffffff".
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    /** Opens the symptoms screen once the measure screen, having a reading, has started it. */
    private CoagSymptomsDosageActivity symptomsScreen() {
        final Intent[] next = new Intent[1];
        // Each poll takes the next started activity off the application's queue, so any activity
        // started before the symptoms screen is dropped. The array lets the anonymous class pass
        // the intent out.
        TestSession.waitFor("the symptoms screen", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(app).getNextStartedActivity();
                return next[0] != null && CoagSymptomsDosageActivity.class.getName().equals(next[0].getComponent().getClassName());
            }
        });
        return Robolectric.buildActivity(CoagSymptomsDosageActivity.class, next[0]).setup().get();
    }

    /** The decoded reading handed to the measure screen as the meter SDK hands it over. */
    private CoagSymptomsDosageActivity readingArrives(MeasureDatafetchFragment measure, CoaguCheckData reading) {
        // This bypasses Bluetooth and calls the same method that a decoded reading from the meter
        // reaches.
        measure.uploadINRVal(reading);
        return symptomsScreen();
    }

    /** The service the app has started last of the given class. */
    private Intent startedService(Class<?> service) {
        Intent next;
        // Returns the first queued start of that class; that start and every entry before it are
        // consumed, so each call needs its own start.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            if (service.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError(service.getSimpleName() + " was not started");
    }

    private static AlertDialog waitForDialog(final String title) {
        final AlertDialog[] dialog = new AlertDialog[1];
        TestSession.waitFor("the dialog " + title, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                dialog[0] = ShadowAlertDialog.getLatestAlertDialog();
                // Matching on the title keeps an older dialog that is still showing from ending
                // the wait.
                return dialog[0] != null && dialog[0].isShowing() && title.equals(shadowOf(dialog[0]).getTitle().toString());
            }
        });
        return dialog[0];
    }

    private static String text(Fragment fragment, int id) {
        // Needs the fragment's view to exist already.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void aReadingFromTheMeterIsUploadedWithSymptomsItsResultShownAndThenItIsTheLatest() throws Exception {
        TestSession.logInToHome();
        // Bluetooth is on, and the meter is bonded and switched on, before home opens its meter
        // list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        final CoaguChekMeter meter = new CoaguChekMeter("00:11:22:33:44:55", "3d53c8a292355d06e070630c44031aaa");
        meter.bond();
        meter.switchOn();
        final UserHomeActivity home = openHome();
        home.findViewById(R.id.tab_measure).performClick();
        TestSession.waitFor("the meter list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = home.findViewById(R.id.devieList);
                return list != null && list.getChildCount() > 0;
            }
        });
        ((RecyclerView) home.findViewById(R.id.devieList)).getChildAt(0).findViewById(R.id.ll_measure_layout).performClick();
        TestSession.waitFor("the app connected to the meter", 100, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return meter.isConnected();
            }
        });
        // Dividing and multiplying by 1000 drops the milliseconds, so the time matches itself
        // after formatting to seconds.
        Date taken = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
        // Formatted in the default locale and time zone, like the shown times it is compared with.
        final String time = new SimpleDateFormat("HH:mm:ss").format(taken);

        meter.sendReading(2.6, 28.4, 47, taken);
        CoagSymptomsDosageActivity symptoms = symptomsScreen();
        final Fragment measure = home.getSupportFragmentManager().findFragmentById(R.id.fl_container);
        symptoms.findViewById(R.id.bleedingYes).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView doses = symptoms.findViewById(R.id.medDoseList);
        EditText dose = doses.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.doseEditText);
        // A dose of 20 is refused with a toast and the screen stays; 5 is then accepted.
        dose.setText("20");
        symptoms.findViewById(R.id.okSymButton).performClick();
        assertEquals("Incorrect value added. Please check dosage values again.", ShadowToast.getTextOfLatestToast());
        dose.setText("5");
        ((EditText) symptoms.findViewById(R.id.edit_text_annotation)).setText("Dizzy in the morning");
        symptoms.findViewById(R.id.okSymButton).performClick();
        assertTrue(symptoms.isFinishing());

        AlertDialog success = waitForDialog("Success");
        assertEquals(app.getString(R.string.coagu_data_upload_sucess), shadowOf(success).getMessage().toString());
        success.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification service is run from the intent the app queued, with start id 1.
        Robolectric.buildService(NotificationServices.class, startedService(NotificationServices.class)).create().startCommand(0, 1);

        // round: when the last round of the main looper ended, and the longest round so far.
        final long[] round = {System.nanoTime(), 0};
        TestSession.waitFor("the analysed result", 500, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                long now = System.nanoTime();
                // round[1] keeps the longest gap between two polls; a long gap means the main
                // thread was busy.
                round[1] = Math.max(round[1], now - round[0]);
                round[0] = now;
                return measure.getChildFragmentManager().findFragmentById(R.id.fr_content_view) instanceof ResultCoagFragment;
            }
        });
        // 1,500,000,000 ns is 1.5 s; the message divides by 1,000,000 to show milliseconds.
        assertTrue("the main thread was held for " + round[1] / 1000000 + " ms", round[1] < 1500000000L);
        Fragment result = measure.getChildFragmentManager().findFragmentById(R.id.fr_content_view);
        assertEquals("2.6", text(result, R.id.inrVal));
        // PT 28.4 is shown as "28" and the Quick value 47 as "47.0".
        assertEquals("28", text(result, R.id.ResPtVal));
        assertEquals("47.0", text(result, R.id.ResQckVal));
        assertTrue(text(result, R.id.dispTime).endsWith(time));
        assertEquals("Bleeding", text(result, R.id.coagSymDisp));
        assertTrue(text(result, R.id.coagMedDisp).startsWith("Warfarin : \n5.0 \t mg on SUN ,MON"));
        assertEquals("Dizzy in the morning", text(result, R.id.coagNoteToDoctor));

        // The view tab should now show this reading as the latest one.
        home.findViewById(R.id.tab_view).performClick();
        TestSession.waitFor("the reading as the latest", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                TextView inr = home.findViewById(R.id.inrVal);
                TextView when = home.findViewById(R.id.measureTime);
                return inr != null && when != null && "2.6".equals(inr.getText().toString()) && when.getText().toString().endsWith(time);
            }
        });
    }

    @Test
    public void aReadingIsDecodedOnAPhoneSetToAnotherLanguage() throws Exception {
        TestSession.logInToHome();
        openHome();
        Date taken = new Date(System.currentTimeMillis() / 1000 * 1000 - 60000);
        Locale before = Locale.getDefault();
        // Under the French default locale, month names and number formats differ from English, so
        // this shows that decoding does not depend on the default.
        Locale.setDefault(Locale.FRANCE);
        try {
            CoaguCheckData reading = meterReading(taken, 26, 284, 47);
            assertEquals(2.6, reading.getInrVal(), 0.001);
            // This parse also uses the French default, so it round-trips whatever the decoder
            // formatted.
            assertEquals(taken, new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss").parse(reading.getRecordingTime()));
        } finally {
            // The default locale is restored even if an assertion fails, so later tests run under
            // it.
            Locale.setDefault(before);
        }
    }

    @Test
    public void aReadingUploadedTwiceShowsTheServersRefusal() throws Exception {
        TestSession.logInToHome();
        UserHomeActivity home = openHome();
        MeasureDatafetchFragment measure = openMeasureScreen(home, "00:11:22:33:44:55");
        // Taken two days earlier, to whole seconds.
        Date taken = new Date(System.currentTimeMillis() / 1000 * 1000 - 2L * 24 * 3600 * 1000);
        CoaguCheckData reading = meterReading(taken, 28, 300, 40);

        readingArrives(measure, reading).findViewById(R.id.okSymButton).performClick();
        waitForDialog("Success").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The same decoded reading is uploaded a second time, so the server sees a duplicate.
        readingArrives(measure, reading).findViewById(R.id.okSymButton).performClick();

        AlertDialog refused = waitForDialog("Info");
        // The refusal names the reading's time in the yyyy-MM-dd HH:mm:ss form.
        assertEquals("This reading of " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(taken) + " has already been uploaded",
                shadowOf(refused).getMessage().toString());
        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the refusal brings home back to the meter list.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MeasureFragment);
    }

    @Test
    public void aResultThatCannotBeFetchedReturnsToTheMeterList() throws Exception {
        TestSession.logInToHome();
        final UserHomeActivity home = openHome();
        openMeasureScreen(home, "00:11:22:33:44:55");
        // Puts an id the server does not know where the notification service reads it, so its
        // result cannot be fetched.
        prefs.edit().putString("deviceDataId", "DD-unknown").apply();
        Robolectric.buildService(NotificationServices.class).create().startCommand(0, 1);
        TestSession.waitFor("the meter list again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof MeasureFragment;
            }
        });
    }

    private static DataObject stored(String part) {
        for (DataObject object : Realm.getDefaultInstance().where(DataObject.class).findAll()) {
            // Matches on the stored JSON text; the first record that contains the given text wins.
            if (object.getData().contains(part)) {
                return object;
            }
        }
        return null;
    }

    @Test
    public void anUploadTheServerCannotStoreIsKeptAndRetriedByTheJob() throws Exception {
        // Another patient, whose upload the server cannot store.
        TestSession.logIn("INR1003", "Jun-1971");
        UserHomeActivity home = openHome();
        MeasureDatafetchFragment measure = openMeasureScreen(home, "00:11:22:33:44:77");
        Date taken = new Date(System.currentTimeMillis() / 1000 * 1000);
        // The record is found by this time of day inside its JSON.
        final String stamp = new SimpleDateFormat("HH:mm:ss").format(taken);

        readingArrives(measure, meterReading(taken, 31, 330, 35)).findViewById(R.id.okSymButton).performClick();
        TestSession.waitFor("the reading kept for later", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored(stamp) != null;
            }
        });
        assertEquals("We are experiencing higher traffic at the moment, so your data will be uploaded later", ShadowToast.getTextOfLatestToast());
        DataObject kept = stored(stamp);
        assertEquals("coagucheck", kept.getType());
        assertTrue(kept.getData().contains("\"username\":\"1003\""));
        // 31 tenths are stored as the INR value 3.1.
        assertTrue(kept.getData().contains("\"INR\":3.1"));

        final JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // The failed upload left exactly one pending job, and it is for DataJobService.
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(DataJobService.class.getName(), job.getService().getClassName());
        // The system takes a one-off job off the pending list when it runs it.
        scheduler.cancel(job.getId());
        // The job is run directly, with null parameters, and it queues DataUploadService, which is
        // then run by hand.
        Robolectric.buildService(DataJobService.class).create().get().onStartJob(null);
        Robolectric.buildService(DataUploadService.class, startedService(DataUploadService.class)).create().startCommand(0, 1);
        // When the retry fails again, the job must be scheduled anew and the record must stay.
        TestSession.waitFor("the job scheduled again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return scheduler.getAllPendingJobs().size() == 1;
            }
        });
        assertNotNull("still kept", stored(stamp));

        // The kept record is deleted inside a write transaction, so it does not stay in the store
        // after the test.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        stored(stamp).deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }
}
