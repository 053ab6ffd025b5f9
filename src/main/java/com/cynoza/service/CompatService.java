/*
 * Base for started-only services launched through ServiceCompatMgr; onBind returns null, so any
 * bind attempt is refused.
 */
package com.cynoza.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service started through {@link ServiceCompatMgr}; it binds nothing unless a subclass
 * says otherwise.
 */
public abstract class CompatService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
