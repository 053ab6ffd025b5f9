/*
 * Samples the main thread's stack on a background thread while a looper message runs, and reports
 * slow methods and freezes through the callback. The looper thread calls onMessageStart and
 * onMessageStop, which set msgId, msgStarted and msgStartTime; MonitorThread reads these on each
 * sampling interval and calls checkCurrentStackTrace. Sampling copies the prepared snapshots into
 * pendingSnapshots. When a message ends while one of its snapshots is lagging, its id goes into
 * forceMsgId and checkLock is notified, so the thread takes one last sample timed at the stop
 * moment. pendingSnapshots is the lock for the snapshot state, runLock gates pausing, and
 * checkLock paces sampling.
 */
package com.galrerix.daltedex.monitorcompat2.loopermonitor;

import android.os.Looper;
import android.util.Log;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.galrerix.daltedex.monitorcompat2.MonitorConsts;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.MonitorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

class LagMonitor {
    // snapshot 需要由该类控制
    private final ArrayList<StackTraceSnapshot> allSnapshots = new ArrayList<>();
    /**
     * Snapshots of the message currently being sampled, filled from allSnapshots; guarded by its
     * own monitor and emptied by resetPendingSnap or on timeout.
     */
    private final ArrayList<StackTraceSnapshot> pendingSnapshots = new ArrayList<>();
    private LooperMonitor.Config config;
    private LooperMonitorCallback callback;
    private boolean msgStarted;
    private long msgId;
    private long lastDumpTime;
    private long msgStartTime;
    /**
     * Id of a finished message whose snapshot was still lagging, set in checkPendingSnap; 0 means
     * no final dump is due. forceNanoTime holds that message's stop time and is used as the last
     * sample time.
     */
    private long forceMsgId;
    private long forceNanoTime;

    /**
     * Keeps freeze reporting to at most once per message; onMessageStart clears it.
     */
    private boolean freezeReported;

    private boolean running;
    private final Object runLock = new Object();
    private final Object checkLock = new Object();

    /**
     * Frames are classified through the callback; without a callback, every frame counts as INAPP.
     */
    private StackTraceSnapshot.SnapMethodProcessorHelper methodTypeHelper = new StackTraceSnapshot.SnapMethodProcessorHelper() {
        @Override
        public LooperMonitor.METHOD_TYPE getMethodType(StackTraceElement element) {
            return callback != null ? callback.getMethodType(element) : LooperMonitor.METHOD_TYPE.INAPP;
        }
    };

    LagMonitor(LooperMonitor.Config config, LooperMonitorCallback callback, IMonitorConfig monitorConfig) {
        this.config = config;
        this.callback = callback;

        List<String> inAppPrefixes = monitorConfig.getInAppPrefixes();
        if (inAppPrefixes != null && inAppPrefixes.size() > 0) {
            // For each in-app prefix, three snapshots are added for the main looper: API, normal
            // and root. With an empty list nothing is ever sampled.
            for (String prefix : inAppPrefixes) {
                allSnapshots.add(new StackTraceSnapshot(Looper.getMainLooper(), new SnapProcessorApi(methodTypeHelper, prefix), prefix));
                allSnapshots.add(new StackTraceSnapshot(Looper.getMainLooper(), new SnapProcessorNormal(methodTypeHelper, prefix), prefix));
                allSnapshots.add(new StackTraceSnapshot(Looper.getMainLooper(), new SnapProcessorRoot(methodTypeHelper, prefix), prefix));
            }
        }

        // The monitor begins in the running state and its thread is launched right away, so
        // sampling needs no separate start call.
        start();
        new MonitorThread("looper_monitor").start();
    }

    void start() {
        // running is not volatile and is checked outside runLock, so a notify sent while the
        // thread is not yet waiting is lost. The thread then sleeps until the next start.
        if (running) {
            return;
        }

        running = true;
        synchronized (runLock) {
            runLock.notify();
        }
    }

    /**
     * Only clears the flag: the thread notices it on its next pass, resets the pending snapshots
     * and then waits on runLock.
     */
    void stop() {
        if (!running) {
            return;
        }

        running = false;
    }

