/*
 * Schedules DataJobService as job 0 to run 10 to 25 seconds from now, and the job is kept across
 * reboots.
 */
package com.zendalor.inrange.utils;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.zendalor.inrange.services.DataJobService;

public class JobSchedulerUtil {

    public static void scheduleJob(Context context){


        ComponentName componentName = new ComponentName(context, DataJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(0, componentName);
        builder.setMinimumLatency(10 * 1000); // wait at least
        builder.setOverrideDeadline(25 * 1000); // maximum delay

        builder.setPersisted(true);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Scheduling is skipped while the app has any pending job, not only this one, so repeated
        // calls do not replace job 0 and restart its delay.
        if(jobScheduler.getAllPendingJobs().size() == 0) {
            jobScheduler.schedule(builder.build());
        }
    }

}
