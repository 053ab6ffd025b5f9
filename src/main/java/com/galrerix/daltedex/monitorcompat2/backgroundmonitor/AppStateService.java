/*
 * Tracks whether the app is in the foreground from calls made through the IAppStateService binder,
 * and waits 500 ms before treating a move to the background as real. A foreground call takes
 * effect at once and removes any pending background check. A background call posts a delayed check
 * on a dedicated handler thread, and that check flips the state only if no foreground call arrived
 * in the meantime. Real transitions are passed to MemoryMonitor and BackgroundStatMonitor and
 * logged when MonitorCompat is enabled. The state lives in static fields, so every instance of the
 * service in the process shares it.
 */
package com.galrerix.daltedex.monitorcompat2.backgroundmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.RemoteException;

import com.galrerix.daltedex.monitorcompat2.IAppStateService;
import com.galrerix.daltedex.monitorcompat2.MonitorCompat;
import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.utils.TLog;

@SuppressWarnings("unused")
public class AppStateService extends Service {
    /**
     * Receives the delayed background checks; its looper thread is started once per process in the
     * static initializer below.
     */
    private static Handler handler;
    private static String logTag = "AppStateService";
    /**
     * The most recently posted background check, kept so that a later call of either method can
     * remove it before it runs.
     */
    private static Runnable backgroundTask;
    /**
     * The confirmed state, changed only on a real transition, while isInBackground records the
     * last call received; starting false against true means the first onAppForeground counts as a
     * change.
     */
    static private boolean isForeground;
    static private boolean isInBackground = true;

    static {
        HandlerThread handlerThread = new HandlerThread("AppState");
        handlerThread.start();

        handler = new Handler(handlerThread.getLooper());
    }

    public AppStateService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private IAppStateService.Stub stateBinder = new IAppStateService.Stub() {
        @Override
        public void onAppForeground() throws RemoteException {
            isInBackground = false;

            // True only when the confirmed state was background, e.g. a foreground call arriving
            // 200 ms after a background call finds isForeground still true, so only "still
            // foreground" is logged.
            final boolean changed = !isForeground;
            isForeground = true;

            if (backgroundTask != null) {
                handler.removeCallbacks(backgroundTask);
            }

            if (changed) {
                // cancel pending gc and dump of destroyed activities
                MemoryMonitor.getInstance().cancelPendingDump();
                BackgroundStatMonitor.getInstance().onForeground();

                if (MonitorCompat.getInstance().isEnabled()) {
                    TLog.debug(logTag, "go foreground");
                }
            } else {
                if (MonitorCompat.getInstance().isEnabled()) {
                    TLog.debug(logTag, "still foreground");
                }
            }
        }

        @Override
        public void onAppBackground() throws RemoteException {
            isInBackground = true;

            if (backgroundTask != null) {
                handler.removeCallbacks(backgroundTask);
            }
            // Tests the flags when it runs, not when posted: a foreground call within the 500 ms
            // either removed this task or set isInBackground to false, so the state stays
            // foreground.
            backgroundTask = new Runnable() {
                @Override
                public void run() {
                    if (isForeground && isInBackground) {
                        // go to background
                        isForeground = false;
                        // schedule dump activity list
                        MemoryMonitor.getInstance().scheduleDump();
                        BackgroundStatMonitor.getInstance().onBackground();

                        if (MonitorCompat.getInstance().isEnabled()) {
                            TLog.debug(logTag, "go background");
                        }
                    } else {
                        if (MonitorCompat.getInstance().isEnabled()) {
                            TLog.debug(logTag, "paused still foreground");
                        }
                    }
                }
            };
            handler.postDelayed(backgroundTask, 500);
        }

    };

    @Override
    public IBinder onBind(Intent intent) {
        return stateBinder;
    }
}
