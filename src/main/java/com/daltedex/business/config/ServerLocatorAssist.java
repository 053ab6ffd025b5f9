package com.daltedex.business.config;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.AbsServerLocatorAssist;

/**
 * Supplies the library context to the server locator.
 */
public class ServerLocatorAssist extends AbsServerLocatorAssist {
    /** Setting that points the app's servers at another host, e.g. the stand-in server on 127.0.0.1. */
    public static final String HOST_PROPERTY = "bbase.server.host";
    public static final String PORT_PROPERTY = "bbase.server.port";

    @Override
    protected Context getContext() {
        return bbase.getApplication();
    }

    public static boolean isOverridden() {
        return System.getProperty(HOST_PROPERTY) != null;
    }

    @Override
    protected boolean isOverrideEnabled() {
        return isOverridden();
    }

    @Override
    protected String getServerAddressOverride(int region) {
        return System.getProperty(HOST_PROPERTY);
    }

    @Override
    protected Integer getPortOverride(int region, boolean https) {
        String port = System.getProperty(PORT_PROPERTY);
        return port == null ? null : Integer.valueOf(port);
    }
}
