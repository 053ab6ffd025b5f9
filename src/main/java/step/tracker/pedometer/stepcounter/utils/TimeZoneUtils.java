/*
 * Date helpers built on yyyyMMdd strings in the device time zone: today's date as text or as an
 * int, parsing such text to a Date, day counts between two such strings via parseDate, and the
 * current GMT offset. Empty or unparsable input to daysBetween gives 0.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeZoneUtils {

    public static String getGmtOffset() {
        Calendar mCalendar = Calendar.getInstance();
        // Zone plus daylight-saving offset in ms. Dividing to whole hours drops the minutes, so
        // +5:30 prints "GMT+05:00", and "%+03d" gives a sign and two digits, e.g. "GMT-08:00".
        int timeZone = mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET);
        long time = timeZone / (1000 * 60 * 60);
        String ss = String.format(Locale.US, "%+03d:00", time);
        return "GMT" + ss;
    }

    public static String getTodayDate() {
        Date d = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(d);
    }

    /**
     * Returns today's yyyyMMdd as an int, or a fixed constant if parsing fails.
     */
    public static int getTodayDateInt() {
        try {
            int today;
            String str_today = getTodayDate();
            today = Integer.parseInt(str_today);
            return today;
        } catch (Exception e) {
        }
        return 20181008;
    }

    public static Date parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            Date d1 = dateFormat.parse(date);
            return d1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int daysBetween(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return 0;
        }
        Date startDate = parseDate(start);
        Date endDate = parseDate(end);
        if (startDate == null || endDate == null) {
            return 0;
        }
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(startDate);

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(endDate);

        // Gives the truncated whole-day difference. If a daylight-saving change shortens three
        // days by an hour, this gives 2; stepping the end back day1 + 1 days then lands on the
        // start's day of month, so 3 is returned. Otherwise the step lands a day earlier and day1
        // stands; equal dates give 0.
        int day1 = (int) ((endCalendar.getTime().getTime() - startCalendar.getTime().getTime()) / (1000 * 3600 * 24));

        endCalendar.add(Calendar.DATE, -day1);
        endCalendar.add(Calendar.DATE, -1);

        int day2 = endCalendar.get(Calendar.DAY_OF_MONTH) - startCalendar.get(Calendar.DAY_OF_MONTH);
        if (day2 == 0) {
            return day1 + 1;
        } else {
            return day1;
        }
    }
}
