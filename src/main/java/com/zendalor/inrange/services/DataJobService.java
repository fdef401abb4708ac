package com.zendalor.inrange.services;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Run by the job that JobSchedulerUtil schedules: it starts DataUploadService, which sends the
 * readings kept after a failed upload and schedules the job again if that fails too.
 */
public class DataJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        startService(new Intent(getApplicationContext(), DataUploadService.class));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