    void onMessageStart(long msgId, long msgStartedTime) {
        if (MonitorCompat.getInstance().isEnabled()) {
            Log.i("LagMonitor", String.format("----- onLooperMessageStart  id=[%d]", msgId));
        }

        // These fields are written on the looper thread and read by MonitorThread to decide what
        // to sample.
        this.msgId = msgId;
        this.msgStarted = true;
        this.msgStartTime = msgStartedTime;
        freezeReported = false;
    }

    void onMessageStop(long msgId, long stopNanoTime) {
        if (MonitorCompat.getInstance().isEnabled()) {
            Log.i("LagMonitor", String.format("----- onLooperMessageStop   id=[%d]", msgId));
        }
        msgStarted = false;
        long start = System.nanoTime();
        // forceMsgId is settled first, because it decides between waking the sampler for a final
        // dump and discarding the pending snapshots.
        checkPendingSnap(msgId);
        if (forceMsgId > 0) {
            forceNanoTime = stopNanoTime;
            // 唤醒检测线程立即检测
            synchronized (checkLock) {
                checkLock.notify();
            }
            long stopCost = System.nanoTime() - start;
            // Logs only when this stop handling took more than 5000000 ns, that is 5 ms.
            if (stopCost > 5000000L) {
                Log.i(MonitorConsts.TAG, String.format("********* stop.cost=[%5.2f]", stopCost / 1000000.0));
            }
        } else {
            // No lagging snapshot is left for this message, so the pending round is dropped.
            if (pendingSnapshots.size() > 0) {
                synchronized (pendingSnapshots) {
                    resetPendingSnap();
                }
            }
        }
    }

    /**
     * Reports every pending snapshot that is still lagging for curMsgId, then resets each one; the
     * caller holds the pendingSnapshots lock.
     */
    private void dumpAllSnap(long curMsgId) {
        if (MonitorCompat.getInstance().isEnabled() && pendingSnapshots.size() > 0) {
            Log.i("LagMonitor", String.format("dumpAllSnap  size=[%d]", pendingSnapshots.size()));
        }
        for (StackTraceSnapshot snapshot : pendingSnapshots) {
            if (snapshot.isLagging(curMsgId)) {
                reportSnapshot(snapshot);
            }
            snapshot.reset();
        }
    }

    /**
     * Returns true only when a forced dump for the first pending snapshot's message was carried
     * out. For example, if message 7 ended while lagging, forceMsgId is 7 and the first snapshot's
     * id is 7, so it dumps; if forceMsgId is 0 or 8, it returns false and the caller waits
     * instead.
     */
    private boolean dumpPendingSnap() {
        synchronized (pendingSnapshots) {
            if (pendingSnapshots.size() == 0) {
                // With nothing pending, forceMsgId is cleared as well, so a forced id never
                // outlives its snapshots.
                resetPendingSnap();
                return false;
            }
            long curSnapMsgId = pendingSnapshots.get(0).getMsgId();
            if (curSnapMsgId == 0L || forceMsgId != curSnapMsgId) {
                // 未处理
                return false;
            }
            if (MonitorCompat.getInstance().isEnabled()) {
                Log.i("LagMonitor", String.format("dumpPendingSnap  curSnapMsgId=[%d]", curSnapMsgId));
            }
            // Takes the final sample at forceNanoTime and reports from it before the remaining
            // snapshots are dumped.
            checkCurrentStackTrace();
            dumpAllSnap(curSnapMsgId);
            forceMsgId = 0L;

            return true;
        }
    }

    private void resetPendingSnap() {
        if (MonitorCompat.getInstance().isEnabled() && (forceMsgId > 0 || pendingSnapshots.size() > 0)) {
            Log.i("LagMonitor", String.format("resetPendingSnap  size=[%d] mForceCheckMsgId=[%d]", pendingSnapshots.size(), forceMsgId));
        }
        // Each snapshot is reset before the list is emptied, so none carries state into the next
        // message's round.
        forceMsgId = 0L;
        synchronized (pendingSnapshots) {
            for (StackTraceSnapshot snapshot : pendingSnapshots) {
                snapshot.reset();
            }
            pendingSnapshots.clear();
        }
    }

