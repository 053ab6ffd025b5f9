/*
 * Handles messages and posted runnables on the main looper, whichever thread creates it. Each
 * message goes to the optional callback, and a message arriving with no callback set is dropped.
 */
package step.tracker.pedometer.stepcounter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main thread for views and screens: it runs posted runnables, and hands messages
 * to the callback given, if any.
 */
public class WeakRefHandler extends Handler {
    private final Handler.Callback callback;

    public WeakRefHandler() {
        this(null);
    }

    public WeakRefHandler(Handler.Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (callback != null) {
            callback.handleMessage(msg);
        }
    }
}
