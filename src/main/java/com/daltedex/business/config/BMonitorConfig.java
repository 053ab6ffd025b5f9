package com.daltedex.business.config;

import com.galrerix.daltedex.monitorcompat2.IMonitorConfig;
import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Monitor configuration that sets the traced packages and forwards monitor data to usage
 * recording.
 */
public class BMonitorConfig implements IMonitorConfig {

    @Override
    public List<String> getInAppPrefixes() {
        // Traces the "com.daltedex" prefix plus the manifest package of this app.
        List<String> tracingPackages = new ArrayList<>();
        tracingPackages.add("com.daltedex");
        tracingPackages.add(bbase.getAccountConfig().getManifestPkg());
        return tracingPackages;
    }

    @Override
    public void report(String source, Map params) {
        // Passes the monitor source and params on unchanged.
        bbase.getUsage().recordEventWithParams(source, params);
    }
}
