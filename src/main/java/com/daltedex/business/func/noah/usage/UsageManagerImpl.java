/*
 * Routes the app's usage reporting. String-keyed events, typed events, counters and timers go
 * unchanged to UsageDataCollector. Integer-id calls go to RainbowUasgeHelper, with two version
 * entries added to their params. install creates one instance and registers it with bbase.Ext, and
 * initialize sets up the recorders before flushing the collector. release and recordCounter each
 * start an activity report through ActiveStatistic only when a timestamp kept in SharePreUtils is
 * at least ACTIVE_INTERVAL_MILLIS old, and they wait for a token from Activator or TokenProvider
 * before reporting.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.apptracer.PageType;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.active_statistic.ActiveInfo;
import com.daltedex.tark.active_statistic.ActiveStatistic;
import com.daltedex.tark.active_statistic.IActiveListener;
import com.daltedex.tark.rainbow_usage.RainbowUasgeHelper;
import com.daltedex.usage.UsageRecorder;

import java.util.HashMap;
import java.util.Map;

public final class UsageManagerImpl implements UsageManager {

    /**
     * SharePreUtils keys holding the epoch-millisecond time of the last successful report from
     * release and from recordCounter; a missing key reads as 0.
     */
    public static final String LAST_ACTIVE_TIME_KEY = "last_active_time_millis";
    public static final String LAST_RDAU_ACTIVE_TIME_KEY = "last_rdau_active_time_millis";

    /**
     * 5 * 60 * 1000 = 300,000 ms; a new report starts only when the stored timestamp differs from
     * now by at least this much.
     */
    public static final long ACTIVE_INTERVAL_MILLIS = 5 * 60 * 1000;

    private volatile static UsageManagerImpl instance;
    private static final Object LOCK = new Object();

    /**
     * Static flags shared by every caller: recorderReady turns true once initialize completes,
     * while activeRecording and rdauRecording mark a report started by release or recordCounter
     * until a listener or a later call clears them.
     */
    private static boolean recorderReady;
    private static boolean activeRecording;
    private static boolean rdauRecording;

    private UsageManagerImpl() {
    }

    /**
     * Double-checked creation under LOCK, so at most one instance exists; the instance is handed
     * to bbase.Ext.setUsageManager on every call, not just the first.
     */
    public static void install() {
        if (null == instance) {
            synchronized (LOCK) {
                if (null == instance) {
                    instance = new UsageManagerImpl();
                }
            }
        }
        bbase.Ext.setUsageManager(instance);
    }

    @Override
    public void initialize() {
        // Once set, later calls return at once; a call that threw leaves it false, so the next
        // call tries again.
        if (recorderReady) {
            return;
        }
        // An IllegalArgumentException from either init is swallowed and recorderReady stays false;
        // if only the second init throws, the retry runs UsageRecorder.initialize again.
        try {
            UsageRecorder.initialize(new UsageAssist(bbase.getApplication()));
            RainbowUasgeHelper.init(new RainbowAssist());
            recorderReady = true;
            flush();
        } catch (IllegalArgumentException ignored) {
        }
    }

    @Override
    public void recordEvent(String key) {
        // The plain form records the string "1" as the value.
        UsageDataCollector.getInstance().recordEvent(key, "1");
    }

    @Override
    public void recordEventFlag(String key, boolean value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordEventWithParams(String key, Map params) {
        UsageDataCollector.getInstance().recordEvent(key, params);
    }

    @Override
    public void recordEventValue(String key, int value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordEventValue(String key, long value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordEventValue(String key, float value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordEventValue(String key, double value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordEventValue(String key, String value) {
        UsageDataCollector.getInstance().recordEvent(key, value);
    }

    @Override
    public void recordTypedEventFlag(String type, String key, boolean value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordTypedEventWithParams(String type, String key, Map params) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, params);
    }

    @Override
    public void recordTypedEventValue(String type, String key, int value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordTypedEventValue(String type, String key, long value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordTypedEventValue(String type, String key, float value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordTypedEventValue(String type, String key, double value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordTypedEvent(String type, String key, String value) {
        UsageDataCollector.getInstance().recordTypedEvent(type, key, value);
    }

    @Override
    public void recordCounterFlag(String key, boolean value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordCounterWithParams(String key, Map params) {
        UsageDataCollector.getInstance().recordUsage(key, params);
    }

    @Override
    public void recordCounterValue(String key, int value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordCounterValue(String key, long value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordCounterValue(String key, float value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordCounterValue(String key, double value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordCounterValue(String key, String value) {
        UsageDataCollector.getInstance().recordUsage(key, value);
    }

    @Override
    public void recordTimerWithParams(String key, Map params) {
        // Timer params go to the collector's recordFirebase, the same path recordStateWithParams
        // uses.
        UsageDataCollector.getInstance().recordFirebase(key, params);
    }

    @Override
    public void recordEventId(int id) {
        // A fresh HashMap is passed here, so the version entries never land in a caller's map; the
        // WithParams forms write into the caller's map, and a null map throws NullPointerException
        // once RainbowUasgeHelper.instance is set.
        recordEventIdWithParams(id, new HashMap());
    }

    @Override
    public void recordEventIdWithParams(int id, Map params) {
        // Id events are dropped without error while RainbowUasgeHelper.instance is null.
        if (RainbowUasgeHelper.instance != null) {
            // Each id call puts hades_version_code and hades_version_name, replacing any entries
            // of those names already in params.
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordEvent(id, params);
        }
    }

    @Override
    public void recordCounterId(int id) {
        recordCounterIdWithParams(id, new HashMap());
    }

    @Override
    public void recordCounterIdWithParams(int id, Map params) {
        // Same guard and version entries as recordEventIdWithParams; only the RainbowUasgeHelper
        // method called differs, and the same holds for the id methods below.
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordCounter(id, params);
        }
    }

    @Override
    public void recordTimerId(int id) {
        recordTimerIdWithParams(id, new HashMap());
    }

    @Override
    public void recordTimerIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordTimer(id, params);
        }
    }

    @Override
    public void recordFlagId(int id) {
        recordFlagIdWithParams(id, new HashMap());
    }

    @Override
    public void recordFlagIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordFlag(id, params);
        }
    }

    @Override
    public void recordStateId(int id) {
        recordStateIdWithParams(id, new HashMap());
    }

    @Override
    public void recordStateIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordState(id, params);
        }
    }

    @Override
    public void recordLevelId(int id) {
        recordLevelIdWithParams(id, new HashMap());
    }

    @Override
    public void recordLevelIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordLevel(id, params);
        }
    }

    @Override
    public void recordPhaseId(int id) {
        recordPhaseIdWithParams(id, new HashMap());
    }

    @Override
    public void recordPhaseIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordPhase(id, params);
        }
    }

    @Override
    public void recordStepId(int id) {
        recordStepIdWithParams(id, new HashMap());
    }

    @Override
    public void recordStepIdWithParams(int id, Map params) {
        if (RainbowUasgeHelper.instance != null) {
            params.put("hades_version_code", 696);
            params.put("hades_version_name", "6.9.6.5-beta-launcher_session-1907032249");
            RainbowUasgeHelper.getInstance().recordStep(id, params);
        }
    }

    @Override
    public void flush() {
        UsageDataCollector.getInstance().flush();
    }

    @Override
    public void release() {
        // A call that finds a report marked as running clears the mark and returns without
        // reporting, so the call after it is judged by the timestamp again.
        if (activeRecording) {
            activeRecording = false;
            return;
        }
        // Example: stored 1,000,000 and now 1,200,000 give 200,000 < 300,000, so nothing is sent;
        // Math.abs also skips when the clock reads up to five minutes before the stored time, and
        // a missing key (0) lets the first call through.
        long lastRecordMillis = SharePreUtils.getInstance().getLong(LAST_ACTIVE_TIME_KEY, 0L);
        if (Math.abs(System.currentTimeMillis() - lastRecordMillis) < ACTIVE_INTERVAL_MILLIS) {
            return;
        }

        // bbase.getUsage().flush() runs before the report starts, whether or not a token is
        // available yet.
        bbase.getUsage().flush();

        activeRecording = true;
        Activator activator = Activator.getInstance(bbase.getApplication());
        // The listener is registered before activation is checked, so a token delivered later
        // still triggers recordActive through tokenListener.
        activator.addOnTokenAvailable(tokenListener);
        // When TokenProvider.checkActivation returns true the report is also sent right away here.
        if (TokenProvider.checkActivation(bbase.getApplication())) {
            activator.removeOnTokenAvailable(tokenListener);
            ActiveStatistic.recordActive(activeInfo, activeListener);
        }
    }

    @Override
    public void recordCounter(String params) {
        // Same clear-and-return step and five-minute check as release, but measured against
        // LAST_RDAU_ACTIVE_TIME_KEY.
        if (rdauRecording) {
            rdauRecording = false;
            return;
        }
        long lastRecordMillis = SharePreUtils.getInstance().getLong(LAST_RDAU_ACTIVE_TIME_KEY, 0L);
        if (Math.abs(System.currentTimeMillis() - lastRecordMillis) < ACTIVE_INTERVAL_MILLIS) {
            return;
        } else {
            rdauRecording = true;
        }
        TokenProvider.addTokenCallback(new TokenProvider.TokenVaildActionCallBack() {
            @Override
            public void onSuccess() {
                // getPageType is given PageType.activity as its fallback, and recordRdau runs only
                // when the result equals activity's name.
                String pageType = PageType.getPageType(params, PageType.activity);
                if (PageType.activity.name().equals(pageType)) {
                    ActiveStatistic.recordRdau(activeInfo, new IActiveListener() {
                        @Override
                        public void onSuccess() {
                            // Only success stores the timestamp; failure and an invalid token just
                            // clear the flag, so the next recordCounter call may report again.
                            rdauRecording = false;
                            SharePreUtils.getInstance().putLong(LAST_RDAU_ACTIVE_TIME_KEY, System.currentTimeMillis());
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            rdauRecording = false;
                        }

                        @Override
                        public void onTokenInvalid() {
                            rdauRecording = false;
                            // After the b() callback the token is refreshed only when
                            // Activator.getInstance(...).isActivating() is false.
                            if (!Activator.getInstance(bbase.getApplication()).isActivating()) {
                                TokenProvider.checkActivation(bbase.getApplication());
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void clear() {
    }

    /**
     * Completion listener for release's reports. Success stores LAST_ACTIVE_TIME_KEY and so starts
     * a new five-minute window. Failure only clears activeRecording. An invalid token starts
     * activation unless Activator is already activating.
     */
    private static IActiveListener activeListener = new IActiveListener() {
        @Override
        public void onSuccess() {
            bbase.logDebug("openActiveRecord -> record over");
            activeRecording = false;
            SharePreUtils.getInstance().putLong(LAST_ACTIVE_TIME_KEY, System.currentTimeMillis());
        }

        @Override
        public void onFailed(String errorCode) {
            activeRecording = false;
        }

        @Override
        public void onTokenInvalid() {
            activeRecording = false;
            if (!Activator.getInstance(bbase.getApplication()).isActivating()) {
                TokenProvider.checkActivation(bbase.getApplication());
            }
        }
    };

    /**
     * Request data passed to ActiveStatistic; the getters read bbase and DavinciHelper on every
     * call, so each report sees current values, while a, b, c and i return null.
     */
    private static ActiveInfo activeInfo = new ActiveInfo() {
        @Override
        public String a() {
            return null;
        }

        @Override
        public String b() {
            return null;
        }

        @Override
        public String c() {
            return null;
        }

        @Override
        public String d() {
            return DavinciHelper.getServerAddress();
        }

        @Override
        public String e() {
            return bbase.channelCode();
        }

        @Override
        public String f() {
            return bbase.recommendChannel();
        }

        @Override
        public Context getContext() {
            return bbase.getApplication();
        }

        @Override
        public String h() {
            return bbase.getAuthToken();
        }

        @Override
        public String i() {
            return null;
        }

        @Override
        public String getToken() {
            // The Activator token is preferred; when it is null, the ActiveInfo default from
            // super.getToken() is used.
            String token = Activator.getInstance(bbase.getApplication()).getToken();
            if (token == null) {
                return super.getToken();
            } else {
                return token;
            }
        }
    };

    /**
     * Sends the active report when Activator announces a token after release has registered this
     * listener.
     */
    private static Activator.OnTokenAvailable tokenListener = new Activator.OnTokenAvailable() {
        @Override
        public void onTokenAvailable(String token) {
            ActiveStatistic.recordActive(activeInfo, activeListener);
        }
    };

    /**
     * Routed to the collector's recordAppsFlyer; recordTimer reaches here with null params.
     */
    @Override
    public void recordFlagWithParams(String k, Map params) {
        UsageDataCollector.getInstance().recordAppsFlyer(k, params);
    }

    @Override
    public void recordTimer(String k) {
        recordFlagWithParams(k, null);
    }

    @Override
    public void recordFlag(String k) {
        // Forwards to recordTimerValue with the value "1", which ends in the collector's
        // recordFirebaseValue.
        recordTimerValue(k, "1");
    }

    @Override
    public void recordTimerValue(String k, String v) {
        UsageDataCollector.getInstance().recordFirebaseValue(k, v);
    }

    @Override
    public void recordStateWithParams(String k, Map params) {
        // A null map is replaced by an empty HashMap before it reaches recordFirebase.
        if (params != null) {
            UsageDataCollector.getInstance().recordFirebase(k, params);
        } else {
            UsageDataCollector.getInstance().recordFirebase(k, new HashMap());
        }
    }
}
