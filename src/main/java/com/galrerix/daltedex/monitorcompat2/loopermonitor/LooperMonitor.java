/*
 * Static front for a single LooperMonitorImpl. init builds it once from a Config made by
 * newConfig, and start, pause and resume forward to it. Every method holds the class lock, so
 * these calls never interleave.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.content.Context;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.MonitorConsts;

import java.util.Locale;

/**
 * Entry of the main looper monitor: one LooperMonitorImpl per process, which watches the main
 * looper's messages and samples its stack through LagMonitor.
 */
public class LooperMonitor {

    public enum LAG_TYPE {
        API, NORMAL, ROOT, FREEZE
    }

    public enum METHOD_TYPE {
        SYSTEM, INAPP, INAPP_WILDCARD
    }

    /**
     * Times in milliseconds; the usage threshold in percent. LooperMonitorImpl may replace them
     * from monitor.config in configDir.
     */
    public static class Config {
        /**
         * Defaults until they are set or loaded: a 100 ms sampling interval and an 80 percent
         * usage threshold, with the lag thresholds and the usage window taken from MonitorConsts.
         */
        int samplingInterval = 100;
        int logThreshold = MonitorConsts.API_LAG_MS;
        int methodLagThreshold = MonitorConsts.API_LAG_MS;
        int recentUsageThreshold = 80;
        int recentUsageInterval = MonitorConsts.SAMPLE_INTERVAL_MS;
        String configDir;
        int maxRecordCount;

        /**
         * Setters return this, so a Config can be built in one chain from newConfig; setOutputDir
         * writes configDir.
         */
        public Config setOutputDir(String dir) {
            configDir = dir;
            return this;
        }

        public Config setMaxRecordCount(int count) {
            maxRecordCount = count;
            return this;
        }

        @Override
        public String toString() {
            // Locale.US keeps the digits ASCII whatever the device locale, and %% prints a literal
            // percent sign.
            return String.format(Locale.US,
                    "sampling=%d log=%d methodLag=%d usage=%d%%/%dms dir=%s maxRecords=%d",
                    samplingInterval, logThreshold, methodLagThreshold, recentUsageThreshold,
                    recentUsageInterval, configDir, maxRecordCount);
        }
    }

    /**
     * Null until init runs. start, pause and resume dereference it, so init must come first.
     */
    private static LooperMonitorImpl impl;

    public static Config newConfig() {
        return new Config();
    }

    /**
     * Only the first call builds the monitor; later calls keep it, with its thread.
     */
    public static synchronized void init(Context context, Config config, IMonitorConfig monitorConfig,
                                         LooperMonitorCallback callback, boolean loadConfig) {
        if (impl == null) {
            // The arguments of later calls have no effect.
            impl = new LooperMonitorImpl(context, config, monitorConfig, callback, loadConfig);
        }
    }

    public static synchronized void start() {
        impl.start();
    }

    public static synchronized void pause() {
        impl.pauseLagMonitor();
    }

    public static synchronized void resume() {
        impl.resumeLagMonitor();
    }
}
