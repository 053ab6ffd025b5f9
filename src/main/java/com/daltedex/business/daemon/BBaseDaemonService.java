/*
 * Runs in the daemon's process. Every start command, including a sticky restart, starts the
 * polling service again, so the two processes keep bringing each other back.
 */
package com.daltedex.business.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Service of the second watch process; it keeps that process alive and restarts the polling
 * service when it goes.
 */
public class BBaseDaemonService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startService(new Intent(this, BBasePollingService.class));
        // START_STICKY asks the system to recreate the service after its process is killed. The
        // redelivered intent may then be null, which is fine because it is unused.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
