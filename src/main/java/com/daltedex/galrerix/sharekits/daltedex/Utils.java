/*
 * Static helpers that read the app's share channel id and map it to a name and a server URL
 * through resource arrays indexed by that id.
 */
package com.daltedex.galrerix.sharekits.daltedex;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.daltedex.galrerix.sharekits.R;

/**
 * Network state and the share server of the app's channel (its app key and server, from
 * resources).
 */
public class Utils {

    /**
     * Setting: when set, the server of every channel (the start and the tests point it at the
     * stand-in server).
     */
    public static String serverUrl;

    /**
     * False when there is no connectivity service, no active network, or no connection on it.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getChannelId(Context context) {
        return context.getResources().getInteger(R.integer.share_channel_id);
    }

    public static String getChannelName(Context context, int channelId) {
        // The id is an index into the array, so it must be below the array's length or this
        // throws.
        return context.getResources().getStringArray(R.array.share_channel_names)[channelId];
    }

    public static String getServerUrl(Context context, int channelId) {
        // A set serverUrl wins for every channel id.
        if (serverUrl != null) {
            return serverUrl;
        }
        return context.getResources().getStringArray(R.array.share_channel_servers)[channelId];
    }
}
