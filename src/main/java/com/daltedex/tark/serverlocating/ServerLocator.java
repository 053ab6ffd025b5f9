/*
 * Chooses a server region for the device and returns the endpoints for it. setAssist stores the
 * shared static assist that the other calls depend on. detectRegion tries the cached region from
 * Settings, then the network operator's country code, then the device locale, and finally falls
 * back to REGION_USA. Each endpoint getter maps a region number to its ServerRegion entry and,
 * when overrides are enabled, prefers any non-null override; cacheRegion saves a detected region
 * for later detectRegion(true) calls.
 */
package com.daltedex.tark.serverlocating;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * Server locator
 */

public class ServerLocator {
    /**
     * Shared by all the static methods; setAssist must run before any lookup, and checkInitialized
     * throws IllegalArgumentException while this is null.
     */
    private static AbsServerLocatorAssist assist;

    @SuppressWarnings("unused")
    public static void setAssist(AbsServerLocatorAssist assist) {
        if (assist == null) {
            throw new IllegalArgumentException("ServerLocator can't initialize with a null assist");
        }

        ServerLocator.assist = assist;
    }

    private static void checkInitialized() {
        if (assist == null) {
            throw new IllegalArgumentException("ServerLocator is not initialized");
        }
    }

    @SuppressWarnings("unused")
    public static String getServerAddress() {
        return getServerAddress(detectRegion(true));
    }

    @SuppressWarnings("unused")
    public static String getServerAddress(int region) {
        // A region number with no match resolves to ServerRegion.UNKNOWN through findRegion rather
        // than throwing.
        String address = findRegion(region).getServerAddress();

        if (!assist.isOverrideEnabled()) {
            return address;
        }

        return (String) firstNonNull(assist.getServerAddressOverride(region), address);
    }

    @SuppressWarnings("unused")
    public static int getPort(boolean https) {
        return getPort(detectRegion(true), https);
    }

    @SuppressWarnings("unused")
    public static int getPort(int region, boolean https) {
        ServerRegion serverRegion = findRegion(region);
        int port = https ? serverRegion.getHttpsPort() : serverRegion.getHttpPort();

        if (!assist.isOverrideEnabled()) {
            return port;
        }

        // firstNonNull works on Object, so port is boxed to Integer and the cast unboxes the
        // chosen value.
        return (int) firstNonNull(assist.getPortOverride(region, https), port);
    }

    @SuppressWarnings("unused")
    public static String getBaseUrl(boolean https) {
        return getBaseUrl(detectRegion(true), https);
    }

    @SuppressWarnings("unused")
    public static String getBaseUrl(int region, boolean https) {
        return String.format("%s://%s:%s", (https ? Constants.SCHEME_HTTPS : Constants.SCHEME_HTTP),
                getServerAddress(region), getPort(region, https));
    }

    @SuppressWarnings("unused")
    public static String getStaticServerAddress() {
        return getStaticServerAddress(detectRegion(true));
    }

    @SuppressWarnings("unused")
    public static String getStaticServerAddress(int region) {
        String address = findRegion(region).getStaticServerAddress();

        if (!assist.isOverrideEnabled()) {
            return address;
        }

        return (String) firstNonNull(assist.getStaticServerAddressOverride(region), address);
    }

    @SuppressWarnings("unused")
    public static String getCloudInputServerAddress() {
        return getCloudInputServerAddress(detectRegion(true));
    }

    @SuppressWarnings("unused")
    public static String getCloudInputServerAddress(int region) {
        String address = findRegion(region).getCloudInputServerAddress();

        if (!assist.isOverrideEnabled()) {
            return address;
        }

        return (String) firstNonNull(assist.getCloudInputServerAddressOverride(region), address);
    }

    public static String getCdnServerAddress() {
        return getCdnServerAddress(detectRegion(true));
    }

    public static String getCdnServerAddress(int region) {
        String address = findRegion(region).getCDNServerAddress();

        if (!assist.isOverrideEnabled()) {
            return address;
        }

        return (String) firstNonNull(assist.getCdnServerAddressOverride(region), address);
    }

