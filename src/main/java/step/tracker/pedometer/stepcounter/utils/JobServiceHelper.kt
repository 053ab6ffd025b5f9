/*
 * Stores one process-wide elapsed-realtime stamp; isRecentlyRun is true when updateLastElapsedTime
 * ran under 60 seconds ago.
 */
package step.tracker.pedometer.stepcounter.utils

import android.os.SystemClock

class JobServiceHelper {
    companion object {
        /**
         * Starts at -1, so before any update isRecentlyRun computes now+1 and is true only in the
         * first minute after boot.
         */
        private var lastElapsedTime = -1L

        private fun getLastElapsedTime(): Long {
            return lastElapsedTime
        }

        private fun setLastElapsedTime(value: Long) {
            lastElapsedTime = value
        }

        fun updateLastElapsedTime() {
            setLastElapsedTime(SystemClock.elapsedRealtime())
        }

        fun isRecentlyRun(): Boolean {
            val now: Long = SystemClock.elapsedRealtime()
            val lastTime: Long = getLastElapsedTime()
            val diff: Long = now - lastTime
            return diff < 60000
        }
    }
}
