/*
 * Reports whether the active network is connected Wi-Fi or connected mobile data.
 */
package com.daltedex.galrerix.sharekits.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class SKUtils {

    public static boolean isWifi(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobile(Context context) {
        return isConnectedType(context, ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnectedType(Context context, int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts, e.g. with Wi-Fi active isMobile is false even if mobile
        // data is also up.
        return info != null && info.isConnected() && info.getType() == type;
    }
}
