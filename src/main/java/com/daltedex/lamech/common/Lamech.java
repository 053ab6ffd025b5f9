/*
 * Process-wide holder for the platform, preference and SDK implementations, created lazily through
 * a holder class. Dummy implementations are installed at construction, so the static getters
 * return a non-null object before setup. The instance setters replace them, and the static getters
 * then return whatever was set last. getContext and hasContext both ask the current SDK.
 */
package com.daltedex.lamech.common;

import android.content.Context;

import com.daltedex.lamech.common.platform.IPlatform;
import com.daltedex.lamech.common.platform.IPreference;
import com.daltedex.lamech.common.platform.LamechSDK;
import com.daltedex.lamech.common.platform.impl.DummyPlatform;
import com.daltedex.lamech.common.platform.impl.DummyPreference;
import com.daltedex.lamech.common.platform.impl.DummySDK;

public class Lamech {
    private IPlatform platform = new DummyPlatform();
    private IPreference preference = new DummyPreference();
    private LamechSDK sdk = new DummySDK();

    private static class SingletonHolder {
        private static Lamech INSTANCE = new Lamech();
    }

    private Lamech(){}

    public static Lamech getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static IPlatform getPlatform(){
        return SingletonHolder.INSTANCE.platform;
    }

    public static IPreference getPreference(){
        return SingletonHolder.INSTANCE.preference;
    }

    public static LamechSDK getSdk() {
        return SingletonHolder.INSTANCE.sdk;
    }

    public static Context getContext() {
        return SingletonHolder.INSTANCE.sdk.getContext();
    }

    public static boolean hasContext() {
        return SingletonHolder.INSTANCE.sdk.getContext() != null;
    }

    /**
     * There is no null check: after setSdk(null), getContext and hasContext throw
     * NullPointerException.
     */
    public void setSdk(LamechSDK sdk) {
        this.sdk = sdk;
    }

    public void setPlatform(IPlatform platform) {
        this.platform = platform;
    }

    public void setPreference(IPreference preference) {
        this.preference = preference;
    }
}
