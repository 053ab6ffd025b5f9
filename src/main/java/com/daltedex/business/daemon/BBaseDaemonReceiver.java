/*
 * On any broadcast it receives, it starts BBaseDaemonService without looking at the intent; if the
 * service already runs, only onStartCommand is delivered again.
 */
package com.daltedex.business.daemon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Restarts the daemon service whenever the daemon's broadcast reaches its process.
 */
public class BBaseDaemonReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, BBaseDaemonService.class));
    }
}
