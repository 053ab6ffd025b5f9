/*
 * Base for work run by the dispatcher. Subclasses supply execute, a hashCode used as the
 * pending-map key, and a priority for queue order.
 */
package com.daltedex.lamech.common.analyze;

import java.util.concurrent.Future;

public abstract class AnalyzeTask implements Runnable {
    public int priority;
    public Future<?> future;

    @Override
    public void run() {
        execute();
    }

    public boolean cancel() {
        // Returns false if the task was never submitted; a running task is allowed to finish.
        return future != null && future.cancel(false);
    }

    @Override
    abstract public int hashCode();

    abstract public void execute();
}
