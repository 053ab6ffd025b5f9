/*
 * Gives process-wide access to two lazily created thread pools. Each is a wrapper that rebuilds
 * its ThreadPoolExecutor whenever the executor is missing, shut down or terminated. The primary
 * pool is sized from the CPU count, and the secondary pool uses fixed sizes of 2 and 4. Both use
 * an unbounded queue and drop rejected tasks without reporting them.
 */
package step.tracker.pedometer.stepcounter.workout.logic;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HiThreadPoolProxy {

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Clamped between 2 and 4: with 8 CPUs, min(7, 4) is 4; with 2 CPUs, min(1, 4) is 1, which is
     * raised to 2.
     */
    private static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
    /**
     * With 8 CPUs this gives 17.
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static HiThreadPoolProxyImpl primaryPool;
    private static HiThreadPoolProxyImpl secondaryPool;

    public static HiThreadPoolProxyImpl getPool() {
        return getPrimaryPool();
    }

    /**
     * Double-checked locking on the class object ensures the primary pool is built once even when
     * several threads call this first; getPool simply delegates here.
     */
    public static HiThreadPoolProxyImpl getPrimaryPool() {
        if (primaryPool == null) {
            synchronized (HiThreadPoolProxy.class) {
                if (primaryPool == null) {
                    primaryPool = new HiThreadPoolProxyImpl(CORE_POOL_SIZE, MAX_POOL_SIZE);
                }
            }
        }
        return primaryPool;
    }

     public static HiThreadPoolProxyImpl getSecondaryPool() {
         if (secondaryPool == null) {
             synchronized (HiThreadPoolProxy.class) {
                 if (secondaryPool == null) {
                     secondaryPool = new HiThreadPoolProxyImpl(2, 4);
                 }
             }
         }
         return secondaryPool;
     }

    public static class HiThreadPoolProxyImpl {

        ThreadPoolExecutor executor;
        int corePoolSize;
        int maxPoolSize;

        /**
         * Private, so pools are created only through the HiThreadPoolProxy getters.
         */
        private HiThreadPoolProxyImpl(int corePoolSize, int maxPoolSize) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            ensureExecutor();
        }

        /**
         * Called before each operation, so a pool whose executor was shut down gets a fresh
         * executor on next use. The check is repeated under the class lock so two threads cannot
         * both build one.
         */
        private void ensureExecutor() {
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                synchronized (HiThreadPoolProxy.class) {
                    if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                        // Threads above the core count are stopped after 3 seconds idle.
                        long keepAliveTime = 3000;
                        TimeUnit unit = TimeUnit.MILLISECONDS;
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>();
                        ThreadFactory threadFactory = Executors.defaultThreadFactory();
                        // A rejected task is discarded silently, with no exception to the caller.
                        RejectedExecutionHandler handler = new ThreadPoolExecutor.DiscardPolicy();
                        executor = new ThreadPoolExecutor(
                                corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler
                        );
                    }
                }
            }
        }

        public void execute(Runnable r) {
            ensureExecutor();
            executor.execute(r);
        }

        /**
         * Unlike execute, exceptions thrown by the task are captured in the returned Future
         * instead of reaching the worker thread.
         */
        public Future<?> submit(Runnable r) {
            ensureExecutor();
            return executor.submit(r);
        }

        /**
         * Removes a task only while it is still queued; a task passed to submit is wrapped in a
         * FutureTask, so passing the original Runnable here does not match it.
         */
        public void remove(Runnable r) {
            ensureExecutor();
            executor.remove(r);
        }

    }


}
