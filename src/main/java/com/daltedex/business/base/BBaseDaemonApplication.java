package com.daltedex.business.base;

import android.content.Context;
import android.os.Build;

import com.android.utils.hades.sdk.Hades;
import com.cynoza.service.ServiceCompatMgr;
import com.daltedex.business.bbase;
import com.daltedex.business.daemon.BBaseDaemonReceiver;
import com.daltedex.business.daemon.BBaseDaemonService;
import com.daltedex.business.daemon.BBasePollingReceiver;
import com.daltedex.business.daemon.BBasePollingService;
import com.daltedex.business.utils.Utils;

import daltedex.bbase.daemon.core.BBaseJobService;
import daltedex.bbase.daemon.mars.DaemonApplication;
import daltedex.bbase.daemon.mars.DaemonConfigurations;

/**
 * Base application that wires the daemon framework to this package's polling and daemon services;
 * subclasses supply the process suffix used to name the watch processes.
 */
public abstract class BBaseDaemonApplication extends DaemonApplication {
    @Override
    public void onCreate() {
        bbase.Ext.attach(this);
        super.onCreate();
        // Hades is set up only in the main process, whose name equals the package name; other
        // processes of the app skip it.
        if (this.getPackageName().equals(Utils.getProcessName(this, android.os.Process.myPid()))) {
            Hades.a(this);
        }
        // A failure to register the polling service is printed and swallowed, so application start
        // continues.
        try {
            ServiceCompatMgr.getInstance().startService(this, BBasePollingService.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContextByDaemon(Context base) {
        super.attachBaseContextByDaemon(base);
    }

    @Override
    protected DaemonConfigurations getDaemonConfigurations() {
        // The first pair runs in the ":bwatch1" process, e.g. suffix "com.x" gives
        // "com.x:bwatch1".
        DaemonConfigurations.DaemonConfiguration configuration1 = new DaemonConfigurations.DaemonConfiguration(
                getProcessSuffix() + ":bwatch1",
                BBasePollingService.class.getCanonicalName(),
                BBasePollingReceiver.class.getCanonicalName());
        DaemonConfigurations.DaemonConfiguration configuration2 = new DaemonConfigurations.DaemonConfiguration(
                getProcessSuffix() + ":bwatch2",
                BBaseDaemonService.class.getCanonicalName(),
                BBaseDaemonReceiver.class.getCanonicalName());
        // From Android N on, a job service is added, sharing the ":bwatch1" process with the
        // polling pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            DaemonConfigurations.DaemonConfiguration configuration3 = new DaemonConfigurations.DaemonConfiguration(
                    getProcessSuffix() + ":bwatch1",
                    BBaseJobService.class.getCanonicalName());
            return new DaemonConfigurations(configuration1, configuration2, configuration3, null);
        } else {
            return new DaemonConfigurations(configuration1, configuration2, null);
        }

    }

    /**
     * Prefix for the watch process names; it must match the process names the services are
     * declared with.
     */
    public abstract String getProcessSuffix();
}
