/*
 * Watchdog job: each run checks JobServiceHelper.isRecentlyRun() and, if that is false, asks
 * STNavigator to restart the step service. onStartJob stores the instance statically and posts the
 * JobParameters to a Handler, which runs the check and calls jobFinished. onStopJob removes that
 * message if it is still pending.
 */
package step.tracker.pedometer.stepcounter.service

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Service
import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.Message
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.utils.JobServiceHelper

@TargetApi(21)
class AliveJobService : JobService() {
    companion object {
        private const val jobId: Int = 1

        @SuppressLint("StaticFieldLeak")
        @Volatile
        private var service: JobService? = null

        /**
         * True once onStartJob has run; JobSchedulerManager.schedule then skips scheduling.
         */
        fun isServiceAlive(): Boolean {
            return service != null
        }
    }

    private val handler = Handler(Handler.Callback { msg ->
        if (msg != null) {
            if (JobServiceHelper.isRecentlyRun()) {
                bbase.logDebug("step service watching: is alive")
            } else {
                bbase.logDebug("step service watching: is dead, try restarting again")
                STNavigator.startStepService(applicationContext)
            }
            // On API 24+ the job is one-shot, so true asks for another run under its backoff;
            // earlier it is periodic.
            if (Build.VERSION.SDK_INT >= 24) {
                jobFinished(msg.obj as JobParameters, true)
            } else {
                jobFinished(msg.obj as JobParameters, false)
            }
        }
        true
    })

    override fun onStartJob(params: JobParameters): Boolean {
        service = this
        val m = Message.obtain(handler, jobId, params)
        handler.sendMessage(m)
        // True keeps the job open until the Handler calls jobFinished.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        handler.removeMessages(jobId)
        return false
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        return Service.START_STICKY
    }
}
