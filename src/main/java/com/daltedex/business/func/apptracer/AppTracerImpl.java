/*
 * Singleton tracer that turns page and app lifecycle signals into "duration_collect" usage
 * records. Attaching registers a lifecycle callback that calls back into onAppEnterForeground,
 * onAppEnterBackground, onPageStart and onPageEnd. Each page's start uptime is kept in a map until
 * its end, and the resulting duration is added to per-session totals that are also written to
 * shared preferences. A foreground entry that comes first or after more than 30 s in background
 * reports and resets those totals and starts a new session id. A delayed task posted on background
 * entry does the same reporting if the app stays away, and attach reports totals persisted
 * earlier.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements both the tracer API and the state listener, so the lifecycle callback built below
 * feeds app transitions straight back into this instance.
 */
public class AppTracerImpl implements AppStateChangedListener, AppTracerManager {

    /**
     * Every record this class sends goes out under this one event name; the page_name and
     * page_type values tell the kinds of record apart.
     */
    private static final String EVENT_DURATION_COLLECT = "duration_collect";
    private static final String KEY_PAGE_NAME = "page_name";
    private static final String KEY_DURATION = "duration";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_FROM_PAGE = "from_page";
    private static final String KEY_TO_PAGE = "to_page";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PAGE_TYPE = "page_type";

    /**
     * Values placed in page_name for session records: direct is one foreground stretch, session is
     * activity plus hades time, and r_session is activity time only.
     */
    private static final String DIRECT_SESSION_DURATION = "direct_session_duration";
    private static final String SESSION_DURATION = "session_duration";
    private static final String R_SESSION_DURATION = "r_session_duration";

    /**
     * open_count fires on each foreground entry and r_open_count only when the entry page resolves
     * to activity type (or from onPageStart with a type); the 30s_apart variants fire only when a
     * new session starts.
     */
    private static final String OPEN_COUNT = "open_count";
    private static final String OPEN_COUNT_30S_APART = "open_count_30s_apart";
    private static final String R_OPEN_COUNT = "r_open_count";
    private static final String R_OPEN_COUNT_30S_APART = "r_open_count_30s_apart";

    /**
     * A background stay longer than this ends the session: the timeout task reports it, and the
     * next foreground entry starts a new one.
     */
    private static final long BACKGROUND_TIMEOUT_MS = 30000L; // 30秒

    private static final String TAG = "AppTracerImpl";
    /**
     * Guards only the lazy creation of instance in init.
     */
    private static final Object lock = new Object();
    /**
     * Shared-preference keys for the running totals and session id, so a later attach can report
     * totals that were never sent.
     */
    private static final String KEY_ACCUMULATIVE_REAL_DURATION = "accumulative_real_duration_in_once_session";
    private static final String KEY_ACCUMULATIVE_DURATION = "accumulative_duration_in_once_session";
    private static final String KEY_CACHE_APP_SESSION = "tracer_caceh_app_session";
    /**
     * volatile so the double-checked creation in init publishes a fully built instance to other
     * threads.
     */
    private static volatile AppTracerImpl instance;

    // Start of the current app session
    private ActivityTimePoint appStartPoint;

    /**
     * Set on each foreground entry; gives the start of the direct session and the from_page of
     * session reports.
     */
    private ActivityTimePoint foregroundPoint;
    /**
     * Null until the first background entry, which is how onAppEnterForeground recognises the
     * first start.
     */
    private ActivityTimePoint backgroundPoint;

    /**
     * 统计是否注册时长统计
     */
    private boolean registered;

    /**
     * Activity-only foreground time summed in onPageEnd since the last reset; written to
     * preferences after each addition.
     */
    private long accumulativeRealDuration;
    /**
     * Same sum but also counting hades-type pages.
     */
    private long accumulativeDuration;

