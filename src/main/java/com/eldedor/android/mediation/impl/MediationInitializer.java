/*
 * init is synchronized and builds the mediation only on the first call. It stores the application
 * context rather than the caller's, so no activity is held. Later calls return the same instance
 * and ignore their context.
 */
package com.eldedor.android.mediation.impl;

import android.content.Context;

import com.eldedor.android.mediation.api.IMediation;

/**
 * Starts the mediation once: the host's application context and the mediation the adapters
 * reach through these fields.
 */
public class MediationInitializer {
    public static Context hostContext;
    public static IMediation sMediation;

    public static synchronized IMediation init(Context context) {
        if (sMediation == null) {
            hostContext = context.getApplicationContext();
            sMediation = new Mediation();
        }
        return sMediation;
    }
}
