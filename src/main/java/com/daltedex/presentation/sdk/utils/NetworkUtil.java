/*
 * Reports whether the active connection is Wi-Fi or mobile and checks that against a numeric
 * network policy. getNetworkStatus reuses one cached NetworkStatus for up to 500 ms before
 * querying ConnectivityManager again. The isNetworkAllowed overloads either fetch that status or
 * take supplied flags, then apply the policy to the wifi and mobile booleans.
 */
package com.daltedex.presentation.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.presentation.service.PresentationSystem;

public class NetworkUtil {

    private static final long CACHE_DURATION_MS = 500L;

    /**
     * Last fetched status and the time it was taken; both are replaced together.
     */
    private static NetworkStatus cachedStatus;
    private static long lastCheckTime = 0L;

    public static class NetworkStatus {
        public final boolean wifi;
        public final boolean mobile;

        public NetworkStatus(boolean w, boolean m) {
            this.wifi = w;
            this.mobile = m;
        }
    }

    public static NetworkStatus getNetworkStatus() {
        long now = System.currentTimeMillis();

        // The comparison is strict, so a call exactly 500 ms after the last fetch still gets the
        // cached value.
        if (cachedStatus == null || now - lastCheckTime > CACHE_DURATION_MS) {
            cachedStatus = fetchNetworkStatus();
            lastCheckTime = now;
        }

        return cachedStatus;
    }

    private static NetworkStatus fetchNetworkStatus() {
        // Any failure getting the service or network info leaves both flags false, meaning no
        // usable network.
        ConnectivityManager cm = null;
        boolean wifi = false;
        boolean mobile = false;
        try {
            cm = (ConnectivityManager) PresentationSystem.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        } catch (Exception e) {
        }
        NetworkInfo info = null;
        if (cm != null) {
            try {
                info = cm.getActiveNetworkInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A disconnected network gives both flags false, and so does a connected type other than
        // Wi-Fi or mobile.
        if (info != null && info.isConnected()) {
            wifi = info.getType() == ConnectivityManager.TYPE_WIFI;
            mobile = info.getType() == ConnectivityManager.TYPE_MOBILE;
        }

        return new NetworkStatus(wifi, mobile);
    }

    public static boolean isNetworkAllowed(int networkType) {
        return isNetworkAllowed(getNetworkStatus(), networkType);
    }

    public static boolean isNetworkAllowed(NetworkStatus s, int networkType) {
        return isNetworkAllowed(s.wifi, s.mobile, networkType);
    }

    // 4: always allowed, 3: wifi or mobile, 1: wifi only, 2: mobile only
    public static boolean isNetworkAllowed(boolean wifi, boolean mobile, int networkType) {
        // With wifi true and mobile false, policy 1 or 3 passes, 2 fails, and any value outside 1
        // to 4 fails.
        return (networkType == 4) ||
                (networkType == 3 && (wifi || mobile)) ||
                (networkType == 1 && wifi) ||
                (networkType == 2 && mobile);
    }
}
