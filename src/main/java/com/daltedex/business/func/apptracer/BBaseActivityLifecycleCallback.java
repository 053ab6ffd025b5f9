/*
 * Turns activity lifecycle events into app-level foreground and background transitions and page
 * timing calls on the tracer. A started-activity counter detects the first start, and stopping the
 * activity recorded as current detects leaving. Activities stopped for a configuration change are
 * remembered by simple class name so their restart and resume count neither as a foreground entry
 * nor as a new page. Each other resume starts an activity page and each other pause ends it,
 * beside crash-report, monitoring and usage calls.
 */
package com.daltedex.business.func.apptracer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v4.util.SimpleArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.daltedex.business.base.BBaseActivity;
import com.daltedex.business.bbase;
import com.crashlytics.android.Crashlytics;

import java.lang.ref.WeakReference;
import java.util.Map;

class BBaseActivityLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    private AppStateChangedListener listener;

    /**
     * Activities between onStart and onStop; reaching 1 marks a foreground entry.
     */
    private int startedActivityCount = 0;
    // Activities stopped because of a configuration change
    private SimpleArrayMap<String, Boolean> changingConfigActivities = new SimpleArrayMap<>();
    /**
     * Simple class name of the last resumed activity; cleared when that activity stops, which is
     * what isAppInBackground checks.
     */
    private String currentPage;
    private String previousPage;

    BBaseActivityLifecycleCallback(AppStateChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            Crashlytics.setString("page_start_name", activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        MonitorCompat.getInstance().watchActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

        startedActivityCount++;
        // During rotation the count falls to 0 and returns to 1, and the flag left by
        // onActivityStopped keeps that from looking like a new foreground entry.
        if (!isConfigChangingActivity(activity)) {
            if (startedActivityCount == 1) {
                bbase.logDebug("LifecycleCallback", "onActivityStarted: app from background to foreground");
                if (listener != null) {
                    listener.onAppEnterForeground(activity.getClass().getSimpleName(), new WeakReference<Activity>(activity));
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

        //isChangingConfig

        if (isConfigChangingActivity(activity)) {
            // The flag is cleared only here, after start has used it; the page was not ended on
            // pause, so no new page starts.
            changingConfigActivities.put(activity.getClass().getSimpleName(), false);
        } else {


            // e.g. resuming B after A gives previousPage A and currentPage B, which onPageEnd uses
            // as from/to.
            previousPage = currentPage;
            currentPage = activity.getClass().getSimpleName();

            bbase.tracer().refreshPageSessionId();
            bbase.tracer().onPageStart(activity.getClass().getSimpleName(), PageType.activity);

            //log
            logActivityJump();
        }

        MonitorCompat.getInstance().resumeLagMonitor();

        try {
            Crashlytics.setString("page_start_name", activity.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Failures here are caught and sent as a usage event so they do not break the resume.
        try {
            recordActivityOpen(activity);
        } catch (Exception e) {
            Crashlytics.logException(e);
            bbase.getUsage().recordEventValue("openActiveRecord_error", "1");
            e.printStackTrace();
        }
    }

    /**
     * Describe: 统计Activity打开时间段
     *
     * @param activity current resume {@link Activity}
     */
    private void recordActivityOpen(Activity activity) {

        bbase.getUsage().release();
        String activityName = activity.getClass().getSimpleName();
        bbase.getUsage().recordCounter(activityName);

        bbase.appsFlyer().trackAppOpen();
    }

    @Override
    public void onActivityPaused(Activity activity) {

        MonitorCompat.getInstance().pauseLagMonitor();

        Map<String, Object> values = null;
        // Pages end only outside configuration changes, matching onActivityResumed, which does not
        // restart them.
        if (!activity.isChangingConfigurations()) {
            if (activity instanceof BBaseActivity) {
                values = ((BBaseActivity)activity).getActivityTraceValues();
            }

            // Page information
            bbase.tracer().onPageEnd(activity.getClass().getSimpleName(), true, PageType.activity, values);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

        startedActivityCount--;

        if (activity.isChangingConfigurations()) {
            changingConfigActivities.put(activity.getClass().getSimpleName(), true);
        } else {
            // Stopping an activity other than the current one, e.g. A stopping after B opened and
            // resumed, does not send the app to background.
            if (currentPage != null && currentPage.equals(activity.getClass().getSimpleName())) {

                bbase.logDebug("LifecycleCallback", "onActivityStarted: app from foreground to background ");
                currentPage = null;

                if (listener != null) {
                    listener.onAppEnterBackground(activity.getClass().getSimpleName(), new WeakReference<Activity>(activity));
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            Crashlytics.setString("page_start_name", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            bbase.getUsage().flush();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    String getCurrentPage() {
        return currentPage;
    }

    String getPreviousPage() {
        return previousPage;
    }

    /**
     * A missing name counts as not changing; keyed by simple class name, so instances of one class
     * share a flag.
     */
    private boolean isConfigChangingActivity(Activity activity) {


        Boolean changing = changingConfigActivities.get(activity.getClass().getSimpleName());
        return changing == null ? false : changing;
    }

    private void logActivityJump() {
        if (bbase.isDebug()) {
            String fromPage = !TextUtils.isEmpty(previousPage) ? previousPage : null;
            String toPage = !TextUtils.isEmpty(currentPage) ? currentPage : null;
            Log.i("LifecycleCallback", "Activity Jump: " + fromPage + " --> " + toPage);
        }
    }
}
