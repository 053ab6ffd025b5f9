/*
 * A job service whose work ends as soon as it starts.
 */
package daltedex.bbase.daemon.core;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;

/**
 * Job the system runs in a kept process; running it is what wakes the process, so the job itself
 * finishes at once.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class BBaseJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        // false means no work goes on in the background, so jobFinished is never needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // false asks the system not to reschedule a stopped job.
        return false;
    }
}
