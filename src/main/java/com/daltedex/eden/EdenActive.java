/*
 * Stores the given cookie string, through the platform CookieManager, under the URL that
 * ServerLocator.getBaseUrl(false) returns. CookieSyncManager is created before and synced after so
 * the older WebView cookie API writes it out.
 */
package com.daltedex.eden;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * The activation (eden) cookie: keeps the auth cookie for the app's server in the web cookie store.
 */
public class EdenActive {

    public static void setCookie(String cookie, Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(ServerLocator.getBaseUrl(false), cookie);
        CookieSyncManager.getInstance().sync();
    }
}
