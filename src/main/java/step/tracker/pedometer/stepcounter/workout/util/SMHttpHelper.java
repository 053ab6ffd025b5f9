/*
 * Supplies what each workout HTTP request needs: a base URL from ServerLocator and an auth token.
 * getBaseUrl calls init itself, so callers need no setup step first. The token comes from the
 * cached login, or from TokenProvider when that is empty.
 */
package step.tracker.pedometer.stepcounter.workout.util;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.tark.serverlocating.ServerLocator;

import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;

/**
 * Where the workout's server is and who asks it: the server address the locator gives (its
 * override included) and the logged-in user's token, or the device token when nobody is logged in.
 */
public class SMHttpHelper {
    /** Gives the locator its assist when nothing has yet. */
    public static void init() {
        // Any exception from getServerAddress, whatever its cause, leads to a new
        // ServerLocatorAssist being installed.
        try {
            ServerLocator.getServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatorAssist());
        }
    }

    /** The server's URL with its port; https unless the locator's override points elsewhere. */
    public static String getBaseUrl() {
        init();
        return ServerLocator.getBaseUrl(!ServerLocatorAssist.isOverridden());
    }

    public static String getAuthToken() {
        String token = LoginUserCache.getInstance().getAuthToken();
        // A null or empty cached token falls through to TokenProvider, whose token is returned as
        // it is, even when it is empty too.
        if (TextUtils.isEmpty(token)) {
            token = TokenProvider.getToken(bbase.getApplication());
        }
        return token;
    }
}
