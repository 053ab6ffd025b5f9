/*
 * Adapter that runs the EzalterClient singleton for the app. register() installs the single
 * instance into bbase.Ext. init() checks the account config in debug builds, sets the client's
 * debug flags and initializes the client. It then marks itself initialized, fires any pending
 * listener, and arranges token activation both now and on future tokens. Key lookups and
 * diversions are passed straight to the client. The initialized flag and the single pending
 * listener are the only shared state between init and addOnInitializeListener.
 */
package com.daltedex.business.func.ezalter;

import android.os.Environment;
import android.text.TextUtils;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.Utils;
import com.daltedex.ezalter.EzalterClient;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.io.File;
import java.util.ArrayList;

public class EzalterManagerImpl implements EzalterManager {
    private static EzalterManagerImpl instance;
    private static final Object lock = new Object();
    private OnInitializeListener initializeListener;
    /**
     * Set by init and read by addOnInitializeListener to decide whether to call back immediately
     * or to hold the listener.
     */
    private boolean initialized;

    private EzalterManagerImpl() {
    }

    public static void register() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new EzalterManagerImpl();
                }
            }
        }

        bbase.Ext.setEzalterManager(instance);
    }

    @Override
    public void init() {
        // Runs first so that, in debug builds, a config that still lists diversions throws before
        // the client is touched.
        checkDiversionsUnsupported();

        // The token is read before initialization and used afterwards for the immediate activation
        // check.
        String token = bbase.getAuthToken();
        if (bbase.isDebug()) {
            EzalterClient.env = 2;
        }
        configureDebug();

        // The server address comes from the "ezalter.server" system property and is empty when
        // that property is unset.
        EzalterClient.getInstance().initialize(bbase.getApplication(), bbase.getApplication().getPackageName(), bbase.channelCode(), System.getProperty("ezalter.server", ""));
        initialized = true;
        // The listener is cleared after firing so that it runs only once.
        if (initializeListener != null) {
            initializeListener.onInitialized();
            initializeListener = null;
        }
        // Later tokens from Activator trigger activation; this covers the case where no usable
        // token exists yet at init time.
        Activator.getInstance(bbase.getApplication()).addOnTokenAvailable(new Activator.OnTokenAvailable() {
            @Override
            public void onTokenAvailable(String token) {
                triggerTokenUpdate(token);
            }
        });
        // Activates immediately only with a non-empty token and a passing activation check.
        // Otherwise activation waits for the Activator callback.
        if (!TextUtils.isEmpty(token) && TokenProvider.checkActivation(bbase.getApplication())) {
            triggerTokenUpdate(token);
        }
    }

    private void configureDebug() {
        try {
            // localDebug becomes true only when a marker file exists under external storage. Any
            // exception here is printed and leaves localDebug unchanged.
            String dirPath = Environment.getExternalStorageDirectory().toString() + "/ezalter/" + bbase.getApplication().getPackageName();
            File localDebugFile = new File(dirPath, "ezalter_local_debug");
            EzalterClient.localDebug = localDebugFile.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkDiversionsUnsupported() {
        if (!bbase.isDebug())
            return;

        AccountConfig.EzalterBean ezalter = bbase.getAccountConfig().getEzalter();
        if (ezalter != null) {
            ArrayList<String> diversions = ezalter.getDiversions();
            if (diversions != null && diversions.size() > 0) {
                throw new IllegalArgumentException("Ezalter configuration functionality is no longer supported in 'b_base_config.json'");
            }
        }
    }

    private void triggerTokenUpdate(final String token) {
        bbase.logDebug("EzalterManagerImpl", "triggerTokenUpdate " + bbase.getAuthToken() + " " + EzalterClient.ActivateType.NEW);
        // Empty or null tokens are ignored, because both callers can pass them.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Hades is attached before every activation call.
        EzalterClient.getInstance().setHades(Hades.getInstance());
        EzalterClient.getInstance().activate(token, getActivateRegion(), EzalterClient.ActivateType.NEW);
    }

    private EzalterClient.ActivateRegion getActivateRegion() {
        // Regions other than CHINA, EU and AP, including unrecognized values, fall back to US.
        int region = ServerLocator.detectRegion(true);
        if (region == ServerRegion.CHINA.getRegion()) {
            return EzalterClient.ActivateRegion.CN;
        } else if (region == ServerRegion.EU.getRegion()) {
            return EzalterClient.ActivateRegion.EU;
        } else if (region == ServerRegion.AP.getRegion()) {
            return EzalterClient.ActivateRegion.AP;
        } else {
            return EzalterClient.ActivateRegion.US;
        }
    }

    @Override
    public void addDiversion(final String diversion) {
        ArrayList<String> diversions = new ArrayList<>();
        diversions.add(diversion);
        EzalterClient.getInstance().addDiversions(diversions);
    }

    @Override
    public void addDiversions(ArrayList<String> diversions) {
        EzalterClient.getInstance().addDiversions(diversions);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return EzalterClient.getInstance().getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        // The default is passed in as text, so a missing key yields it. parseBoolean returns true
        // only for "true" in any case, and any other stored text reads as false.
        String val = EzalterClient.getInstance().getString(key, String.valueOf(defaultValue));
        return Boolean.parseBoolean(val);
    }

    @Override
    public boolean contains(String key) {
        return EzalterClient.getInstance().contains(key);
    }

    @Override
    public String getConfig() {
        return EzalterClient.getInstance().getConfig();
    }

    @Override
    public void addOnInitializeListener(OnInitializeListener listener) {
        // After init, the callback runs at once on the caller's thread. Before init, the listener
        // replaces any one already pending.
        if (initialized) {
            listener.onInitialized();
        } else {
            initializeListener = listener;
        }
    }

    @Override
    public void release() {

    }
}
