/*
 * Reads the two raw inputs for region detection from the device: the network operator code from
 * TelephonyManager, and the configured locale as a lowercase language-country tag. Both return an
 * empty string when the Context or the needed service is missing.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class NetworkUtils {
    public static String getNetworkOperator(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getNetworkOperator();
        } else {
            return "";
        }
    }

    public static String getLocale(Context context) {
        if (context == null) {
            return "";
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return "";
        }
        Locale locale = resources.getConfiguration().locale;
        // For language "en" and country "GB" this yields "en-gb"; an empty country yields "en-".
        return (locale.getLanguage() + "-" + locale.getCountry()).toLowerCase();
    }
}
