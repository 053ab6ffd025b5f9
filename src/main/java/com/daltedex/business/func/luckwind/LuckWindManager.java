/*
 * Contract for the lucky-windmill popup: wiring its mediation provider, requesting it with an
 * optional listener, recording flag and delay, and lifecycle hooks.
 */
package com.daltedex.business.func.luckwind;

import com.daltedex.tark.windmill.LuckyWindmill;

public interface LuckWindManager {
    void setMediationProvider();

    void loadAd();

    void showAd(LuckyWindmill.Listener listener);

    void showAd(LuckyWindmill.Listener listener, boolean record);

    void showAd(LuckyWindmill.Listener listener, final boolean needExit, final int delay);

    void onPause();

    void onResume();
}
