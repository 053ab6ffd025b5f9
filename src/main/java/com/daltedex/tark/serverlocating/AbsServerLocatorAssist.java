/*
 * Supplies ServerLocator with the Android Context used for settings, telephony and locale, plus
 * optional override values. Every hook except getContext has a default that disables overriding or
 * returns null. ServerLocator consults the value hooks only when isOverrideEnabled returns true,
 * and a null override keeps the detected or table value.
 */
package com.daltedex.tark.serverlocating;

import android.content.Context;

public abstract class AbsServerLocatorAssist {
    protected abstract Context getContext();

    protected boolean isOverrideEnabled() {
        return false;
    }

    protected Integer getRegionOverride() {
        return null;
    }

    protected String getLocaleOverride() {
        return null;
    }

    protected String getNetworkOperatorOverride() {
        return null;
    }

    protected String getServerAddressOverride(int region) {
        return null;
    }

    protected Integer getPortOverride(int region, boolean https) {
        return null;
    }

    protected String getStaticServerAddressOverride(int region) {
        return null;
    }

    protected String getCloudInputServerAddressOverride(int region) {
        return null;
    }

    protected String getCdnServerAddressOverride(int region) {
        return null;
    }
}
