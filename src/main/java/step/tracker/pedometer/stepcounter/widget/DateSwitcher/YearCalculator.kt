/*
 * Tracks a one-year window for a date switcher. getIntervalFor sets the year that contains a
 * timestamp, and the next and previous methods move that stored window by one year starting from
 * its edges. getIntervalFor must run first, because every other method dereferences the interval
 * with !!.
 */
package step.tracker.pedometer.stepcounter.widget.DateSwitcher

import step.tracker.pedometer.stepcounter.common.DateInterval
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils

class YearCalculator: DateCalculator {
    private var interval: DateInterval? = null

    override fun getIntervalFor(timeInMillis: Long): DateInterval {
        interval = DateInterval(SMDateUtils.getYearStart(timeInMillis), SMDateUtils.getYearEnd(timeInMillis))
        // Returns a copy, so callers cannot change the stored window.
        return DateInterval(interval!!.begin, interval!!.end)
    }

    override fun getNextInterval(): DateInterval {
        // end + 1 is just past the current window, so the year end of that instant closes the
        // following window.
        interval = DateInterval(
            interval!!.end + 1,
            SMDateUtils.getYearEnd(
            interval!!.end + 1
            )
        )

        return DateInterval(interval!!.begin, interval!!.end)
    }

    override fun getPreviousInterval(): DateInterval {
        interval = DateInterval(
            SMDateUtils.getYearStart(
            interval!!.begin - 1
            ),
            interval!!.begin - 1
        )
        return DateInterval(interval!!.begin, interval!!.end)
    }

    /**
     * Compares year starts, so any time within the same year as the window's start counts as the
     * limit.
     */
    override fun isStartLimit(timeInMillis: Long): Boolean = interval!!.begin <= SMDateUtils.getYearStart(timeInMillis)

    override fun isEndLimit(timeInMillis: Long): Boolean = SMDateUtils.getYearStart(interval!!.end) >= SMDateUtils.getYearStart(timeInMillis)
}
