package step.tracker.pedometer.stepcounter.reform.trends.data.impl

import android.text.format.DateUtils

import java.util.Calendar

import step.tracker.pedometer.stepcounter.reform.trends.data.TemplateDataProvider

class WeekCalendarImpl : TemplateDataProvider.PeriodDelegate {
    override fun isSamePeriod(c1: Calendar, c2: Calendar): Boolean {
        // Weeks run Sunday to Saturday, as periodIndex numbers them, whatever the locale's first
        // day. Days of one week lie less than 7 days apart, also when the week spans the new year.
        c1.firstDayOfWeek = Calendar.SUNDAY
        c2.firstDayOfWeek = Calendar.SUNDAY
        return c1[Calendar.WEEK_OF_YEAR] == c2[Calendar.WEEK_OF_YEAR] && Math.abs(c1.timeInMillis - c2.timeInMillis) < 7 * DateUtils.DAY_IN_MILLIS
    }

    override fun isWithinPeriod(startMs: Long, endMs: Long): Boolean {
        val days = (endMs - startMs) / DateUtils.DAY_IN_MILLIS
        // A zero start always counts as within the period; otherwise only an end at least one full
        // day before start does.
        return startMs == 0L || days < 0
    }

    override fun periodIndex(ca: Calendar): Int {
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, matching periodLength of 7.
        return ca[Calendar.DAY_OF_WEEK]
    }

    override fun shiftTime(startMs: Long, days: Int): Long {
        return startMs + DateUtils.DAY_IN_MILLIS * days
    }

    override fun periodLength(ca: Calendar): Int {
        return 7
    }
}
