/*
 * Gathers small conversion and measurement helpers: dp and sp to pixels, kilograms and pounds,
 * centimetres to inches and feet, text size for a Paint, digit extraction, number formatting, the
 * system locale, and reading a stream into a string. Height in feet and inches is split across
 * cmToFeet and cmToInchRemainder, which round the same way, so a remainder that rounds to 12
 * inches becomes one more foot and 0 inches.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.os.ConfigurationCompat;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CUtils {

    private static final float KG_TO_LB = 2.2046225f;
    private static final float CM_TO_INCH = 0.393701f;

    // Converts to px
    public static int dpToPx(final Context context, final int dp) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel, whereas
        // spToPx truncates.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int spToPx(float sp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * For 180 cm: 70.87 inches, 5 feet, and a remainder of 10.87 that rounds to 11, so 5 is
     * returned. For 182.5 cm: 71.85 inches and a remainder of 11.85 that rounds to 12, so 6 is
     * returned and cmToInchRemainder gives 0.
     */
    public static int cmToFeet(float cm) {
        float inch = cmToInch(cm);
        int feet = (int) (inch / 12);
        int featTest = feet;
        if (Float.compare(roundToInt(inch - feet * 12), 12.0f) == 0)
            featTest++;
        return featTest;
    }

    public static float cmToInchRemainder(float cm) {
        float inchTotal = cmToInch(cm);
        int feet = (int) (inchTotal / 12);
        float remain = roundToInt(inchTotal - feet * 12);
        float inches = Float.compare(remain, 12.0f) == 0 ? 0 : remain;
        return roundToInt(inches);
    }

    /**
     * Every line, including the last, ends with a newline in the result. The stream is closed in
     * the finally block, and an IOException returns whatever was read so far.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Prints the day of week of the given date:
     * <table>
     *     <tr><td>0</td><td>星期一</td></tr>
     *     <tr><td>1</td><td>星期二</td></tr>
     *     <tr><td>2</td><td>星期三</td></tr>
     *     <tr><td>3</td><td>星期四</td></tr>
     *     <tr><td>4</td><td>星期五</td></tr>
     *     <tr><td>5</td><td>星期六</td></tr>
     *     <tr><td>6</td><td>星期日</td></tr>
     * </table>
     */
    public static void printDayOfWeek(int year, int month, int day) {
        // January and February count as months 13 and 14 of the previous year, so the leap-day
        // terms in the sum fall at the end of the counting year.
        if (month == 1 || month == 2) { //1,2月份的时间换算
            month += 12;
            year--;
        }
        int week = (day + 2 * month + 3 * (month + 1) / 5 + year + year / 4 - year / 100 + year / 400) % 7;
        switch (week) {
            case 0:
                System.out.printf("星期一\n");
                break;
            case 1:
                System.out.printf("星期二\n");
                break;
            case 2:
                System.out.printf("星期三\n");
                break;
            case 3:
                System.out.printf("星期四\n");
                break;
            case 4:
                System.out.printf("星期五\n");
                break;
            case 5:
                System.out.printf("星期六\n");
                break;
            case 6:
                System.out.printf("星期日\n");
                break;
            default:
                break;
        }
    }

    /**
     * Each character's width is rounded up before summing, so the total is never below the sum of
     * the raw widths. Null or empty text gives 0.
     */
    public static int measureTextWidth(Paint paint, String text) {
        int ret = 0;
        if (text != null && text.length() > 0) {
            int len = text.length();
            float[] widths = new float[len];
            paint.getTextWidths(text, widths);
            for (int j = 0; j < len; j++) {
                ret += (int) Math.ceil(widths[j]);
            }
        }
        return ret;
    }

    public static int measureTextHeight(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }

    /**
     * Every non-digit is dropped and the rest joined, so "a1b-2" gives 12 and signs and decimal
     * points are lost. No digits gives 0, and more digits than an int holds make parseInt throw
     * NumberFormatException.
     */
    public static int parseDigits(String comment) {
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(comment);
        String ret = m.replaceAll("").trim();
        return TextUtils.isEmpty(ret) ? 0 : Integer.parseInt(ret);
    }

    /**
     * The pattern keeps as many decimals as the input shows, up to two: "1234.5" gives "1,234.5"
     * and "1234.567" is rounded to two places. A leading point as in ".5" has index 0 and takes
     * the integer pattern. Unparseable input formats as 0.
     */
    public static String formatNumber(String number) {
        DecimalFormat decimalFormat;
        if (number.indexOf(".") > 0) {//有小数点
            if (number.length() - number.indexOf(".") - 1 == 0) {
                decimalFormat = new DecimalFormat("###,##0.");
            } else if (number.length() - number.indexOf(".") - 1 == 1) {
                decimalFormat = new DecimalFormat("###,##0.0");
            } else {
                decimalFormat = new DecimalFormat("###,##0.00");
            }
        } else {
            decimalFormat = new DecimalFormat("###,##0");
        }
        double weight = 0;
        try {
            weight = Double.parseDouble(number);
        } catch (Exception e) {
        }
        return decimalFormat.format(weight);
    }

    public static Locale getSystemLocale() {
        // Reads the device configuration through Resources.getSystem, ignoring any locale set on
        // the app's own resources, and returns the first preferred locale.
        return ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
    }

    /**
     * Formatter rounds half up, so 11.85 gives 12 and 10.5 gives 11.
     */
    public static float roundToInt(float weight) {
        return Float.parseFloat(String.format(Locale.US, "%.0f", weight));
    }

    /**
     * Locale.US keeps the decimal separator a point, so parseFloat accepts the string; 2.25 gives
     * 2.3.
     */
    public static float roundToOneDecimal(float weight) {
        return Float.parseFloat(String.format(Locale.US, "%.1f", weight));
    }

    public static float lbToKg(float weight) {
        return weight / KG_TO_LB;
    }

    public static float kgToLb(float weight) {
        return weight * KG_TO_LB;
    }

    public static float inchToCm(float height) {
        return height / CM_TO_INCH;
    }

    public static float cmToInch(float height) {
        return height * CM_TO_INCH;
    }
}
