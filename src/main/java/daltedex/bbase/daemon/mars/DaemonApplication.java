/*
 * Subclasses supply the configurations and may override attachBaseContextByDaemon. In onCreate the
 * current process name is found by pid among the running app processes and compared with the
 * persistent and daemon entries. Each entry that names this process starts its service and tells
 * the listener. A process matching neither entry starts nothing.
 */
package daltedex.bbase.daemon.mars;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Application that starts, in each kept process, the service its configuration names; the
 * subclass's base-context hook runs in every process.
 */
public abstract class DaemonApplication extends Application {

    protected abstract DaemonConfigurations getDaemonConfigurations();

    @Override
    protected final void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        attachBaseContextByDaemon(base);
    }

    /** Runs once the base context is attached, in every process. */
    public void attachBaseContextByDaemon(Context base) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DaemonConfigurations configurations = getDaemonConfigurations();
        String process = currentProcessName();
        // Without configurations or a known process name, nothing is started.
        if (configurations == null || process == null) {
            return;
        }
        // Each entry is matched against this process's name on its own, so both can start a
        // service here.
        for (DaemonConfigurations.DaemonConfiguration config : new DaemonConfigurations.DaemonConfiguration[]{
                configurations.persistentConfig, configurations.daemonConfig}) {
            if (config != null && process.equals(config.processName) && config.serviceName != null) {
                try {
                    // The explicit component pairs this app's package with the configured class
                    // name.
                    startService(new Intent().setComponent(new ComponentName(this, config.serviceName)));
                    if (configurations.listener != null) {
                        configurations.listener.onStarted(process);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when the process list is unavailable or has no entry for this pid.
     */
    private String currentProcessName() {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
