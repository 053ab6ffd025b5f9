/*
 * Abstract base IPlatform that fills in fallback values, so a host only supplies getChannel,
 * getRegion and getToken; getToken is not defined here and so stays abstract. Identity and device
 * getters return fixed placeholders, mostly IPlatform's shared constants. Package name and app
 * name are read through Lamech's context and become empty strings while no context is set. The
 * version code comes from CommonUtils, which caches it in LamechMemory after the first successful
 * lookup.
 */
package com.daltedex.lamech.common.platform;

import android.content.Context;

import com.daltedex.lamech.common.Lamech;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.utils.CommonUtils;

import java.util.Map;

public abstract class DefaultPlatform implements IPlatform {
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
        return defaultId;
    }

    @Override
    public String getSimOperator() {
        return defaultId;
    }

    @Override
    public String mapValue(String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public String getPackageName() {
        Context context = Lamech.getContext();
        // Returns an empty string instead of throwing when Lamech has no context yet.
        return context == null ? "" : context.getPackageName();
    }

    @Override
    public String getVersionCode() {
        // CommonUtils returns 0 on any lookup failure, so this yields "0" instead of an exception.
        return String.valueOf(CommonUtils.getVersionCode());
    }

    @Override
    public void trackEvent(String group, String event, Map<String, Object> valueMap) {
        // do nothing
    }

    /**
     * Redeclared abstract so each host must state its own channel and region.
     */
    @Override
    public abstract String getChannel();

    @Override
    public abstract Region getRegion();

    @Override
    public String getCarrierName() {
        return nullValue;
    }

    @Override
    public String getAppName() {
        // The application label; empty with no context yet.
        Context context = Lamech.getContext();
        return context == null ? "" : String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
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
