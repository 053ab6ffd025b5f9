/*
 * Counts how many times the monitor was initialised on the current calendar day and keeps that
 * count in shared preferences. Each construction reads the last init time and count, then stores
 * the new count and the current time, and getInitCount reads the stored count back. The
 * preferences helper and config are static, so all instances share them and each new construction
 * replaces them.
 */
package com.galrerix.daltedex.monitorcompat2;

import android.content.Context;

import com.galrerix.daltedex.monitorcompat2.processmonitor.SharedPreferenceHelper;

import java.util.Calendar;

public class ProcessInitCountHelper {
    public static final String APPLICATION_INIT_TIME_KEY = "application_init_time_in_oneday";
    private static final String LAST_INIT_TIME_KEY = "last_application_init_time";
    private static final String LAST_INIT_COUNT_KEY = "last_application_init_count";

    private static IMonitorConfig config;
    private static SharedPreferenceHelper sharedPreferences;

    public ProcessInitCountHelper(Context context, IMonitorConfig config) {
        sharedPreferences = new SharedPreferenceHelper(context, "monitor_compat_sharepreference");
        ProcessInitCountHelper.config = config;
        long last_application_init_time = sharedPreferences.getLong(LAST_INIT_TIME_KEY, 0L);
        int last_application_init_count = sharedPreferences.getInt(LAST_INIT_COUNT_KEY, 0);
        // A stored time of 0 means there was no earlier init, so counting restarts at 1. For
        // example, a last init today at 09:00 with count 3 gives 4, and a last init yesterday
        // gives 1.
        if (last_application_init_time == 0) {
            sharedPreferences.putInt(LAST_INIT_COUNT_KEY, 1);
            sharedPreferences.putLong(LAST_INIT_TIME_KEY, System.currentTimeMillis());
        } else {
            if (isSameDay(last_application_init_time)) {
                sharedPreferences.putInt(LAST_INIT_COUNT_KEY, last_application_init_count + 1);
                sharedPreferences.putLong(LAST_INIT_TIME_KEY, System.currentTimeMillis());
            } else {
                sharedPreferences.putInt(LAST_INIT_COUNT_KEY, 1);
                sharedPreferences.putLong(LAST_INIT_TIME_KEY, System.currentTimeMillis());
            }
        }
    }

    public int getInitCount() {
        // Returns 1 only before any instance exists. Otherwise it returns the stored count, or 0
        // if none was stored.
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(LAST_INIT_COUNT_KEY, 0);
        }
        return 1;
    }

    /**
     * Compares year, month and day of month in the default time zone, so a new day starts at local
     * midnight.
     */
    private static boolean isSameDay(long preInit_day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(preInit_day);
        int previousYear = calendar.get(Calendar.YEAR);
        int previousMonth= calendar.get(Calendar.MONTH);
        int previousDay= calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth= calendar.get(Calendar.MONTH);
        int currentDay= calendar.get(Calendar.DAY_OF_MONTH);

        return previousYear == currentYear && previousMonth == currentMonth && previousDay == currentDay;
    }

}
