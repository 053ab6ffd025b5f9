/*
 * Formats and parses dates and builds locale and time-zone strings; fixed server-style patterns
 * use Locale.US, while display formats use the default locale.
 */
package com.daltedex.veeu.util;

import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Dates, time zone and locale strings the server and the screens use. */
public class DateUtil {

    public static String getLocaleString() {
        Locale l = Locale.getDefault();
        // Language and country are joined by an underscore, as in "en_US"; a locale with no
        // country gives "en_".
        return l.getLanguage() + "_" + l.getCountry();
    }

    public static String getTimezoneName() {
        return TimeZone.getDefault().getID();
    }

    public static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    public static long getStringToDate(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            // An unparseable string yields 0 instead of throwing.
            return 0;
        }
    }

    /** Spans of different sizes in one string render right from Lollipop on. */
    public static boolean supportHighlightString() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static String formatDate(long timeStamp) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(timeStamp));
    }

    /** A publish time in seconds as a date. */
    public static String format(long publishTs) {
        // Seconds are scaled to milliseconds before formatting.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(publishTs * 1000L));
    }

    public static String formatDateFromNow(Date date) {
        if (date == null) {
            return "";
        }
        // Counts whole seconds elapsed; a date in the future gives a negative number and so "just
        // now".
        long diff = (System.currentTimeMillis() - date.getTime()) / 1000L;
        if (diff < 60) {
            return "just now";
        } else if (diff < 3600) {
            return diff / 60 + "m";
        } else if (diff < 86400) {
            // Truncates, so 5400 s shows "1h" and 7199 s still shows "1h".
            return diff / 3600 + "h";
        } else if (diff < 7 * 86400) {
            return diff / 86400 + "d";
        }
        // From seven days on, the absolute date replaces the relative form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
    }
}
