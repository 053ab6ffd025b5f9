/*
 * Both feature switches return false unconditionally, so any caller gated on them takes the
 * disabled path.
 */
package step.tracker.pedometer.stepcounter.utils

object EPFeatureHelper {
    fun isPrimaryFeatureEnabled(): Boolean {
        return false
    }

    fun isSecondaryFeatureEnabled(): Boolean {
        return false
    }
}
