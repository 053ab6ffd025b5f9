/*
 * Works out the user's country and turns country codes into flag images and localized country
 * names. The country comes from the SIM's mobile country code (MCC), looked up in a table that is
 * loaded once into a static map. If that lookup gives nothing, the default locale's country is
 * used instead. Flag lookup builds a mipmap resource name from the code and falls back to the
 * "default_c" image, while display names come from java.util.Locale.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utility;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Locale;
import java.util.Map;

import step.tracker.pedometer.stepcounter.utils.MccToRegionCode;

public class CountryFlagHelper {

    public static final String WORLD_REGION_CODE = "001";

    /**
     * Loaded once when the class initializes and shared by every lookup. Keys are numbers, so
     * "310" and "0310" both resolve to key 310.
     */
    private static Map<Integer, String> mccToRegionMap = MccToRegionCode.getMccToRegionMap();


    public static boolean isChinaRegion() {
        // Asks the server locator to detect the region, passing true through unchanged, and
        // compares the result with the China region value.
        return ServerLocator.detectRegion(true) == ServerRegion.CHINA.getRegion();
    }

    public static boolean isUsRegion(){
        // Only the MCC is checked here, never the locale, so a device whose MCC cannot be read is
        // never treated as US.
        String counttry = getRegionByMcc(Utility.getMobileCountryCode(bbase.getApplication()));
        if ("US".equals(counttry)){
            return true;
        }
        return false;

    }

    public static String getCurrentCountryCode() {
        String countryCode = null;
        String mcc = Utility.getMobileCountryCode(bbase.getApplication());
        if (!TextUtils.isEmpty(mcc)) {
            countryCode = getRegionByMcc(mcc);
        }
        if (TextUtils.isEmpty(countryCode)) {
            // Used when the MCC is missing, cannot be parsed or is not in the table. The locale's
            // country may itself be empty.
            countryCode = Locale.getDefault().getCountry();
        }
        return countryCode;
    }

    public static String getRegionByMcc(String mcc) {
        try {
            // A null, empty or non-numeric MCC throws, and the catch turns that into null. An MCC
            // absent from the map also gives null.
            return mccToRegionMap.get(Integer.parseInt(mcc));
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getFlagDrawable(Context context, String code) {
        int flagRes = getFlagResId(context, code);
        if (flagRes != 0) {
            return context.getResources().getDrawable(flagRes);
        }
        return null;
    }

    public static int getFlagResId(Context context, String code) {
        if (context == null) {
            return 0;
        }
        int flagResId = 0;
        if (!TextUtils.isEmpty(code)) {
            // For example "+US" becomes "us". "do" is a Java keyword and so cannot be a resource
            // name, which is why that flag is looked up as "doo".
            code = code.replace("+", "").toLowerCase();
            if ("do".equals(code)) {
                code = "doo";
            }
            flagResId = getMipmapResId(context, code);
        }
        if (flagResId == 0) {
            // The result is 0 only if even the default image is missing, and in that case
            // getFlagDrawable returns null.
            flagResId = getMipmapResId(context, "default_c");
        }
        return flagResId;
    }

    public static int getMipmapResId(Context context, String resIdName) {
        return context.getResources().getIdentifier(resIdName, "mipmap", context.getPackageName());
    }

    public static int getStringResId(Context context, String resIdName) {
        return context.getResources().getIdentifier(resIdName, "string", context.getPackageName());
    }

    public static String getDisplayCountryOrDefault(String countryCode, String defaultValue, Locale inLocale) {
        String displayCountry = getDisplayCountry(countryCode, inLocale);
        if (!TextUtils.isEmpty(displayCountry)) {
            return displayCountry;
        }
        return defaultValue;
    }

    public static String getDisplayCountry(String countryCode, Locale inLocale) {
        // "ZZ" and the world code do not name a single country, so they give an empty string,
        // which getDisplayCountryOrDefault replaces with its default.
        if (countryCode != null && !countryCode.equals("ZZ") && !countryCode.equals(WORLD_REGION_CODE)) {
            Locale locale = new Locale("", countryCode);
            return locale.getDisplayCountry(inLocale);
        }
        return "";
    }


}
