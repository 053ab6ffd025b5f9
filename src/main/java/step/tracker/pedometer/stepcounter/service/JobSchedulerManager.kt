/*
 * Lazily created singleton that registers AliveJobService with the system JobScheduler. schedule()
 * returns early below Lollipop or once the watchdog has run in this process. Otherwise it cancels
 * job 1 and builds a persisted job that needs no network: a 15–60 s one-shot window on API 24+, or
 * a 15 s periodic job before that.
 */
package step.tracker.pedometer.stepcounter.service

import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.os.Build
import com.daltedex.business.bbase

class JobSchedulerManager @TargetApi(21) private constructor(context: Context) {
    companion object {
        private val jobId: Int = 1

        private var instance: JobSchedulerManager? = null
            get
            private set(value) {
                field = value
            }

        /**
         * The first call's context builds the instance; later calls ignore ctxt and return the
         * same one.
         */
        fun getOrCreate(ctxt: Context): JobSchedulerManager? {
            if (instance == null) {
                instance = JobSchedulerManager(ctxt)
            }
            return instance
        }
    }

    private val jobScheduler: JobScheduler?

    private val isBelowLollipop: Boolean get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP

    init {
        jobScheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
    }

    @TargetApi(21)
    fun schedule() {
        if (AliveJobService.isServiceAlive() || isBelowLollipop) {
            return
        }

        // Clears any pending job with this id before the new one is built.
        cancel()

        val builder = JobInfo.Builder(
            jobId, ComponentName(bbase.getApplication(), AliveJobService::class.java)
        )

        // Example: scheduled at t=0, the job runs between 15 s and 60 s. Each rerun requested
        // through jobFinished(..., true) is then delayed 30 s, 60 s, 90 s… under linear backoff.
        if (Build.VERSION.SDK_INT >= 24) {
            builder.setMinimumLatency(15000L)
            builder.setOverrideDeadline(60000L)
            builder.setBackoffCriteria(30000L, JobInfo.BACKOFF_POLICY_LINEAR)
        } else {
            builder.setPeriodic(15000L)
        }

        builder.setPersisted(true)
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE)

        val jobInfo = builder.build()
        try {
            // A null scheduler counts as RESULT_FAILURE.
            val resultCode = jobScheduler?.schedule(jobInfo) ?: JobScheduler.RESULT_FAILURE
            if (resultCode == JobScheduler.RESULT_SUCCESS) {
                bbase.logDebug("step service watching: start job schedule manager success")
            } else {
                bbase.logDebug("step service watching: start job schedule manager failed")
            }
        } catch (ex: IllegalArgumentException) {
            bbase.logDebug("step service watching: start job schedule manager error:" + ex.message)
        }
    }

    @TargetApi(21)
    fun cancel() {
        if (isBelowLollipop) {
            return
        }
        jobScheduler?.cancel(jobId)
    }
}
