/*
 * Computes week periods with inclusive ends from the week bounds in SMDateUtils and keeps the last
 * one returned, so stepping and limit checks need getIntervalFor to have run first.
 */
package step.tracker.pedometer.stepcounter.widget.DateSwitcher

import step.tracker.pedometer.stepcounter.common.DateInterval
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils

class WeekCalculator : DateCalculator {
    private var interval : DateInterval? = null
    override fun getIntervalFor(time: Long): DateInterval {
        var begin = SMDateUtils.getWeekBegin(time)
        var end = SMDateUtils.getWeekEnd(time)
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    override fun getPreviousInterval(): DateInterval {
        var begin = SMDateUtils.getWeekBegin(interval!!.begin - 1)
        var end = interval!!.begin - 1
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    override fun getNextInterval(): DateInterval {
        // Starts one millisecond after the current end, so consecutive weeks meet with no gap or
        // overlap.
        var begin = interval!!.end + 1
        var end = SMDateUtils.getWeekEnd(interval!!.end + 1)
        interval = DateInterval(begin, end)
        return interval!!.run {
            DateInterval(begin, end)
        }
    }

    override fun isStartLimit(time: Long): Boolean {
        return interval!!.begin <= SMDateUtils.getWeekBegin(time)
    }

    /**
     * Compares week begins rather than raw times, so any maximum that falls inside the shown week
     * counts as the end.
     */
    override fun isEndLimit(time: Long): Boolean {
        return SMDateUtils.getWeekBegin(interval!!.end) >= SMDateUtils.getWeekBegin(time)
    }

}
