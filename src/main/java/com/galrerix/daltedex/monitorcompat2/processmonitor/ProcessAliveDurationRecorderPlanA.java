package com.galrerix.daltedex.monitorcompat2.processmonitor;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.ProcessInitCountHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessAliveDurationRecorderPlanA {
    public static int pid = android.os.Process.myPid();
    /**
     * Read from elapsedRealtime when the class is initialised; alive_duration is measured from
     * this value.
     */
    public static long startTime = SystemClock.elapsedRealtime();
    public static String processName;

    private static Context context;
    private static boolean started;
    private static SharedPreferenceHelper prefs;
    private static IMonitorConfig config;
    private static ProcessInitCountHelper initCounter;

    /**
     * Must run first, because report, resetLifeStats and the recording thread all use the prefs,
     * config, context and initCounter set here.
     */
    public static void init(Context context, IMonitorConfig config, ProcessInitCountHelper initCounter) {
        processName = getCurrentProcessName(context);
        ProcessAliveDurationRecorderPlanA.config = config;
        ProcessAliveDurationRecorderPlanA.context = context;
        prefs = new SharedPreferenceHelper(context, "bbase_process_lifetime_plan_a");
        ProcessAliveDurationRecorderPlanA.initCounter = initCounter;
        startRecording();
    }

    /**
     * Example: stat alive_duration for process main gives the key p_life__alive_duration__main.
     */
    private static String keyFor(String stat, String processName) {
        return String.format("p_life__%s__%s", stat, processName);
    }

    private static void report(String process) {
        // 没有数据时，不上报
        if (prefs.getLong(keyFor("alive_duration", process)) == 0) {
            return;
        }

        Map<String, String> oldInfo = new HashMap<>();
        oldInfo.put("life_start_time", "" + prefs.getLong(keyFor("life_start_time", process)));
        oldInfo.put("alive_duration", "" + prefs.getLong(keyFor("alive_duration", process)));
        oldInfo.put("suspend_duration", "" + prefs.getLong(keyFor("suspend_duration", process)));
        oldInfo.put("suspend_count", "" + prefs.getLong(keyFor("suspend_count", process)));
        oldInfo.put("android_version", "" + Build.VERSION.SDK_INT);
        oldInfo.put(ProcessInitCountHelper.APPLICATION_INIT_TIME_KEY, "" + initCounter.getInitCount());
        // The permission state is read at report time, not taken from the run being reported.
        oldInfo.put("read_phone_enabled", "" + (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));

        config.report("B_PROCESS_LIFE_TIME_PLAN_A", oldInfo);
    }

    private static void resetLifeStats(String processName) {
        prefs.putLong(keyFor("life_start_time", processName), startTime);
        prefs.putLong(keyFor("alive_duration", processName), 0);
        prefs.putLong(keyFor("suspend_duration", processName), 0);
        prefs.putLong(keyFor("suspend_count", processName), 0);
    }

    private static void startRecording() {
        // Stops a second init from sending another report and starting another thread.
        if (started) {
            return;
        }
        started = true;
        // Report must come before reset, or the previous run's stats would be zeroed before being
        // sent.
        report(processName);
        resetLifeStats(processName);

        new Thread(new Runnable() {
            @Override
            public void run() {
                long prevTime = SystemClock.elapsedRealtime();
                while (true) {
                    long now = SystemClock.elapsedRealtime();
                    prefs.putLong(keyFor("alive_duration", processName), now - startTime);
                    // The thread sleeps at most one minute, so a gap of more than three minutes
                    // means it did not run. elapsedRealtime keeps counting through deep sleep, so
                    // such a gap is added to suspend_duration.
                    if (now - prevTime > 3 * 60 * 1000) { // more than 3 minutes.
                        prefs.addLong(keyFor("suspend_duration", processName), (now - prevTime));
                        prefs.addLong(keyFor("suspend_count", processName), 1);
                    }
                    prevTime = now;
                    try {
                        // try not to sleep too much
                        if (now - startTime < 60 * 1000) { // first 1 minute : every 1 second
                            Thread.sleep(1 * 1000);
                        } else if (now - startTime < 5 * 60 * 1000) { // from 1 minute to 5 minutes : every 5 second
                            Thread.sleep(5 * 1000);
                        } else { // after 5 minutes : every 1 minute
                            Thread.sleep(60 * 1000);
                        }
                    } catch (InterruptedException e) {
                        // An interrupt only prints the trace; the loop continues.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Returns the part after the last colon of this pid's process name, so app:push gives push, or
     * main when there is no colon. It returns null when there is no ActivityManager or process
     * list, or when no entry for this pid has a name.
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return  null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
        // Any exception here leaves the list null, so the method returns null.
        try {
            processInfoList = manager.getRunningAppProcesses();
        } catch (Exception e) {
        }
        if (processInfoList == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == android.os.Process.myPid()) {
                if (!TextUtils.isEmpty(processInfo.processName)) {
                    int sepIndex = processInfo.processName.lastIndexOf(":");
                    if (sepIndex >= 0) {
                        currentProcName = processInfo.processName.substring(sepIndex + 1);
                    } else {
                        currentProcName = "main";
                    }
                    break;
                }
            }
        }
        return currentProcName;
    }
}
