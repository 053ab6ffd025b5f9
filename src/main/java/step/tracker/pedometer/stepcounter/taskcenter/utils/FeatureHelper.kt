/*
 * Holds two flag checks, and both always return false.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils

object FeatureHelper {
    fun isFeatureOn(): Boolean {
        return false
    }

    fun isFeatureOff(): Boolean {
        return false
    }
}
