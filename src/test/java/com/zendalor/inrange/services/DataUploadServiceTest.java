/*
 * Exercises the retry path for readings kept in Realm after a failed upload. The test clears the
 * DataObject rows, stores one pending reading, schedules the job through JobSchedulerUtil, and
 * then runs DataJobService and the DataUploadService it starts by hand. Success shows in the
 * notification under id 7 (the id the kept object was given), an empty Realm table and an empty
 * pending-job list. The notification's Dismiss action then removes it.
 */
package com.zendalor.inrange.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.os.Looper;

import com.zendalor.inrange.TestSession;
import com.zendalor.inrange.model.realm.DataObject;
import com.zendalor.inrange.utils.JobSchedulerUtil;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background retry: the job sends the readings kept after a failed upload. */
@RunWith(RobolectricTestRunner.class)
public class DataUploadServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** A reading as the measure screen keeps it when its upload fails: the plain JSON it would have sent. */
    private static String reading(Date taken) throws Exception {
        // Date and time are both formatted from the same instant in the default time zone, and the
        // resulting JSON string is what the DataObject stores.
        return TestSession.reading(new SimpleDateFormat("yyyy-MM-dd").format(taken), new SimpleDateFormat("HH:mm:ss").format(taken),
                2.2, 26, 52.0, TestSession.dose(-1.0, "SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"), null).toString();
    }

    @Test
    public void aKeptReadingIsSentByTheJobAndItsNotificationCanBeDismissed() throws Exception {
        TestSession.logInToHome();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The cleanup runs in the same transaction as the insert, so the later emptiness check
        // depends only on this reading.
        for (DataObject left : realm.where(DataObject.class).findAll()) {
            left.deleteFromRealm();
        }
        DataObject kept = realm.createObject(DataObject.class);
        // Dividing then multiplying by 1000 truncates the timestamp to whole seconds. It is then
        // moved back three days: 3 * 24 * 3600 * 1000 = 259,200,000 ms.
        kept.setData(reading(new Date(System.currentTimeMillis() / 1000 * 1000 - 3L * 24 * 3600 * 1000)));
        kept.setType("coagucheck");
        kept.setId(7);
        realm.commitTransaction();
        realm.close();
        JobSchedulerUtil.scheduleJob(app);

        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(DataJobService.class.getName(), job.getService().getClassName());
        // The system takes a one-off job off the pending list when it runs it.
        scheduler.cancel(job.getId());
        // onStartJob is called directly with null parameters. The started services are then
        // drained until the DataUploadService intent turns up, skipping any others.
        Robolectric.buildService(DataJobService.class).create().get().onStartJob(null);
        Intent upload;
        do {
            upload = shadowOf(app).getNextStartedService();
        } while (!DataUploadService.class.getName().equals(upload.getComponent().getClassName()));
        // startCommand passes flags 0 and start id 1, which delivers the captured intent the way
        // the system would.
        Robolectric.buildService(DataUploadService.class, upload).create().startCommand(0, 1);

        final NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notification 7 appears once the upload has finished, and only then is the Realm table
        // checked for emptiness.
        TestSession.waitFor("the upload's notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(notifications).getNotification(7) != null;
            }
        });
        assertTrue(Realm.getDefaultInstance().where(DataObject.class).findAll().isEmpty());
        Notification sent = shadowOf(notifications).getNotification(7);
        assertTrue(sent.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().startsWith("Your Pending coagucheck data succesfully uploaded"));
        assertEquals("Dismiss", sent.actions[0].title.toString());
        // The test already cancelled the only job, so an empty list shows that the successful
        // upload scheduled no new retry.
        assertTrue(scheduler.getAllPendingJobs().isEmpty());

        // Sending the Dismiss PendingIntent and idling the main looper runs its handler, which
        // cancels notification 7.
        sent.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(7));
    }
}
