/*
 * A process-wide singleton that builds an explicit intent from a CompatService class and starts
 * it, with no extras.
 */
package com.cynoza.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a {@link CompatService} by its class.
 */
public class ServiceCompatMgr {

    private static final ServiceCompatMgr INSTANCE = new ServiceCompatMgr();

    public static ServiceCompatMgr getInstance() {
        return INSTANCE;
    }

    public void startService(Context context, Class<? extends CompatService> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        // The package is set as well as the component, so the intent stays tied to whatever
        // package Utils.getPackageName reports.
        intent.setPackage(Utils.getPackageName(context));
        context.startService(intent);
    }
}
