/*
 * Gathers process and device metrics: memory PSS through ActivityManager, thread and open file
 * descriptor counts, a device tag built from Build fields, and CPU usage from /proc. The CPU
 * methods sample /proc/stat and this process's /proc/<pid>/stat, sleep 360 ms and sample again,
 * then report usage as a percentage of the system ticks that elapsed in that window.
 * refreshSystemStat writes into the shared static status, so its values change whenever any caller
 * refreshes. The process name is looked up once and cached, and the suffix and main-process checks
 * are taken from the part after a colon.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unused")
public class MonitorUtil {

    public static int getProcessPss(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks about a single pid, so only index 0 is read; a null or empty result gives 0,
        // otherwise the total PSS in kilobytes.
        Debug.MemoryInfo[] memInfo = am.getProcessMemoryInfo(new int[]{pid});
        if (memInfo == null || memInfo.length == 0) {
            return 0;
        }

        return memInfo[0].getTotalPss();
    }

    public static int getThreadCount() {
        // Counts only the live threads of this VM, which is why getSelfThreadCount answers only
        // for its own pid and returns 0 for any other.
        return Thread.getAllStackTraces().size();
    }

    public static int getSelfThreadCount(int pid) {
        if (pid == android.os.Process.myPid()) {
            return getThreadCount();
        }

        return 0;
    }

    public static int getOpenFdCount(int pid) {
        final String fdPath = String.format("/proc/%d/fd", pid);
        final File fdDir = new File(fdPath);
        String[] fds = null;

        if (fdDir.exists() && fdDir.isDirectory()) {
            fds = fdDir.list();
        }

        // Each entry in /proc/<pid>/fd is one open descriptor; a missing directory, or a list call
        // that returns null, counts as 0.
        return fds == null ? 0 : fds.length;
    }

    /**
     * @return String formatted like "[manufacturer]-[model]-[SDK_INT]-[host]", all lower case.
     */
    public static String getDeviceTag() {
        // \W matches anything but letters, digits and underscore, e.g. a model "Model X-1" becomes
        // "model_x_1" after lowercasing.
        String host = Build.HOST.replaceAll("\\W", "_");
        String manufacturer = Build.MANUFACTURER.replaceAll("\\W", "_");
        String model = Build.MODEL.replaceAll("\\W", "_");
        return (manufacturer + "-" + model + "-" + Build.VERSION.SDK_INT + "-" + host).toLowerCase(Locale.ENGLISH);
    }

    public static float getCpuUsage() {
        float cpu = 0f;

        try {
            float lastTotal = refreshSystemStat();
            float lastUsed = getProcessCpuTicks();
            Thread.sleep(360);
            float curTotal = refreshSystemStat();
            float usedAfter = getProcessCpuTicks();
            // Process ticks over system ticks in the same window, times 100: e.g. 9 process ticks
            // while the system total grew by 36 gives 25. Any exception from reading or parsing
            // leaves cpu at 0.
            cpu = (usedAfter - lastUsed) * 100 / (curTotal - lastTotal);
        } catch (Exception e) {
        }

        return cpu;
    }

    public static float getCpuUsageSinceLast() {

        float curTotal = refreshSystemStat();
        // Busy ticks are total minus idle, so iowait, irq and softirq count as busy; e.g. a total
        // of 1000 with idle 800 gives 200 busy.
        float usedBefore = curTotal - status.idle;
        long lastTotal = status.total();
        try {
            Thread.sleep(360);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        curTotal = refreshSystemStat();
        float usedAfter = curTotal - status.idle;

        float cpu = usedAfter - usedBefore;
        // e.g. busy time rising from 200 to 210 while the total rises by 40 gives 100 * 10 / 40 =
        // 25.
        cpu = 100 * cpu / (curTotal - lastTotal);


        return cpu;
    }


    static class Status {
        public long user;
        public long nice;
        public long system;
        public long idle;
        public long iowait;
        public long irq;
        public long softirq;

        public long total() {
            return user + nice + system + idle + iowait + irq + softirq;
        }
    }

    static Status status = new Status();

    /**
     * Because the label is followed by two spaces, index 1 is empty and the seven values sit at
     * indices 2 to 8; the sum leaves out steal and any later fields. If reading fails, cpuInfos
     * stays null and the first parse throws.
     */
    public static long refreshSystemStat() {
        String[] cpuInfos = null;

        try {
            BufferedReader cpureader = new BufferedReader(new InputStreamReader(new FileInputStream("/proc/stat")), 1000);
            String load = cpureader.readLine();
            cpureader.close();

            //user, nice, system, idle, iowait, irq, softirq
            cpuInfos = load.split(" ");
        } catch (Exception ex) {
        }

        status.user = Long.parseLong(cpuInfos[2]);
        status.nice = Long.parseLong(cpuInfos[3]);
        status.system = Long.parseLong(cpuInfos[4]);
        status.idle = Long.parseLong(cpuInfos[5]);
        status.iowait = Long.parseLong(cpuInfos[6]);
        status.irq = Long.parseLong(cpuInfos[7]);
        status.softirq = Long.parseLong(cpuInfos[8]);

        return status.total();
    }

    public static long getProcessCpuTicks() {
        String s = null;
        try {
            BufferedReader cpureader =
                    new BufferedReader(new InputStreamReader(new FileInputStream("/proc/" + android.os.Process.myPid() + "/stat")), 1000);
            String load = cpureader.readLine();
            cpureader.close();
            s = load;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Fields 14 to 17 of the stat line: user and kernel time for this process plus that of its
        // waited-for children, in clock ticks.
        String[] cpuInfos = s.split(" ");

        // utime + stime + cutime + cstime
        long uptime = Long.parseLong(cpuInfos[13]) + Long.parseLong(cpuInfos[14]) +
                Long.parseLong(cpuInfos[15]) + Long.parseLong(cpuInfos[16]);

        return uptime;
    }

    /**
     * An empty value means no name has been found yet, so a failed lookup is retried on the next
     * call; processSuffix likewise stays null until a name is found.
     */
    static String cachedProcessName = "";
    static final String MAIN_PROCESS_NAME = "main";
    static String processSuffix;

    static String getProcessName(Context context) {

        if (!TextUtils.isEmpty(cachedProcessName)) {
            return cachedProcessName;
        }

        int pid = android.os.Process.myPid();
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                List<ActivityManager.RunningAppProcessInfo> runningList = am.getRunningAppProcesses();
                // Finds this process by pid among the running app processes; a null list throws
                // inside the try and leaves the name empty.
                for (ActivityManager.RunningAppProcessInfo processInfo : runningList) {
                    if (processInfo.pid == pid) {
                        cachedProcessName = processInfo.processName;
                    }
                }
            }
        } catch (Exception e) {

        }

        return cachedProcessName;
    }

    public static String getProcessSuffix(Context context) {

        if (processSuffix == null) {
            String processName = getProcessName(context);
            if (TextUtils.isEmpty(processName)) {
                return "";
            }

            // e.g. "com.app:remote" gives the suffix "remote", while "com.app" has no colon and
            // gets MAIN_PROCESS_NAME.
            final String[] splits = processName.split(":");
            String suffix = "";
            if (splits != null && splits.length > 1) {
                suffix = splits[1];
            }

            processSuffix = TextUtils.isEmpty(suffix) ? MAIN_PROCESS_NAME : suffix;
        }

        return processSuffix;
    }

    public static boolean isMainProcess(Context context) {
        final String processName = getProcessName(context);
        if (TextUtils.isEmpty(processName)) {
            return false;
        }

        // Main means the current process name contains no ":".
        return 1 == processName.split(":").length;
    }

    public static double nanosToMillis(long nSecs) {
        // Dividing by a double keeps the fraction, e.g. 1500000 ns gives 1.5 ms.
        return nSecs / 1000000d;
    }

    public static long millisToNanos(long millis) {
        return millis * 1000000L;
    }
}
