/*
 * Formats the device's current zone plus daylight offset as whole hours. For example, 19800000 ms
 * gives 5, printed "GMT+05:00"; any minutes are dropped.
 */
package com.daltedex.business.utils;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    public static String getGmtOffsetString() {
        Calendar mCalendar = Calendar.getInstance();
        int tz_offset = mCalendar.get(Calendar.ZONE_OFFSET) + mCalendar.get(Calendar.DST_OFFSET);
        return "GMT" + String.format(Locale.US, "%+03d:00", tz_offset / (1000L * 60 * 60));
    }
}
