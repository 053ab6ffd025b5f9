/*
 * Samples resource use of the app's own process and of a second process whose pid comes from the
 * IBgMonitorUtility, and records the changes through that utility. initialize must run first: it
 * stores the context and utility, binds AppStateService through a posted Runnable, and registers
 * for screen on/off broadcasts. AppStateService calls onAppBackground and onAppForeground. Going
 * to background takes a baseline snapshot and queues checks. Going to foreground cancels them and
 * may run one check. Each check reloads the snapshot, reports CPU time and traffic since the
 * previous snapshot along with running maxima, and keeps the new snapshot as the next baseline.
 */
package com.daltedex.veeu.backgroundmonitor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Process;

import com.galrerix.daltedex.monitorcompat2.IAppStateService;
import com.daltedex.veeu.backgroundmonitor.utils.BackgroundExecutor;
import com.daltedex.veeu.backgroundmonitor.utils.CpuUtil;
import com.daltedex.veeu.backgroundmonitor.utils.IBgMonitorUtility;
import com.daltedex.veeu.backgroundmonitor.utils.MonitorUtil;
import com.daltedex.veeu.util.TLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BackgroundStatMonitor {

    /**
     * Latest readings for one process, plus maxima that are kept across loads; the max fields only
     * ever grow.
     */
    private class ProcessStatInfo {
        long cpuTime;
        int threadCount;
        int fdCount;
        int totalPss;
        int activityCount;
        int maxThreadCount;
        int maxFdCount;
        int maxTotalPss;
        int maxActivityCount;

        void load(int pid) {
            // A pid of 0 leaves every field at its previous value, so that process's CPU delta is
            // 0 and is left out of the record. BgMonitorUtility.getRnStorePid returns 0 when the
            // process is not running.
            if (pid <= 0) {
                return;
            }
            cpuTime = CpuUtil.getProcCpuTime(pid);
            threadCount = MonitorUtil.getThreadCount(pid);
            fdCount = MonitorUtil.getFdCount(pid);
            totalPss = MonitorUtil.getTotalPss(mContext, pid);
            // This count comes from MemoryMonitor and does not depend on pid, so both snapshots
            // get the same value.
            activityCount = MemoryMonitor.getInst().getDestroyedWithoutRecycleActivityCount();

            if (threadCount > maxThreadCount) {
                maxThreadCount = threadCount;
            }
            if (fdCount > maxFdCount) {
                maxFdCount = fdCount;
            }
            if (totalPss > maxTotalPss) {
                maxTotalPss = totalPss;
            }
            if (activityCount > maxActivityCount) {
                maxActivityCount = activityCount;
            }
        }
    }

    private enum CheckScene {
        ENTER_BACKGROUND,
        ENTER_FOREGROUND,
        SCREEN_CHANGED
    }

    public static final String TAG = "BackgroundStatMonitor";

    /**
     * Created lazily by the synchronized getInst. DEBUG and mBgMonitorUtility are static and set
     * by initialize, which the other methods assume has already run.
     */
    private static BackgroundStatMonitor sInst;
    private static boolean DEBUG;
    private static IBgMonitorUtility mBgMonitorUtility;

    public static synchronized BackgroundStatMonitor getInst() {
        if (sInst == null) {
            sInst = new BackgroundStatMonitor();
        }
        return sInst;
    }

    /**
     * Base intervals in seconds, used by shouldCheck. Every CheckScene needs an entry, because
     * getInterval unboxes the lookup into an int.
     */
    private static final HashMap<CheckScene, Integer> sCheckIntervalMap = new HashMap<CheckScene, Integer>() {{
        put(CheckScene.ENTER_FOREGROUND, 60); // 1 minute
        put(CheckScene.ENTER_BACKGROUND, 0); // 0 second
        put(CheckScene.SCREEN_CHANGED, 1800); // 30 minutes
    }};
    private static final int CHECK_INTERVAL_MAX = 7200;
    /**
     * Delays in seconds after entering background. Each check measures from the previous snapshot,
     * so the reported windows are roughly 10 s, 50 s and 240 s.
     */
    private static final int[] BACKGROUND_STAT_CHECK_TIME_LIST = {10, 60, 300};
    /**
     * Every queued task uses this id, so one cancelStatCheck call removes them all.
     */
    private static final String BACKGROUND_STAT_CHECK_TASK_ID = "bg_stat_check";

    /**
     * Keys of the map passed to recordUsage.
     */
    public static final String PATH_BACKGROUND_STAT = "path_background_stat";
    public static final String BUILD_TYPE = "build_type";
    public static final String DEVICE = "device";
    public static final String BG_STAT_TIME = "time";
    public static final String BG_STAT_TIME_IN_BG = "time_in_bg";
    public static final String BG_STAT_CHECK_SCENE = "check_scene";
    public static final String BG_STAT_TRAFFIC_RECEIVED = "traffic_recv";
    public static final String BG_STAT_TRAFFIC_SENT = "traffic_sent";
    public static final String BG_STAT_CPU_TIME_MAIN = "cputime_main";
    public static final String BG_STAT_CPU_TIME_RNSTORE = "cputime_rnstore";
    public static final String BG_STAT_THREAD_COUNT_MAX_MAIN = "t_count_max_main";
    public static final String BG_STAT_THREAD_COUNT_MAX_RNSTORE = "t_count_max_rnstore";
    public static final String BG_STAT_FD_COUNT_MAX_MAIN = "fd_count_max_main";
    public static final String BG_STAT_FD_COUNT_MAX_RNSTORE = "fd_count_max_rnstore";
    public static final String BG_STAT_PSS_MAX_MAIN = "pss_max_main";
    public static final String BG_STAT_PSS_MAX_RNSTORE = "pss_max_rnstore";
    public static final String BG_STAT_ACTIVITY_COUNT_MAX_MAIN = "activity_count_max_main";

    private ProcessStatInfo mMainStat = new ProcessStatInfo();
    private ProcessStatInfo mRnStoreStat = new ProcessStatInfo();
    /**
     * Screen-triggered checks since the last return to foreground. Each one doubles the screen
     * interval in getInterval.
     */
    private int mScreenChangedCheckCount;
    private long mTrafficReceived;
    private long mTrafficSent;
    /**
     * Both timestamps come from System.nanoTime and are only used as differences, converted to
     * seconds.
     */
    private long mEnterBackgroundTime;
    private long mLastCheckBackgroundStatTime;

    /**
     * Below this many live threads, checkCurrentThreadsStat does nothing unless DEBUG is set.
     */
    private static final int CHECK_THREAD_COUNT_THRESHOLD = 300;
    private static final String[] sThreadNameCheckList = new String[]{
            "RxIoScheduler", "RxComputation", "Thread-", "fifo-pool-",
            "pool-", "Picasso", "OkHttp",
    };

    private Context mContext;
    private IAppStateService mAppStateService;

    public void initialize(Context context, IBgMonitorUtility bgMonitorUtility) {
        // Only the application context is kept, so no activity is held by this singleton.
        mContext = context.getApplicationContext();
        mBgMonitorUtility = bgMonitorUtility;
        DEBUG = mBgMonitorUtility.getDevMode();

        // bindService runs after initialize returns, from this thread's looper queue.
        // mAppStateService stays null until the connection arrives, and until then
        // BgMonitorStateTracer skips resume and pause calls.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                bindService();
            }
        });

        initStatCheck();
    }

    private void bindService() {
        Intent intent = new Intent();
        intent.setClass(mContext, AppStateService.class);
        intent.setPackage(mContext.getPackageName());
        ServiceConnection conn = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mAppStateService = IAppStateService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Until the service connects again, getAppStateService returns null.
                mAppStateService = null;
            }
        };
        mContext.getApplicationContext().bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public IAppStateService getAppStateService() {
        return mAppStateService;
    }

    private void initStatCheck() {
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        try {
            mContext.registerReceiver(mScreenReceiver, screenFilter);
        } catch (SecurityException ignore) {
        }
    }

    public void onAppForeground() {
        // Pending background checks are dropped whether or not a foreground check follows.
        cancelStatCheck();
        if (shouldCheck(CheckScene.ENTER_FOREGROUND)) {
            checkBackgroundStatDelay(0, CheckScene.ENTER_FOREGROUND);
        }
        // Resetting the count restarts the screen interval at 1800 s.
        mScreenChangedCheckCount = 0;
    }

    public void onAppBackground() {
        cancelStatCheck();
        scheduleBackgroundStatCheck();
        // Used for time_in_bg and for the background-time test in shouldCheck.
        mEnterBackgroundTime = System.nanoTime();
    }

    /**
     * Converts the delay from seconds to milliseconds and runs the check on the IO executor under
     * the shared task id.
     */
    private void checkBackgroundStatDelay(long delaySeconds, final CheckScene checkScene) {
        BackgroundExecutor.execute(new Runnable() {
                                       @Override
                                       public void run() {
                                           checkBackgroundStat(checkScene);
                                       }
                                   },
                BACKGROUND_STAT_CHECK_TASK_ID, 1000L * delaySeconds,
                null, BackgroundExecutor.ThreadType.IO
        );
    }

    private void scheduleBackgroundStatCheck() {
        BackgroundExecutor.execute(new Runnable() {
                                       @Override
                                       public void run() {
                                           // The baseline must be loaded before the delayed checks
                                           // run, so the first check at 10 s reports only what
                                           // happened in those 10 s.
                                           prepareStat();
                                           for (int i = 0; i < BACKGROUND_STAT_CHECK_TIME_LIST.length; ++i) {
                                               checkBackgroundStatDelay(BACKGROUND_STAT_CHECK_TIME_LIST[i], CheckScene.ENTER_BACKGROUND);
                                           }
                                       }
                                   },
                BACKGROUND_STAT_CHECK_TASK_ID, 0L,
                null, BackgroundExecutor.ThreadType.IO
        );
    }

    private void cancelStatCheck() {
        BackgroundExecutor.cancelAll(BACKGROUND_STAT_CHECK_TASK_ID, false);
    }

    private void prepareStat() {
        loadBackgroundStat();
    }

    /**
     * An interval of 0 (ENTER_BACKGROUND) always passes. Otherwise, both the time since entering
     * background and the time since the last snapshot must exceed the interval. With the 60 s
     * foreground interval, returning 130 s after going to background passes: the 60 s check is the
     * last snapshot, 70 s old. Returning at 90 s fails because that snapshot is only 30 s old.
     */
    private boolean shouldCheck(CheckScene scene) {
        int interval = getInterval(scene);
        if (interval <= 0) {
            return true;
        }

        long cur = System.nanoTime();
        long timeInBackground = TimeUnit.NANOSECONDS.toSeconds(cur - mEnterBackgroundTime);
        if (timeInBackground <= interval) {
            return false;
        }

        long timeFromLastCheck = TimeUnit.NANOSECONDS.toSeconds(cur - mLastCheckBackgroundStatTime);
        if (timeFromLastCheck <= interval) {
            return false;
        }

        return true;
    }

    private int getInterval(CheckScene scene) {
        int interval = sCheckIntervalMap.get(scene);
        if (scene == CheckScene.SCREEN_CHANGED) {
            // The compound assignment truncates the double back to int. For screen changes, counts
            // 0, 1, 2 and 3 give 1800, 3600, 7200 and 14400 s, and the last is capped to 7200
            // below.
            interval *= Math.pow(2, mScreenChangedCheckCount);
        }
        if (interval > CHECK_INTERVAL_MAX) {
            interval = CHECK_INTERVAL_MAX;
        }
        return interval;
    }

    private void loadBackgroundStat() {
        // These are cumulative totals for this uid; checkBackgroundStat turns them into deltas.
        mTrafficReceived = TrafficStats.getUidRxBytes(Process.myUid());
        mTrafficSent = TrafficStats.getUidTxBytes(Process.myUid());
        mMainStat.load(Process.myPid());
        mRnStoreStat.load(mBgMonitorUtility.getRemotePid(mContext));

        // Loading also stamps the snapshot time, so the next check's "time" field measures from
        // here.
        mLastCheckBackgroundStatTime = System.nanoTime();
    }

    private void checkBackgroundStat(final CheckScene scene) {
        // The count rises before the next shouldCheck, so the following screen change must wait
        // out the doubled interval.
        if (scene == CheckScene.SCREEN_CHANGED) {
            ++mScreenChangedCheckCount;
        }

        long cur = System.nanoTime();
        long timeFromLastCheck = TimeUnit.NANOSECONDS.toSeconds(cur - mLastCheckBackgroundStatTime);
        long timeInBackground = TimeUnit.NANOSECONDS.toSeconds(cur - mEnterBackgroundTime);
        // The old values must be read before loadBackgroundStat overwrites them.
        long oldCpuTimeMain = mMainStat.cpuTime;
        long oldCpuTimeRnStore = mRnStoreStat.cpuTime;
        long oldTrafficReceived = mTrafficReceived;
        long oldTrafficSent = mTrafficSent;

        loadBackgroundStat();

        long cpuTimeMain = mMainStat.cpuTime - oldCpuTimeMain;
        long cpuTimeRnStore = mRnStoreStat.cpuTime - oldCpuTimeRnStore;
        long trafficReceived = mTrafficReceived - oldTrafficReceived;
        long trafficSent = mTrafficSent - oldTrafficSent;

        final Map<String, Object> stat = new HashMap<>();
        stat.put(DEVICE, MonitorUtil.getDeviceLabelV2());
        stat.put(BUILD_TYPE, mBgMonitorUtility.getBuildType());
        stat.put(BG_STAT_TIME, timeFromLastCheck);
        stat.put(BG_STAT_TIME_IN_BG, timeInBackground);
        stat.put(BG_STAT_CHECK_SCENE, scene.ordinal());

        // Zero or negative deltas are left out of the record, for example CPU time of a process
        // that was not found.
        if (trafficReceived > 0) {
            stat.put(BG_STAT_TRAFFIC_RECEIVED, trafficReceived);
        }
        if (trafficSent > 0) {
            stat.put(BG_STAT_TRAFFIC_SENT, trafficSent);
        }
        if (cpuTimeMain > 0) {
            stat.put(BG_STAT_CPU_TIME_MAIN, cpuTimeMain);
        }
        if (cpuTimeRnStore > 0) {
            stat.put(BG_STAT_CPU_TIME_RNSTORE, cpuTimeRnStore);
        }

        // These are maxima since the monitor was created, not only within this check's window.
        stat.put(BG_STAT_THREAD_COUNT_MAX_MAIN, mMainStat.maxThreadCount);
        stat.put(BG_STAT_THREAD_COUNT_MAX_RNSTORE, mRnStoreStat.maxThreadCount);
        stat.put(BG_STAT_FD_COUNT_MAX_MAIN, mMainStat.maxFdCount);
        stat.put(BG_STAT_FD_COUNT_MAX_RNSTORE, mRnStoreStat.maxFdCount);
        stat.put(BG_STAT_PSS_MAX_MAIN, mMainStat.maxTotalPss);
        stat.put(BG_STAT_PSS_MAX_RNSTORE, mRnStoreStat.maxTotalPss);
        stat.put(BG_STAT_ACTIVITY_COUNT_MAX_MAIN, mMainStat.activityCount);

        if (DEBUG) {
            TLog.d(TAG, String.format(
                    "time=[%2d] timeInBg=[%2d] cputime=[%4d-%4d] recv=[%5.2f] sent=[%5.2f] t_conut=[%3d-%3d] max=[%3d-%3d] fd_count=[%3d-%3d] max=[%3d-%3d] pss=[%5.1f] activity=[%d]",
                    timeFromLastCheck, timeInBackground,
                    cpuTimeMain, cpuTimeRnStore, trafficReceived / 1024.0, trafficSent / 1024.0,
                    mMainStat.threadCount, mRnStoreStat.threadCount, mMainStat.maxThreadCount, mRnStoreStat.maxThreadCount,
                    mMainStat.fdCount, mRnStoreStat.fdCount, mMainStat.maxFdCount, mRnStoreStat.maxFdCount,
                    mMainStat.totalPss / 1024.0, mMainStat.activityCount
            ));
        }
        // Runs on the same IO thread just before recording.
        checkCurrentThreadsStat();
        doRecord(stat);
    }

    private void doRecord(final Map<String, Object> stat) {
        if (DEBUG) {
            TLog.d(TAG, String.format("record backgroundStat stat=[%s]", stat));
        }
        // Where the record goes is decided by the IBgMonitorUtility given to initialize.
        mBgMonitorUtility.recordUsage(mContext, PATH_BACKGROUND_STAT, stat);
    }

    private BroadcastReceiver mScreenReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_SCREEN_OFF:
                    // Screen on and screen off share one backoff. Each passing event queues an
                    // immediate SCREEN_CHANGED check, which raises mScreenChangedCheckCount.
                    if (shouldCheck(CheckScene.SCREEN_CHANGED)) {
                        checkBackgroundStatDelay(0, CheckScene.SCREEN_CHANGED);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public static void checkCurrentThreadsStat() {
        // Counts every live thread in the VM, not only this monitor's threads.
        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        int count = stacks.keySet().size();
        if (!DEBUG && count < CHECK_THREAD_COUNT_THRESHOLD) {
            return;
        }

        int[] stat = new int[sThreadNameCheckList.length];

        for (Thread t : stacks.keySet()) {
            for (int i = 0; i < sThreadNameCheckList.length; ++i) {
                // No prefix in the list starts with another, so each thread is counted at most
                // once and the logged "others" value is never negative.
                if (t.getName().startsWith(sThreadNameCheckList[i])) {
                    ++stat[i];
                }
            }
        }

        if (DEBUG) {
            TLog.d(TAG, String.format("%15s:%3d", "threads.total", count));
            TLog.d(TAG, "--");
            int matchedCount = 0;
            for (int i = 0; i < sThreadNameCheckList.length; ++i) {
                matchedCount += stat[i];
                TLog.d(TAG, String.format("%15s: %2d", sThreadNameCheckList[i], stat[i]));
            }
            TLog.d(TAG, String.format("%15s: %2d", "others", count - matchedCount));
        }
    }
}
