/*
 * Month rules for trends periods: one month of one year is a period, days are indexed from 1 up to
 * the month's length, and time moves in whole-day steps.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import android.text.format.DateUtils

import java.util.Calendar

import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider

internal class MonthCalendarImpl : TemplateDataProvider.PeriodDelegate {
    override fun isSamePeriod(c1: Calendar, c2: Calendar): Boolean {
        return c1[Calendar.MONTH] == c2[Calendar.MONTH] && c1[Calendar.YEAR] == c2[Calendar.YEAR]
    }

    override fun isWithinPeriod(startMs: Long, endMs: Long): Boolean {
        val days = (endMs - startMs) / DateUtils.DAY_IN_MILLIS
        // True when there is no start (0) or the end lies at least a full day before the start; an
        // end 12 hours earlier truncates to 0 days and gives false.
        return startMs == 0L || days < 0
    }

    override fun periodIndex(ca: Calendar): Int {
        return ca[Calendar.DAY_OF_MONTH]
    }

    override fun periodLength(ca: Calendar): Int {
        return ca.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    override fun shiftTime(startMs: Long, days: Int): Long {
        return startMs + DateUtils.DAY_IN_MILLIS * days
    }
}
