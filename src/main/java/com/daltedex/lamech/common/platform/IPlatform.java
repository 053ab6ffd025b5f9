package com.daltedex.lamech.common.platform;

import com.daltedex.lamech.common.Region;

import java.util.Map;

/**
 * Module-level interface between Lamech and the specific environment where it
 * runs.
 */
public interface IPlatform {

    /**
     * Implementations provide the host app's identity, region and telemetry hook.
     */
    boolean isDebugMode();
    String getUserId();

    // Some logic value map
    String mapValue(String key, String defaultValue);

    String getPackageName();
    String getChannel();
    String getVersionCode();

    // We track events
    void trackEvent(String group, String event, Map<String, Object> valueMap);

    Region getRegion();
    String getDeviceId();
    String getImsi();
    String getSimOperator();

    String getCarrierName();

    // The host's auth token; pulls wait for one
    String getToken();
    String getAppName();
    String getSdkVersion();
    // "OEM vendor series version", e.g. "OEM abc def 123"
    String getDeviceInfo();
    String getRomInfo();
    boolean isFlagged();

    // Literal values
    String nullValue    = "null";
    String defaultVersion = "0";
    String defaultId = "000000";
}
