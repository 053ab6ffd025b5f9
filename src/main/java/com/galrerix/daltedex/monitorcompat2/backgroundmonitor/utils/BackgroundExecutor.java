/*
 * Schedules work on one daemon thread and files each Future under its id, so a caller can later
 * cancel every task it started under that id. execute records the future after scheduling it;
 * cancelAll removes the id's list and cancels each entry.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Runs the monitors' work off the calling thread. Tasks given an id can be cancelled together.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO
    }

    /**
     * One daemon thread: tasks run one at a time in delay order, and the thread never keeps the
     * process alive.
     */
    private static final ScheduledExecutorService IO_EXECUTOR = Executors.newScheduledThreadPool(1, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "monitor-io");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Guarded by its own lock. A list lives until cancelAll removes it, so completed futures stay
     * in it until then.
     */
    private static final Map<String, List<Future<?>>> TASKS = new HashMap<>();

    public static void execute(Runnable runnable, ThreadType threadType) {
        execute(runnable, null, 0L, threadType);
    }

    public static void execute(Runnable runnable, String id, long delayMillis, ThreadType threadType) {
        // Scheduled before it is recorded, so a zero-delay task may already be running or done
        // when cancelAll reaches it; cancelling it then has no effect.
        Future<?> future = IO_EXECUTOR.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        // A task without an id cannot be cancelled.
        if (id == null) {
            return;
        }
        synchronized (TASKS) {
            List<Future<?>> futures = TASKS.get(id);
            if (futures == null) {
                futures = new ArrayList<>();
                TASKS.put(id, futures);
            }
            futures.add(future);
        }
    }

    public static void cancelAll(String id, boolean mayInterruptIfRunning) {
        List<Future<?>> futures;
        synchronized (TASKS) {
            // Removed under the lock but cancelled outside it; an id with no tasks is ignored.
            futures = TASKS.remove(id);
        }
        if (futures == null) {
            return;
        }
        for (Future<?> future : futures) {
            future.cancel(mayInterruptIfRunning);
        }
    }
}
