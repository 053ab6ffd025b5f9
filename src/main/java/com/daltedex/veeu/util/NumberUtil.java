/*
 * Formats an int with comma thousands separators by recursion, taking three digits at a time from
 * the right. For 1234567: 567 becomes "567"; the call for 1234 gives "234,567"; the call for 1
 * gives "1,234,567".
 */
package com.daltedex.veeu.util;

public class NumberUtil {

    public static String beautify(int num) {
        return beautify(null, num);
    }

    private static String beautify(String up, int down) {
        int high = down / 1000;   //高数
        int low = down % 1000;    //低数
        String result;

        if (up != null) {
            if (high == 0) {
                result = low + "," + up;
            } else {
                // Zero-padding applies only when a higher group exists. For 1005, low is 5 and
                // becomes "005", and the result is "1,005"; a lone 5 stays "5".
                if (low <  10) {
                    result = "00" + low + "," + up;
                } else if (low < 100) {
                    result = "0" + low + "," + up;
                } else {
                    result = low + "," + up;
                }
            }
        } else {
            if (high == 0) {
                result = String.valueOf(low);
            } else {
                if (low <  10) {
                    result = "00" + low ;
                } else if (low < 100) {
                    result = "0" + low ;
                } else {
                    result = String.valueOf(low);
                }
            }
        }

        if (high != 0) {
            return beautify(result, high);
        } else {
            return result;
        }
    }
}
