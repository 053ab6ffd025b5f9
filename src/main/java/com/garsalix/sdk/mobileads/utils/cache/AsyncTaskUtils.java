/*
 * Holds one helper that hands an AsyncTask and its parameters to the shared thread-pool executor.
 */
package com.garsalix.sdk.mobileads.utils.cache;

import android.os.AsyncTask;

class AsyncTaskUtils {
    /** Runs the task on the thread pool, so downloads don't queue behind one another. */
    @SafeVarargs
    static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
