/*
 * Ties each server region to a region code from Constants, a main host, a static host, a CDN host
 * and a cloud name. Every region uses the same HTTP and HTTPS ports. The cloud input address is
 * built from the cloud name each time it is asked for.
 */
package com.daltedex.tark.serverlocating;

/**
 * The server regions with their addresses and ports; UNKNOWN uses the USA servers.
 */
public enum ServerRegion {
    UNKNOWN(Constants.REGION_UNKNOWN, Constants.USA_HOST, Constants.USA_STATIC_HOST, "usa", Constants.USA_CDN_HOST),
    /**
     * GLOBAL uses the same hosts and cloud name as UNKNOWN and differs only in its region code.
     */
    GLOBAL(Constants.REGION_USA, Constants.USA_HOST, Constants.USA_STATIC_HOST, "usa", Constants.USA_CDN_HOST),
    /**
     * CHINA takes GLOBAL_CDN_HOST as its CDN host.
     */
    CHINA(Constants.REGION_CHINA, Constants.CHINA_HOST, Constants.CHINA_STATIC_HOST, "zh-cn", Constants.GLOBAL_CDN_HOST),
    EU(Constants.REGION_EU, Constants.EU_HOST, Constants.EU_STATIC_HOST, "eu", Constants.EU_CDN_HOST),
    AP(Constants.REGION_AP, Constants.AP_HOST, Constants.AP_STATIC_HOST, "ap", Constants.AP_CDN_HOST);

    private final int region;
    private final String serverAddress;
    private final String staticServerAddress;
    private final String cloudName;
    private final String cdnServerAddress;

    ServerRegion(int region, String serverAddress, String staticServerAddress, String cloudName, String cdnServerAddress) {
        this.region = region;
        this.serverAddress = serverAddress;
        this.staticServerAddress = staticServerAddress;
        this.cloudName = cloudName;
        this.cdnServerAddress = cdnServerAddress;
    }

    public int getRegion() {
        return region;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * The ports are not per region: every constant returns the same values.
     */
    public int getHttpPort() {
        return Constants.HTTP_PORT;
    }

    public int getHttpsPort() {
        return Constants.HTTPS_PORT;
    }

    public String getStaticServerAddress() {
        return staticServerAddress;
    }

    public String getCloudInputServerAddress() {
        // The region's cloud name is put into the shared format; for EU, "eu" is passed.
        return String.format(Constants.CLOUD_URL_FORMAT, cloudName);
    }

    public String getCDNServerAddress() {
        return cdnServerAddress;
    }
}
