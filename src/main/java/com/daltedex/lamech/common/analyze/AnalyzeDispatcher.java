/*
 * Serializes task submission, removal and flushing onto one background handler thread, then runs
 * submitted tasks on a priority thread pool. submit, remove and flush only post messages, so calls
 * from any thread are processed in send order. A removed task is parked in a pending map keyed by
 * its hashCode. flush resubmits every parked task and empties the map.
 */
package com.daltedex.lamech.common.analyze;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

public class AnalyzeDispatcher {
    public static final String TAG = "LamechTransformDisPatcher";

    private static final String THREAD_NAME = "lamech_usage_thread";

    private static final int MSG_SUBMIT = 1;
    private static final int MSG_REMOVE = 2;
    private static final int MSG_FLUSH = 3;

    private static volatile AnalyzeDispatcher instance;

    private final Handler handler;
    private final ExecutorService executor;

    /**
     * Keyed by the task's hashCode; two tasks with equal hashes overwrite each other, so only the
     * last one removed is kept until flush.
     */
    private final Map<Integer, AnalyzeTask> pendingTasks;

    private static class SingletonHolder {
        private static AnalyzeDispatcher INSTANCE = new AnalyzeDispatcher();
    }

    @SuppressLint("UseSparseArrays")
    private AnalyzeDispatcher() {
        // The thread must start before getLooper, which waits for the looper of a started thread
        // and returns null if the thread is not alive.
        AnalyzeThread thread = new AnalyzeThread();
        thread.start();
        handler = new AnalyzeHandler(thread.getLooper(), this);
        executor = new AnalyzeExecutor();

        pendingTasks = new ConcurrentHashMap<>();
    }

    public static AnalyzeDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void submit(AnalyzeTask task) {
        handler.sendMessage(handler.obtainMessage(MSG_SUBMIT, task));
    }

    /**
     * Parks the task instead of running it; it runs only after a flush. A task that is already
     * submitted is not cancelled here.
     */
    public void remove(AnalyzeTask task) {
        handler.sendMessage(handler.obtainMessage(MSG_REMOVE, task));
    }

    public void flush() {
        handler.sendMessage(handler.obtainMessage(MSG_FLUSH));
    }



    private void runTask(AnalyzeTask task) {
        // The Future is stored on the task so that AnalyzeTask.cancel can reach it.
        task.future = executor.submit(task);
    }

    private void addPending(AnalyzeTask task) {
        pendingTasks.put(task.hashCode(), task);
    }

    private void flushPending() {
        // The map is copied and then cleared before resubmitting. Resubmission posts MSG_SUBMIT
        // messages instead of running tasks directly, so tasks A and B pending at flush are queued
        // behind earlier messages and the map ends up empty.
        Map<Integer, AnalyzeTask> tasks = new HashMap<Integer, AnalyzeTask>(pendingTasks);
        pendingTasks.clear();

        for (Map.Entry<Integer, AnalyzeTask> entry : tasks.entrySet()) {
            submit(entry.getValue());
        }
    }

    private static class AnalyzeThread extends HandlerThread {
        AnalyzeThread() {
            super(THREAD_NAME, Process.THREAD_PRIORITY_BACKGROUND);
        }
    }

    private static class AnalyzeHandler extends Handler {
        private final AnalyzeDispatcher dispatcher;

        AnalyzeHandler(Looper looper, AnalyzeDispatcher dispatcher) {
            super(looper);
            this.dispatcher = dispatcher;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SUBMIT:
                    AnalyzeTask task = (AnalyzeTask) msg.obj;
                    dispatcher.runTask(task);
                    break;
                case MSG_REMOVE:
                    dispatcher.addPending((AnalyzeTask)msg.obj);
                    break;
                case MSG_FLUSH:
                    dispatcher.flushPending();
                    break;
                default:
                    break;
            }
        }
    }
}
