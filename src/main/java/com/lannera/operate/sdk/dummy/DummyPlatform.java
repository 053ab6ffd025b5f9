/*
 * Placeholder implementation that returns an empty string for both the platform name and the
 * platform code.
 */
package com.lannera.operate.sdk.dummy;

import com.lannera.operate.sdk.IPlatform;

public class DummyPlatform implements IPlatform {
    @Override
    public String getPlatformName() {
        return "";
    }

    @Override
    public String getPlatformCode() {
        return "";
    }
}
