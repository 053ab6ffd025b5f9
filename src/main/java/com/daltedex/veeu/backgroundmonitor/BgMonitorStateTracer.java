/*
 * Lifecycle callbacks that feed the monitors. Activity creation and destruction go to
 * MemoryMonitor. Every resume and pause is forwarded over the AppStateService binder held by
 * BackgroundStatMonitor, which debounces them into foreground and background transitions. Until
 * that binder is connected, resume and pause are skipped, and a RemoteException is printed instead
 * of thrown.
 */
package com.daltedex.veeu.backgroundmonitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

public class BgMonitorStateTracer implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        MemoryMonitor.getInst().onActivityCreated(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The service is looked up again on each call because the binder can be null before
        // connecting or after disconnecting.
        if (BackgroundStatMonitor.getInst().getAppStateService() != null) {
            try {
                BackgroundStatMonitor.getInst().getAppStateService().onAppForeground();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (BackgroundStatMonitor.getInst().getAppStateService() != null) {
            try {
                BackgroundStatMonitor.getInst().getAppStateService().onAppBackground();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        MemoryMonitor.getInst().onActivityDestroyed(activity);
    }
}
