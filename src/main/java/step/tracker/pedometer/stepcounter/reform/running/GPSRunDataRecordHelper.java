/*
 * Turns GPS-running screen actions into analytics calls on bbase.getUsage(), using four shapes:
 * recordEvent with no payload, recordEventValue with one value, recordEventFlag with a boolean,
 * and recordEventWithParams with a HashMap of named fields. Several methods first test one string
 * argument with TextUtils.isEmpty and return without reporting when it is null or empty. Other
 * arguments in the same call are not checked and can go into the map as null values. The class
 * keeps no state beyond its constant names, so the methods can be called in any order.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.HashMap;
import java.util.Map;

import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;

/**
 * Static helpers that send analytics events for the GPS running screens through bbase.getUsage();
 * each method maps to one fixed event name below.
 */
public class GPSRunDataRecordHelper{

    public static final String logTag = "RunningGPS";

    /**
     * Fixed event names passed as the first argument of each usage call below; editing one changes
     * the name under which that event is reported.
     */
    private static final String runLoginEvent = "gps_run_login";
    private static final String runMainTabEvent = "gps_run_main_tab";
    private static final String pageGoClickEvent = "gps_page_goclick";
    private static final String mapLocResetEvent = "map_loc_reset_click";
    private static final String settingPageEvent = "gps_dialog_setting_page";
    private static final String settingPageClickEvent = "gps_dialog_setting_page_click";
    private static final String sdcardPermissionPageEvent = "gps_dialog_sdcard_permission_page";
    private static final String sdcardPermissionPageClickEvent = "gps_dialog_sdcard_permission_page_click";
    private static final String screenCapturePageEvent = "gps_dialog_screen_capture_page";
    private static final String screenCapturePageClickEvent = "gps_dialog_screen_capture_page_click";
    private static final String runningPageEvent = "gps_running_page";
    private static final String runningResultPageEvent = "gps_running_result_page";
    private static final String runningSharePageEvent = "gps_running_share_page";
    private static final String runningTipPageEvent = "gps_dialog_running_tip_page";
    private static final String runningTipPageClickEvent = "gps_dialog_running_tip_page_click";
    private static final String runningPageAnimationEvent = "gps_running_page_animation";
    private static final String runningPageBtnClickEvent = "gps_running_page_btn_click";
    private static final String runningResultBtnShareEvent = "gps_running_result_btn_share";
    private static final String localCacheEvent ="gps_record_local_cache";
    private static final String runningShareEvent = "gps_record_running_share";
    private static final String runningUploadEvent = "gps_running_upload";
    private static final String screenCaptureBelowVersionEvent = "gps_screen_capture_below_version";

    /**
     * Returns before reporting when clickTab is null or "", since TextUtils.isEmpty is true for
     * both, so no main-tab event carries an empty value.
     */
    public static void reportMainTab(String clickTab) {
        if(TextUtils.isEmpty(clickTab)) return;
        bbase.getUsage().recordEventValue(runMainTabEvent, clickTab);
    }

    public static void reportRunLogin(String source) {
        if(TextUtils.isEmpty(source)) return;
        bbase.getUsage().recordEventValue(runLoginEvent, source);
    }

    /**
     * Sends the permission state as a boolean flag with no guard, so every call is reported.
     */
    public static void reportPageGoClick(boolean hasExternalStoragePermission) {
        bbase.getUsage().recordEventFlag(pageGoClickEvent, hasExternalStoragePermission);
    }

    /**
     * No guard: longitude and latitude are boxed to Double in the map, and a null mapSource is
     * stored as a null value, which HashMap accepts.
     */
    public static void reportMapLocReset(String mapSource, double longitude, double latitude) {
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("map_source",mapSource);
        param.put("longitude",longitude);
        param.put("latitude",latitude);
        bbase.getUsage().recordEventWithParams(mapLocResetEvent, param);
    }


    /**
     * Only settingName gates the event; mapSource is sent as given, even when null.
     */
    public static void reportSettingPage(String settingName, String mapSource) {
        if(TextUtils.isEmpty(settingName)) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("setting_name",settingName);
        param.put("map_source",mapSource);
        bbase.getUsage().recordEventWithParams(settingPageEvent, param);
    }

    /**
     * The event is skipped only for an empty clickTab, which is stored under the key click_tag;
     * settingTag and mapSource pass through unchecked.
     */
    public static void reportSettingPageClick(String settingTag, String clickTab, String mapSource) {
        if(TextUtils.isEmpty(clickTab)) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("setting_tag",settingTag);
        param.put("click_tag",clickTab);
        param.put("map_source",mapSource);
        bbase.getUsage().recordEventWithParams(settingPageClickEvent, param);
    }

