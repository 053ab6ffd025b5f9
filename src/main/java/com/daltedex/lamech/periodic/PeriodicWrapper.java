/*
 * Schedules an hourly android-job that calls PullDataChannel.update. initialize registers the
 * creator with JobManager and launch schedules the request, so initialize runs first.
 */
package com.daltedex.lamech.periodic;

import android.content.Context;
import android.support.annotation.NonNull;

import com.daltedex.lamech.push.core.PullDataChannel;
import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;

import java.util.concurrent.TimeUnit;

/**
 * A periodic job (android-job) that asks the pull channel for new events, also when the app's own
 * alarm does not run.
 */
public class PeriodicWrapper {
    private static final String TAG = "lamech_periodic_pull";

    public static void initialize(Context context) {
        JobManager.create(context).addJobCreator(new JobCreator() {
            @Override
            public Job create(@NonNull String tag) {
                // Returning null for other tags leaves those tags to other creators.
                return TAG.equals(tag) ? new PullJob() : null;
            }
        });
    }

    public static void launch() {
        new JobRequest.Builder(TAG)
                .setPeriodic(TimeUnit.HOURS.toMillis(1))
                .setUpdateCurrent(true)
                .build()
                .schedule();
    }

    static class PullJob extends Job {
        @NonNull
        @Override
        protected Result onRunJob(@NonNull Params params) {
            PullDataChannel.getInstance().update();
            // Always SUCCESS, whatever update did.
            return Result.SUCCESS;
        }
    }
}
