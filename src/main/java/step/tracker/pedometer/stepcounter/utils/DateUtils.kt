/*
 * Gives day boundaries and formatted timestamps in the device's default time zone. Each method
 * builds its own formatter, so no formatter state is shared between calls.
 */
package step.tracker.pedometer.stepcounter.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * Only hour, minute and second are cleared. The millisecond field keeps its value from date,
     * so 10:15:30.250 gives 00:00:00.250 of that day.
     */
    @JvmStatic
    fun getStartOfDay(date: Date): Long {
        return Calendar.getInstance().run {
            time = date
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            timeInMillis
        }
    }

    /**
     * Sets 23:59:59 on the same day as date, leaving milliseconds untouched.
     */
    @JvmStatic
    fun getEndOfDay(date: Date): Long {
        return Calendar.getInstance().run {
            time = date
            set(Calendar.HOUR_OF_DAY, 23)
            set(Calendar.MINUTE, 59)
            set(Calendar.SECOND, 59)
            timeInMillis
        }
    }

    @JvmStatic
    fun getToday(): String {
        val date = Date(System.currentTimeMillis())
        return SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
    }

    /**
     * Steps back exactly 86,400,000 ms (24 hours) from now and formats the result as yyyyMMdd.
     */
    @JvmStatic
    fun getYesterday(): String {
        val today = Date()
        return SimpleDateFormat("yyyyMMdd", Locale.US).format(Date(today.time - 86400000L))
    }

    @JvmStatic
    fun formatDate(timeInMillis: Long): String {
        val date = Date(timeInMillis)
        return SimpleDateFormat("yyyyMMdd", Locale.US).format(date)
    }

    /**
     * Returns a two-digit 24-hour string, "00" through "23".
     */
    @JvmStatic
    fun getCurrentHour(): String {
        val date = Date()
        val hourFormat = SimpleDateFormat("HH", Locale.US)
        return hourFormat.format(date)
    }

    /**
     * Gives a 14-character string with no separators, for example 235959 for the time part.
     */
    @JvmStatic
    fun getCurrentTimestampForLog(): String {
        val instance = Locale.US
        val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", instance)
        return dateFormat.format(System.currentTimeMillis())
    }

    /**
     * Same fields as the log timestamp above, with one space between date and time, 15 characters
     * in all.
     */
    @JvmStatic
    fun getCurrentDateTimeForLog(): String {
        val instance = Locale.US
        val dateFormat = SimpleDateFormat("yyyyMMdd HHmmss", instance)
        return dateFormat.format(System.currentTimeMillis())
    }
}
