/*
 * Computes days, weeks and time slots from epoch milliseconds in the device's default time zone.
 * It also converts between times and yyyyMMdd text. Most comparisons work by bringing each time to
 * local midnight with startOfDay, or to the first day of the week.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Day arithmetic in the device's time zone. A compact date is the day as yyyyMMdd, the form the
 * step table keeps.
 */
public class SMDateUtils {
    private static final String COMPACT_PATTERN = "yyyyMMdd";

    public static long startOfDay(long timeMills) {
        // For example, 15:30 on a day becomes 00:00 of that same day.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(timeMills);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static String formatCompactDate(long timeMills) {
        // Locale.US keeps the digits ASCII in every device language, which getDateAsInt relies on.
        // Each call makes its own formatter, so no SimpleDateFormat, which isn't thread-safe, is
        // shared between threads.
        return new SimpleDateFormat(COMPACT_PATTERN, Locale.US).format(new Date(timeMills));
    }

    public static String getTodayString() {
        return formatCompactDate(System.currentTimeMillis());
    }

    /**
     * The day as a number, for example 20190305.
     */
    public static int getDateAsInt(long timeMills) {
        return Integer.parseInt(formatCompactDate(timeMills));
    }

    /**
     * Start of the day a yyyyMMdd string names; 0 when it can't be read.
     */
    public static long parseCompactDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            // The parsed day is read in the default time zone, so the result is local midnight.
            return new SimpleDateFormat(COMPACT_PATTERN, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Whole days from the day of start to the day of end; negative when end is the earlier day.
     */
    public static int daysBetween(long start, long end) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(startOfDay(start));
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(startOfDay(end));
        // Counted by calendar days so a daylight-saving day still counts as one.
        int days = 0;
        // When both days are equal the loop never runs, and the result is 0.
        int step = a.before(b) ? 1 : -1;
        // The loop moves one day per pass, so the cost grows with the distance. Example: from
        // 10:00 on 1 March to 08:00 on 4 March gives 3.
        while (a.get(Calendar.YEAR) != b.get(Calendar.YEAR) || a.get(Calendar.DAY_OF_YEAR) != b.get(Calendar.DAY_OF_YEAR)) {
            a.add(Calendar.DAY_OF_YEAR, step);
            days += step;
        }
        return days;
    }

    public static boolean isToday(long timeMills) {
        return startOfDay(timeMills) == startOfDay(System.currentTimeMillis());
    }

    /**
     * True when the day of first is later than the day of second.
     */
    public static boolean isAfterDay(long first, long second) {
        return startOfDay(first) > startOfDay(second);
    }

    private static long startOfWeek(long timeMills) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(timeMills));
        // The week's first day comes from the default locale, for example Sunday or Monday. A
        // Wednesday steps back twice when weeks start on Monday.
        while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek()) {
            c.add(Calendar.DAY_OF_YEAR, -1);
        }
        return c.getTimeInMillis();
    }

    public static boolean isSameWeek(long first, long second) {
        return startOfWeek(first) == startOfWeek(second);
    }

    public static boolean isSameWeekAsNow(long timeMills) {
        return isSameWeek(timeMills, System.currentTimeMillis());
    }

    /**
     * 0 in the morning (05:00 to 11:59), 1 in the afternoon (12:00 to 17:59), 2 in the evening and
     * night.
     */
    public static int getCurrentTimeSlot() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Hours 0 to 4 fall through to 2, like the evening.
        if (hour >= 5 && hour < 12) {
            return 0;
        } else if (hour >= 12 && hour < 18) {
            return 1;
        }
        return 2;
    }

    /**
     * Month (1 to 12) and day as short text in the context's language, for example "Mar 5".
     */
    public static String getMonthDateText(Context context, int month, int day) {
        Calendar c = Calendar.getInstance();
        // Calendar months count from 0, so month 3 is set as 2. The year stays the current one.
        c.set(Calendar.MONTH, month - 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        // The language comes from SettingUtils.getConfigLocale rather than straight from the
        // context.
        Locale locale = SettingUtils.getConfigLocale(context);
        return new SimpleDateFormat("MMM d", locale).format(c.getTime());
    }
}
