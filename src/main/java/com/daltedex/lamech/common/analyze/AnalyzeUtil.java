/*
 * Holds the thread factory for the analyze work.
 */
package com.daltedex.lamech.common.analyze;

import android.os.Process;
import android.support.annotation.NonNull;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyzeUtil {
    /**
     * Threads of the analyze pool: named in order, run at background priority.
     */
    static class TransformThreadFactory implements ThreadFactory {
        /**
         * Starts at 1, so threads are named lamech-analyze-1, lamech-analyze-2 and so on; it is
         * atomic because a pool may create threads from several threads.
         */
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public Thread newThread(@NonNull final Runnable r) {
            return new Thread(new Runnable() {
                @Override
                public void run() {
                    // Set inside the new thread because setThreadPriority changes the priority of
                    // the thread that calls it.
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    r.run();
                }
            }, "lamech-analyze-" + count.getAndIncrement());
        }
    }
}
