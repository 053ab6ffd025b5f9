/*
 * Maps each push server region to its base URL, built from the region's abbreviation unless a
 * process-wide override is set.
 */
package com.daltedex.lamech.common;

/**
 * Server region of the push service; each has its own host. The host override, when set, stands in
 * for every region's host (a local or test server).
 */
public enum Region {
    US("us"),
    EU("eu"),
    AP("ap"),
    CHINA("cn"),
    TEST("test");

    /**
     * volatile so that an override set on one thread is seen by getFullHost on others; null means
     * each region uses its own host.
     */
    private static volatile String hostOverride;

    private final String abbrev;

    Region(String abbrev) {
        this.abbrev = abbrev;
    }

    public static void setHostOverride(String fullHost) {
        hostOverride = fullHost;
    }

    public String getAbbrev() {
        return abbrev;
    }

    /**
     * Base URL of this region's push server, ending with "/".
     */
    public String getFullHost() {
        String host = hostOverride != null ? hostOverride : "http://lamech-" + abbrev + ".push.example";
        return host.endsWith("/") ? host : host + "/";
    }
}
