/*
 * Runs the lucky-windmill popup for one slot id read from account config. It is a singleton
 * registered with bbase.Ext, and every showAd overload funnels into the three-argument form. That
 * form counts the attempt, requests only when the network is up, and wraps the caller's listener
 * so that shown, click and close events are recorded under the slot id before being forwarded.
 */
package com.daltedex.business.func.luckwind;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;
import com.daltedex.tark.windmill.IMediationProvider;
import com.daltedex.tark.windmill.LuckyWindmill;
import com.eldedor.android.mediation.api.IMediation;

public class LuckWindManagerImpl implements LuckWindManager {
    /**
     * Read once when the singleton is built, so later account config changes do not reach this id.
     */
    private int davinciId = bbase.getAccountConfig().getMaterial().getLuckwind().getDavinciId();
    private static LuckWindManagerImpl instance;
    private static final Object LOCK = new Object();

    public static void register() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new LuckWindManagerImpl();
                }
            }
        }
        // Runs on every register call, so repeated registration hands the same instance to
        // bbase.Ext again.
        bbase.Ext.setLuckWindManager(instance);
    }

    private LuckWindManagerImpl() {
    }

    @Override
    public void setMediationProvider() {
        LuckyWindmill.setMediationProvider(new IMediationProvider() {
            @Override
            public IMediation getMediation() {
                // Hades.mediation is read each time the provider is asked, not captured when the
                // provider is installed.
                return Hades.mediation;
            }
        });
    }

    @Override
    public void loadAd() {
        // Equivalent to showAd(null, true, 0): the request goes out with recording on and no
        // listener to notify.
        showAd(null);
    }

    @Override
    public void showAd(LuckyWindmill.Listener listener) {
        showAd(listener, true);
    }

    @Override
    public void showAd(LuckyWindmill.Listener listener, boolean record) {
        showAd(listener, record, 0);
    }

    @Override
    public void showAd(final LuckyWindmill.Listener listener, final boolean record, final int delay) {
        if (record) {
            // The event id is counted before the network check, so offline attempts are counted
            // too; when offline, nothing is requested and the listener is never called.
            bbase.getUsage().recordEventId(davinciId);
        }
        if (Utils.isNetworkAvailable(bbase.getApplication())) {
            if (record) {
                bbase.getUsage().recordTimerId(davinciId);
            }
            LuckyWindmill.Listener decoratedCallback = new LuckyWindmill.Listener() {

                // Request start is not forwarded to the caller's listener; retry and finish are
                // forwarded but not recorded.
                @Override
                public void onRequestStart() {
                }

                @Override
                public void onPopupShown() {
                    if (record) {
                        bbase.getUsage().recordFlagId(davinciId);
                    }
                    if (listener != null) {
                        listener.onPopupShown();
                    }
                }

                @Override
                public void onMaterialClick() {
                    if (record) {
                        bbase.getUsage().recordPhaseId(davinciId);
                    }
                    if (listener != null) {
                        listener.onMaterialClick();
                    }
                }

                @Override
                public void onMaterialClose() {
                    if (record) {
                        bbase.getUsage().recordStepId(davinciId);
                    }
                    if (listener != null) {
                        listener.onMaterialClose();
                    }
                }

                @Override
                public void onRetry() {
                    if (listener != null) {
                        listener.onRetry();
                    }
                }

                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }

            };
            LuckyWindmill.requestWithTimeout(bbase.getApplication(), davinciId, decoratedCallback, delay);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
