/*
 * A central singleton that holds the host-supplied SDK, platform, network and usage
 * implementations and starts the module. Each setter returns the engine so calls can be chained.
 * Until a setter runs, the getter returns the matching Dummy implementation created when the
 * fields are initialized. The background loop started by init() reads the platform through these
 * getters on every pass, and reads the network's base URL when the first request is made.
 */
package com.lannera.operate.core;

import com.lannera.operate.cache.preference.SpUtils;
import com.lannera.operate.recommend.manager.RecommendManager;
import com.lannera.operate.sdk.IInAppOperateSdk;
import com.lannera.operate.sdk.INetwork;
import com.lannera.operate.sdk.IPlatform;
import com.lannera.operate.sdk.IUsage;
import com.lannera.operate.sdk.dummy.DummyInAppOperateSdk;
import com.lannera.operate.sdk.dummy.DummyNetwork;
import com.lannera.operate.sdk.dummy.DummyPlatform;
import com.lannera.operate.sdk.dummy.DummyUsage;

public class InAppOperateEngine {

    private static class SingletonHolder {
        private static final InAppOperateEngine INSTANCE = new InAppOperateEngine();
    }

    public static InAppOperateEngine getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private InAppOperateEngine() {
    }

    public InAppOperateEngine setSdk(IInAppOperateSdk sdk) {
        this.sdk = sdk;
        return this;
    }

    public InAppOperateEngine setPlatform(IPlatform platform) {
        this.platform = platform;
        return this;
    }

    public InAppOperateEngine setNetwork(INetwork network) {
        this.network = network;
        return this;
    }

    public InAppOperateEngine setUsage(IUsage usage) {
        this.usage = usage;
        return this;
    }

    public IInAppOperateSdk getSdk() {
        return sdk;
    }

    public IPlatform getPlatform() {
        return platform;
    }

    public INetwork getNetwork() {
        return network;
    }

    public IUsage getUsage() {
        return usage;
    }

    /**
     * Preferences are opened first so that the fetch loop's SpUtils reads and writes reach the
     * file instead of falling back to defaults.
     */
    public void init() {
        //init preference
        SpUtils.getInstance().init();

        RecommendManager.getInstance().start();
    }

    private IInAppOperateSdk sdk = new DummyInAppOperateSdk();
    private IPlatform platform = new DummyPlatform();
    private INetwork network = new DummyNetwork();
    private IUsage usage = new DummyUsage();
}
