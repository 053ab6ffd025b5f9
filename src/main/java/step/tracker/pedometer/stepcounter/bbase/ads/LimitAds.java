/*
 * Gates one popup ad placement behind a list of AdsLimit rules. Every rule must allow the ad
 * before it is requested or shown, and the rules are told about each opportunity and each actual
 * display. checkAndRequestAds prefetches a popup into a one-slot cache, and checkAndShowAds uses
 * that cache or fetches anew, then clears it. An optional listener receives the davinci id each
 * time a popup is displayed.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.IPopupMaterial;

import java.util.ArrayList;
import java.util.List;

public class LimitAds {

    private List<AdsLimit> mAdsLimitList;
    /**
     * A one-slot prefetch cache, cleared after each show attempt so that a popup is never shown
     * twice from it.
     */
    private IPopupMaterial mCacheAds;
    /**
     * Used only as a label in debug log lines.
     */
    private String shareKey;
    private int davinciId;
    private OnAdsShownListener mOnAdsShownListener;

    /**
     * Package-private, so instances are created inside this package, for example by
     * AdsHelper.getRankingExitAds().
     */
    LimitAds(String mShareKey, int davinciId) {
        mAdsLimitList = new ArrayList<>();
        this.shareKey = mShareKey;
        this.davinciId = davinciId;
    }

    public void addAdsLimit(AdsLimit adsLimit) {
        mAdsLimitList.add(adsLimit);
    }

    public void removeAdsLimit(AdsLimit adsLimit) {
        mAdsLimitList.remove(adsLimit);
    }

    public void setOnAdsShownListener(OnAdsShownListener onAdsShownListener) {
        this.mOnAdsShownListener = onAdsShownListener;
    }

    private void notifyAdsShown() {
        if (mOnAdsShownListener != null) {
            mOnAdsShownListener.onAdsShown(davinciId);
        }
    }

    public boolean checkCanShowEnterAds() {

        // An empty limit list allows the ad; otherwise the first rule that refuses ends the check
        // with false.
        for (AdsLimit iAdsLimit : mAdsLimitList) {
            if (!iAdsLimit.canShow()) {
                return false;
            }
        }
        return true;
    }

    public void checkAndRequestAds() {
        if (!checkCanShowEnterAds()) {
            return;
        }

        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                // A cached popup that is still fresh is kept; only a missing or expired one is
                // replaced.
                if (mCacheAds == null || mCacheAds.isExpired()) {
                    mCacheAds = bbase.hades().getPopupMaterial(davinciId);
                    // If the fetch still yields nothing usable, the material for this id is
                    // destroyed.
                    if (mCacheAds == null || mCacheAds.isExpired()) {
                        bbase.hades().destroyMaterial(davinciId);
                    }
                }
            }

            @Override
            public void OnError() {

            }

            @Override
            public void OnTokenFail() {

            }
        });
    }

    public void checkAndShowAds() {
        if (checkCanShowEnterAds()) {
            bbase.getUsage().recordEventId(davinciId);
            bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
                @Override
                public void OnSuccess() {
                    bbase.getUsage().recordCounterId(davinciId);
                    bbase.logDebug(AdsHelper.TAG, "[" + shareKey + "] start show ads.");
                    // Falls back to a direct fetch when nothing fresh was prefetched.
                    if (mCacheAds == null || mCacheAds.isExpired()) {
                        mCacheAds = bbase.hades().getPopupMaterial(davinciId);
                    }

                    showInterstitialAds(davinciId, mCacheAds);

                    // Cleared whether or not showInterstitialAds displayed anything, so the next
                    // call fetches again.
                    mCacheAds = null;
                }

                @Override
                public void OnError() {

                }

                @Override
                public void OnTokenFail() {

                }
            });
        }

        // Every opportunity is counted, whether or not the ad could be shown.
        adsLimitOpportunity();
    }

    private void showInterstitialAds(int davinciId, IPopupMaterial iPopupMaterial) {
        // A null or expired popup is skipped without counting a show or notifying the listener.
        if (iPopupMaterial == null || iPopupMaterial.isExpired()) {
            return;
        }
        // The limits and the listener are updated before the popup is actually shown.
        adsLimitShow();
        notifyAdsShown();

        // Closing the popup records the step event and destroys the popup; any exception from
        // destroy is only printed.
        iPopupMaterial.setOnMaterialCloseListener(() -> {
            bbase.getUsage().recordStepId(davinciId);
            try {
                iPopupMaterial.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        iPopupMaterial.setOnMaterialClickListener(() -> bbase.getUsage().recordPhaseId(davinciId));
        bbase.getUsage().recordFlagId(davinciId);

        iPopupMaterial.showAsPopup();
    }

    private void adsLimitShow() {
        for (AdsLimit iAdsLimit : mAdsLimitList) {
            if (iAdsLimit != null) {
                iAdsLimit.showIncrease();
            }
        }
    }

    private void adsLimitOpportunity() {
        for (AdsLimit iAdsLimit : mAdsLimitList) {
            if (iAdsLimit != null) {
                iAdsLimit.opportunityIncrease();
            }
        }
    }
}
