/*
 * Declares a click callback carrying today's step count, plus a check for clocking in.
 */
package step.tracker.pedometer.stepcounter.clockin

interface OnClickClockInListener {
    fun onClockInClicked(todayStep: Int)

    fun canClockIn(): Boolean
}
