/*
 * Maps each server region code to its host name and resolves a host back to its region code. Hosts
 * that match no constant resolve to null or to "unknown".
 */
package com.lannera.tool.netperform.bean;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public enum  NpServerRegion {

    GLOBAL("us", "usa.ime.example"),
    CHINA("cn", "zh-cn.ime.example"),
    EU("eu", "eu.ime.example"),
    AP("ap", "ap.ime.example");

    private final String mRegion;
    private final String mAddr;

    NpServerRegion(String mRegion, String mAddr) {
        this.mRegion = mRegion;
        this.mAddr = mAddr;
    }

    public String getRegion() {
        return mRegion;
    }

    public String getServerAddress() {
        return mAddr;
    }

    /**
     * Scans values() in declaration order and returns the first constant whose host equals the
     * argument. No constant has a null host, so a null or unlisted address returns null.
     */
    @Nullable
    public static NpServerRegion withAddress(String address) {

        NpServerRegion[] npServerRegions = NpServerRegion.values();
        for (int i = 0; i < npServerRegions.length ; i++) {
            NpServerRegion region = npServerRegions[i];
            if (TextUtils.equals(address, region.mAddr)) {
                return region;
            }
        }
        return null;
    }

    public static final String UNKNOWN_REGION = "unknown";
    /**
     * Wraps withAddress and falls back to UNKNOWN_REGION; for example, the CHINA host gives "cn",
     * and an unlisted or null address gives "unknown".
     */
    public static String transferRegion(String address) {

        String region = UNKNOWN_REGION;
        NpServerRegion npServerRegion = withAddress(address);

        if (npServerRegion != null) {
            region = npServerRegion.mRegion;
        }
        return region;
    }
}
