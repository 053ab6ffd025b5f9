/*
 * Schedules tasks on a lazily made pool for each thread type. It keeps each task's Future under
 * its id so cancelAll can cancel them together. Both maps are guarded by the class lock.
 */
package com.daltedex.veeu.backgroundmonitor.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs background tasks after a delay on a pool per thread type; tasks given one id can be
 * cancelled together.
 */
public class BackgroundExecutor {

    public enum ThreadType {
        IO, CPU
    }

    /**
     * Created on first use; nothing here shuts the pools down.
     */
    private static final Map<ThreadType, ScheduledExecutorService> sPools = new HashMap<>();
    /**
     * Futures stay listed until cancelAll removes their id, even after they finish.
     */
    private static final Map<String, List<Future<?>>> sTasks = new HashMap<>();

    private static synchronized ScheduledExecutorService pool(ThreadType type) {
        ScheduledExecutorService pool = sPools.get(type);
        if (pool == null) {
            // IO gets two threads and CPU one, so CPU tasks run one at a time.
            pool = Executors.newScheduledThreadPool(type == ThreadType.IO ? 2 : 1);
            sPools.put(type, pool);
        }
        return pool;
    }

    /** serial names a queue the task must wait in; tasks here run as their delays fall due. */
    public static synchronized void execute(Runnable runnable, String id, long delayMillis, String serial, ThreadType type) {
        // A null type uses the IO pool.
        Future<?> future = pool(type == null ? ThreadType.IO : type).schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
        // Without an id, a task cannot be cancelled through cancelAll.
        if (id != null) {
            List<Future<?>> list = sTasks.get(id);
            if (list == null) {
                list = new ArrayList<>();
                sTasks.put(id, list);
            }
            list.add(future);
        }
    }

    public static synchronized void cancelAll(String id, boolean mayInterruptIfRunning) {
        // Removed first, so tasks added later under the same id start a new list.
        List<Future<?>> list = sTasks.remove(id);
        if (list != null) {
            for (Future<?> f : list) {
                // Tasks that already finished ignore the cancel.
                f.cancel(mayInterruptIfRunning);
            }
        }
    }
}
