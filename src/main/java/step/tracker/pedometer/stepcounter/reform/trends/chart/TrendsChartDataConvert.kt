/*
 * Provides chart axis label text: weekday names and month abbreviations from string resources,
 * plus sparse day-of-month labels.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import android.content.Context
import java.util.Calendar

import step.tracker.pedometer.stepcounter.BaseApplication
import step.tracker.pedometer.stepcounter.R

fun getWeekDayName(dayOfWeek: Int): String {
    // Monday through Friday map to week_day_1..5 and Sunday maps to week_day_7; Saturday and any
    // unknown value fall to week_day_6.
    val dayName = when (dayOfWeek) {
        Calendar.SUNDAY -> R.string.week_day_7
        Calendar.MONDAY -> R.string.week_day_1
        Calendar.TUESDAY -> R.string.week_day_2
        Calendar.WEDNESDAY -> R.string.week_day_3
        Calendar.THURSDAY -> R.string.week_day_4
        Calendar.FRIDAY -> R.string.week_day_5
        else -> R.string.week_day_6
    }
    return BaseApplication.getAppContext().getString(dayName)
}

/**
 * Only days 1, 7, 14, 21, 28 and the month's last day get a label. For example, with maxOfMonth
 * 30, day 30 gives "30" and day 15 gives "".
 */
fun getDayLabel(day: Int, maxOfMonth: Int): String {
    return if (day == 1) "01"
    else if (day == 7) "07"
    else if (day == 14) "14"
    else if (day == 21) "21"
    else if (day == 28) "28"
    else if (day == maxOfMonth) maxOfMonth.toString()
    else ""
}

fun getMonthAbbr(context: Context, month: Int): String {
    // Expects months 1..12; any other value, including 0, gives month_abbr_12.
    val monthStr = when (month) {
        1 -> R.string.month_abbr_1
        2 -> R.string.month_abbr_2
        3 -> R.string.month_abbr_3
        4 -> R.string.month_abbr_4
        5 -> R.string.month_abbr_5
        6 -> R.string.month_abbr_6
        7 -> R.string.month_abbr_7
        8 -> R.string.month_abbr_8
        9 -> R.string.month_abbr_9
        10 -> R.string.month_abbr_10
        11 -> R.string.month_abbr_11
        else -> R.string.month_abbr_12
    }
    return context.getString(monthStr)
}
