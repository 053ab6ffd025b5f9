/*
 * Declares a single no-argument completion hook, onFinished, for callers to implement.
 */
package step.tracker.pedometer.stepcounter.common.callback

interface Callback {
    fun onFinished()
}
