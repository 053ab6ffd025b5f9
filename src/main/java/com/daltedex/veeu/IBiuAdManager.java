/*
 * Ad operations that the host supplies and BiuSdk holds through setAdManager: requesting, checking
 * the cache for, fetching and showing embedded, popup and incentive materials, plus record calls
 * for each stage of an ad from should-show to close.
 */
package com.daltedex.veeu;

import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.ITemplate;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

public interface IBiuAdManager {

    IMediation getMediation();

    void requestAd(int postId, LoadMaterialCallBack callBack);

    void recordAdShouldShow(int adId);

    void recordAdShow(int adId);

    void recordAdClick(int adId);

    void recordAdReward(int adId);

    void recordAdClose(int adId);

    void finishRequestAd(int adId);

    boolean hasCacheAd(int adId);

    IEmbeddedMaterial fetchEmbeddedAd(int adId);

    /**
     * Shows an embedded ad in a custom material view; outcome, clicks and close come back through
     * the callback.
     */
    void showEmbeddedAd(int postId, BBaseMaterialViewCompat materialViewCompat, ICustomMaterialView iCustomMaterialView, IMaterialCallback callback);

    /**
     * Same as showEmbeddedAd but lays the ad out with a template instead of a custom view.
     */
    void showEmbeddedAdUseTemplate(int postId, MaterialViewCompat materialViewCompat, ITemplate ITemplate, IMaterialCallback callback);

    void showPopupAd(int postId, IMaterialCallback callback);

    /**
     * Returns the incentive material for an id; recordAdReward reports the reward step.
     */
    IIncentiveMaterial fetchIncentiveAd(int adId);
}
