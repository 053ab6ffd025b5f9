/*
 * Supplies the lamech library with host values by overriding DefaultPlatform. Channel, user id,
 * package, version code, token, device id, SIM data and the debug flag are each read from bbase or
 * the application on every call, and nothing is cached here. The region switches to a test region
 * under a test-server config. Remote parameter lookups pass through bbase.ezalter(), with one
 * key's default taken from account config, and tracked events go to bbase usage recording.
 */
package com.daltedex.business.func.lamech;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.utils.RegionHelper;
import com.daltedex.business.utils.Utils;
import com.daltedex.lamech.common.Region;
import com.daltedex.lamech.common.platform.DefaultPlatform;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.ServerRegion;

import java.util.Map;

/**
 * Bridges the host SDK's channel, account, region, remote params and usage recording into the
 * IPlatform the lamech library queries (over its DefaultPlatform).
 */
class PlatformImpl extends DefaultPlatform {
    @Override
    public String getChannel() {
        return bbase.channelCode();
    }

    @Override
    public String getUserId() {
        return bbase.lamech().getUserId();
    }

    @Override
    public String getPackageName() {
        return bbase.getApplication().getPackageName();
    }

    @Override
    public String getVersionCode() {
        return String.valueOf(Utils.getVersionCode(bbase.getApplication()));
    }

    @Override
    public String getToken() {
        return bbase.getAuthToken();
    }

    @Override
    public String getSdkVersion() {
        return "2.1.8";
    }

    @Override
    public Region getRegion() {
        // The test region is picked only when the account config asks for the test server and
        // detectRegion(true) reports the global region; any other combination falls back to the
        // normal lamech region.
        if (bbase.getAccountConfig().useTestServer() && ServerLocator.detectRegion(true) == ServerRegion.GLOBAL.getRegion()) {
            return RegionHelper.Lamech.getTestRegion();
        }
        return RegionHelper.Lamech.getRegion();
    }

    @Override
    public String mapValue(String key, String value) {
        // For this one key, the caller's default is replaced by the account config's pull switch,
        // as "true" or "false", before the lookup; other keys keep the default they came with.
        if ("lamech_enable_pull".equals(key)) {
            value = String.valueOf(bbase.getAccountConfig().getLamech().isLamechPullSwitch());
        }
        return bbase.ezalter().getString(key, value);
    }

    @Override
    public String getDeviceId() {
        return Activator.getInstance(bbase.getApplication()).getInfo().getIdentifier();
    }

    @Override
    public String getImsi() {
        return bbase.imsi();
    }

    @Override
    public String getSimOperator() {
        return bbase.simOperator();
    }

    @Override
    public boolean isDebugMode() {
        return bbase.isDebug();
    }

    @Override
    public void trackEvent(String key, String target, Map<String, Object> value) {
        // Events without a parameter map are dropped rather than recorded.
        if (value == null) {
            return;
        }
        bbase.getUsage().recordTypedEventWithParams(key, target, value);
    }
}
