/*
 * Keeps settings for a walk-and-earn-coins feature: three dates cached in static fields and
 * persisted through STSettings, a page url with a built-in fallback, and a per-day record of when
 * its notification was shown. Each date getter loads from settings on its first read, and each
 * setter writes both the cache and storage. isEnabled combines the shown-today check with
 * isFeatureDisabled. isInUs resolves the mobile country code to a region, and getEarnCoinsConfig
 * reads a string value under Step_Earn_Coins that defaults to "0".
 */
package step.tracker.pedometer.stepcounter.operatingactivities.walkcoins;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utility;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper;
import step.tracker.pedometer.stepcounter.utils.DateUtils;

public class WalkCoinsHelper {
    public static final String taskPlacementIdA = "100058";
    public static final String taskPlacementIdB = "100057";
    private static final String enabledValue = "1";
    private static final String disabledValue = "0";
    private static final String earnCoinsKey = "Step_Earn_Coins";
    private static final String mockUsKey = "walk_is_mock_to_us";
    private static String startDateKey = "WCStartDate";
    private static String endDateKey = "WCEndDate";
    private static String currentDateKey = "WCCurrentDate";
    /**
     * -1 marks a date not yet loaded; a getter reloads from settings while its field holds it, so
     * passing -1 to a setter makes the next read hit settings again.
     */
    private static final int noValue = -1;
    private static int startDate = noValue;
    private static int endDate = noValue;
    private static int currentDate = noValue;
    private static final String notificationShownKey = "WCNotificationIsShowed";
    // also used as the settings key for an overriding page url
    private static final String defaultPageUrl = "http://cdn.walkcash.example/default/webpage/stepWalkingCash/index.html";

    private static boolean isInUs() {
        String countryCode = CountryFlagHelper.getRegionCodeForMcc(Utility.getMobileCountryCode(bbase.getApplication()));
        // An empty or unresolved region gives false before equals runs.
        return !TextUtils.isEmpty(countryCode) && countryCode.equals("US");
    }

    private static String getEarnCoinsConfig() {
        return bbase.ezalter().getString(earnCoinsKey, disabledValue);
    }

    public static boolean isEnabled() {
        // Returns false once the notification was marked shown today; otherwise the negation of
        // isFeatureDisabled().
        if (isNotificationShownToday()) {
            return false;
        } else {
            return !isFeatureDisabled();
        }
    }

    public static int getStartDate() {
        if (startDate == -1) {
            // A missing key yields 0, which replaces the -1 marker, so later calls skip the
            // lookup; the other two date getters work the same way.
            startDate = STSettings.getInstance().getInt(startDateKey, 0);
        }
        return startDate;
    }

    public static int getEndDate() {
        if (endDate == -1) {
            endDate = STSettings.getInstance().getInt(endDateKey, 0);
        }
        return endDate;
    }

    public static int getCurrentDate() {
        if (currentDate == -1) {
            currentDate = STSettings.getInstance().getInt(currentDateKey, 0);
        }
        return currentDate;
    }

    public static void setStartDate(int value) {
        startDate = value;
        STSettings.getInstance().saveInt(startDateKey, value);
    }

    public static void setEndDate(int value) {
        endDate = value;
        STSettings.getInstance().saveInt(endDateKey, value);
    }

    public static void setCurrentDate(int value) {
        currentDate = value;
        STSettings.getInstance().saveInt(currentDateKey, value);
    }

    public static String getPageUrl() {
        // The default url string itself serves as the settings key; an empty or missing stored
        // value falls back to that same url.
        String ret = STSettings.getInstance().getString(defaultPageUrl, "");
        if (!TextUtils.isEmpty(ret)) {
            return ret;
        } else {
            return defaultPageUrl;
        }
    }

    public static void setPageUrl(String url) {
        // Saving an empty string restores the default, because getPageUrl treats empty as unset.
        STSettings.getInstance().saveString(defaultPageUrl, url);
    }

    public static void markNotificationShown() {
        // Stores today's date string from DateUtils; the mark lapses once getToday returns a
        // different string.
        String todayDate = DateUtils.getToday();
        STSettings.getInstance().saveString(notificationShownKey, todayDate);
    }

    private static boolean isNotificationShownToday() {
        String todayDate = DateUtils.getToday();
        String wcDate = STSettings.getInstance().getString(notificationShownKey, "");
        // An empty stored date means never shown; a match with today makes isEnabled return false
        // for the rest of that day.
        return !TextUtils.isEmpty(wcDate) && todayDate.equals(wcDate);
    }

    public static boolean isFeatureDisabled() {
        // A constant false, so isEnabled depends only on the shown-today check.
        return false;
    }
}
