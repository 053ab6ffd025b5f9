/*
 * Keeps four step values for a GPS run in STSettings, so they survive process restarts: a previous
 * system step reading, the run's current step count, and separate counter and detector step
 * counts. Each getter and setter pair reads or writes exactly one key and does no arithmetic, so
 * callers must combine and reset the values themselves.
 */
package step.tracker.pedometer.stepcounter.reform.running

import step.tracker.pedometer.stepcounter.STSettings

class GpsRunningStepUtils {

    companion object {
        private const val CURRENT_STEP_COUNT_KEY = "gps_pre_system_step_count"
        private const val COUNTER_STEP_COUNT_KEY = "gps_running_counter_step_count"
        private const val DETECTOR_STEP_COUNT_KEY = "gps_running_detector_step_count"
        private const val RUNNING_CURRENT_STEP_COUNT_KEY = "gps_running_current_step_count"

        @JvmStatic
        fun getPreSystemStepCount(): Int{
            // The -1 default lets callers tell whether a previous reading was ever stored, apart
            // from a real reading of 0; the other three getters default to 0, so an unset value
            // looks like zero steps.
            return STSettings.getInstance().getInt(CURRENT_STEP_COUNT_KEY, -1)
        }

        @JvmStatic
        fun setPreSystemStepCount(value: Int) {
            STSettings.getInstance().saveInt(CURRENT_STEP_COUNT_KEY, value)
        }

        @JvmStatic
        fun getCurrentStepCount(): Int{
            return STSettings.getInstance().getInt(RUNNING_CURRENT_STEP_COUNT_KEY, 0)
        }

        @JvmStatic
        fun setCurrentStepCount(value: Int) {
            STSettings.getInstance().saveInt(RUNNING_CURRENT_STEP_COUNT_KEY, value)
        }

        @JvmStatic
        fun getCounterStepCount(): Int {
            return STSettings.getInstance().getInt(COUNTER_STEP_COUNT_KEY, 0)
        }

        @JvmStatic
        fun setCounterStepCount(value: Int) {
            STSettings.getInstance().saveInt(COUNTER_STEP_COUNT_KEY, value)
        }

        @JvmStatic
        fun getDetectorStepCount(): Int {
            return STSettings.getInstance().getInt(DETECTOR_STEP_COUNT_KEY, 0)
        }

        @JvmStatic
        fun setDetectorStepCount(value: Int) {
            STSettings.getInstance().saveInt(DETECTOR_STEP_COUNT_KEY, value)
        }
    }
}