    /**
     * Whether the foreground entry page resolved to activity type. If it did not (e.g. a hades
     * page), the first activity-type start afterwards sends r_open_count and sets this true, so it
     * fires once until the next foreground entry.
     */
    private boolean activityPage;

    /**
     * Main-looper handler used for the delayed background timeout.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uptime at which each named page started; an entry lives only between start and end, and
     * onPageEnd ignores names without one.
     */
    private ArrayMap<String, Long> pageStartTimes = new ArrayMap<>();
    /**
     * Per-page visibility shared by resume, pause and fragment visibility calls; false is a page
     * hidden through setFragmentVisible, which stops onPageResume from starting it.
     */
    private ArrayMap<String, Boolean> pageResumed = new ArrayMap<>();
    /**
     * Whether the owning activity was changing configuration at the last fragment pause; while
     * true, onPageResume does not restart the page.
     */
    private ArrayMap<String, Boolean> pageChangingConfig = new ArrayMap<>();
    /**
     * Explicit page types by name; PageType.getPageType checks this map before any other rule.
     */
    private ArrayMap<String, PageType> pageTypes = new ArrayMap<>();
    /**
     * Guarded by its own monitor; the notify methods copy it before calling out.
     */
    private final ArrayList<AppStateChangedListener> listeners = new ArrayList<>();

    /**
     * "0" until the first session starts, then a hash per session, and "-1" once the background
     * timeout has fired.
     */
    private String appSessionId = "0";
    /**
     * Renewed on each page start and set to "-1" on background entry.
     */
    private String pageSessionId = "0";

    /**
     * Runs 30 s after a background entry unless a foreground entry cancels it; reports the totals
     * under the old id, which also zeroes them, and only then clears the id.
     */
    private Runnable backgroundTimeoutTask = new Runnable() {
        @Override
        public void run() {
            bbase.logDebug(TAG, "App enter background over then MAX_ALLOWABLE_INTERVAL");
            reportSessionDurations(true, accumulativeDuration, accumulativeRealDuration, appSessionId);
            appSessionId = "-1";

        }
    };

    /**
     * Built with this tracer as its listener, so the transitions it detects come back into
     * onAppEnterForeground and onAppEnterBackground.
     */
    private BBaseActivityLifecycleCallback lifecycleCallback = new BBaseActivityLifecycleCallback(this);

    private AppTracerImpl() {
    }

    /**
     * Creates the single instance on first call and hands it to bbase on every call; the lifecycle
     * callback and PageType reach the tracer through bbase.tracer().
     */
    public static void init() {
        if (null == instance) {
            synchronized (lock) {
                if (null == instance) {
                    instance = new AppTracerImpl();
                }
            }
        }
        bbase.Ext.setTracer(instance);
    }


    /**
     * The registered flag keeps repeated attach calls from registering the callback twice, but the
     * stored record is reported on every call, which zeroes the persisted and in-memory totals.
     */
    @Override
    public synchronized void attach(Application app) {

        if (app != null) {
            if (!this.registered) {
                this.registered = true;
                app.registerActivityLifecycleCallbacks(lifecycleCallback);
            }
        }
        restoreSessionRecord();
    }

    /**
     * Clears the flag so a later attach can register again; pending timeout messages stay posted,
     * unlike stopTracking.
     */
    @Override
    public void detach(Application app) {
        if (app != null) {
            app.unregisterActivityLifecycleCallbacks(lifecycleCallback);
            this.registered = false;
        }
    }

    /**
     * Only stores the start time; a second start before the end overwrites it, so the duration
     * runs from the latest start.
     */
    @Override
    public void onPageStart(String pageName) {
        pageStartTimes.put(pageName, SystemClock.uptimeMillis());
    }

