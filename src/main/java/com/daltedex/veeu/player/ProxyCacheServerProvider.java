/*
 * Holds one video proxy cache server for the feeds. It is created lazily by getProxy and shut down
 * and cleared by close. Both methods are synchronized, so concurrent callers get the same
 * instance.
 */
package com.daltedex.veeu.player;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

/** The one video proxy cache of the feeds, made on first use and shut at deinit. */
public class ProxyCacheServerProvider {
    private static HttpProxyCacheServer sProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sProxy == null) {
            // The application context is used, so the long-lived server does not hold on to an
            // activity.
            sProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sProxy;
    }

    public static synchronized void close() {
        if (sProxy != null) {
            sProxy.shutdown();
            // Cleared, so the next getProxy builds a fresh server.
            sProxy = null;
        }
    }
}
