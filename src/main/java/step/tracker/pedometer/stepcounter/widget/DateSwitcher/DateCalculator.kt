/*
 * Contract for stepping through consecutive date periods: fix one around a time, step from it, and
 * test bounds.
 */
package step.tracker.pedometer.stepcounter.widget.DateSwitcher

import step.tracker.pedometer.stepcounter.common.DateInterval

interface DateCalculator {
    fun getIntervalFor(time : Long) : DateInterval
    fun getPreviousInterval() : DateInterval
    fun getNextInterval() : DateInterval
    fun isStartLimit(time : Long) : Boolean
    fun isEndLimit(time : Long) : Boolean
}
