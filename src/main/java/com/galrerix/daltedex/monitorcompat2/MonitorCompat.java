/*
 * Singleton facade that starts all monitoring parts in one init call, then forwards background
 * start and stop, activity tracking and lag pause or resume to the singletons of those parts.
 * MonitorHandler reads the enabled flag during start, both for its start-up logs and when it
 * initialises LooperMonitor, so the flag must be set before init to affect that start.
 */
package com.galrerix.daltedex.monitorcompat2;

import android.app.Activity;
import android.content.Context;

import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.BackgroundStatMonitor;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.MemoryMonitor;
import com.galrerix.daltedex.monitorcompat2.processmonitor.ProcessAliveDurationRecorderPlanA;
import com.galrerix.daltedex.monitorcompat2.processmonitor.ProcessAliveDurationRecorderPlanB;

public class MonitorCompat {

    private boolean enabled = false;
    private MonitorCompat() {
    }

    public static MonitorCompat getInstance() {
        return Holder.INSTANCE;
    }

    private static final class Holder {
        /**
         * Holder idiom: the instance is created lazily and thread-safely on the first getInstance
         * call.
         */
        private static MonitorCompat INSTANCE = new MonitorCompat();
    }

    public void init(Context context, IMonitorConfig config) {
        BackgroundStatMonitor.getInstance().init(context, config);
        MonitorHandler.getInstance().start(context, config);
        // Each init call builds one helper, which counts one more initialisation for the day, and
        // both alive-duration recorders share it.
        ProcessInitCountHelper processInitCountHelper = new ProcessInitCountHelper(context, config);
        ProcessAliveDurationRecorderPlanA.init(context, config, processInitCountHelper);
        ProcessAliveDurationRecorderPlanB.init(context, config, processInitCountHelper);
    }

    public void stopBackgroundMonitoring() {
        BackgroundStatMonitor.getInstance().stop();
    }

    public void startBackgroundMonitoring() {
        BackgroundStatMonitor.getInstance().start();
    }

    public void watchActivity(Activity activity) {
        MemoryMonitor.getInstance().trackActivity(activity);
    }

    public void unwatchActivity(Activity activity) {
        MemoryMonitor.getInstance().untrackActivity(activity);
    }

    public void resumeLagMonitor() {
        MonitorHandler.getInstance().resumeMonitor();
    }

    public void pauseLagMonitor() {
        // MonitorHandler delays the pause, and a resumeLagMonitor call within that delay cancels
        // it.
        MonitorHandler.getInstance().scheduleDelayedPause();
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean value) {
        enabled = value;
    }

}
