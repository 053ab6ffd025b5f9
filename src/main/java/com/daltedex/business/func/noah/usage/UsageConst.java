/*
 * Holds the string names of usage events, each built by joining a path-like prefix to an event
 * name, plus a helper that derives a package-based suffix. Most constants start with BASE_PREFIX,
 * so RATE_SHOW evaluates to "/B/RATE_SHOW". Every field is a static final String set by a constant
 * expression, so the compiler inlines these values into the classes that use them. Changing a
 * prefix therefore means recompiling those callers, not only this class.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;

public class UsageConst {

    /**
     * BASE_PREFIX has a slash at both ends. REFERRER_PREFIX and INSTALL_REFERRER_PREFIX end with a
     * slash but don't start with one, so appending them to a slash-ended prefix gives a single
     * separator. For example, COMMERCIAL_PREFIX + REFERRER_PREFIX yields "/COMMERCIAL/REFERRER/".
     */
    public static final String BASE_PREFIX = "/B/";
    public static final String COMMERCIAL_PREFIX = "/COMMERCIAL/";
    public static final String REFERRER_PREFIX = "REFERRER/";
    public static final String INSTALL_REFERRER_PREFIX = "INSTALL/REFERRER/";

    /**
     * Rating dialog events; the five star-click names differ only in their trailing digit, 1 to 5.
     */
    public static final String RATE_CLOSE = BASE_PREFIX + "RATE_CLOSE";
    public static final String RATE_SHOW = BASE_PREFIX + "RATE_SHOW";
    public static final String RATE_RATE = BASE_PREFIX + "RATE_RATE";
    public static final String RATE_LATER = BASE_PREFIX + "RATE_LATER";
    public static final String RATE_STAR_CLICK_1 = BASE_PREFIX + "RATE_STAR_CLICK_1";
    public static final String RATE_STAR_CLICK_2 = BASE_PREFIX + "RATE_STAR_CLICK_2";
    public static final String RATE_STAR_CLICK_3 = BASE_PREFIX + "RATE_STAR_CLICK_3";
    public static final String RATE_STAR_CLICK_4 = BASE_PREFIX + "RATE_STAR_CLICK_4";
    public static final String RATE_STAR_CLICK_5 = BASE_PREFIX + "RATE_STAR_CLICK_5";
    public static final String FP_SHOW_URL = BASE_PREFIX + "FP_SHOW_URL";
    public static final String FP_SHOW_FEEDS = BASE_PREFIX + "FP_SHOW_FEEDS";
    public static final String FP_SHOW_APP_WALL = BASE_PREFIX + "FP_SHOW_APP_WALL";
    public static final String FP_SHOW_APP_FAMILY = BASE_PREFIX + "FP_SHOW_APP_FAMILY";
    public static final String FP_INTERCEPT_NOTI = BASE_PREFIX + "FP_INTERCEPT_NOTI";
    public static final String FP_OPEN_PLAY = BASE_PREFIX + "FP_OPEN_PLAY";
    public static final String APP_EXIT = BASE_PREFIX + "APP_EXIT";
    public static final String EXIT_AD_SHOW = BASE_PREFIX + "EXIT_AD_SHOW";
    public static final String EXIT_AD_CLICK = BASE_PREFIX + "EXIT_AD_CLICK";

    /**
     * This group, the dl_ group and the upgrade group keep lowercase suffixes, as in
     * "/B/pm_guide_show". Java string comparison is case-sensitive, so these names only match with
     * this exact casing.
     */
    public static final String PM_GUIDE_SHOW = BASE_PREFIX + "pm_guide_show";
    public static final String PM_GUIDE_CLOSE_CLICK = BASE_PREFIX + "pm_guide_close_click";
    public static final String PM_GUIDE_AUTO_START_CLICK = BASE_PREFIX + "pm_guide_auto_start_click";
    public static final String PM_GUIDE_PROTECT_CLICK = BASE_PREFIX + "pm_guide_protect_click";
    public static final String PM_GUIDE_OVERLAY_CLICK = BASE_PREFIX + "pm_guide_overlay_click";
    public static final String PM_GUIDE_APP_USAGE_CLICK = BASE_PREFIX + "pm_guide_app_usage_click";
    public static final String PM_GUIDE_ALL_COMPLETE = BASE_PREFIX + "pm_guide_all_complete";
    public static final String PM_GUIDE_OUT_CLOSE = BASE_PREFIX + "pm_guide_out_close";
    public static final String PM_GUIDE_OUT_OPEN = BASE_PREFIX + "pm_guide_out_open";

    public static final String DL_OPEN_HANDLER = BASE_PREFIX + "dl_open_handler";
    public static final String DL_OPEN_FAILED = BASE_PREFIX + "dl_open_failed";
    public static final String DL_OPEN_SUCCESS = BASE_PREFIX + "dl_open_success";

    public static final String ENTER_SKIP_CLICK_SKIP = BASE_PREFIX + "ENTER_SKIP_CLICK_SKIP";

    public static final String HADES_PRIORITY_HIGH = BASE_PREFIX + "HADES_PRIORITY_HIGH";
    public static final String HADES_PRIORITY_LOW = BASE_PREFIX + "HADES_PRIORITY_LOW";

    public static final String UPGRADE_REQUEST = BASE_PREFIX + "upgrade_request";
    public static final String UPGRADE_RESPONSE = BASE_PREFIX + "upgrade_response";
    public static final String UPGRADE_POPUP_SHOW = BASE_PREFIX + "upgrade_popup_show";
    public static final String UPGRADE_POPUP_CONFIRM = BASE_PREFIX + "upgrade_popup_confirm";
    public static final String UPGRADE_POPUP_CLOSE = BASE_PREFIX + "upgrade_popup_close";

    /**
     * This is the only name here without BASE_PREFIX; its value is the bare text
     * "PRIVACY_POLICY_DIALOG".
     */
    public static final String PRIVACY_POLICY_DIALOG = "PRIVACY_POLICY_DIALOG";


    public static final String SEND_DATA_STATE = BASE_PREFIX + "SEND_DATA_STATE";

    /**
     * Request events come in triples sharing one stem: the attempt, then a _SUCCESS or _FAIL
     * variant.
     */
    public static final String SWITCHES_CONFIG_REQUEST = BASE_PREFIX + "SWITCHES_CONFIG_REQUEST";
    public static final String SWITCHES_CONFIG_REQUEST_SUCCESS = BASE_PREFIX + "SWITCHES_CONFIG_REQUEST_SUCCESS";
    public static final String SWITCHES_CONFIG_REQUEST_FAIL = BASE_PREFIX + "SWITCHES_CONFIG_REQUEST_FAIL";

    public static final String ACTIVATE_REQUEST = BASE_PREFIX + "ACTIVATE_REQUEST";
    public static final String ACTIVATE_FINISH = BASE_PREFIX + "ACTIVATE_FINISH";
    public static final String ACTIVATE_TOKEN_INVALID = BASE_PREFIX + "ACTIVATE_TOKEN_INVALID";

    public static final String MATERIAL_REQUEST_TIME = BASE_PREFIX + "material_request_time";
    public static final String MATERIAL_SPLASH_TIME = BASE_PREFIX + "material_splash_time";
    public static final String MATERIAL_SHOW_FAILED = BASE_PREFIX + "material_show_failed";

    public static final String FIREBASE_NOTIFICATION_SHOW_FOREGROUND = BASE_PREFIX + "FIREBASE_NOTIFICATION_SHOW_FOREGROUND";
    public static final String FIREBASE_NOTIFICATION_RECEIVER = BASE_PREFIX + "FIREBASE_NOTIFICATION_RECEIVER";
    public static final String FIREBASE_NOTIFICATION_CLICK = BASE_PREFIX + "FIREBASE_NOTIFICATION_CLICK";

    /**
     * The same attempt/success/fail pattern as the switches config group, under a
     * FIREBASE_API_REQUEST stem.
     */
    public static final String FIREBASE_API_REQUEST = BASE_PREFIX + "FIREBASE_API_REQUEST";
    public static final String FIREBASE_API_REQUEST_SUCCESS = BASE_PREFIX + "FIREBASE_API_REQUEST_SUCCESS";
    public static final String FIREBASE_API_REQUEST_FAIL = BASE_PREFIX + "FIREBASE_API_REQUEST_FAIL";
    public static final String FIREBASE_POLLING_SCHEDULE = BASE_PREFIX + "FIREBASE_POLLING_SCHEDULE";
    public static final String FIREBASE_TRIGGER_REFRESH_TOKEN = BASE_PREFIX + "FIREBASE_TRIGGER_REFRESH_TOKEN";
    public static final String FIREBASE_REFRESH_TOKEN_CALLBACK = BASE_PREFIX + "FIREBASE_REFRESH_TOKEN_CALLBACK";

    public static final String BBASE_INITIALIZE = BASE_PREFIX + "BBASE_INITIALIZE";

    public static final String SWITCH_REFERRER_INFO = BASE_PREFIX + "SWITCH_REFERRER_INFO";
    public static final String GAID_UPLOAD_PRECONDITION = BASE_PREFIX + "GAID_UPLOAD_PRECONDITION";
    public static final String GAID_UPLOAD_REQUEST = BASE_PREFIX + "GAID_UPLOAD_REQUEST";

    public static final String LAMECH_PUSH_SHOW = BASE_PREFIX + "LAMECH_PUSH_SHOW";
    public static final String LAMECH_PUSH_CLICK = BASE_PREFIX + "LAMECH_PUSH_CLICK";



    /**
     * Builds "_" followed by the package name with every dot replaced by an underscore, so
     * "com.example.app" becomes "_com_example_app". Any exception while reading the package name,
     * for instance a null application, is printed and the bare "_" is returned. The result is
     * therefore never null and always starts with an underscore.
     */
    public static final String getPackageSuffix() {
        String packageSuffix = "_";
        try {
            packageSuffix += bbase.getApplication().getPackageName().replace(".", "_");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageSuffix;
    }

}
