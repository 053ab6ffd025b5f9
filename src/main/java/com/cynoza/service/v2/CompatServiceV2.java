/*
 * Every start command of a subclass passes through two hooks: onGetIntent sees the intent first,
 * then onGetStartMode chooses the restart mode the system receives.
 */
package com.cynoza.service.v2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of a service started through {@link ServiceCompatV2Mgr}: each start hands its intent to
 * {@link #onGetIntent} and returns the mode {@link #onGetStartMode} gives.
 */
public abstract class CompatServiceV2 extends Service {

    /**
     * This method is final, so subclasses cannot bypass the hooks. The system can pass a null
     * intent when it recreates a sticky service, so both hooks must accept null.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        onGetIntent(intent);
        return onGetStartMode(intent);
    }

    public void onGetIntent(Intent intent) {
    }

    public int onGetStartMode(Intent intent) {
        // START_NOT_STICKY means a killed service stays down until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
