/*
 * Holds the app identity, token and server address sent with each request. A non-empty
 * serverAddress given at construction pins the address, and later region updates are then ignored.
 * Otherwise the address is built from a URL format and the active region.
 */
package com.daltedex.ezalter;

import android.text.TextUtils;

class RequestContext {

    private static final String LOG_TAG = "RequestContext";
    private static final String SERVER_ADDRESS_KEY = "ezalter_server_address"; // server地址URL配置
    /**
     * Set only in the constructor. Once it is true, updateActivateRegion leaves serverAddress
     * alone.
     */
    private boolean fixedServerAddress = false;

    public String appName;
    public int appVersion;
    public String appToken;
    public String md5Identifier;
    public String serverAddress;

    private static final String DEFAULT_SERVER_URL_FORMAT = "https://%s-ezalter.server.example";

    RequestContext(String appName, int appVersion, String appToken, EzalterClient.ActivateRegion activateRegion,
                   String md5Identifier, String serverAddress) {
        this.appName = appName;
        this.appVersion = appVersion;
        this.appToken = appToken;
        this.md5Identifier = md5Identifier;
        if (TextUtils.isEmpty(serverAddress)) {
            this.serverAddress = buildServerAddress(activateRegion);
        } else {
            this.serverAddress = serverAddress;
            fixedServerAddress = true;
        }
    }

    void updateActivateRegion(EzalterClient.ActivateRegion activateRegion) {
        if (fixedServerAddress) {
            TLog.warn(LOG_TAG, "updateActivateRegion: fixed server address ignore region update, return!!!");
            return;
        }
        serverAddress = buildServerAddress(activateRegion);
    }

    private String buildServerAddress(EzalterClient.ActivateRegion activateRegion) {
        // The format is read from the client's string config under SERVER_ADDRESS_KEY, falling
        // back to the built-in default, and needs one %s for the region.
        String urlFormat = EzalterClient.getInstance().getString(SERVER_ADDRESS_KEY, DEFAULT_SERVER_URL_FORMAT);
        if (activateRegion == null) {
            activateRegion = EzalterClient.ActivateRegion.US;
        }
        // A null region is treated as US. The region's toString is lowercased before substitution,
        // so a value printing as US fills %s with us.
        return String.format(urlFormat, activateRegion.toString().toLowerCase());
    }

    @Override
    public String toString() {
        return "RequestContext{" +
                "appName='" + appName + '\'' +
                ", appToken='" + appToken + '\'' +
                ", appVersion=" + appVersion +
                ", md5Identifier='" + md5Identifier + '\'' +
                ", serverAddress='" + serverAddress + '\'' +
                '}';
    }
}
