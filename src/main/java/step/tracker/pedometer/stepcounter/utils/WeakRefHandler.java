package step.tracker.pedometer.stepcounter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler for views and screens: delayed runnables, and messages handed to the
 * callback given. Its owners clear it (removeCallbacksAndMessages) when they go, so nothing posted
 * keeps them alive after that.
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
