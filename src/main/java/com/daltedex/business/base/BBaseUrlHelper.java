package com.daltedex.business.base;

import android.text.TextUtils;

import com.android.utils.hades.sdk.Hades;

/**
 * Decides organic users from the channel reported by Hades.
 */
public class BBaseUrlHelper {
    public static final String ZERO_CHANNEL = "0";
    public static final String ORGANIC_CHANNEL = "organic";

    public static boolean isOrganicUser() {

        // An exception from Hades leaves the channel null, which counts as organic.
        String channel = null;
        try {
            channel = Hades.m();
        } catch (Exception e) {

        }

        if (TextUtils.isEmpty(channel)) {
            return true;
        } else {
            // Only "0" or "organic" count as organic; any other non-empty channel does not.
            return channel.equals(ZERO_CHANNEL) || channel.equals(ORGANIC_CHANNEL);
        }
    }
}
