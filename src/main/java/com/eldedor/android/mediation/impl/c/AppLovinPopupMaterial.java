/*
 * Displays a loaded AppLovin interstitial in a dialog built on the host context from
 * MediationInitializer. The dialog's display, hide and click callbacks are forwarded to the
 * PopupMaterialImpl events. The material reports a default expiry of one day.
 */
package com.eldedor.android.mediation.impl.c;

import android.app.AlarmManager;
import android.content.Context;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.eldedor.android.mediation.impl.MediationInitializer;
import com.eldedor.android.mediation.impl.PopupMaterialImpl;

class AppLovinPopupMaterial extends PopupMaterialImpl {
    private AppLovinAd ad;

    @Override
    public int getMaterialType() {
        return 28;
    }

    AppLovinPopupMaterial(AppLovinAd ad) {
        this.ad = ad;
    }

    @Override
    public void destroy() {

    }

    @Override
    public long getDefaultExpireTime() {
        return AlarmManager.INTERVAL_DAY;
    }

    @Override
    public void showAsPopup() {
        // showAsPopup takes no arguments, so the dialog is built on the shared host context rather
        // than on a caller's activity.
        Context activity = MediationInitializer.hostContext;
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        AppLovinInterstitialAdDialog dialog = AppLovinInterstitialAd.create(sdk, activity);
        dialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                AppLovinPopupMaterial.this.onSSPShown();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                AppLovinPopupMaterial.this.onClose();
            }
        });
        dialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                AppLovinPopupMaterial.this.onClick();
            }
        });
        try{
            // Any exception from rendering is logged and swallowed. In that case no shown or close
            // event fires, and the caller is not told the show failed.
            dialog.showAndRender(ad);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
