/*
 * Installs a process-wide default uncaught-exception handler. For each crash, it builds a
 * TarkCrashInfo, hands it to the listener, and then passes the crash to whatever handler was
 * installed before, so normal crash handling still follows. The single static instance is replaced
 * on every init call.
 */
package com.daltedex.business.exception;

import android.content.Context;

import com.daltedex.business.bbase;

public class TarkCrash {

    private static final String TAG = "TarkCrash";
    private Context context;
    private static TarkCrash instance;
    private Thread.UncaughtExceptionHandler previousHandler;
    private Thread.UncaughtExceptionHandler crashHandler;
    private ITarkCrashListener listener;
    /**
     * Only reports the enableLog flag given to init; it does not control whether crashes are
     * handled.
     */
    private boolean enabled;

    private TarkCrash(Context context) {
        this.context = context;
    }

    /**
     * Each successful call builds a new instance and chains another handler over the current
     * default. The listener is set after the handler is installed, and handleCrash skips a null
     * listener.
     */
    public synchronized static void init(Context context, ITarkCrashListener listener, boolean enableLog) {
        bbase.logDebug("TarkCrash", "init");
        if (context == null) {
            bbase.logDebug(TAG, "init failed because of null context");
        } else {
            // Keeps the application context rather than the one passed in.
            instance = new TarkCrash(context.getApplicationContext());
            instance.enabled = enableLog;
            instance.installHandler();
            instance.setListener(listener);
        }
    }

    /**
     * Indicate whether crash hook is installed and enabled.
     */
    public static boolean isEnabled() {
        return instance == null ? false : instance.enabled;
    }

    private void setListener(ITarkCrashListener listener) {
        this.listener = listener;
    }

    private void installHandler() {
        // Captured before replacing the default so it can be chained.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();

        crashHandler = new Thread.UncaughtExceptionHandler() {

            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                handleCrash(thread, ex);
                // The previous handler runs only after the listener returns, so the report is
                // recorded before the normal handling.
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, ex);
                }
            }
        };
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
    }

    private void handleCrash(Thread thread, Throwable ex) {
        TarkCrashInfo crashInfo = new TarkCrashInfo(context, thread, ex);
        if (listener != null) {
            listener.onCrash(crashInfo);
        }
    }
}
