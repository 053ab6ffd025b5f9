/*
 * Static helpers that turn numbers, durations and dates into display text, parse date and query
 * strings, map the locale to a short language code, and convert height, steps and units. Date
 * labels go through formatDate, which picks a Chinese or English layout via isChineseLocale and
 * loads month names from string resources via getMonthName. Every call builds its own
 * DecimalFormat or SimpleDateFormat, so no formatter is shared between threads. Formatters without
 * an explicit locale use the device's separators.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

import step.tracker.pedometer.stepcounter.BaseApplication;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.bean.LocaleInFo;
import step.tracker.pedometer.stepcounter.reform.CustomLocaleHelper;

public class StringUtil {

    /**
     * Shared by isNumeric; the "*" also matches the empty string.
     */
    private static final Pattern digitPattern = Pattern.compile("[0-9]*");

    /**
     * Parses as a double and groups in threes with no decimals, rounding half-even: "1234567.6"
     * gives "1,234,568". Non-numeric text throws NumberFormatException.
     */
    public static String formatThousands(String number) {
        DecimalFormat format = new DecimalFormat(",###");
        double d = Double.parseDouble(number);
        return format.format(d);
    }

    /**
     * Null, whitespace-only text and the word "null" in any letter case all count as empty.
     */
    public static boolean isNullOrEmpty(String str) {
        return (null == str)
                || "".equalsIgnoreCase(str.trim())
                || "null".equalsIgnoreCase(str.trim());
    }

    /**
     * @param src     String
     * @param backDel delete last comma
     * @return str
     */
    public static String addThousandsSeparator(String src, boolean backDel) {
        String str = "";
        // Reversing lets commas go every three characters from the right: "1234567" reversed
        // chunks to "765,432,1", which reverses back to "1,234,567".
        src = new StringBuilder(src).reverse().toString();
        if (src.equals("0")) {
            return src;
        }
        String splite = ",";// 分隔符:逗号
        int num = 3;// 每隔3位添加一个分隔符
        // A tail shorter than three characters, possibly empty, is copied without a comma and ends
        // the loop.
        for (int i = 0; i < src.length(); i++) {
            if ((i * num + num) > src.length()) {
                str += src.substring(i * num, src.length());
                break;
            }
            str += src.substring(i * num, i * num + num) + splite;
        }
        // A length divisible by three leaves a trailing comma: "654321" builds "654,321,".
        if (str.endsWith(splite)) {
            str = str.substring(0, str.length() - 1);
        }
        str = new StringBuilder(str).reverse().toString();
        // backDel removes only the rightmost comma: "1,234,567" becomes "1,234567".
        if (backDel && str.contains(splite)) {
            str = str.substring(0, str.lastIndexOf(splite)) + str.substring(str.lastIndexOf(",") + 1, str.length());
        }
        return str;
    }

    /**
     * FLOOR rounds toward negative infinity: 3.9f gives "3" and -3.1f gives "-4". Grouping size 0
     * drops thousands separators, and the decimal symbol follows the default locale.
     */
    public static String formatFloatNoDecimals(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(0);  //最大小数保留位数
        df.setGroupingSize(0);  //去掉千分位
        df.setRoundingMode(RoundingMode.FLOOR);  //设置为向下取位
        return df.format(value);
    }

    /**
     * Keeps at most two decimals, truncated downward, with trailing zeros omitted: 2.569 gives
     * "2.56" and 2.0 gives "2".
     */
    public static String formatDoubleTwoDecimals(double value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);  //最大小数保留位数
        df.setGroupingSize(0);  //去掉千分位
        df.setRoundingMode(RoundingMode.FLOOR);  //设置为向下取位
        return df.format(value);
    }

    public static String formatFloatOneDecimal(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(1);  //最大小数保留位数
        df.setGroupingSize(0);  //去掉千分位
        df.setRoundingMode(RoundingMode.FLOOR);  //设置为向下取位
        return df.format(value);
    }

    /**
     * Rounds half up, unlike the FLOOR variants: 1.125f, which is exact in binary, gives "1.13"
     * here but "1.12" from formatFloatTwoDecimals.
     */
    public static String formatFloatTwoDecimalsHalfUp(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);  //最大小数保留位数
        df.setGroupingSize(0);  //去掉千分位
        df.setRoundingMode(RoundingMode.HALF_UP);  //设置为四舍五入
        return df.format(value);
    }

    public static String formatFloatTwoDecimals(float value) {
        DecimalFormat df = new DecimalFormat();
        df.setMaximumFractionDigits(2);  //最大小数保留位数
        df.setGroupingSize(0);  //去掉千分位
        df.setRoundingMode(RoundingMode.FLOOR);  //设置为向下取位
        return df.format(value);
    }

    /**
     * Integer division drops the leftover milliseconds: 3725999 gives "1:02:05".
     */
    public static String formatDurationMillis(long durationMilis) {
        long duration = durationMilis / 1000;
        return formatHourMinuteSecond(duration);
    }

    /**
     * Minutes and seconds are zero-padded, but hours are not and may exceed 23: 3725 gives
     * "1:02:05" and 90000 gives "25:00:00".
     */
    public static String formatHourMinuteSecond(long duration) {
        long hours = duration / 3600;
        long remainder = duration % 3600;
        long minutes = remainder / 60;
        long seconds = remainder % 60;
        return hours + (minutes < 10 ? ":0" : ":") + minutes + (seconds < 10 ? ":0" : ":") + seconds;
    }

    public static String getHoursPart(long duration) {
        return (duration / 3600) + "";
    }

    /**
     * Minutes within the hour: 7384 % 3600 = 184, and 184 / 60 gives "3".
     */
    public static String getMinutesPart(long duration) {
        return (duration % 3600 / 60) + "";
    }

    // 小于10时前面补0
    public static String padTwoDigits(int num) {
        return num > 9 ? num + "" : "0" + num;
    }

    /**
     * month is zero-based, as from Calendar.MONTH, hence the +1 for getMonthName. The Chinese
     * layout puts year, month name and day in that order with unit characters, while the other
     * layout reads "month day, year". Locale.US keeps the digits ASCII.
     */
    public static String formatDate(int year, int month, int day) {
        if (isChineseLocale()) {
            return String.format(Locale.US, "%d年%s%d日", year, getMonthName(month + 1), day);
        }
        return String.format(Locale.US, "%s %d, %d", getMonthName(month + 1), day, year);
    }

    public static String formatMonthDay(int month, int day) {
        if (isChineseLocale()) {
            return String.format(Locale.US, "%s%d日", getMonthName(month + 1), day);
        }
        return String.format(Locale.US, "%s %d", getMonthName(month + 1), day);
    }

    /**
     * A language set through CustomLocaleHelper wins; the system default is used only when the
     * helper returns null.
     */
    public static boolean isChineseLocale() {
        String locale = Locale.getDefault().getLanguage();
        LocaleInFo info = CustomLocaleHelper.INSTANCE.getLocale();
        if ("zh".equals(info != null ? info.getLanguage() : locale)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Takes a one-based month; values outside 1 to 12 fall into the default branch and give the
     * January text.
     */
    public static String getMonthName(int month) {
        int strId;
        switch (month) {
            case 1:
            default:
                strId = R.string.jan;
                break;
            case 2:
                strId = R.string.feb;
                break;
            case 3:
                strId = R.string.mar;
                break;
            case 4:
                strId = R.string.apr;
                break;
            case 5:
                strId = R.string.may;
                break;
            case 6:
                strId = R.string.jun;
                break;
            case 7:
                strId = R.string.jul;
                break;
            case 8:
                strId = R.string.aug;
                break;
            case 9:
                strId = R.string.sep;
                break;
            case 10:
                strId = R.string.oct;
                break;
            case 11:
                strId = R.string.nov;
                break;
            case 12:
                strId = R.string.dec;
                break;
        }
        return BaseApplication.getAppContext().getResources().getString(strId);
    }

    /**
     * Parses in the default time zone and passes Calendar's zero-based month, which formatDate
     * shifts by one.
     */
    public static String formatYyyyMmdd(String date) {
        if (date == null) return "";

        SimpleDateFormat format = null;
        format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Date d = null;
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        gregorianCalendar.setTime(d);

        return formatDate(gregorianCalendar.get(Calendar.YEAR), gregorianCalendar.get(Calendar.MONTH), gregorianCalendar.get(Calendar.DAY_OF_MONTH));
    }

    public static String formatTimestampMinutes(long timeMills) {
        // The long is boxed, and DateFormat treats a Number as epoch milliseconds; the fields use
        // the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm", Locale.US);
        return format.format(timeMills);
    }

    public static String formatWithPattern(long timeMills, String pattern) {
        Date date = new Date(timeMills);
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        return format.format(date);
    }

    /**
     * When parsing fails, the exception is only printed and the preset current time is returned.
     */
    public static long parseDateMillis(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        Date d = new Date();
        try {
            d = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return d.getTime();
    }

    // 解码后按 & 和 = 拆分为有序的键值对
    public static Map<String, String> parseQueryParams(String s) {
        s = Uri.decode(s);
        Map<String, String> res = new LinkedHashMap<>();
        if (s.length() > 0) {
            String[] ps = s.split("&");
            for (String p : ps) {
                int idEquals = p.indexOf("=");
                // Needs a non-empty key and a non-empty value around the first "="; any later "="
                // stays in the value, so "a=1&b=&=c&x=y=z" yields {a=1, x=y=z}. A repeated key
                // overwrites the value but keeps its first position.
                if (idEquals > 0 && idEquals < p.length() - 1) {
                    String key = p.substring(0, idEquals);
                    String value = p.substring(idEquals + 1);
                    res.put(key, value);
                }
            }
        }
        return res;
    }

    /**
     * Reads the text as UTC and prints it in the device time zone with an English month
     * abbreviation; empty input or a parse failure gives "".
     */
    public static String formatUtcDateTime(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            Date utcDate = format.parse(date);
            SimpleDateFormat format2 = new SimpleDateFormat("dd. MMM HH:mm", Locale.US);
            return format2.format(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * zh-TW maps to "tc" and zh-CN to "sc", while other Chinese regions fall through to "en". de,
     * es, hi, in and pt pass through unchanged. A null context or resources, an empty language and
     * any other language give "en".
     */
    public static String getLanguageCode(Context context) {
        if (context == null) {
            return "en";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "en";
        }
        Locale locale = resources.getConfiguration().locale;
        String language = locale.getLanguage().toLowerCase();
        String localeStr = language + "-" + locale.getCountry().toLowerCase();
        if (TextUtils.isEmpty(language)) {
            return "en";
        }
        if ("zh-tw".equals(localeStr)) {
            return "tc";
        }
        if ("zh-cn".equals(localeStr)) {
            return "sc";
        }
        if ("de".equals(language)) {
            return "de";
        }
        if ("es".equals(language)) {
            return "es";
        }
        if ("hi".equals(language)) {
            return "hi";
        }
        if ("in".equals(language)) {
            return "in";
        }
        if ("pt".equals(language)) {
            return "pt";
        }
        return "en";
    }

    /**
     * The decimal count comes from the float's own text after trimming zeros: 1234.0f gives
     * "1,234", 1234.5f gives "1,234.5", and 0.125f, with three decimals, rounds half-even to
     * "0.12".
     */
    public static String formatFloatTrimmed(float value) {
        String weight = String.valueOf(value);
        if (weight.indexOf(".") > 0) //判断是否有小数位
        {
            // The reluctant "0+?" is anchored at the end, so the whole trailing run of zeros goes:
            // "12.500" becomes "12.5".
            weight = weight.replaceAll("0+?$", "");//去掉多余的0
            weight = weight.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        String pattern;
        if (weight.contains(".")) {
            pattern = weight.indexOf(".") + 2 == weight.length() ? ",###,##0.0" : ",###,##0.00";
        } else {
            pattern = ",###,##0";
        }

        // A BigDecimal built from the same text avoids the extra digits that float-to-double
        // widening brings.
        BigDecimal big = new BigDecimal(String.valueOf(value));
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(big);
    }

    /**
     * Output from "%d" has no decimal point, so the pattern is ",###,##0": 1234567 gives
     * "1,234,567".
     */
    public static String formatIntGrouped(int value) {
        String weight;
        weight = String.format(Locale.US, "%d", value);
        if (weight.indexOf(".") > 0) //判断是否有小数位
        {
            weight = weight.replaceAll("0+?$", "");//去掉多余的0
            weight = weight.replaceAll("[.]$", "");//如最后一位是.则去掉
        }

        String pattern;
        if (weight.contains(".")) {
            pattern = weight.indexOf(".") + 2 == weight.length() ? ",###,##0.0" : ",###,##0.00";
        } else {
            pattern = ",###,##0";
        }

        BigDecimal big = new BigDecimal(String.valueOf(value));
        DecimalFormat df = new DecimalFormat(pattern);
        return df.format(big);
    }

    /**
     * 用正则判断是否只由数字组成
     *
     * @param str 待判断的字符串
     * @return true or false
     */
    public static boolean isNumeric(String str) {
        if (str == null)
            return false;
        return digitPattern.matcher(str).matches();
    }

    /**
     * A plain product with 0.45 and no unit change: 170 and 1000 give 76500.
     */
    public static float calculateDistance(float cm, float steps) {
        return cm * steps * 0.45f;
    }

    /**
     * 依据身高和步数计算公里数
     *
     * @param cm    身高
     * @param steps 步数
     * @return 公里数
     */
    public static float calculateDistanceKm(float cm, int steps) {
        // Each step is the height in metres times 0.413: 170 cm gives 0.7021 m, so 10000 steps
        // give about 7.02 km.
        float l = cm / 100 * 0.413f;
        return steps * l / 1000;
    }

    /**
     * Only type 30002 is scaled (16 becomes 10); every other type returns the value unchanged.
     */
    public static float convertByDeviceType(float cal, int deviceType) {
        if (deviceType == 30002) {
            return cal / 1.6f;
        }
        return cal;
    }

    public static float poundsToKg(float weightPounds) {
        float weightKg = weightPounds * 0.45359f;
        return weightKg;
    }

    //公里计算步数
    public static int calculateSteps(float cm, float distance) {
        // Divides by the same per-step length in metres as calculateDistanceKm, and the cast
        // truncates: 170 cm and 1404.2 give about 2000.
        float l = cm / 100 * 0.413f;
        return (int) (distance / l);
    }

    public static float inchesToCm(float inches) {
        return inches * 2.54f;
    }
}
