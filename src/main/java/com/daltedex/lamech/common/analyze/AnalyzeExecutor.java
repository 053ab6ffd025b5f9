/*
 * Fixed pool of three threads whose unbounded priority queue orders waiting work by AnalyzeTask
 * priority. submit wraps each task in a comparable FutureTask so the queue can order the entries.
 */
package com.daltedex.lamech.common.analyze;

import android.support.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AnalyzeExecutor extends ThreadPoolExecutor {
    private static final int POOL_SIZE =3;

    AnalyzeExecutor() {
        // Core and maximum sizes are equal and the queue is unbounded, so the pool never grows
        // past three threads and extra tasks wait in the queue.
        super(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                new PriorityBlockingQueue<Runnable>(), new AnalyzeUtil.TransformThreadFactory());
    }

    @NonNull
    @Override
    public Future<?> submit(Runnable task) {
        // The cast means any Runnable that is not an AnalyzeTask throws ClassCastException.
        FutureTask future = new FutureTask((AnalyzeTask) task);
        execute(future);

        return future;
    }

    private final class FutureTask extends java.util.concurrent.FutureTask<Void>
            implements Comparable<FutureTask> {
        private final AnalyzeTask task;

        @Override
        public int compareTo(@NonNull FutureTask another) {
            return comparePriority(another);
        }

        FutureTask(AnalyzeTask task) {
            super(task, null);
            this.task = task;
        }

        public int comparePriority(@NonNull FutureTask another) {
            // Lower values sort first and run sooner; for example, priority 1 runs before 5 when
            // both are waiting.
            return this.task.priority - another.task.priority;
        }
    }
}
