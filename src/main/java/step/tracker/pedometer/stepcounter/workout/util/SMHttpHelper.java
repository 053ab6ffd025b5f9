package step.tracker.pedometer.stepcounter.workout.util;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.tark.serverlocating.ServerLocator;

import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;

/**
 * Where the workout part and the operate SDK send their requests, and with which token: the app
 * server's base URL (https, host and port) from the server locator, and the signed-in user's auth
 * token, else the device token.
 */
public class SMHttpHelper {

    /**
     * Gives the server locator its assist if nothing has yet.
     */
    public static void init() {
        try {
            ServerLocator.getServerAddress();
        } catch (Exception e) {
            ServerLocator.setAssist(new ServerLocatorAssist());
        }
    }

    public static String getBaseUrl() {
        init();
        return ServerLocator.getBaseUrl(true);
    }

    public static String getAuthToken() {
        String token = LoginUserCache.getInstance().getAuthToken();
        return TextUtils.isEmpty(token) ? TokenProvider.a(bbase.g()) : token;
    }
}