    /**
     * Reached from each activity resume via the lifecycle callback; besides timing it may send
     * r_open_count, as described for activityPage.
     */
    @Override
    public void onPageStart(String pageName, PageType pageType) {

        pageStartTimes.put(pageName, SystemClock.uptimeMillis());

        //统计Activity打开次数
        String trulyType = PageType.getPageType(pageName, pageType);
        if (PageType.activity.name().equals(trulyType)) {
            if (!activityPage) {
                activityPage = true;
                traceOpenCount(pageName, R_OPEN_COUNT);
            }
        }

    }

    @Override
    public void onPageLeave(String pageName) {
    }

    @Override
    public void onPageShow() {
    }

    @Override
    public void onPageHide() {
    }

    @Override
    public void onPageEnd(String pageName, boolean dividePages, PageType pageType) {
        onPageEnd(pageName, dividePages, pageType, null);
    }

    /**
     * Duration comes from uptimeMillis, which stops in deep sleep, unlike the elapsedRealtime used
     * for direct sessions; e.g. start 1000 and end 4500 give 3500 ms.
     */
    @Override
    public void onPageEnd(String pageName, boolean dividePages, PageType pageType, @Nullable Map<String, Object> additionalValues) {
        long end = SystemClock.uptimeMillis();
        Long start = pageStartTimes.get(pageName);
        // An end with no start, or a second end for the same page, reports nothing.
        if (start == null) {
            return;
        } else {
            // Removing the start is what makes a repeated end a no-op.
            pageStartTimes.remove(pageName);
        }
        long duration = end - start;
        final String trulyType = PageType.getPageType(pageName, pageType);

        // The session id is saved at each page end so persisted totals can later be reported under
        // the session they belong to.
        SharePreUtils.getInstance().putString(KEY_CACHE_APP_SESSION, getAppSessionId());
        // Activity pages count toward both totals, hades pages only toward the broader one; each
        // total is saved right away for restoreSessionRecord.
        if (PageType.activity.name().equals(trulyType) || PageType.hades.name().equals(trulyType)) {
            accumulativeDuration += duration;
            saveDuration(KEY_ACCUMULATIVE_DURATION, accumulativeDuration);
        }

        if (PageType.activity.name().equals(trulyType)) {
            accumulativeRealDuration += duration;
            saveDuration(KEY_ACCUMULATIVE_REAL_DURATION, accumulativeRealDuration);
        }

        Map<String, Object> values = new HashMap<>();
        values.put(KEY_PAGE_NAME, pageName);
        values.put(KEY_DURATION, duration);
        values.put(KEY_START_TIME, start);
        values.put(KEY_END_TIME, end);
        values.put(KEY_SESSION_ID, getAppSessionId());
        values.put(KEY_PAGE_TYPE, trulyType);

        // From/to come from the callback's previous and current page, which at an activity pause
        // are the page before and the paused page; e.g. A then B resumed, B pauses: from A to B.
        if (dividePages) {
            String fromPage = !TextUtils.isEmpty(lifecycleCallback.getPreviousPage()) ? lifecycleCallback.getPreviousPage() : null;
            String toPage = !TextUtils.isEmpty(lifecycleCallback.getCurrentPage()) ? lifecycleCallback.getCurrentPage() : null;
            values.put(KEY_FROM_PAGE, fromPage);
            values.put(KEY_TO_PAGE, toPage);
        }
        // Caller values go in last, so they override the standard keys.
        if (additionalValues != null) {
            values.putAll(additionalValues);
        }
        bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);

