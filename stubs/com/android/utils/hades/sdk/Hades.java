/*
 * Stand-in for the Hades ad SDK hub (outside code, not served): it starts the material mediation
 * (com.eldedor) for the host and hands it out, keeps the host's assist and privacy choices, and
 * follows the install referrer the mediation reports.
 */
package com.android.utils.hades.sdk;

import android.app.Application;
import android.content.Context;

import com.android.utils.hades.api.IHadesAssist;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.impl.Mediation;
import com.eldedor.android.mediation.impl.MediationInitializer;

public class Hades {
    private static final Hades instance = new Hades();

    public static IMediation mediation;
    public static IMediationManager mediationManager;

    private static IHadesAssist assist;
    private static volatile boolean initialized;
    private static volatile boolean privacyPolicyAccepted;
    private static volatile String referrer;

    public static Hades getInstance() {
        return instance;
    }

    /** Starts the mediation as early as the application is created. */
    public static synchronized void a(Application application) {
        if (mediation == null) {
            mediation = MediationInitializer.init(application);
            mediationManager = mediation.getMediationManager();
            mediation.addSwitchReferrerListener((oldReferrer, newReferrer) -> referrer = newReferrer);
        }
    }

    public static synchronized void init(Context context, IHadesAssist hadesAssist) {
        a((Application) context.getApplicationContext());
        assist = hadesAssist;
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setPrivacyPolicyAccepted(boolean accepted) {
        privacyPolicyAccepted = accepted;
    }

    /** Whether the user allows personalized materials. */
    public static void c(boolean allowed) {
        if (mediation instanceof Mediation) {
            ((Mediation) mediation).setAllowPersonalizedMaterial(allowed);
        }
    }

    /** The install referrer the mediation reported last, or null before it knows one. */
    public static String m() {
        return referrer;
    }
}