    /**
     * Works on a copy so the snapshots can be queried without holding the lock; the first snapshot
     * of msgId that is lagging sets forceMsgId.
     */
    private void checkPendingSnap(long msgId) {
        ArrayList<StackTraceSnapshot> tmp;
        synchronized (pendingSnapshots) {
            tmp = new ArrayList<>(pendingSnapshots);
        }
        for(StackTraceSnapshot snapshot : tmp) {
            if (snapshot == null) {
                continue;
            }
            if (msgId == snapshot.getMsgId()) {
                if (snapshot.isLagging(snapshot.getMsgId())) {
                    forceMsgId = msgId;
                    break;
                }
            }
        }
        if (MonitorCompat.getInstance().isEnabled() && pendingSnapshots.size() > 0) {
            Log.i("LagMonitor", String.format("checkPendingSnap. curMsgId=[%d] pending.size=[%d] mForceCheckMsgId=[%d]",
                    msgId, pendingSnapshots.size(), forceMsgId));
        }
    }

    private void reportFreeze(long msgId, double duration) {
        if (callback == null) {
            return;
        }
        StackTraceElement[] stack = null;
        // Uses the stack of the first lagging NORMAL snapshot; if none is lagging, a fresh capture
        // of the main thread's stack is used.
        for (StackTraceSnapshot snapshot : pendingSnapshots) {
            if (snapshot.isLagging(msgId) && snapshot.getLagType() == LooperMonitor.LAG_TYPE.NORMAL) {
                stack = snapshot.getStack();
                break;
            }
        }
        if (stack == null) {
            stack = Looper.getMainLooper().getThread().getStackTrace();
        }
        callback.reportLag(msgId, LooperMonitor.LAG_TYPE.FREEZE, stack, duration);
    }

    /**
     * The duration is converted from ns to ms before the comparison. For example, with
     * methodLagThreshold 100, a 120 ms snapshot is reported and an 80 ms one is not.
     */
    private void reportSnapshot(StackTraceSnapshot snapshot) {
        double duration = MonitorUtil.nanosToMillis(snapshot.getDuration());

        if (callback == null) {
            return;
        }
        if (duration < config.methodLagThreshold) {
            return;
        }
        if (MonitorCompat.getInstance().isEnabled()) {
            callback.onDebugLog(Log.WARN, snapshot.describeLag());
        }

        callback.reportLag(snapshot.getMsgId(), snapshot.getLagType(), snapshot.getStack(), duration);
    }

