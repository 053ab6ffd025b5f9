/*
 * Names network kinds with the short labels that toString returns, and classifies a Context's
 * current network through NpNetworkUtils.getNetworkType.
 */
package com.lannera.tool.netperform.util;

import android.content.Context;

public enum NpNetworkType {

    NETWORK_WIFI("wifi"), NETWORK_MOBILE("mobile"), NETWORK_4G("4g"), NETWORK_3G("3g"),
    /**
     * NETWORK_NO overrides isNetAvailable to return false; every other constant returns true.
     */
    NETWORK_2G("2g"), NETWORK_UNKNOWN("unknown"), NETWORK_NO("no")
    {
        @Override
        public boolean isNetAvailable() {
            return false;
        }
    };

    private String desc;

    NpNetworkType(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return desc;
    }

    public static NpNetworkType getBy(Context context) {
        return NpNetworkUtils.getNetworkType(context);
    }

    public boolean isNetAvailable() {
        return true;
    }
}
