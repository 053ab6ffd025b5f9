package com.daltedex.business.config;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.tark.serverlocating.AbsServerLocatorAssist;

/**
 * Supplies the library context to the server locator.
 */
public class ServerLocatorAssist extends AbsServerLocatorAssist {
    @Override
    protected Context getContext() {
        return bbase.getContext();
    }
}