    /**
     * 当前消息是否已经超时。
     */
    private boolean isTimeout() {
        // Takes the smaller of the time since the message started and the time since the last
        // sample, so both must exceed 5000 ms. For example, a message that started 8000 ms ago but
        // was last sampled 300 ms ago gives 300, which is not a timeout.
        long time = Math.min(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - msgStartTime),
                TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - lastDumpTime));
        return time > 5000L;
    }

    private void checkCurrentStackTrace() {
        synchronized (pendingSnapshots) {
            doCheckCurrentStackTrace();
        }
    }

    private void doCheckCurrentStackTrace() {
        // Picks the target: a forced message together with its stop time, or else the running
        // message with the current time. The method returns when neither applies. forceMsgId is
        // cleared here, so a forced sample happens only once.
        long curMsgId = msgId;
        boolean forceDump = false;
        long sampleNanoTime = 0L;
        if (forceMsgId > 0L) {
            curMsgId = forceMsgId;
            sampleNanoTime = forceNanoTime;
            forceDump = true;
            forceMsgId = 0L;
        } else if (!msgStarted) {
            return;
        }
        if (isTimeout()) { // 已经超时了，直接丢弃
            pendingSnapshots.clear();
            return;
        }

        if (MonitorCompat.getInstance().isEnabled()) {
            Log.i("LagMonitor", String.format("checkCurrentStackTrace.run   mMsgStarted=[%b] curId=[%d] forceId=[%d] forceDump=[%b]",
                    msgStarted, curMsgId, forceMsgId, forceDump));
        }
        if (sampleNanoTime == 0L) {
            sampleNanoTime = System.nanoTime();
        }
        double duration = MonitorUtil.nanosToMillis(System.nanoTime() - msgStartTime);
        // At 3000 ms or more a single freeze is reported for the message, measured from
        // msgStartTime.
        if (duration >= 3000 && !freezeReported && !isTimeout()) {
            reportFreeze(curMsgId, duration);
            freezeReported = true;
        }

        // When nothing is pending, every prepared snapshot becomes pending, which starts a new
        // sampling round for this message.
        ArrayList<StackTraceSnapshot> tmpSnapshots = new ArrayList<>(pendingSnapshots);
        if (tmpSnapshots.size() == 0) {
            for (StackTraceSnapshot snapshot : allSnapshots) {
                tmpSnapshots.add(snapshot);
            }
            pendingSnapshots.addAll(tmpSnapshots);
        }
        for (StackTraceSnapshot snapshot : tmpSnapshots) {
            // Snapshots for which takeSnapshot returns false are neither reported nor restarted on
            // this pass.
            if (!snapshot.takeSnapshot(sampleNanoTime, curMsgId, forceDump)) {
                continue;
            }
            if (snapshot.isLagging(curMsgId) && !isTimeout()) {
                reportSnapshot(snapshot);
            }
            snapshot.start(sampleNanoTime);
        }
        // A forced sample closes the message's round, so the pending state is dropped here.
        if (forceDump) {
            resetPendingSnap();
            synchronized (checkLock) {
                checkLock.notify();
            }
        }
        // If the work above pushed past the timeout, the round is discarded instead of being kept.
        if (isTimeout()) {
            pendingSnapshots.clear();
        }
    }

    /**
     * Sampling loop. While paused it waits on runLock. Between messages it waits on checkLock for
     * up to samplingInterval ms, and a notify from onMessageStop lets it dump at once. Once a
     * message is running, an interval of 10 ms or more makes it wait between samples; a shorter
     * interval makes it loop without sleeping until enough time has passed.
     */
    private class MonitorThread extends Thread {
        private long lastCheckTime;

        MonitorThread(String name) {
            super(name);
        }

        @Override
        public void run() {
            while (true) {
                if (!running) {
                    resetPendingSnap();
                    try {
                        synchronized (runLock) {
                            runLock.wait();
                        }
                    } catch (InterruptedException e) {
                    }
                }
                do {
                    if (!dumpPendingSnap()) {    // 主线程刚停止，立即检测一次
                        try {
                            synchronized (checkLock) {
                                checkLock.wait(config.samplingInterval);
                            }
                        } catch (InterruptedException e) {
                        }
                    }
                } while (!msgStarted);
                // A forced dump may have become due between the last check and msgStarted turning
                // true.
                dumpPendingSnap();
                long start = System.nanoTime();
                if (config.samplingInterval >= 10) {
                    try {
                        checkCurrentStackTrace();
                        lastDumpTime = System.nanoTime();
                        if (MonitorCompat.getInstance().isEnabled()) {
                            Log.i("LagMonitor", String.format("checkCurrentStackTrace.cost=[%5.2f]", (System.nanoTime() - start) / 1000000.0));
                        }
                        synchronized (checkLock) {
                            checkLock.wait(config.samplingInterval);
                        }
                    } catch (InterruptedException e) {
                    }
                } else {
                    // samplingInterval is in ms while start is in ns, hence the factor 1000000.
                    // For example, with 5 ms a sample is taken only after 5000000 ns have passed
                    // since the previous one.
                    if (start - lastCheckTime < config.samplingInterval * 1000000) {
                        continue;
                    }
                    lastCheckTime = start;
                    long startNs = System.nanoTime();
                    checkCurrentStackTrace();
                    lastDumpTime = System.nanoTime();
                    if (MonitorCompat.getInstance().isEnabled()) {
                        Log.i("LagMonitor", String.format("checkCurrentStackTrace2.cost=[%5.2f]", (System.nanoTime() - startNs) / 1000000.0));
                    }
                }
            }
        }
    }
}
