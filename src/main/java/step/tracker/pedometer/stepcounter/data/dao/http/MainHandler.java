/*
 * Runs work on the main thread through one Handler bound to the main looper.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import android.os.Handler;
import android.os.Looper;

import step.tracker.pedometer.stepcounter.utils.ThreadUtil;

public class MainHandler {
    private Handler handler;

    private static class Holder {
        private static MainHandler INSTANCE = new MainHandler();
    }

    public static MainHandler getInstance() {
        return Holder.INSTANCE;
    }

    public MainHandler() {
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * When already on the main thread the task runs inline, so it finishes before post returns.
     */
    public final void post(Runnable r) {
        if (ThreadUtil.isMainThread()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    /**
     * Always queues, even when called on the main thread.
     */
    public void postDelayed(Runnable r, long delayMillis) {
        handler.postDelayed(r, delayMillis);
    }


}
