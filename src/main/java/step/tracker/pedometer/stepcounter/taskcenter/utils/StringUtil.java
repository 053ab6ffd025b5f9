/*
 * Formats numbers with comma grouping. The two format methods choose a DecimalFormat pattern by
 * how many decimals remain once trailing zeros are stripped. addThousandSeparators groups a digit
 * string by hand, reversing it so groups can be cut from the right.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;

public class StringUtil {

    public static String formatFloatWithCommas(float i) {
        // Trace: 1234.5f prints as "1234.5", keeps one decimal after stripping, selects
        // ",###,##0.0" and formats as "1,234.5". 3.0f strips to "3" and formats as "3".
        String str = String.valueOf(i);
        String pattern = "";
        if (str.indexOf(".") > 0) {
            //正则表达
            str = str.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            str = str.replaceAll("[.]$", "");
        }
        if (str.contains(".")){
            // Exactly one digit after the point selects one decimal place, and two or more select
            // two. For example, 1.125 gives "1.12" under DecimalFormat's default half-even
            // rounding.
            if (str.indexOf(".") + 2 == str.length()){
                pattern = ",###,##0.0";
            }else {
                pattern = ",###,##0.00";
            }
        }else {
            pattern = ",###,##0";
        }
        // Building the BigDecimal from the float's string form formats the decimal value Java
        // prints, not the float's wider binary value.
        BigDecimal bigDecimal=new BigDecimal(String.valueOf(i));
        DecimalFormat decimalFormat=new DecimalFormat(pattern);
        return decimalFormat.format(bigDecimal);
    }

    public static String formatIntWithCommas(int i) {
        // An int's string never contains a point, so the integer pattern is the only one reached.
        // For example, 1234567 gives "1,234,567".
        String str = String.format(Locale.US, "%d", i);
        String pattern = "";
        if (str.indexOf(".") > 0) {
            //正则表达
            str = str.replaceAll("0+?$", "");
            //如最后一位是.则去掉
            str = str.replaceAll("[.]$", "");
        }
        if (str.contains(".")){
            if (str.indexOf(".") + 2 == str.length()){
                pattern = ",###,##0.0";
            }else {
                pattern = ",###,##0.00";
            }
        }else {
            pattern = ",###,##0";
        }
        BigDecimal bigDecimal=new BigDecimal(String.valueOf(i));
        DecimalFormat decimalFormat=new DecimalFormat(pattern);
        return decimalFormat.format(bigDecimal);
    }

    /**
     * The string is reversed, cut into groups of three from the right, and reversed back, e.g.
     * "1234567" gives "1,234,567". If reserveLast is set, the last comma is removed, giving
     * "1,234567". A number of three digits or fewer has no comma and is returned as it is.
     */
    public static String addThousandSeparators(String str, boolean reserveLast) {
        String temp = "";
        str = new StringBuilder(str).reverse().toString();
        // A lone "0" is returned as is, and an empty string falls through the loop and comes back
        // empty.
        if (str.equals("0")) {
            return str;
        }
        for (int i = 0; i < str.length(); i++) {
            // Trace of reversed "7654321": the passes add "765,", then "432,", then the tail "1".
            // Reversing back gives "1,234,567".
            if ((i * 3) + 3 > str.length()) {
                temp += str.substring(i * 3, str.length());
                break;
            }
            temp += str.substring(i * 3, (i * 3) + 3) + ",";
        }
        // When the length is a multiple of three, the loop ends on a comma. For example, "123456"
        // reversed builds "654,321,", which is trimmed before reversing back.
        if (temp.endsWith(",")){
            temp = temp.substring(0, temp.length()-1);
        }
        temp = new StringBuilder(temp).reverse().toString();
        if (reserveLast && temp.contains(",")) {
            temp = temp.substring(0, temp.lastIndexOf(",")) + temp.substring(temp.lastIndexOf(",") + 1, temp.length());
        }
        return temp;
    }

}
