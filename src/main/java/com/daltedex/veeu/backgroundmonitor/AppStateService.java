/*
 * Turns the activity resume and pause calls that arrive through its bound interface into app-level
 * foreground and background transitions, and passes each transition to MemoryMonitor and
 * BackgroundStatMonitor. All state is static, so every binding shares one view of the app. A pause
 * counts as going to background only if no resume arrives within 500 ms. A resume removes the
 * pending check, so moving between activities (one pauses, the next resumes) causes no transition.
 */
package com.daltedex.veeu.backgroundmonitor;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.galrerix.daltedex.monitorcompat2.IAppStateService;
import com.daltedex.veeu.util.TLog;

public class AppStateService extends Service {
    private static String TAG = "AppStateService";

    /**
     * paused holds the kind of the last call received. foreground is the reported state and starts
     * false, so the first resume counts as going to foreground.
     */
    private static boolean paused = true, foreground = false;
    private static Runnable check;
    private static Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private IAppStateService.Stub mBinder = new IAppStateService.Stub() {
        @Override
        public void onAppForeground() throws RemoteException {
            paused = false;
            boolean wasBackground = !foreground;
            foreground = true;
            if (check != null) {
                // Removing the pending check is what absorbs a pause followed quickly by a resume.
                handler.removeCallbacks(check);
            }

            if (wasBackground) {
                MemoryMonitor.getInst().onAppForeground();
                BackgroundStatMonitor.getInst().onAppForeground();
                if (TLog.DBG) {
                    TLog.d(TAG, "go foreground");
                }
            } else {
                if (TLog.DBG) {
                    TLog.d(TAG, "still foreground");
                }
            }
        }

        @Override
        public void onAppBackground() throws RemoteException {
            paused = true;

            if (check != null) {
                handler.removeCallbacks(check);
            }

            // Example: a pause at t=0 posts the check for t=500 ms. A resume at t=200 ms removes
            // it, and because foreground is still true it only logs "still foreground". Each pause
            // replaces any earlier pending check.
            handler.postDelayed(check = new Runnable() {
                @Override
                public void run() {
                    if (foreground && paused) {
                        foreground = false;
                        MemoryMonitor.getInst().onAppBackground();
                        BackgroundStatMonitor.getInst().onAppBackground();
                        if (TLog.DBG) {
                            TLog.d(TAG, "go background");
                        }
                    } else {
                        if (TLog.DBG) {
                            TLog.d(TAG, "paused still foreground");
                        }
                    }
                }
            }, 500);
        }
    };

}