    @SuppressWarnings("unused")
    public static int detectRegion(boolean useCacheSettings) {
        checkInitialized();

        // Zero means no region yet, and each later step runs only while the region is still 0.
        int region = 0;
        if (useCacheSettings) {
            // Reads the value saved by cacheRegion; passing 0 as the default means an empty
            // preference store counts as not cached.
            region = Settings.getActiveRegion(assist.getContext(), 0);
        }
        if (region == 0) {
            region = detectRegionByMcc();
        }
        if (region == 0) {
            region = detectRegionByLocale();
        }
        if (region == 0) {
            region = Constants.REGION_USA;
        }

        if (!assist.isOverrideEnabled()) {
            return region;
        }

        // The override is applied after the fallback, so it also replaces a cached region.
        return (int) firstNonNull(assist.getRegionOverride(), region);
    }

    @SuppressWarnings("unused")
    public static void cacheRegion(boolean useCacheSettings) {
        checkInitialized();

        // keep an already cached region unless the cache is to be ignored
        if (Settings.getActiveRegion(assist.getContext(), 0) != 0 && useCacheSettings) {
            return;
        }

        // Reached when nothing is cached or useCacheSettings is false. In the second case
        // detectRegion(false) also skips the cache, so the region is recomputed and overwrites the
        // stored one, including any override in effect.
        int region = detectRegion(useCacheSettings);
        Settings.saveActiveRegion(assist.getContext(), region);
    }

    private static String getNetworkOperator() {
        checkInitialized();

        String networkOperator = NetworkUtils.getNetworkOperator(assist.getContext());
        if (!assist.isOverrideEnabled()) {
            return networkOperator;
        }

        return (String) ServerLocator.firstNonNull(assist.getNetworkOperatorOverride(), networkOperator);
    }

    private static String getLocale() {
        checkInitialized();

        String locale = NetworkUtils.getLocale(assist.getContext());
        if (!assist.isOverrideEnabled()) {
            return locale;
        }

        return (String) ServerLocator.firstNonNull(assist.getLocaleOverride(), locale);
    }

    private static int detectRegionByMcc() {
        int region = Constants.REGION_UNKNOWN;
        String mcc = getNetworkOperator();
        // Accepts only 5- or 6-digit operator strings without a leading zero. For example, "26201"
        // yields country code "262", which is in the Europe list, giving REGION_EU, while "310260"
        // yields "310", which is in no list, giving REGION_USA. Any other input stays
        // REGION_UNKNOWN.
        if (!TextUtils.isEmpty(mcc) && mcc.matches(Constants.DIGITS_PATTERN)
                && (mcc.length() >= 5) && (mcc.length() <= 6)) {
            String countryCode = mcc.substring(0, 3);
            if (Constants.MCC_CHINA.equals(countryCode)) {
                region = Constants.REGION_CHINA;
            } else if (Arrays.binarySearch(Constants.MCC_EUROPE_CODES, countryCode) >= 0) {
                region = Constants.REGION_EU;
            } else if (Arrays.binarySearch(Constants.MCC_ASIA_CODES, countryCode) >= 0) {
                region = Constants.REGION_AP;
            } else {
                region = Constants.REGION_USA;
            }
        }

        return region;
    }

    private static int detectRegionByLocale() {
        int region = Constants.REGION_UNKNOWN;
        String locale = getLocale();
        // Any non-empty tag gets a region: "zh-cn" matches China ignoring case, "de-de" matches
        // the Europe list, and an unlisted tag such as "en-us" falls to REGION_USA. The list
        // searches are case-sensitive, so an override such as "DE-DE" would also end up as USA.
        if (!TextUtils.isEmpty(locale)) {
            if (Constants.CHINA_LOCALE_TAG.equalsIgnoreCase(locale)) {
                region = Constants.REGION_CHINA;
            } else if (Arrays.binarySearch(Constants.LOCALE_EUROPE_TAGS, locale) >= 0) {
                region = Constants.REGION_EU;
            } else if (Arrays.binarySearch(Constants.LOCALE_ASIA_TAGS, locale) >= 0) {
                region = Constants.REGION_AP;
            } else {
                region = Constants.REGION_USA;
            }
        }
        return region;
    }

    private static ServerRegion findRegion(int region) {
        // Scans the ServerRegion constants in order and returns the first whose region number
        // matches.
        ServerRegion[] records = ServerRegion.values();
        for (ServerRegion s : records) {
            if (s.getRegion() == region) {
                return s;
            }
        }
        return ServerRegion.UNKNOWN;
    }

    private static Object firstNonNull(Object o1, Object o2) {
        // Returns o1 unless it is null, in which case it returns o2, which may itself be null.
        return o1 == null ? o2 : o1;
    }
}
