/*
 * Registers a periodic job that survives reboots, and implements that job as an empty JobService.
 * setScheduler schedules it, and each run only logs and then ends at once.
 */
package com.minovex.soniclib.keeplive;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.util.Log;

/**
 * Keep-alive job: the system starts the app's process for it every period, also after a
 * reboot, and the app's start (AppDelegate) runs then. The job itself has nothing to do.
 */
public class ScheduleService extends JobService {
    private static final String TAG = "AppAlive";
    private static final int JOB_ID = 20211;
    /**
     * Fifteen minutes, which is the shortest period JobScheduler accepts for a periodic job.
     */
    private static final long PERIOD_MILLIS = 15 * 60 * 1000L;

    /**
     * Scheduling again with the same JOB_ID replaces the earlier job instead of adding a second
     * one. Calling this on every start therefore still leaves a single job.
     */
    public static void setScheduler(Context context) {
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(JOB_ID, new ComponentName(context, ScheduleService.class))
                .setPeriodic(PERIOD_MILLIS)
                .setPersisted(true)
                .build();
        int result = scheduler.schedule(job);
        // The result is only logged; a failed schedule is not retried here.
        Log.d(TAG, "schedule job : " + (result == JobScheduler.RESULT_SUCCESS));
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d(TAG, "onStartJob");
        // false tells the system the work is already done on return, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false means a run stopped by the system is not rescheduled.
        return false;
    }
}
