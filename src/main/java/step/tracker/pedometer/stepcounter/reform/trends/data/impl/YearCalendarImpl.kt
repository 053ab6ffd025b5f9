/*
 * Year rules for trends periods: one calendar year is a period, indexed by month from 1 to 12, and
 * shiftTime moves by calendar months.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import java.util.Calendar

import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider

class YearCalendarImpl : TemplateDataProvider.PeriodDelegate {
    override fun isSamePeriod(c1: Calendar, c2: Calendar): Boolean {
        return c1[Calendar.YEAR] == c2[Calendar.YEAR]
    }

    override fun isWithinPeriod(startMs: Long, endMs: Long): Boolean {
        return startMs == 0L || compareMonths(endMs, startMs) < 0
    }

    override fun periodIndex(ca: Calendar): Int {
        return ca[Calendar.MONTH] + 1
    }

    override fun shiftTime(startMs: Long, days: Int): Long {
        val ca = Calendar.getInstance()
        ca.timeInMillis = startMs
        // The count is in months; Calendar clamps the day, so the 31st moved back one month
        // becomes that month's last day.
        ca.add(Calendar.MONTH, days)
        return ca.timeInMillis
    }

    override fun periodLength(ca: Calendar): Int {
        return 12
    }
}
