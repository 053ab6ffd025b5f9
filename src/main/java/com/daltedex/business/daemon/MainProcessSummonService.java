/*
 * A bindable service whose only job is to exist; while another process holds a binding to it, the
 * main process is kept in use.
 */
package com.daltedex.business.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Service of the main process that the polling process stays bound to, so the main process is
 * brought back when it goes.
 */
public class MainProcessSummonService extends Service {
    /**
     * A bare Binder with no methods; clients only hold the connection and never call through it.
     */
    private final IBinder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
