/*
 * Builds server addresses from ServerLocator. Both the scheme and the port follow one rule: https
 * unless ServerLocatorAssist reports an override. Because of that, getUrlPrefix and getHost always
 * agree with each other.
 */
package com.daltedex.business.utils;

import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.tark.serverlocating.ServerLocator;

/**
 * Addresses of the SDK's server, as the server locator finds them for the current region.
 */
public class DavinciHelper {
    private static boolean useHttps() {
        // An overridden server is reached over plain http.
        return !ServerLocatorAssist.isOverridden();
    }

    /** The static server, which serves the same API when the main host is unreachable. */
    public static String getSecondaryHost() {
        // Same port rule as getHost, with the static server's address in place of the main one.
        return ServerLocator.getStaticServerAddress() + ":" + ServerLocator.getPort(useHttps());
    }

    public static int getPort(boolean https) {
        return ServerLocator.getPort(https);
    }

    public static String getServerAddress() {
        return ServerLocator.getServerAddress();
    }

    /** Server address and port, as a URL's host part. */
    public static String getHost() {
        // Address A and port P give "A:P", which getUrlPrefix completes into a base URL.
        return getServerAddress() + ":" + ServerLocator.getPort(useHttps());
    }

    public static String getUrlPrefix() {
        return useHttps() ? "https://" : "http://";
    }
}
