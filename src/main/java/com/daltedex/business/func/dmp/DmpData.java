/*
 * Value types for demographic profile data: a gender, a calendar birthday, age-reporting kinds and
 * age brackets. Birthday converts to and from yyyy-MM-dd text, and the same pattern is used in
 * both directions so a stored string can be parsed back into year, month and day. AgeGroup keeps
 * each bracket's inclusive lower bound, and CREATE picks a bracket from a whole age in years.
 */
package com.daltedex.business.func.dmp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DmpData {
    public enum Gender {
        UNKNOWN,
        MALE,
        FEMALE
    }

    public static class Birthday {
        /**
         * Shared by parse and toString so that toString output is accepted by parse.
         */
        private static final String DATE_FORMAT = "yyyy-MM-dd";
        private int year;
        private int month;
        private int day;

        public Birthday(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        /**
         * Throws ParseException when the text does not start with this pattern. SimpleDateFormat
         * is lenient by default, so out-of-range fields roll over instead of failing. Both the
         * formatter and the Calendar use the default time zone, so the day read back is the one
         * written.
         */
        public static Birthday parse(String date) throws ParseException {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            Date d = format.parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(d.getTime());
            int year = calendar.get(Calendar.YEAR);
            // Calendar months are zero-based, Birthday months start at 1
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            return new Birthday(year, month, day);
        }

        public int getYear()
        {
            return this.year;
        }
        public int getMonth()
        {
            return this.month;
        }
        public int getDay()
        {
            return this.day;
        }

        @Override
        public String toString() {
            Calendar calendar = Calendar.getInstance();
            // Only the date fields are set; the time of day left over from getInstance is never
            // shown because the pattern holds no time. Month is converted back to Calendar's
            // zero-based form, and a lenient Calendar rolls values such as month 13 into the next
            // year.
            calendar.set(this.year, this.month - 1, this.day);
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            return format.format(calendar.getTime());
        }
    }

    public enum AgeType {
        AGE_TYPE_GROUP,
        AGE_TYPE_YEARS,
        AGE_TYPE_BIRTHDAY
    }

    /**
     * Each value is the inclusive lower age of its bracket, and CREATE relies on the constants
     * rising in this order.
     */
    public enum AgeGroup {
        UNKNOWN(0),
        AGE_LESS_18(1),
        AGE_18_24(18),
        AGE_25_34(25),
        AGE_35_44(35),
        AGE_45_54(45),
        AGE_PLUS_55(55);

        private final int value;

        private AgeGroup(int value) {
            this.value = value;
        }

        public final int getValue() {
            return value;
        }

        /**
         * Tests bounds from the highest down and returns the first one the age reaches. For
         * example, 30 fails 55, 45 and 35, then passes 25 and gives AGE_25_34. An age of 0 or
         * below gives UNKNOWN because AGE_LESS_18 starts at 1.
         */
        public static AgeGroup CREATE(int age) {
            if (age >= AGE_PLUS_55.getValue()) {
                return AGE_PLUS_55;
            } else if (age >= AGE_45_54.getValue()) {
                return AGE_45_54;
            } else if (age >= AGE_35_44.getValue()) {
                return AGE_35_44;
            } else if (age >= AGE_25_34.getValue()) {
                return AGE_25_34;
            } else if (age >= AGE_18_24.getValue()) {
                return AGE_18_24;
            } else if (age >= AGE_LESS_18.getValue()) {
                return AGE_LESS_18;
            }
            return UNKNOWN;
        }
    }
}
