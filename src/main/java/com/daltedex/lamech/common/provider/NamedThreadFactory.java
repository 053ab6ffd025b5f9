/*
 * Thread factory that names threads prefix-pool-N-thread-M. N counts the factories created in the
 * process and M counts this factory's threads, and both start at 1. For example, the first factory
 * built with prefix "io" names its second thread "io-pool-1-thread-2".
 */
package com.daltedex.lamech.common.provider;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A factory that names its threads to make stack trace readable.
 */
public class NamedThreadFactory implements ThreadFactory {
    /**
     * Static, so each new factory takes the next pool number.
     */
    private static final AtomicInteger poolCounter = new AtomicInteger(NamedThreadFactory.FIRST_ID);
    private final ThreadGroup threadGroup;
    private final AtomicInteger threadCounter = new AtomicInteger(FIRST_ID);
    private final String namePrefix;

    public NamedThreadFactory(String prefix) {
        SecurityManager securityManager = System.getSecurityManager();

        // Threads join the security manager's group when one is installed; otherwise they join the
        // group of the thread that builds the factory.
        this.threadGroup = securityManager != null
                           ? securityManager.getThreadGroup()
                           : Thread.currentThread().getThreadGroup();

        this.namePrefix = prefix + THREAD_NAME_MIDDLE + poolCounter.getAndIncrement() + THREAD_NAME_SUFFIX;
    }

    @Override
    public Thread newThread(Runnable r) {
        // A stack size of 0 leaves the choice to the VM's default.
        Thread newThread = new Thread(threadGroup, r, namePrefix + threadCounter.getAndIncrement(), NO_STACK);
        // A new thread inherits daemon status and priority from the thread that creates it, so
        // both are reset here to non-daemon and normal priority.
        if (newThread.isDaemon()) {
            newThread.setDaemon(false);
        }
        if (newThread.getPriority() != Thread.NORM_PRIORITY) {
            newThread.setPriority(Thread.NORM_PRIORITY);
        }
        return newThread;
    }

    private static final int FIRST_ID = 1;
    private static final long NO_STACK = 0;
    private static final String THREAD_NAME_MIDDLE = "-pool-";
    private static final String THREAD_NAME_SUFFIX = "-thread-";
}
