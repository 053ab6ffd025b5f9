/*
 * Works out the user's region and maps it to flag images and country names. The region comes from
 * the SIM's mobile country code looked up in a table, falling back to the default locale's
 * country; flags are mipmap resources named after the lower-cased region code, with a default
 * image when none matches; display names come from Locale.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utility;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Locale;
import java.util.Map;

public class CountryFlagHelper {
    public static final String WORLD_REGION_CODE = "001";
    private static final String MIPMAP = "mipmap";
    private static final String FLAG_DEFAULT_IMG = "default_c";
    private static final String STRING = "string";
    /**
     * Loaded once when the class initializes, keyed by the numeric mobile country code.
     */
    private static Map<Integer, String> regionByMcc = MccToRegionCode.getMccToRegionMap();

    public static boolean isChinaRegion() {
        int region = ServerLocator.detectRegion(true);
        return region == ServerRegion.CHINA.getRegion();
    }

    public static boolean isUsRegion() {
        final String regionCode = getRegionCodeForMcc(Utility.getMobileCountryCode(bbase.getApplication()));
        return "US".equals(regionCode);
    }

    public static boolean isUsOrUnknownRegion() {
        final String regionCode = getRegionCodeForMcc(Utility.getMobileCountryCode(bbase.getApplication()));
        // Counts as unknown whenever getRegionCodeForMcc yields null, which includes a missing or
        // non-numeric code.
        return regionCode == null || "US".equals(regionCode);
    }

    public static String getCurrentRegionCode() {
        String mcc = Utility.getMobileCountryCode(bbase.getApplication());

        String regionCode = null;
        if (!TextUtils.isEmpty(mcc)) {
            regionCode = getRegionCodeForMcc(mcc);
        }

        if (TextUtils.isEmpty(regionCode)) {
            Locale local = Locale.getDefault();
            regionCode = local.getCountry();
        }
        return regionCode;
    }

    public static String getRegionCodeForMcc(String mccString) {
        try {
            // A null, empty or non-numeric code makes parseInt throw and gives null, as does a
            // code missing from the table.
            return regionByMcc.get(Integer.parseInt(mccString));
        } catch (Exception e) {
            return null;
        }
    }

    public static Drawable getFlagDrawable(Context context, String regionCode) {
        int resId = getFlagResId(context, regionCode);
        // getFlagResId already falls back to the default image, so null here means even that could
        // not be found.
        if (resId != 0) {
            return context.getResources().getDrawable(resId);
        } else {
            return null;
        }
    }

    public static int getFlagResId(Context context, String regionCode) {
        if (context == null) {
            return 0;
        }
        int resId = 0;

        if (!TextUtils.isEmpty(regionCode)) {
            // Resource names are lower case, so "+US" is looked up as "us".
            String regionCodeLowerCase = regionCode.replace("+", "").toLowerCase();

            // A resource cannot be named do because it is a Java keyword, so that region's flag is
            // stored as doo.
            if ("do".equals(regionCodeLowerCase)) {
                regionCodeLowerCase = "doo";
            }

            resId = CountryFlagHelper.getMipmapIdentifier(context, regionCodeLowerCase);
        }

        if (resId == 0) {
            String flagName = FLAG_DEFAULT_IMG;
            resId = CountryFlagHelper.getMipmapIdentifier(context, flagName);
        }
        return resId;
    }

    public static int getMipmapIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, MIPMAP, context.getPackageName());
    }

    public static int getStringIdentifier(Context context, String name) {
        return context.getResources().getIdentifier(name, STRING, context.getPackageName());
    }

    public static String getCountryNameOrDefault(String regionCode, String defaultValue, Locale locale) {
        String countryDisplayName = getCountryDisplayName(regionCode, locale);
        if (!TextUtils.isEmpty(countryDisplayName)) {
            return countryDisplayName;
        }
        return defaultValue;
    }

    public static String getCountryDisplayName(String regionCode, Locale locale) {
        // ZZ and the world code 001 get an empty name, which getCountryNameOrDefault replaces with
        // its default.
        if (regionCode == null || regionCode.equals("ZZ") || regionCode.equals(WORLD_REGION_CODE)) {
            return "";
        }

        return new Locale("", regionCode).getDisplayCountry(locale);
    }
}
