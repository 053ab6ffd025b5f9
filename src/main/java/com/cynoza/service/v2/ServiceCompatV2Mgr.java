/*
 * A singleton that starts CompatServiceV2 subclasses with explicit intents. startService builds an
 * empty intent and passes it to startServiceWithIntent, and onServiceDestroy reuses the same path
 * to start the service again.
 */
package com.cynoza.service.v2;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

import com.cynoza.service.Utils;

/**
 * Starts a {@link CompatServiceV2} by its class, with or without a request intent, and starts it
 * again when the system destroys it (nothing in the app stops these services itself).
 */
public class ServiceCompatV2Mgr {

    private static final ServiceCompatV2Mgr INSTANCE = new ServiceCompatV2Mgr();

    public static ServiceCompatV2Mgr getInstance() {
        return INSTANCE;
    }

    public void startService(Context context, Class<? extends CompatServiceV2> serviceClass) {
        startServiceWithIntent(context, serviceClass, new Intent(context, serviceClass));
    }

    public void startServiceWithIntent(Context context, Class<? extends CompatServiceV2> serviceClass, Intent intent) {
        // setClass replaces any component the caller's intent already names, so extras survive but
        // the target is always serviceClass. The caller's intent object itself is changed.
        intent.setClass(context, serviceClass);
        intent.setPackage(Utils.getPackageName(context));
        context.startService(intent);
    }

    public void onServiceDestroy(Service service, Class<? extends CompatServiceV2> serviceClass) {
        // The application context is used because the destroyed service's own context is going
        // away. The restart carries no extras, so onGetIntent sees a bare intent.
        startService(service.getApplicationContext(), serviceClass);
    }
}
