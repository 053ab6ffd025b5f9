/*
 * Fans each analytics event out to up to three channels, the UsageRecorder pipeline, Firebase via
 * FBUsageCollector and AppsFlyer, each gated by its own static switch. A lazily created singleton
 * initializes on the first getInstance call. It resets all three switches to true, resolves the
 * usage type and registers a UsageAssist with UsageRecorder, so switches set before that call are
 * overwritten. Number and boolean overloads become strings and funnel into one String or Map
 * method per family. recordEvent reaches every channel, while recordUsage and recordTypedEvent
 * reach UsageRecorder only.
 */
package com.daltedex.business.func.noah.usage;

import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.FBUsageCollector;
import com.daltedex.business.utils.Utils;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UsageDataCollector {

    /**
     * The switches are static and shared by every caller. usageType belongs to the instance, but
     * the private constructor and getInstance allow only one instance.
     */
    private static UsageDataCollector instance;
    private String usageType;
    private static boolean usageRecordEnabled;
    private static boolean firebaseRecordEnabled;
    private static boolean appsFlyerRecordEnabled;

    /**
     * synchronized keeps two threads from each building a collector, which would run initialize
     * and UsageRecorder.initialize twice.
     */
    public synchronized static UsageDataCollector getInstance() {
        if (instance == null) {
            instance = new UsageDataCollector();
        }
        return instance;
    }


    private UsageDataCollector() {
        initialize();
    }

    private void initialize() {
        // 系统开关控制
        usageRecordEnabled = true;
        firebaseRecordEnabled = true;
        appsFlyerRecordEnabled = true;
        // 获取客户端配置的 UsageType
        usageType = bbase.getAccountConfig().getUsage().getUsage_type();
        //如果客户端没有配置 usage type，则直接使用包名的方式替代
        if (usageType == null) {
            // Only null triggers this fallback. For example, package "com.example.app" yields
            // usage type "com_example_app".
            usageType = bbase.getApplication().getPackageName().replace(".", "_");
        }
        bbase.logDebug("UsageType : " + usageType);
        // Registering here ties recorder setup to the first getInstance, before any record call
        // from this class reaches UsageRecorder.record.
        UsageRecorder.initialize(new UsageAssist(bbase.getApplication().getApplicationContext()));
    }

    /**
     * Affects later calls only. If called before the singleton is first created, initialize sets
     * the switch back to true.
     */
    public static void setFirebaseRecordEnabled(boolean enabled) {
        firebaseRecordEnabled = enabled;
    }

    public static void setAppsFlyerRecordEnabled(boolean enabled) {
        appsFlyerRecordEnabled = enabled;
    }

    public static void setUsageRecordEnabled(boolean enabled) {
        usageRecordEnabled = enabled;
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, boolean value) {
        recordEvent(key, String.valueOf(value));
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, int value) {
        recordEvent(key, String.valueOf(value));
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, long value) {
        recordEvent(key, String.valueOf(value));
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, float value) {
        recordEvent(key, String.valueOf(value));
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, double value) {
        recordEvent(key, String.valueOf(value));
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordEvent(String key, String value) {
        // Each channel builds its own map. The value goes under "record" for UsageRecorder and
        // AppsFlyer and under "value" for Firebase, so recordEvent("x", 5) sends record=5 and
        // value=5.
        recordUsageValue(key, value);
        recordFirebaseValue(key, value);
        recordAppsFlyerValue(key, value);
    }

    /**
     * 记录一个 Key - Map键值对
     *
     * @param key
     * @param allKeyValues
     */
    public void recordEvent(String key, Map allKeyValues) {
        // All three channels share the caller's map, and it is changed in place. addCommonParams
        // writes into it for UsageRecorder and again for Firebase, replacing record_uuid, and
        // AppsFlyer then gets the enriched map. The map must be mutable and non-null while usage
        // or Firebase recording is on, and no exception here is caught.
        recordUsageMap(key, allKeyValues);
        recordFirebase(key, allKeyValues);
        recordAppsFlyer(key, allKeyValues);
    }

    public void recordTypedEvent(String type, String key, boolean value) {
        recordTypedEvent(type, key, String.valueOf(value));
    }

    public void recordTypedEvent(String type, String key, int value) {
        recordTypedEvent(type, key, String.valueOf(value));
    }

    public void recordTypedEvent(String type, String key, long value) {
        recordTypedEvent(type, key, String.valueOf(value));
    }

    public void recordTypedEvent(String type, String key, float value) {
        recordTypedEvent(type, key, String.valueOf(value));
    }

    public void recordTypedEvent(String type, String key, double value) {
        recordTypedEvent(type, key, String.valueOf(value));
    }

    public void recordTypedEvent(String type, String key, String value) {
        try {
            // Records only to UsageRecorder, filed under the caller's type instead of usageType.
            // Any exception is printed and swallowed.
            recordTypedSingleValue(type, key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordTypedEvent(String type, String key, Map allKeyValues) {
        try {
            recordTypedMap(type, key, allKeyValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void recordUsage(String key, int value) {
        recordUsage(key, String.valueOf(value));
    }

    public void recordUsage(String key, long value) {
        recordUsage(key, String.valueOf(value));
    }

    public void recordUsage(String key, float value) {
        recordUsage(key, String.valueOf(value));
    }

    public void recordUsage(String key, double value) {
        recordUsage(key, String.valueOf(value));
    }

    public void recordUsage(String key, boolean value) {
        recordUsage(key, String.valueOf(value));
    }

    /**
     * Usage-only counterpart of recordEvent; Firebase and AppsFlyer are skipped.
     */
    public void recordUsage(String key, String value) {
        recordUsageValue(key, value);
    }

    public void recordUsage(String key, Map allKeyValues) {
        recordUsageMap(key, allKeyValues);
    }

    public void recordWithAdspace(String key, @NonNull Map allKeyValues) {
        recordUsageMap(key, allKeyValues);
        try {
            // Firebase gets an event named key + "_" + the map's "adspace" value: "ad_show" with
            // adspace "home" becomes "ad_show_home", and a missing adspace gives "ad_show_null".
            // AppsFlyer keeps the plain key. Exceptions from these two calls are swallowed, but
            // recordUsageMap above runs outside the try.
            recordFirebaseValue(key + "_" + allKeyValues.get("adspace"), "1");
            recordAppsFlyerValue(key, "1");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void recordUsageMap(String key, Map allKeyValues) {

        // With the switch off, the call does nothing and leaves the map untouched.
        if (usageRecordEnabled) {
            addCommonParams(allKeyValues);
            UsageRecorder.record(usageType, key, allKeyValues);
            bbase.logDebug("UsageDataCollector", "usageRecord: " + key + " " + allKeyValues);
        }
    }

    private void recordTypedSingleValue(String type, String key, String value) {
        if (usageRecordEnabled) {
            Map allKeyValues = new HashMap<>();
            // Typed single values are stored under "single_key", not "record" as in
            // recordUsageValue.
            allKeyValues.put("single_key", value);
            addCommonParams(allKeyValues);
            UsageRecorder.record(type, key, allKeyValues);
            bbase.logDebug("UsageDataCollector", "usageRecordByType: " + type + " " + key + " " + allKeyValues);
        }
    }

    private void recordTypedMap(String type, String key, Map allKeyValues) {
        if (usageRecordEnabled) {
            addCommonParams(allKeyValues);
            UsageRecorder.record(type, key, allKeyValues);
            bbase.logDebug("UsageDataCollector", "usageRecordByType: " + type + " " + key + " " + allKeyValues);
        }
    }

    private void recordUsageValue(String key, String value) {
        if (usageRecordEnabled) {
            Map allKeyValues = new HashMap<>();
            allKeyValues.put("record", value);
            addCommonParams(allKeyValues);
            UsageRecorder.record(usageType, key, allKeyValues);
            bbase.logDebug("UsageDataCollector", "usageRecord: " + key + " " + allKeyValues);
        }
    }

    /**
     * Adds up to nine shared fields: attribution URL, token, session ids, app and OS versions,
     * build type, package and a fresh random record_uuid. Each call replaces the uuid written by
     * an earlier call on the same map.
     */
    private void addCommonParams(Map allKeyValues) {
        // af_url is added only when non-empty. Every other field is written unconditionally and
        // overwrites any caller entry with the same key.
        if (!TextUtils.isEmpty(bbase.appsFlyer().getAfUrl())) {
            allKeyValues.put("af_url",bbase.appsFlyer().getAfUrl());
        }
        // app 的 token 值
        allKeyValues.put("b_token", bbase.getAuthToken());
        // app session id
        allKeyValues.put("app_sid", bbase.tracer().getAppSessionId());
        // page session id
        allKeyValues.put("page_sid", bbase.tracer().getPageSessionId());
        // app 的版本号
        allKeyValues.put("app_version", Utils.getAppVersion(bbase.getApplication()) + "");
        // 是否 debug 包
        allKeyValues.put("build_type", bbase.isDebug() ? "debug" : "release");
        // app 的包名
        allKeyValues.put("app_name", bbase.getAccountConfig().getPkg());
        // app 的 android 系统版本
        allKeyValues.put("os_version", Build.VERSION.SDK_INT + "");
        // 每个 record 的 UUID
        allKeyValues.put("record_uuid", UUID.randomUUID().toString());
    }

    /**
     * 记录一个 Key-Value 键值对
     *
     * @param key
     * @param value
     */
    public void recordFirebaseValue(String key, String value) {
        // Firebase single values get the common params; AppsFlyer single values below do not.
        if (firebaseRecordEnabled) {
            Map<String, Object> allKeyValues = new HashMap<>();
            allKeyValues.put("value", value);
            addCommonParams(allKeyValues);
            FBUsageCollector.getInstance(bbase.getApplication()).record(key, allKeyValues);
        }
    }

    public void recordFirebase(String key, Map allKeyValues) {
        if (firebaseRecordEnabled) {
            addCommonParams(allKeyValues);
            FBUsageCollector.getInstance(bbase.getApplication()).record(key, allKeyValues);
        }
    }

    public void recordAppsFlyerValue(String key, String value) {
        // The switch is checked here and again in recordAppsFlyer. The map holds only "record".
        if (appsFlyerRecordEnabled) {
            Map<String, String> allKeyValues = new HashMap<>();
            allKeyValues.put("record", value);
            recordAppsFlyer(key, allKeyValues);
        }
    }

    public void recordAppsFlyer(String key, Map allKeyValues) {
        if (appsFlyerRecordEnabled) {
            bbase.logDebug("UsageDataCollector", "appsFlyerRecord: " + key + " " + allKeyValues);
            // The application context is passed along with the key as the event name and the map
            // as the event values.
            AppsFlyerLib.getInstance().trackEvent(bbase.getApplication(), key, allKeyValues);
        }
    }

    /**
     * 立即向服务器刷新一次日志
     */
    public void flush() {
        // Unlike the record methods, this is not gated by usageRecordEnabled.
        UsageRecorder.send(true);
    }

}
