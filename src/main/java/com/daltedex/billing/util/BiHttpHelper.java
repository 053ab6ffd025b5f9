/*
 * Turns a configured host into a base URL string.
 */
package com.daltedex.billing.util;

import android.text.TextUtils;

/**
 * The base URL of the host the tool setting names: a bare host goes over https, a host given with its
 * scheme is kept as it is.
 */
public class BiHttpHelper {

    public static String buildUrl(String host) {
        if (TextUtils.isEmpty(host)) {
            // A null or empty host gives an empty string, not a URL.
            return "";
        }
        if (host.startsWith("http://") || host.startsWith("https://")) {
            // Only lowercase schemes are recognised as already present.
            return host;
        }
        return "https://" + host;
    }
}
