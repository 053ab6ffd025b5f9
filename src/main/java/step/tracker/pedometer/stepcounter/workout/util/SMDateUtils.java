/*
 * Static helpers that all go through java.util.Calendar in the default time zone and locale. Every
 * period bound starts from getDayStart and then moves by calendar fields, not fixed millisecond
 * counts, so daylight-saving days of 23 or 25 hours still land on local midnight. End bounds are
 * the next period's start minus one millisecond.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar arithmetic on millisecond times in the device's time zone: day, week, month and year
 * bounds, and the short date texts the date switcher shows.
 */
public class SMDateUtils {
    /**
     * Used only in daysBetween, to turn a millisecond difference into days.
     */
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    public static long getDayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Clears every field below the day, giving local midnight of time's date.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long time1, long time2) {
        return getDayStart(time1) == getDayStart(time2);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * Calendar days from the day of start to the day of end; negative when end lies before start.
     */
    public static int daysBetween(long start, long end) {
        Calendar from = Calendar.getInstance();
        // Both ends are moved to midnight first, so the time of day does not matter: 10:00 on the
        // 9th to 08:00 on the 11th is 2.
        from.setTimeInMillis(getDayStart(start));
        Calendar to = Calendar.getInstance();
        to.setTimeInMillis(getDayStart(end));
        // Rounded, so a daylight-saving day of 23 or 25 hours still counts as one day.
        long diff = to.getTimeInMillis() + to.get(Calendar.DST_OFFSET) - from.getTimeInMillis() - from.get(Calendar.DST_OFFSET);
        // E.g. across a spring-forward night the two midnights are 47 hours apart; adding end's
        // one-hour DST offset gives 48 hours, exactly 2 days.
        return (int) Math.round(diff / (double) DAY_MS);
    }

    public static long getWeekBegin(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        // Days since the locale's first weekday. With Sunday first, a Wednesday gives (4 - 1 + 7)
        // % 7 = 3; with Monday first, a Sunday gives (1 - 2 + 7) % 7 = 6, going back to the Monday
        // before.
        int offset = (calendar.get(Calendar.DAY_OF_WEEK) - calendar.getFirstDayOfWeek() + 7) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -offset);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the week that holds time. */
    public static long getWeekEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getWeekBegin(time));
        // Adding 7 calendar days rather than 7 * DAY_MS keeps the result on local midnight across
        // a DST change.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getMonthBegin(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        // Setting the day field to 1 keeps the midnight already found.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the month that holds time. */
    public static long getMonthEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMonthBegin(time));
        // E.g. a time in February 2024 gives 1 March 00:00 minus 1 ms, the last millisecond of 29
        // February.
        calendar.add(Calendar.MONTH, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static long getYearStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getDayStart(time));
        // Day of year 1 is 1 January of that year.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTimeInMillis();
    }

    /** Last millisecond of the year that holds time. */
    public static long getYearEnd(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getYearStart(time));
        calendar.add(Calendar.YEAR, 1);
        return calendar.getTimeInMillis() - 1;
    }

    public static int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /** True for a time in the first or the last month of its year. */
    public static boolean isYearEdge(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(Calendar.MONTH);
        // Calendar months are zero-based, so the test uses the month constants rather than 1 and
        // 12.
        return month == Calendar.JANUARY || month == Calendar.DECEMBER;
    }

    /** The month's abbreviated name in the default locale, e.g. "Dec". */
    public static String getMonthAbbr(long time) {
        // A new formatter per call, because SimpleDateFormat keeps mutable state and is not safe
        // to share between threads.
        return new SimpleDateFormat("MMM", Locale.getDefault()).format(new Date(time));
    }

    /** Month and day in the default locale, e.g. "Dec 14". */
    public static String formatShortDate(long time) {
        return new SimpleDateFormat("MMM d", Locale.getDefault()).format(new Date(time));
    }
}
