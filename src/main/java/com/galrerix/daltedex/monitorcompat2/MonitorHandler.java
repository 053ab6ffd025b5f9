/*
 * Bridges main-looper lag monitoring to the host app. start builds a LooperMonitor configuration
 * once, then initialises and starts LooperMonitor with this object as its callback. Lag reports
 * move to an IO thread, are filtered by per-type thresholds, become flat string records, and reach
 * IMonitorConfig.report at most 100 times per instance. The monitoring flag and pauseTask on the
 * main handler tie pause and resume together: a scheduled pause waits ten seconds, and a resume or
 * start in that window cancels it.
 */
package com.galrerix.daltedex.monitorcompat2;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.BackgroundExecutor;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.MonitorUtil;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.TLog;
import com.galrerix.daltedex.monitorcompat2.loopermonitor.LooperMonitor;
import com.galrerix.daltedex.monitorcompat2.loopermonitor.LooperMonitorCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MonitorHandler implements LooperMonitorCallback {
    public static final String KEY_BUILD_TYPE = "build_type";
    public static final String KEY_DEVICE = "device";
    public static final String KEY_PATH_METHOD_LAG_STAT = "path_method_lag_stat";
    public static final String KEY_LAG_PROCESS = "lag_process";

    public static final String KEY_LAG_TYPE = "lag_type";
    public static final String KEY_LAG_COST = "lag_cost";
    public static final String KEY_LAG_STACK = "lag_stack";
    public static final String KEY_LAG_MSG_ID = "lag_msg_id";

    public static final String KEY_METHOD = "method";
    public static final String KEY_METHOD_LINE = "method_line";
    public static final String KEY_P_METHOD = "p_method";
    public static final String KEY_P_METHOD_LINE = "p_method_line";
    public static final String KEY_APP_NAME = "app_name";

    private static final String TAG = "MonitorCompat";
    private static final String TAG_W = "MonitorCompat-w";
    private static final String TAG_LAG = "MonitorCompat-lag";
    private static final String TAG_STACK = "MonitorCompat-stack";
    private static final long SAMPLE_INTERVAL_MS = 100L;
    private static final long PAUSE_DELAY_MS = 1000 * 10L;

    private static final double ROOT_LAG_THRESHOLD_MS = 2000D;
    private static final double API_LAG_THRESHOLD_MS = 500D;
    private static final double FREEZE_LAG_THRESHOLD_MS = 5000D;
    private static final double ROOT_LAG_THRESHOLD_COPY_MS = 2000D;

    /**
     * Static state outlives any single start, and looperConfig stays set after the first start,
     * which is what isInitialized checks.
     */
    private static MonitorHandler instance;
    private static LooperMonitor.Config looperConfig;
    private static IMonitorConfig monitorConfig;
    private Context appContext;
    /**
     * True from start or resume until the next pause, and it stops a second pause or a second
     * resume from reaching LooperMonitor.
     */
    private boolean monitoring;
    private static final int MAX_RECORD_COUNT = 100;
    /**
     * Counts every saved lag record, including those past the report cap.
     */
    private int recordedCount;
    /**
     * Bound to the main looper, so pauseTask always runs on the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private MonitorHandler() {
    }

    /**
     * Lazy creation under the class lock, so all callers share one instance.
     */
    public synchronized static MonitorHandler getInstance() {
        if (instance == null) {
            instance = new MonitorHandler();
        }
        return instance;
    }

    private ArrayList<Map<String, Object>> records = new ArrayList<>();
    /**
     * Removing itself first clears any other queued copy before pausing.
     */
    private Runnable pauseTask = new Runnable() {
        public void run() {
            mainHandler.removeCallbacks(this);
            MonitorHandler.this.pauseMonitor();
        }
    };

    public void start(Context context, IMonitorConfig config) {
        // Keeps the application context so that an Activity passed in is not held.
        appContext = context.getApplicationContext();
        monitorConfig = config;
        // A null config is replaced by a no-op one, so later report and prefix lookups need no
        // null checks.
        if (monitorConfig == null) {
            useDefaultConfig();
        }
        // Built only on the first start, so later starts reuse the same output directory and
        // limit.
        if (looperConfig == null) {
            looperConfig = LooperMonitor.newConfig()
                    .setOutputDir(getLooperMonitorDir().getAbsolutePath())
                    .setMaxRecordCount(MonitorConsts.MAX_RECORD_COUNT);
            if (MonitorCompat.getInstance().isEnabled()) {
                TLog.info(TAG, String.format("monitor.init config: %s", looperConfig));
                TLog.info(TAG, String.format("threshold  root=[%f] api=[%f]", ROOT_LAG_THRESHOLD_MS, API_LAG_THRESHOLD_MS));
            }
        }
        LooperMonitor.init(appContext, looperConfig, monitorConfig, this, MonitorCompat.getInstance().isEnabled());
        startLooperMonitor();
        monitoring = true;
        TLog.info(TAG, "LooperMonitor.start");
    }

    private void useDefaultConfig() {
        monitorConfig = new IMonitorConfig() {
            @Override
            public void report(String key, Map value) {

            }

            @Override
            public List<String> getInAppPrefixes() {
                return new ArrayList<>();
            }
        };
    }

    /**
     * 是否已经初始化了looper monitor
     */
    public boolean isInitialized() {
        return (looperConfig != null);
    }

    private void startLooperMonitor() {
        // A pause scheduled before a restart would otherwise stop the monitor that was just
        // started.
        mainHandler.removeCallbacks(pauseTask);
        synchronized (this) {
            LooperMonitor.start();
        }
    }

    /**
     * 计划暂停。
     */
    public void scheduleDelayedPause() {
        // Does nothing before the first start or while already paused.
        if (!isInitialized() || !monitoring) {
            return;
        }
        // Reposting replaces the pending pause, so repeated calls move the pause to ten seconds
        // after the last call. For example, calls at 0 s and 4 s pause at 14 s.
        mainHandler.removeCallbacks(pauseTask);
        mainHandler.postDelayed(pauseTask, PAUSE_DELAY_MS);
    }

    private void pauseMonitor() {
        // Runs on the main looper through pauseTask, or from stop(); a second pause returns here
        // without calling LooperMonitor.
        if (!monitoring) {
            return;
        }
        synchronized (this) {
            TLog.info(TAG, "LooperMonitor.pause");
            LooperMonitor.pause();
            monitoring = false;
        }
    }

    public void resumeMonitor() {
        // The pending pause is cancelled even when the monitor is already running, so a resume
        // inside the ten-second window keeps it running.
        mainHandler.removeCallbacks(pauseTask);
        if (!isInitialized() || monitoring) {
            return;
        }
        synchronized (this) {
            TLog.info(TAG, "LooperMonitor.resume");
            LooperMonitor.resume();
            monitoring = true;
        }
    }

    public void stop() {
        if (!isInitialized()) {
            return;
        }
        synchronized (this) {
            // Pauses at once and bypasses the delayed pauseTask. pauseMonitor takes the same lock
            // again, which Java allows because the lock is reentrant.
            pauseMonitor();
        }
    }

    @Override
    public void onDebugLog(int level, String msg) {
        if (MonitorCompat.getInstance().isEnabled()) {
            // Levels up to INFO log under TAG, higher levels under TAG_W.
            TLog.log(level, level <= Log.INFO ? TAG : TAG_W, msg);
        }
    }

    @Override
    public void reportLag(final long msgId, final LooperMonitor.LAG_TYPE lagType, final StackTraceElement[] stacks,
                          final double lagAtLeast) {
        // buildLagRecord reads stacks[0] and stacks[1], so shorter stacks are dropped here.
        if (stacks == null || stacks.length < 2) {
            return;
        }
        // Threshold checks, formatting and reporting run on the IO executor, not on the calling
        // thread.
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                MonitorHandler.this.handleLag(msgId, lagType, stacks, lagAtLeast);
            }
        }, BackgroundExecutor.ThreadType.IO);
    }

    private void handleLag(long msgId, LooperMonitor.LAG_TYPE lagType, StackTraceElement[] stacks, double lagAtLeast) {
        // Logs the full stack only for FREEZE or NORMAL lags above 2000 ms, and only when enabled.
        // This check does not decide whether a lag is recorded.
        if (MonitorCompat.getInstance().isEnabled() && lagAtLeast > ROOT_LAG_THRESHOLD_MS
                && (lagType == LooperMonitor.LAG_TYPE.FREEZE || lagType == LooperMonitor.LAG_TYPE.NORMAL)) {
            TLog.debug(TAG_STACK, String.format("lag occurs! msgId=[%d] type=[%s] lagAtLeast=[%6.2fms]", msgId,
                    lagType.name(), lagAtLeast));
            for (StackTraceElement stack : stacks) {
                TLog.debug(TAG_STACK, String.format("\t%s.%s:%d\n", stack.getClassName(), stack.getMethodName(),
                        stack.getLineNumber()));
            }
        }
        // Recording thresholds per type: API from 500 ms, ROOT from 2000 ms and FREEZE from 5000
        // ms, while NORMAL is never recorded. For example, an API lag of 600 ms is recorded, and a
        // NORMAL lag of 3000 ms is at most logged above.
        if ((lagAtLeast >= API_LAG_THRESHOLD_MS && lagType == LooperMonitor.LAG_TYPE.API) ||
                (lagAtLeast >= ROOT_LAG_THRESHOLD_COPY_MS && lagType == LooperMonitor.LAG_TYPE.ROOT) ||
                (lagAtLeast >= FREEZE_LAG_THRESHOLD_MS && lagType == LooperMonitor.LAG_TYPE.FREEZE)) {
            if (MonitorCompat.getInstance().isEnabled()) {
                TLog.warn(TAG_LAG,
                        String.format("lag occurs! msgId=[%d] type=[%s] lagAtLeast=[%6.2fms]", msgId, lagType.name(),
                                lagAtLeast));
            }
            recordLag(msgId, lagType, stacks, lagAtLeast);
        }
    }

    @Override
    public void onMessageStart(long msgId) {
        if (MonitorCompat.getInstance().isEnabled()) {
            TLog.debug(TAG, String.format("MainLooperMessageStarted, msgId: " + msgId));
        }
    }

    @Override
    public void onMessageStop(long msgId) {
        if (MonitorCompat.getInstance().isEnabled()) {
            TLog.debug(TAG, String.format("MainLooperMessageFinished, msgId: " + msgId));
        }
    }

    @Override
    public void onLagPercent(int usagePercent) {
        if (MonitorCompat.getInstance().isEnabled()) {
            TLog.info(TAG, String.format("usagePercent: [%d]", usagePercent));
        }
    }

    private void recordLag(long msgId, LooperMonitor.LAG_TYPE lagType, StackTraceElement[] stacks, double lagAtLeast) {
        // Lags in other processes are discarded.
        if (!MonitorUtil.isMainProcess(appContext)) {
            return;
        }
        Map<String, Object> lagRecord = buildLagRecord(msgId, lagType, stacks, lagAtLeast);
        saveLagRecord(lagRecord);
    }

    private Map<String, Object> buildLagRecord(long msgId, LooperMonitor.LAG_TYPE lagType, StackTraceElement[] stacks,
                                               double lagAtLeast) {
        // stacks[0] fills the method fields and stacks[1] the parent-method fields.
        StackTraceElement stackMethod = stacks[0];
        StackTraceElement parentMethod = stacks[1];

        StringBuilder shortStack = new StringBuilder();
        int droppedLine = 0;
        // Keeps frames up to the third frame that matches no in-app prefix. droppedLine only
        // grows, so once it reaches 3 nothing more is appended. With no prefixes every frame
        // counts as dropped, so only the first two are kept. With frames app, sys, app, sys, sys,
        // the first four are kept.
        for (StackTraceElement stackTraceElement : stacks) {
            String className = stackTraceElement.getClassName();
            boolean inApp = false;
            List<String> prefixes = monitorConfig.getInAppPrefixes();
            if (prefixes != null && prefixes.size() > 0) {
                for (String prefix : prefixes) {
                    if (className.startsWith(prefix))  {
                        inApp = true;
                        break;
                    }
                }
            }
            if (!inApp) {
                droppedLine++;
            }
            if (droppedLine < 3) {
                shortStack.append(String.format("\t%s.%s:%s\n", stackTraceElement.getClassName(),
                        stackTraceElement.getMethodName(), stackTraceElement.getLineNumber()));
            }
        }

        // simple info, log head
        Map<String, Object> record = new HashMap<>();
        record.put(KEY_LAG_TYPE, lagType.name());
        record.put(KEY_LAG_MSG_ID, msgId);
        // The cost is truncated to whole milliseconds and stored as a string, so 2345.7 becomes
        // "2345".
        record.put(KEY_LAG_COST, (int) lagAtLeast + "");
        // stacks info, log main body
        record.put(KEY_METHOD, String.format("%s.%s", stackMethod.getClassName(), stackMethod.getMethodName()));
        record.put(KEY_METHOD_LINE, stackMethod.getLineNumber() + "");
        record.put(KEY_P_METHOD, String.format("%s.%s", parentMethod.getClassName(),
                parentMethod.getMethodName()));
        record.put(KEY_P_METHOD_LINE, parentMethod.getLineNumber() + "");
        record.put(KEY_LAG_STACK, shortStack.toString());
        // process info, log train
        record.put(KEY_LAG_PROCESS, MonitorUtil.getProcessSuffix(appContext));
        record.put(KEY_DEVICE, getDeviceInfo());
        record.put(KEY_APP_NAME, appContext.getResources().getString(R.string.app_name));
        return record;
    }

    private void saveLagRecord(Map<String, Object> record) {
        if (MonitorCompat.getInstance().isEnabled()) {
            // The copy leaves out the multi-line stack so the field dump stays one line per key,
            // and the stack is then printed line by line.
            Map copy = new HashMap(record);
            copy.remove(KEY_LAG_STACK);
            TLog.debug(TAG_LAG, String.format("--------- add lag record. recordedCount=[%d]", recordedCount));
            for (Object entry : copy.entrySet()) {
                Map.Entry e = (Map.Entry) entry;
                TLog.debug(TAG_LAG, String.format("%-20s : %s", e.getKey(), e.getValue()));
            }
            TLog.debug(TAG_LAG, "- short stack:");
            String stack = record.get(KEY_LAG_STACK).toString();
            for (String line : stack.split("\n")) {
                TLog.debug(TAG_LAG, String.format("\tat %s", line.trim()));
            }
            TLog.debug(TAG_LAG, "---------");
        }
        // The post-increment reports only while the count was 0 to 99, so only the first 100
        // records per instance are reported. Later records are still counted and logged.
        if (recordedCount++ < MAX_RECORD_COUNT) {
            monitorConfig.report(KEY_PATH_METHOD_LAG_STAT, record);
        }
    }

    @Override
    public LooperMonitor.METHOD_TYPE getMethodType(StackTraceElement stack) {
        // Classification order: null is SYSTEM, a match on an in-app prefix is INAPP, a match on a
        // wildcard prefix is INAPP_WILDCARD, and anything else is SYSTEM. Tests use plain
        // startsWith, so the prefix "com.x" also matches "com.xy".
        if (stack == null) {
            return LooperMonitor.METHOD_TYPE.SYSTEM;
        }
        String className = stack.getClassName();
        List<String> prefixes = monitorConfig.getInAppPrefixes();
        if (prefixes != null && prefixes.size() > 0) {
            for (String prefix : prefixes) {
                if (className.startsWith(prefix)) {
                    return LooperMonitor.METHOD_TYPE.INAPP;
                }
            }
        }
        if (matchesWildcard(stack)) {
            return LooperMonitor.METHOD_TYPE.INAPP_WILDCARD;
        }
        return LooperMonitor.METHOD_TYPE.SYSTEM;
    }

    /**
     * Class-name prefixes that matchesWildcard tests after the in-app prefixes.
     */
    public static final HashSet<String> WILDCARD_PREFIXES;
    static {
        WILDCARD_PREFIXES = new HashSet<String>() {
        };
    }

    private boolean matchesWildcard(StackTraceElement stack) {
        String className = stack.getClassName();
        for (String prefix: WILDCARD_PREFIXES){
            if (className.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    public static String getDeviceInfo() {
        // Each non-word character in every field becomes an underscore, and the result is
        // lower-cased. For example, manufacturer "Acme Co", model "X-1", SDK 30 and host "b.l"
        // give "acme_co-x_1-30-b_l".
        String host = Build.HOST.replaceAll("\\W", "_");
        return (Build.MANUFACTURER.replaceAll("\\W", "_") + "-" + Build.MODEL.replaceAll("\\W", "_") + "-" + Build.VERSION.SDK_INT + "-" + host)
                .toLowerCase(Locale.ENGLISH);
    }

    private File getLooperMonitorDir() {
        // The directory sits under the app's private files directory and is created on first use
        // if it does not exist.
        File dir =
                new File(appContext.getApplicationContext().getFilesDir(),
                        MonitorConsts.LOOPER_MONITOR_DIR);
        if (dir == null || !dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }
}
