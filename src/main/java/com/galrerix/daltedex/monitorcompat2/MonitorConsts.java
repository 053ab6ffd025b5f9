/*
 * Constants shared by the monitors: time limits in milliseconds, a record cap, and the directory
 * and key names they use.
 */
package com.galrerix.daltedex.monitorcompat2;

public class MonitorConsts {
    public static final int API_TIMEOUT_MS = 3 * 1000;
    public static final int MAX_MSG_ID_DIGITS = 99;
    public static final int SAMPLE_INTERVAL_MS = 1000;
    public static final int API_LAG_MS = 500;
    public static final int FREEZE_TIMEOUT_MS = 5 * 1000;
    public static final int STACK_DEPTH = 20;

    /**
     * MonitorHandler.start passes this to LooperMonitor as its record limit.
     */
    public static final int MAX_RECORD_COUNT = 100;
    public static final String LAG_MONITOR_NAME = "LagMonitor";
    public static final String LOOPER_MONITOR_DIR = "looper_monitor";

    public static final String APP_INIT_TIMES_KEY = "application_init_times";
    public static final String TAG = MonitorConsts.class.getSimpleName();
}