        if (bbase.isDebug()) {
            Log.v("AppTracerImpl", "[ trace: " + pageName + " ] " + values);
            Log.v("AppTracerImpl", "[ traceDuration: " + pageName + " ] " + duration);
        }
    }

    /**
     * Restarts a page unless its activity was changing configuration at the last fragment pause or
     * it is marked hidden; a missing or true entry both start it, overwriting any start time.
     */
    @Override
    public void onPageResume(String pageName) {
        Boolean configChanging = pageChangingConfig.get(pageName);

        if (configChanging == null || !configChanging) {
            Boolean resume = pageResumed.get(pageName);
            if (resume == null || resume) {
                pageResumed.put(pageName, true);

                // Generate new PAGE notion
                refreshPageSessionId();
                onPageStart(pageName);
            }
        }
    }

    @Override
    public void onFragmentPause(Fragment fragment, String pageName) {

        onFragmentPause(fragment, pageName, null);
    }

    /**
     * Ends a fragment page only when tracked as visible and its activity is not changing
     * configuration; during a rotation the start time stays, so the page keeps one continuous
     * duration.
     */
    @Override
    public void onFragmentPause(Fragment fragment, String pageName, @Nullable Map<String, Object> additionalValues) {

        boolean configChanging = fragment.getActivity() != null && fragment.getActivity().isChangingConfigurations();

        pageChangingConfig.put(pageName, configChanging);
        if (!configChanging) {
            Boolean resume = pageResumed.get(pageName);
            if (resume != null && resume) {
                onPageEnd(pageName, false, PageType.fragment, additionalValues);
                pageResumed.remove(pageName);
            }
        }
    }

    /**
     * The flag is stored before the early return, so a change made while detached or rotating is
     * absorbed: a later call with the same value counts as unchanged and does nothing.
     */
    @Override
    public void setFragmentVisible(Fragment fragment, String pageName, boolean visible) {

        boolean configChanging = fragment.getActivity() != null && fragment.getActivity().isChangingConfigurations();
        boolean resumedChanged;
        Boolean stateVisible = pageResumed.get(pageName);

        // A first call for a page always counts as a change.
        resumedChanged = stateVisible == null || stateVisible != visible;
        pageResumed.put(pageName, visible);
        if (!fragment.isAdded() || configChanging || !resumedChanged) {
            return;
        }
        if (visible) {
            // Generate new PAGE notion
            refreshPageSessionId();
            onPageStart(pageName);
        } else {
            Map<String, Object> values = null;
            // Only BBaseFragment supplies extra trace values.
            if (fragment instanceof BBaseFragment) {
                values = ((BBaseFragment) fragment).getFragmentTraceValues();
            }
            onPageEnd(pageName, false, PageType.fragment, values);
            pageResumed.remove(pageName);
        }
    }

    /**
     * Background means the lifecycle callback has no current page, which it clears when the
     * current activity stops.
     */
    @Override
    public boolean isAppInBackground() {

        if (lifecycleCallback == null) {
            return false;
        }

        return TextUtils.isEmpty(lifecycleCallback.getCurrentPage());
    }

    /**
     * Same as getCurrentPageName but returns null for an empty name.
     */
    @Override
    public String findCurrentPageName() {

        if (lifecycleCallback == null) {
            return null;
        }

        String pageName = lifecycleCallback.getCurrentPage();
        if (TextUtils.isEmpty(pageName)) {
            pageName = null;
        }
        return pageName;
    }

    /**
     * Reports the previous session's totals under the old id before replacing it; if the timeout
     * already ran, the totals are zero and nothing is sent twice.
     */
    @Override
    public void startAppSession(@Nullable String pageName) {
        reportSessionDurations(true, accumulativeDuration, accumulativeRealDuration, appSessionId);
        appStartPoint = ActivityTimePoint.refresh(appStartPoint, pageName);
        resetSessionCounters();

        // The id is a hash of the device id, a marker and the current wall time.
        appSessionId = Utils.hash(Utils.getDeviceId(bbase.getApplication()) + "_app_" + System.currentTimeMillis());
        bbase.logDebug(TAG, "refreshAppSessionId: " + appSessionId);

    }

    @Override
    public String getAppSessionId() {
        return appSessionId;
    }

    @Override
    public void refreshPageSessionId() {
        pageSessionId = Utils.hash(Utils.getDeviceId(bbase.getApplication()) + "_page_" + System.currentTimeMillis());
        bbase.logDebug(TAG, "refreshPageSessionId: " + pageSessionId);
    }

    @Override
    public String getPageSessionId() {
        return pageSessionId;
    }

    @Override
    public String getCurrentPageName() {

        if (lifecycleCallback == null) {
            return "";
        }
        return lifecycleCallback.getCurrentPage();

    }

    /**
     * Unregisters the callback and drops every pending message, including the background timeout,
     * so that task will not report the session.
     */
    @Override
    public void stopTracking() {
        detach(bbase.getApplication());
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Work with {@link BBaseActivityLifecycleCallback#listener}
     *
     * @param appActiveActivityName name of the current active {@link Activity}
     */
    @Override
    public void onAppEnterForeground(String appActiveActivityName, WeakReference<Activity> activity) {

        bbase.logDebug(TAG, "onAppEnterForeground: " + activity);
        foregroundPoint = ActivityTimePoint.refresh(foregroundPoint, appActiveActivityName);

        // Cancels the pending timeout; if it already ran, the old session was reported and its id
        // set to "-1".
        handler.removeCallbacks(backgroundTimeoutTask);
        MonitorCompat.getInstance().stopBackgroundMonitoring();

        // Resolves the entry page with activity as default, so only a page registered or matched
        // as another type clears the flag.
        activityPage = PageType.activity.name().equals(PageType.getPageType(appActiveActivityName, PageType.activity));

        // Create a new app session at first start or after more than 30s in background
        if (backgroundPoint == null
                || SystemClock.elapsedRealtime() - backgroundPoint.elapsedRealtime > BACKGROUND_TIMEOUT_MS) {

            // e.g. background at elapsed 100000 and foreground at 135000: 35000 > 30000, so a new
            // session starts; at 125000 the old one continues.
            startAppSession(appActiveActivityName);

            traceOpenCount(appActiveActivityName, OPEN_COUNT_30S_APART);

            if (activityPage) {
                traceOpenCount(appActiveActivityName, R_OPEN_COUNT_30S_APART);     // 30s以外打开
            }
        }

        //统计Activity打开次数
        traceOpenCount(appActiveActivityName, OPEN_COUNT);

        if (activityPage) {
            traceOpenCount(appActiveActivityName, R_OPEN_COUNT);
        }

        // Listeners are told after the session bookkeeping, so getAppSessionId already returns any
        // new id inside their callback.
        notifyForeground(appActiveActivityName, activity);
    }

    /**
     * Work with {@link BBaseActivityLifecycleCallback#listener}
     *
     * @param appActiveActivityName Leave activity name
     */
    @Override
    public void onAppEnterBackground(String appActiveActivityName, WeakReference<Activity> activity) {
        bbase.logDebug(TAG, "onAppEnterBackground: " + activity);
        backgroundPoint = ActivityTimePoint.refresh(backgroundPoint, appActiveActivityName);

        // Spans the last foreground entry to this background entry on the elapsed clock and is
        // sent under the still-current session id.
        traceDirectSession(foregroundPoint, backgroundPoint);

        MonitorCompat.getInstance().startBackgroundMonitoring();
        // If no foreground entry cancels this within 30 s, the session totals are reported.
        handler.postDelayed(backgroundTimeoutTask, BACKGROUND_TIMEOUT_MS);

        // Marks that no page is showing until the next resume renews the id.
        pageSessionId = "-1";

        notifyBackground(appActiveActivityName, activity);
    }

    @Override
    public void addStateListener(AppStateChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void removeStateListener(AppStateChangedListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        }
    }

    @Override
    public void putPageType(String pageName, PageType pageType) {
        pageTypes.put(pageName, pageType);
    }

    @Override
    public void removePageType(String pageName) {
        pageTypes.remove(pageName);
    }

    /**
     * Package-private so PageType.getPageType can read explicit types; it returns the live map,
     * not a copy.
     */
    ArrayMap<String, PageType> getPageTypes() {
        return pageTypes;
    }

    /**
     * Takes a snapshot under the lock and calls listeners outside it, so a listener that adds or
     * removes itself does not change this loop.
     */
    private void notifyBackground(String appActiveActivityName, WeakReference<Activity> activity) {
        Object[] listenersCopy = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                listenersCopy = listeners.toArray();
            }
        }
        if (listenersCopy != null) {
            for (Object listenerObj : listenersCopy) {
                ((AppStateChangedListener) listenerObj).onAppEnterBackground(appActiveActivityName, activity);
            }
        }
    }

    /**
     * Same snapshot pattern as notifyBackground.
     */
    private void notifyForeground(String appActiveActivityName, WeakReference<Activity> activity) {
        Object[] listenersCopy = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                listenersCopy = listeners.toArray();
            }
        }
        if (listenersCopy != null) {
            for (Object listenerObj : listenersCopy) {
                ((AppStateChangedListener) listenerObj).onAppEnterForeground(appActiveActivityName, activity);
            }
        }
    }

    /**
     * Counter records carry the counter name in page_name and the page in to_page, with duration 0
     * and a wall-clock start time.
     */
    private void traceOpenCount(String pageName, String eventName) {
        Map<String, Object> values = new HashMap<>();
        values.put(KEY_PAGE_NAME, eventName);
        values.put(KEY_PAGE_TYPE, PageType.count.name());
        values.put(KEY_SESSION_ID, getAppSessionId());
        values.put(KEY_DURATION, 0);
        values.put(KEY_TO_PAGE, pageName);
        values.put(KEY_START_TIME, System.currentTimeMillis());

        bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);
        if (bbase.isDebug()) {
            Log.v("AppTracerImpl", "[ trace: " + eventName + " ]" + values);
        }
    }

    /**
     * Uses elapsedRealtime, which includes deep sleep; nothing is sent until both points exist, as
     * on a background entry with no earlier foreground entry.
     */
    private void traceDirectSession(ActivityTimePoint start, ActivityTimePoint end) {
        if (end == null || start == null) {
            return;
        }

        long duration = end.elapsedRealtime - start.elapsedRealtime;

        Map<String, Object> values = new HashMap<>();
        values.put(KEY_PAGE_NAME, DIRECT_SESSION_DURATION);
        values.put(KEY_PAGE_TYPE, PageType.all_duration.name());
        values.put(KEY_SESSION_ID, getAppSessionId());
        values.put(KEY_DURATION, duration);
        values.put(KEY_FROM_PAGE, start.pageName);
        values.put(KEY_TO_PAGE, end.pageName);
        values.put(KEY_START_TIME, start.wallTimeMillis);
        values.put(KEY_END_TIME, end.wallTimeMillis);

        bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);
    }

    /**
     * Reports totals left in preferences under the saved id ("-1" if none) without page info;
     * reportSessionDurations then zeroes them.
     */
    private void restoreSessionRecord() {
        // Report session durations saved by an earlier run that were not sent yet
        long saveRealDuration = SharePreUtils.getInstance().getLong(KEY_ACCUMULATIVE_REAL_DURATION, 0L);
        long saveDuration = SharePreUtils.getInstance().getLong(KEY_ACCUMULATIVE_DURATION, 0L);
        String sID = SharePreUtils.getInstance().getString(KEY_CACHE_APP_SESSION, "-1");
        bbase.logDebug(TAG, "fixSessionTimeRecord: saveDuration: " + saveDuration + " saveRealDuration: " + saveRealDuration);
        reportSessionDurations(false, saveDuration, saveRealDuration, sID);
    }

    /**
     * Sends session_duration for the broader total and r_session_duration for the activity-only
     * one, each only when non-zero, then always resets both; e.g. 5000 and 0 send one record. With
     * page info, start comes from appStartPoint, end and to_page from the last background point.
     */
    private void reportSessionDurations(boolean enablePageJumpInfo, long maxFrontDuration, long maxDuration, String SessionId) {
        if (maxFrontDuration != 0) {
            Map<String, Object> values = new HashMap<>();
            values.put(KEY_PAGE_NAME, SESSION_DURATION);
            values.put(KEY_PAGE_TYPE, PageType.all_duration.name());
            values.put(KEY_DURATION, maxFrontDuration);
            values.put(KEY_SESSION_ID, SessionId);

            if (enablePageJumpInfo) {

                if (appStartPoint != null) {
                    values.put(KEY_START_TIME, appStartPoint.wallTimeMillis);
                }

                if (backgroundPoint != null) {
                    values.put(KEY_END_TIME, backgroundPoint.wallTimeMillis);
                    values.put(KEY_TO_PAGE, backgroundPoint.pageName);
                }

                if (foregroundPoint != null) {
                    values.put(KEY_FROM_PAGE, foregroundPoint.pageName);
                }
            }
            bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);

            if (bbase.isDebug()) {
                Log.v("AppTracerImpl", "[ trace: " + SESSION_DURATION + " ]" + values);
                Log.d("AppTracerImpl", "[ trace: " + SESSION_DURATION + " ]" + maxFrontDuration + " " + SessionId);
            }
        }

        if (maxDuration != 0) {
            Map<String, Object> values = new HashMap<>();
            values.put(KEY_PAGE_NAME, R_SESSION_DURATION);
            values.put(KEY_PAGE_TYPE, PageType.all_duration.name());
            values.put(KEY_DURATION, maxDuration);
            values.put(KEY_SESSION_ID, SessionId);

            if (enablePageJumpInfo) {
                if (appStartPoint != null) {
                    values.put(KEY_START_TIME, appStartPoint.wallTimeMillis);
                }

                if (backgroundPoint != null) {
                    values.put(KEY_END_TIME, backgroundPoint.wallTimeMillis);
                    values.put(KEY_TO_PAGE, backgroundPoint.pageName);
                }

                if (foregroundPoint != null) {
                    values.put(KEY_FROM_PAGE, foregroundPoint.pageName);
                }
            }
            bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);

            if (bbase.isDebug()) {
                Log.v("AppTracerImpl", "[ trace: " + R_SESSION_DURATION + " ]" + values);
                Log.d("AppTracerImpl", "[ trace: " + R_SESSION_DURATION + " ]" + maxDuration + " " + SessionId);
            }
        }

        // Because of this reset, a second call with the same in-memory totals sends nothing.
        resetSessionCounters();
    }

    private void saveDuration(String key, long duration) {
        SharePreUtils.getInstance().putLong(key, duration);
    }

    /**
     * Zeroes both the persisted and in-memory totals; the persisted session id is left as is.
     */
    private void resetSessionCounters() {
        saveDuration(KEY_ACCUMULATIVE_DURATION, 0);
        saveDuration(KEY_ACCUMULATIVE_REAL_DURATION, 0);
        accumulativeRealDuration = 0;
        accumulativeDuration = 0;
    }

    @Override
    public void traceEvent(@NonNull String eventName, @NonNull PageType eventType) {
        reportEvent(eventName, eventType, 0);
    }

    /**
     * One-off record that leaves the page maps and session totals untouched.
     */
    @Override
    public void reportEvent(@NonNull String eventName, @NonNull PageType eventType, long eventDuration) {

        Map<String, Object> values = new HashMap<>();
        values.put(KEY_PAGE_NAME, eventName);
        values.put(KEY_DURATION, eventDuration);
        values.put(KEY_PAGE_TYPE, eventType.name());
        values.put(KEY_SESSION_ID, getAppSessionId());

        bbase.getUsage().recordEventWithParams(EVENT_DURATION_COLLECT, values);
        bbase.logDebug(TAG, "[ traceEvent: + " + eventType + " ] " + values);

    }

}
