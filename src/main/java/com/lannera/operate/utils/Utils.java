/*
 * Static helpers that reach the host through the engine's SDK context. They also supply device
 * values for requests: locale, mobile country code and time zone id.
 */
package com.lannera.operate.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannera.operate.core.InAppOperateEngine;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The host's context and what the recommend request sends about the device.
 */
public class Utils {

    public static Context getContext() {
        return InAppOperateEngine.getInstance().getSdk().getContext();
    }

    /**
     * True in a debuggable build of the host.
     */
    public static boolean isDebug() {
        Context context = getContext();
        // A null context counts as not debuggable.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Language and country, for example "en_US".
     */
    public static String getLocale(Context context) {
        // Uses the configuration's primary locale; a locale with no country gives a trailing
        // underscore, such as "en_".
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * Mobile country code of the network, else of the SIM; empty when neither is known.
     */
    public static String getMcc(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        String operator = tm.getNetworkOperator();
        // A network operator shorter than three characters is treated as unknown, and the SIM
        // operator is tried instead.
        if (TextUtils.isEmpty(operator) || operator.length() < 3) {
            operator = tm.getSimOperator();
        }
        // The country code is the first three digits of the operator code, so "310260" gives
        // "310".
        return operator == null || operator.length() < 3 ? "" : operator.substring(0, 3);
    }

    public static String getTimeZone() {
        // Returns a zone id such as "America/New_York", not an offset.
        return TimeZone.getDefault().getID();
    }
}
