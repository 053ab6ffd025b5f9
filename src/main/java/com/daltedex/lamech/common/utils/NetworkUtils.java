/*
 * Classifies the active connection as WiFi, 2G, 3G, 4G, unknown or none, and reads the mobile
 * operator code. The connectivity manager is fetched at class load if Lamech already has a
 * context; otherwise it is fetched on the first query after a context exists, then kept.
 * getNetworkTypeName turns the integer codes into short labels. getOperatorCode caches the
 * operator in LamechMemory under StringKeys.mncCacheKey, and once a value is cached, later calls
 * return it without asking the telephony service.
 */
package com.daltedex.lamech.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.constants.StringKeys;

/**
 * Simple Android network info utilities
 */
public class NetworkUtils {

    /**
     * Codes returned by getNetworkType and mapped to labels by getNetworkTypeName.
     */
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_UNKNOWN = 5;
    public static final int NETWORK_NONE = -1;

    /**
     * Shared by all calls; stays null until a context is available.
     */
    private static ConnectivityManager
            connectivityManager;

    // LTE-Advanced subtype
    public static final int SUBTYPE_LTE_CA = 19;

    static {
        // Runs once when the class loads. If Lamech has no context then, getActiveNetworkInfo
        // tries again later.
        connectivityManager = Lamech.hasContext()
                ? (ConnectivityManager)Lamech.getContext().getSystemService(Context.CONNECTIVITY_SERVICE)
                : null;
    }

    public static int getNetworkType() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // A null or unavailable network yields NETWORK_NONE. Only availability is checked here,
        // not whether the network is connected.
        if(networkInfo != null && networkInfo.isAvailable()) {
            if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return NETWORK_WIFI;
            }
            // Any type other than WiFi or mobile skips this block and reaches the final
            // NETWORK_UNKNOWN.
            if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch(networkInfo.getSubtype()) {

                    /* 2G Network Type */
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return NETWORK_2G;

                    /* 3G NetworkType */
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return NETWORK_3G;

                    /* 4G Network Type */
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    // IWLAN is counted as 4G here.
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case SUBTYPE_LTE_CA:
                        return NETWORK_4G;

                    default:
                        // Subtypes not listed are matched by name. For example, a name of "wcdma"
                        // in any letter case gives NETWORK_3G, and any other name gives
                        // NETWORK_UNKNOWN.
                        String typeName = networkInfo.getSubtypeName();
                        if(typeName.equalsIgnoreCase("TD-SCDMA")
                                || typeName.equalsIgnoreCase("WCDMA")
                                || typeName.equalsIgnoreCase("CDMA2000")) {
                            return NETWORK_3G;
                        }
                        else {
                            return NETWORK_UNKNOWN;
                        }
                }
            }
        } else {
            return NETWORK_NONE;
        }

        return NETWORK_UNKNOWN;
    }

    public static String getNetworkTypeName() {
        int type = getNetworkType();
        // Only NETWORK_NONE maps to "NO"; NETWORK_UNKNOWN and any other code map to "UNKNOWN".
        if(type != NETWORK_NONE) {
            switch(type) {
                case NETWORK_WIFI:
                    return "WIFI";
                case NETWORK_2G:
                    return "2G";
                case NETWORK_3G:
                    return "3G";
                case NETWORK_4G:
                    return "4G";
                default:
                    return "UNKNOWN";

            }
        } else {
            return "NO";
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Tries again in case the context was set after the class loaded.
        if(connectivityManager == null && Lamech.hasContext()) {
            connectivityManager = (ConnectivityManager)Lamech.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        if(connectivityManager == null) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * may return UNKNOWN but not null
     * @return the cached or current network operator code
     */
    @NonNull
    public static String getOperatorCode() {
        // Without a context the cache is not read either, so this returns "UNKNOWN" even when a
        // value is cached.
        if (!Lamech.hasContext()) {
            return "UNKNOWN";
        }
        String mcmnc = LamechMemory.getInstance().getString(StringKeys.mncCacheKey);
        // A cached value is returned as it is. This class never removes it, so later operator
        // changes are not seen.
        if(mcmnc != null) {
            return mcmnc;
        }
        TelephonyManager manager = (TelephonyManager)Lamech.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            String carrier = manager.getNetworkOperator();
            // Only a non-null operator is cached; otherwise the service is asked again on the next
            // call.
            if(carrier != null) {
                LamechMemory.getInstance().putString(StringKeys.mncCacheKey,carrier);
                return carrier;
            }
        }

        return "UNKNOWN";
    }

    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo();
        // Unlike getNetworkType, this requires the network to be connected, not just available.
        return networkInfo != null && networkInfo.isConnected();
    }
}
