/*
 * Callback for a retry request, which NetErrorControler calls on a tap.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

interface OnRetryListener {
    open fun onRetry()
}
