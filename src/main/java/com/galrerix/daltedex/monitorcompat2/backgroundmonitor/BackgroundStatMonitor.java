/*
 * Measures what the process costs while the app is in the background. init binds AppStateService,
 * start and stop forward the app's state to it, and the service calls back onBackground or
 * onForeground. onBackground records a baseline of time, uid traffic and CPU time, then schedules
 * checkBackgroundStat at each CHECK_TIME_LIST offset. Each check reports the deltas from that
 * baseline together with current counts. All timed work shares CHECK_TASK_ID, so one cancelAll
 * drops whatever is still pending.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.TrafficStats;
import android.os.IBinder;
import android.os.Process;
import android.os.RemoteException;
import android.os.SystemClock;

import com.galrerix.daltedex.monitorcompat2.IAppStateService;
import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.BackgroundExecutor;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.CpuUtil;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.MonitorUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Samples the process while the app is in the background (traffic, CPU time, threads, fds, PSS and
 * destroyed activities not yet collected) and reports the change since the app left the foreground
 * through IMonitorConfig.report. start and stop go through the bound AppStateService, which waits
 * 500 ms before it calls onBackground, so a quick switch between activities is not counted.
 */
public class BackgroundStatMonitor {
    /**
     * Report path passed to IMonitorConfig.report; the BG_STAT keys below name the values in each
     * report's map.
     */
    public static final String PATH_BACKGROUND_STAT = "path_background_stat";
    public static final String BG_STAT_TIME_IN_BG = "time_in_bg";
    public static final String BG_STAT_TRAFFIC_RECEIVED = "traffic_recv";
    public static final String BG_STAT_TRAFFIC_SENT = "traffic_sent";
    public static final String BG_STAT_CPU_TIME = "cputime_main";
    public static final String BG_STAT_THREAD_COUNT = "t_count_main";
    public static final String BG_STAT_FD_COUNT = "fd_count_main";
    public static final String BG_STAT_PSS = "pss_main";
    public static final String BG_STAT_ACTIVITY_COUNT = "activity_count_main";

    /**
     * Seconds after entering the background at which a check runs.
     */
    private static final int[] CHECK_TIME_LIST = {10, 60, 300};
    /**
     * Shared id of the baseline task and the check tasks, so one cancelAll reaches both.
     */
    private static final String CHECK_TASK_ID = "bg_stat_check";

    /**
     * Created lazily under getInstance's lock; init must then run once before start or stop can do
     * anything.
     */
    private static BackgroundStatMonitor instance;

    private Context context;
    private IMonitorConfig config;
    private IAppStateService appStateService;
    /**
     * Baseline fields: the baseline task sets them and later checks read them, both on the single
     * monitor-io thread.
     */
    private long enterBackgroundTime;
    private long trafficReceived;
    private long trafficSent;
    private long cpuTime;

    public static synchronized BackgroundStatMonitor getInstance() {
        if (instance == null) {
            instance = new BackgroundStatMonitor();
        }
        return instance;
    }

    public void init(Context context, IMonitorConfig config) {
        // Keeps the application context, so this process-wide singleton holds no activity.
        this.context = context.getApplicationContext();
        this.config = config;
        Intent intent = new Intent(this.context, AppStateService.class);
        // Binding is asynchronous. Until onServiceConnected runs, appStateService is null and
        // start and stop do nothing.
        this.context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                appStateService = IAppStateService.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Once the service dies, calls are dropped again until the system reconnects it.
                appStateService = null;
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * The app went to the background.
     */
    public void start() {
        if (appStateService == null) {
            return;
        }
        try {
            appStateService.onAppBackground();
        } catch (RemoteException e) {
            // A failed remote call is only printed, and the monitor keeps running.
            e.printStackTrace();
        }
    }

    /**
     * The app came back to the foreground.
     */
    public void stop() {
        if (appStateService == null) {
            return;
        }
        try {
            appStateService.onAppForeground();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    void onBackground() {
        // Drops checks still pending from an earlier background period, so re-entering the
        // background restarts the schedule instead of adding to it. Tasks already running are not
        // interrupted.
        BackgroundExecutor.cancelAll(CHECK_TASK_ID, false);
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The baseline sample, then one check per entry of CHECK_TIME_LIST.
                enterBackgroundTime = SystemClock.elapsedRealtime();
                trafficReceived = TrafficStats.getUidRxBytes(Process.myUid());
                trafficSent = TrafficStats.getUidTxBytes(Process.myUid());
                cpuTime = CpuUtil.getProcessCpuTime(Process.myPid());
                // Example: the checks fire 10 s, 60 s and 300 s after the baseline, and each
                // reports totals since the app entered the background, not since the previous
                // check.
                for (int seconds : CHECK_TIME_LIST) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            checkBackgroundStat();
                        }
                    }, CHECK_TASK_ID, seconds * 1000L, BackgroundExecutor.ThreadType.IO);
                }
            }
        }, CHECK_TASK_ID, 0L, BackgroundExecutor.ThreadType.IO);
    }

    void onForeground() {
        // Cancels whatever baseline or check is still waiting; a report that is already running
        // completes.
        BackgroundExecutor.cancelAll(CHECK_TASK_ID, false);
    }

    private void checkBackgroundStat() {
        int pid = Process.myPid();
        Map<String, Object> stat = new HashMap<>();
        // Whole seconds by integer division: 60 040 ms in the background gives 60.
        stat.put(BG_STAT_TIME_IN_BG, (SystemClock.elapsedRealtime() - enterBackgroundTime) / 1000);
        // Traffic and CPU time are deltas from the baseline; the four entries after them are
        // current values, not differences.
        stat.put(BG_STAT_TRAFFIC_RECEIVED, TrafficStats.getUidRxBytes(Process.myUid()) - trafficReceived);
        stat.put(BG_STAT_TRAFFIC_SENT, TrafficStats.getUidTxBytes(Process.myUid()) - trafficSent);
        stat.put(BG_STAT_CPU_TIME, CpuUtil.getProcessCpuTime(pid) - cpuTime);
        stat.put(BG_STAT_THREAD_COUNT, MonitorUtil.getSelfThreadCount(pid));
        stat.put(BG_STAT_FD_COUNT, MonitorUtil.getOpenFdCount(pid));
        stat.put(BG_STAT_PSS, MonitorUtil.getProcessPss(context, pid));
        stat.put(BG_STAT_ACTIVITY_COUNT, MemoryMonitor.getInstance().countDestroyedActivities());
        config.report(PATH_BACKGROUND_STAT, stat);
    }
}