    public static void reportRunningPage() {
        bbase.getUsage().recordEvent(runningPageEvent);
    }

    public static void reportRunningResultPage() {
        bbase.getUsage().recordEvent(runningResultPageEvent);
    }

    public static void reportRunningSharePage() {
        bbase.getUsage().recordEvent(runningSharePageEvent);
    }

    /**
     * Same empty-source guard as reportRunLogin, reported as a single value.
     */
    public static void reportSdcardPermissionPage(String source) {
        if(TextUtils.isEmpty(source)) return;
        bbase.getUsage().recordEventValue(sdcardPermissionPageEvent, source);
    }

    /**
     * Gated on source alone; a null clickTab still produces an event with a null click_tab entry.
     */
    public static void reportSdcardPermissionPageClick(String source, String clickTab) {
        if(TextUtils.isEmpty(source)) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("source",source);
        param.put("click_tab",clickTab);
        bbase.getUsage().recordEventWithParams(sdcardPermissionPageClickEvent, param);
    }

    public static void reportScreenCapturePage() {
        bbase.getUsage().recordEvent(screenCapturePageEvent);
    }

    /**
     * Sends clickTab inside a one-entry map rather than as a plain value, and only when it is
     * non-empty.
     */
    public static void reportScreenCapturePageClick(String clickTab) {
        if(TextUtils.isEmpty(clickTab)) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("click_tab",clickTab);
        bbase.getUsage().recordEventWithParams(screenCapturePageClickEvent, param);
    }

    /**
     * Unlike the sdcard permission page report, there is no emptiness check here, so a null or
     * empty source is still passed to recordEventValue.
     */
    public static void reportRunningTipPage(String source) {
        bbase.getUsage().recordEventValue(runningTipPageEvent, source);
    }

    /**
     * Only an empty clickTab drops the event; a null title is recorded as a null tip_title.
     */
    public static void reportRunningTipPageClick(String title, String clickTab) {
        if(TextUtils.isEmpty(clickTab)) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("tip_title",title);
        param.put("click_tab",clickTab);
        bbase.getUsage().recordEventWithParams(runningTipPageClickEvent, param);
    }

    public static void reportRunningPageAnimation() {
        bbase.getUsage().recordEvent(runningPageAnimationEvent);
    }

    /**
     * Reports whatever operate holds, with no guard.
     */
    public static void reportRunningPageBtnClick(String operate) {
        bbase.getUsage().recordEventValue(runningPageBtnClickEvent, operate);
    }

    public static void reportRunningResultBtnShare() {
        bbase.getUsage().recordEvent(runningResultBtnShareEvent);
    }

    /**
     * A null record returns early because its getters are read below; the map carries status and
     * msg together with the record's start and end timestamps, distance and duration.
     */
    public static void reportLocalCache(GpsRecord gpsRecord, String status, String msg) {
        if(gpsRecord == null) return;
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("record_id",status);
        param.put("record_status",msg);
        param.put("start_time",gpsRecord.getStart_timestamp());
        param.put("end_time",gpsRecord.getEnd_timestamp());
        param.put("distance",gpsRecord.getDistance());
        param.put("duration",gpsRecord.getDuration());
        bbase.getUsage().recordEventWithParams(localCacheEvent, param);
    }

    /**
     * Uses the int overload of recordEventValue, so the SDK level goes out as a number rather than
     * text.
     */
    public static void reportScreenCaptureBelowVersion(int sdkVersion) {
        bbase.getUsage().recordEventValue(screenCaptureBelowVersionEvent, sdkVersion);
    }

    /**
     * No guard; shareAction is reported under platform, next to the permission flag.
     */
    public static void reportRunningShare(String shareAction, boolean hasExternalStoragePermission) {
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("has_external_storage_permission",hasExternalStoragePermission);
        param.put("platform",shareAction);
        bbase.getUsage().recordEventWithParams(runningShareEvent, param);
    }

    /**
     * On success the map holds only method and status; errorCode, exceptionCode and msg are added
     * only when isSuc is false. For example, isSuc true with errorCode 500 sends two entries and
     * drops the 500.
     */
    public static void reportRunningUpload(String errorType, boolean isSuc, int errorCode, int exceptionCode, String msg) {
        Map<String,Object> param = new HashMap<String, Object>();
        param.put("method",errorType);
        param.put("status",isSuc);
        if(!isSuc) {
            param.put("error_code",errorCode);
            param.put("error_msg",msg);
            param.put("exception_code",exceptionCode);
        }
        bbase.getUsage().recordEventWithParams(runningUploadEvent, param);
    }
}
