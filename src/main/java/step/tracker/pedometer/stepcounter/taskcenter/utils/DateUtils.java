/*
 * Formats instants as yyyyMMdd strings in the device's default time zone, using the US locale so
 * the digits stay ASCII. Each call builds a new SimpleDateFormat, so no formatter is shared
 * between calls or threads.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static String getTodayDate(){
        Date date =new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(date);
    }


    public static String formatDate(long time){
        Date date = new Date(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return dateFormat.format(date);

    }

    public static String getYesterdayDate(){
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        // Steps back a fixed 86,400,000 ms from the current instant rather than one calendar day.
        // The tomorrow method below steps forward by the same amount.
        String yesterday = sdf.format(new Date(date.getTime() - 24 * 60 * 60 * 1000));
        return yesterday;
    }

    public static String getTomorrowDate(){
        SimpleDateFormat sdf =new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date date = new Date();
        String tomorrow = sdf.format(new Date(date.getTime() + 24 * 60 * 60 * 1000));
        return tomorrow;
    }



}
