/*
 * Computes calendar-month periods with inclusive ends and remembers the last one returned, so
 * stepping and limit checks need getIntervalFor to have run first.
 */
package step.tracker.pedometer.stepcounter.widget.DateSwitcher

import step.tracker.pedometer.stepcounter.common.DateInterval
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils

class MonthCalculator : DateCalculator {
    private var interval : DateInterval? = null
    override fun getIntervalFor(time: Long): DateInterval {
        var begin = SMDateUtils.getMonthBegin(time)
        var end = SMDateUtils.getMonthEnd(time)
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    override fun getPreviousInterval(): DateInterval {
        // Steps to one millisecond before the current begin, so the previous month ends exactly
        // where this one starts and periods never overlap.
        var begin = SMDateUtils.getMonthBegin(interval!!.begin - 1)
        var end = interval!!.begin - 1
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    override fun getNextInterval(): DateInterval {
        var begin = interval!!.end + 1
        var end = SMDateUtils.getMonthEnd(interval!!.end + 1)
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    /**
     * True once the shown month begins at or before the month that holds time, for example the
     * minimum.
     */
    override fun isStartLimit(time: Long): Boolean {
        return interval!!.begin <= SMDateUtils.getMonthBegin(time)
    }

    override fun isEndLimit(time: Long): Boolean {
        return SMDateUtils.getMonthBegin(interval!!.end) >= SMDateUtils.getMonthBegin(time)
    }

}
