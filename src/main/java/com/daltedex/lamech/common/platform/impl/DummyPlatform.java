/*
 * IPlatform for use without a real host. It returns fixed placeholder values for every query,
 * needs no Android context, reports Region.TEST, and discards tracked events.
 */
package com.daltedex.lamech.common.platform.impl;

import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.platform.IPlatform;

import java.util.Map;

public class DummyPlatform implements IPlatform {
    @Override
    public boolean isDebugMode() {
        return false;
    }

    @Override
    public String getUserId() {
        return "no_user";
    }

    @Override
    public String getDeviceId() {
        return "";
    }

    @Override
    public String getImsi() {
        // Written as a literal equal to IPlatform.defaultId, so a change to that constant does not
        // reach this method.
        return "000000";
    }

    @Override
    public String getSimOperator() {
        return "000000";
    }

    @Override
    public String mapValue(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public Region getRegion() {
        return Region.TEST;
    }

    @Override
    public String getPackageName() {
        return "fake";
    }

    @Override
    public String getChannel() {
        // The text "null", the same as IPlatform.nullValue, not a null reference.
        return "null";
    }

    @Override
    public String getVersionCode() {
        return "0";
    }

    @Override
    public void trackEvent(String group, String event, Map<String, Object> valueMap) {
        // do nothing
    }

    @Override
    public String getCarrierName() {
        return nullValue;
    }

    @Override
    public String getToken() {
        return "";
    }

    @Override
    public String getAppName() {
        return "fake";
    }

    @Override
    public String getSdkVersion() {
        return defaultVersion;
    }

    @Override
    public String getDeviceInfo() {
        return nullValue;
    }

    @Override
    public String getRomInfo() {
        return nullValue;
    }

    @Override
    public boolean isFlagged() {
        return false;
    }
}
