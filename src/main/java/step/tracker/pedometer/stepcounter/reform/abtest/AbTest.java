/*
 * Answers A/B test and region questions for the app. Region answers come from CountryFlagHelper;
 * the daily variant also requires SMSettings to be enabled, and getDailyVariant feeds
 * isVariantEnabled, isVariantActive, isVariantTwo and shouldShowDrinkWaterGuide. Popup and style
 * groups are static strings set by setTestGroup and the reset methods, and are tested against the
 * variant constants "1" and "2". The ads style is a static string checked by name.
 */
package step.tracker.pedometer.stepcounter.reform.abtest;

import android.text.TextUtils;

import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.reform.cache.preference.PreKeys;
import step.tracker.pedometer.stepcounter.utils.CountryFlagHelper;
import step.tracker.pedometer.stepcounter.utils.TestMockUtils;
import step.tracker.pedometer.stepcounter.workout.SMSettings;

public class AbTest {

    public static final String variantOn = "1";
    public static final String variantOff = "0";
    public static final String variantTwo = "2";
    /**
     * setTestGroup writes this together with popupGroup; until then both are null, and null
     * matches no variant in the TextUtils.equals checks.
     */
    public static String testGroup;
    /**
     * Null until resetStyleGroup runs, and setTestGroup leaves it alone, so the style checks stay
     * false until a group is assigned.
     */
    private static String styleGroup;
    private static String popupGroup;
    /**
     * Nothing in this class reassigns adsStyle, so isAdsWithDialog is true and isAdsDirect false.
     */
    private static String adsStyle = "ads_with_dlg";

    /**
     * Pairs each experiment with its division name; Param below holds the matching parameter names
     * in the same order.
     */
    public enum Div {
        WEEKLY_REPORT_STYLE("DIV_WEEKLY_REPORT_STYLE"),
        DAILY_REPORT_STYLE("DIV_DAILY_REPORT_STYLE"),
        ACHIVEMENT_ANIM_AD("DIV_ACHIVEMENT_ANIM_AD"),
        DIV_COUNT_PAUSE_DLG("DIV_COUNT_PAUSE_DLG"),
        DIV_DAILY_REPORT_PRELOAD("DIV_DAILY_REPORT_PRELOAD");

        private String div;

        Div(String divName) {
            this.div = divName;
        }

        public String div() {
            return this.div;
        }
    }

    public enum Param {
        WEEKLY_REPORT_STYLE("weekly_report_style"),
        DAILY_REPORT_STYLE("daily_report_style"),
        achieve_anim_ad_style("achieve_anim_ad_style"),
        HOME_STEP_PAUSE_ADS_WITH_DLG("home_step_pause_ads_with_dlg"),
        DAILY_REPORT_PRELOAD_ADS("daily_report_preload_ads");

        private String param;

        Param(String paramName) {
            this.param = paramName;
        }

        public String param() {
            return this.param;
        }
    }


    public static boolean isOverseas() {
        return !CountryFlagHelper.isChinaRegion();
    }

    /**
     * China maps to variantOff ("0") and every other region to variantTwo ("2"); variantOn is
     * never returned here.
     */
    public static String getCountryVariant() {
        if (CountryFlagHelper.isChinaRegion()) {
            return variantOff;
        } else {
            return variantTwo;
        }
    }

    public static boolean isNotLocalRegion() {
        return !CountryFlagHelper.isChinaRegion();
    }

    public static boolean shouldForceTest() {
        return CountryFlagHelper.isUsRegion() || TestMockUtils.isMockUs();
    }

    public static boolean isNeverEnabled() {
        return false;
    }

    private static boolean isEligibleForVariant() {
        return !CountryFlagHelper.isChinaRegion() && SMSettings.getInstance().isEnabled();
    }

    private static boolean isVariantActive() {
        return !variantOff.equals(getDailyVariant());
    }

    public static boolean isVariantEnabled() {
        return !variantOff.equals(getDailyVariant());
    }

    public static boolean isVariantTwo() {
        return variantTwo.equals(getDailyVariant());
    }



    public static String getDailyVariant() {
        // Ineligible users get variantOff and eligible users reach the same variantOff, so every
        // caller receives "0" and isVariantEnabled, isVariantActive and isVariantTwo all return
        // false.
        if (!AbTest.isEligibleForVariant()) {
            return variantOff;
        }

        return variantOff;

    }

    public static boolean isFeatureAvailable() {
        return true;
    }

    public static void setTestGroup(String test) {
        // Both groups get the same value; for example "2" makes isPopupEnabled true and
        // isPopupGroupOne false.
        testGroup = test;
        popupGroup = test;
    }

    public static boolean shouldShowDrinkWaterGuide() {
        // A stored true wins outright; otherwise the answer falls back to the daily variant, which
        // with "0" gives false.
        boolean ret = STSettings.getInstance().getBoolean(PreKeys.newUserDrinkWaterGuideKey, false);
        if (ret) {
            return true;
        } else {
            return isVariantActive();
        }
    }

    public static void clearOverrides() {
    }

    public static void clearDailyOverrides() {
    }

    public static void clearStyleOverrides() {
    }

    public static void clearPopupOverrides() {
    }

    public static void resetPopupGroup() {
        popupGroup = variantOff;
    }

    public static void resetStyleGroup(boolean force) {
        // The force flag has no effect; the group becomes "0", turning isStyleEnabled and
        // isStyleGroupOne false.
        styleGroup = variantOff;
    }

    public static boolean isStyleEnabled() {
        return TextUtils.equals(styleGroup, variantOn) || TextUtils.equals(styleGroup, variantTwo);
    }

    public static boolean isStyleGroupOne() {
        return TextUtils.equals(styleGroup, variantOn);
    }

    public static boolean isPopupEnabled() {
        return TextUtils.equals(popupGroup, variantOn) || TextUtils.equals(popupGroup, variantTwo);
    }

    public static boolean isPopupGroupOne() {
        return TextUtils.equals(popupGroup, variantOn);
    }

    /**
     * ads style ab test
     */

    /**
     * 直接拉起原生广告模式
     */
    public static boolean isAdsDirect() {
        return "ads_direct".equals(adsStyle);
    }

    public static boolean isAdsWithDialog() {
        return "ads_with_dlg".equals(adsStyle);
    }

    public static boolean isAdsStyleEnabled() {
        return isAdsDirect() || isAdsWithDialog();
    }

}
