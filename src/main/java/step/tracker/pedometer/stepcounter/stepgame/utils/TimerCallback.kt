/*
 * Receives each formatted countdown tick and a signal when the countdown ends.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

interface TimerCallback {
    fun onTick(time: String)
    fun onFinish()
}
