/*
 * One Handler bound to the main looper, created when the class loads. Anything posted to it runs
 * on the UI thread, whichever thread posts it.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread's handler, where the workout's HTTP results are delivered.
 */
public class SMMainHandler extends Handler {
    private static final SMMainHandler INSTANCE = new SMMainHandler();

    private SMMainHandler() {
        super(Looper.getMainLooper());
    }

    public static SMMainHandler getInstance() {
        return INSTANCE;
    }
}
