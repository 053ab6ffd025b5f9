/*
 * Records per-process lifetime stats in SharedPreferences like the plan A recorder, but a restart
 * within 15 seconds of the last heartbeat counts as the same lifetime. startRecording checks the
 * wall-clock heartbeat that a one-second thread keeps writing. After a longer gap it reports and
 * resets the stats; otherwise it restores the stored start time so alive_duration keeps growing. A
 * second thread rewrites alive_duration and last_alive_time and counts long gaps as suspensions.
 */
package com.galrerix.daltedex.monitorcompat2.processmonitor;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.ProcessInitCountHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessAliveDurationRecorderPlanB {
    public static int pid = android.os.Process.myPid();
    /**
     * Both this default and the stored life_start_time come from elapsedRealtime, which counts
     * from boot. That keeps a restored start comparable with later readings across a process
     * restart.
     */
    public static long startTime = SystemClock.elapsedRealtime();
    public static String processName;

    private static Context context;
    private static boolean started;
    private static SharedPreferenceHelper prefs;
    private static IMonitorConfig config;
    private static ProcessInitCountHelper initCounter;

    /**
     * Sets the static state that report, resetLifeStats and both threads use, so it must precede
     * startRecording.
     */
    public static void init(Context context, IMonitorConfig config, ProcessInitCountHelper initCounter) {
        processName = getCurrentProcessName(context);
        ProcessAliveDurationRecorderPlanB.config = config;
        ProcessAliveDurationRecorderPlanB.initCounter = initCounter;
        ProcessAliveDurationRecorderPlanB.context = context;
        prefs = new SharedPreferenceHelper(context, "bbase_process_lifetime_plan_b");
        startRecording();
    }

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
        oldInfo.put("read_phone_enabled", "" + (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));

        oldInfo.put(ProcessInitCountHelper.APPLICATION_INIT_TIME_KEY, "" + initCounter.getInitCount());

        config.report("B_PROCESS_LIFE_TIME_PLAN_B", oldInfo);
    }

    private static void resetLifeStats(String processName) {
        prefs.putLong(keyFor("life_start_time", processName), startTime);
        prefs.putLong(keyFor("alive_duration", processName), 0);
        prefs.putLong(keyFor("suspend_duration", processName), 0);
        prefs.putLong(keyFor("suspend_count", processName), 0);
    }

    private static void startRecording() {
        if (started) {
            return;
        }
        started = true;

        // The heartbeat key carries no process name, so it is not kept per process.
        long lastLiveTime = prefs.getLong("live_track_known_last_live_time", 0);
        Log.i("ProcessAlive-PlanB", "fixPeriodNumberIfNeed: " + (System.currentTimeMillis() - lastLiveTime));
        // Example: a heartbeat 20000 ms old exceeds 15000, so the old lifetime is reported and
        // reset, while one 5000 ms old is kept. With no stored heartbeat the default 0 makes the
        // gap the whole wall-clock time, so a first run reports and resets.
        if (System.currentTimeMillis() - lastLiveTime > 15 * 1000) {// 进程退出超过15秒，
            report(processName);
            resetLifeStats(processName);

        } else {
            // 沿用之前的进程开始时间
            startTime = prefs.getLong(keyFor("life_start_time", processName), startTime);
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // 负责保存最后一次进程存活时间
                while (true) {
                    // Uses wall-clock time because the next start compares it with
                    // System.currentTimeMillis.
                    prefs.putLong("live_track_known_last_live_time", System.currentTimeMillis());
                    try {
                        Thread.sleep(1000);
                    } catch (Exception e) {
                        // A failed sleep only prints the trace; the heartbeat loop continues.
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        new Thread(new Runnable() {
            @Override
            public void run() {
                long prevTime = SystemClock.elapsedRealtime();
                while (true) {
                    long now = SystemClock.elapsedRealtime();
                    prefs.putLong(keyFor("alive_duration", processName), now - startTime);
                    // Stores the elapsedRealtime of this pass under a per-process key.
                    prefs.putLong(keyFor("last_alive_time", processName), now);
                    // Passes are at most a minute apart, so a gap of more than three minutes is
                    // counted as a suspension and added to suspend_duration.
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
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }
    /**
     * Returns the suffix after the last colon of this pid's process name, or main when there is
     * none. It returns null if the ActivityManager or the process list is unavailable, or if no
     * entry matches.
     */
    public static String getCurrentProcessName(Context context) {
        String currentProcName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return  null;
        }

        List<ActivityManager.RunningAppProcessInfo> processInfoList = null;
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
