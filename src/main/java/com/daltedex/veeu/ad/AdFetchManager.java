/*
 * Gates, shows and reports ads for numbered material slots through the SDK's ad manager. Each
 * public show or request path first checks that the host wants ads and that the slot's A/B switch
 * in showAdInTest is on. It then records a should-show event and hands the slot to the ad manager,
 * and in the returned callbacks or listeners it records clicks, closes, impressions and rewards
 * with both the ad manager and MonitorAssist. The feed-item methods bind a fetched embedded
 * material into a frame, keep the material and its view on the item's AdUnit for reuse, and start
 * a new load when the slot's cache is empty. A weak map of per-frame tokens lets a late load
 * result tell whether its frame was bound again in the meantime.
 */
package com.daltedex.veeu.ad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.ITemplate;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.IMaterialCallback;
import com.daltedex.veeu.feeds.view.items.AdBaseItem;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterialListener;
import com.eldedor.android.mediation.api.IMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import java.util.Map;
import java.util.WeakHashMap;

public class AdFetchManager {
    private static String TAG = "AdFetchManager";
    /**
     * Maps each frame to the token of its latest bind. Both feed bind methods replace the token,
     * and the delayed load callback in showEmbeddedAd compares against it to drop a result for a
     * frame that has since been rebound. The keys are weak, so frames that are no longer
     * referenced can be collected without explicit removal.
     */
    private static final Map<ViewGroup, Object> sFrameBindTokens = new WeakHashMap<>();

    /**
     * Starts a load whose callback ignores both finish and failure, so nothing happens here when
     * loading ends.
     */
    public static void requestAd(final int materialId) {
        requestAd(materialId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onFailed() {

            }
        });
    }

    /**
     * Requests a load only when the host wants ads and the slot's test switch is on. The ad
     * manager call is skipped when no manager is set, but the ads_request event is still logged in
     * that case.
     */
    public static void requestAd(final int materialId, LoadMaterialCallBack callback) {
        TLog.i(TAG,"requestAd: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (!showAdInTest(materialId)) {
            return;
        }
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().requestAd(materialId, callback);
        }
        MonitorAssist.adEvent(materialId, null, -1, "ads_request", -1, null, System.currentTimeMillis());
    }

    /**
     * Makes no request. When both gates pass it returns a new AdUnit built from null and the slot
     * id; otherwise it returns null, so a null result means the slot is off.
     */
    public static AdUnit fetchOneAdDirect(int materialId) {
        TLog.i(TAG,"fetchOneAdDirect: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return null;
        }
        if (showAdInTest(materialId)) {
            return new AdUnit(null, materialId);
        }
        return null;
    }


    /**
     * Shows a popup ad, and the ad manager reports back through IMaterialCallback. Every event is
     * tagged with page type popup and position -1.
     */
    public static void showPopupAd(final int materialId) {
        TLog.i(TAG,"showPopupAd: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (!showAdInTest(materialId)) {
            return;
        }
        recordAdShouldShow(materialId);
        MonitorAssist.adEvent(materialId, "popup", -1, "ads_should_show", -1, null, System.currentTimeMillis());
        // Captured before the manager call, so onSuccess can report the delay from the start of
        // the show to the impression.
        final long start = System.currentTimeMillis();
        // As in the other show paths, a click is also sent to the usage recorder's phase id and a
        // close to its step id.
        BiuSdk.getAdManager().showPopupAd(materialId, new IMaterialCallback() {
            @Override
            public void onClick() {
                TLog.i(TAG, "OnMaterialClickListener: " + materialId);
                recordAdClick(materialId);
                bbase.getUsage().recordPhaseId(materialId);
                MonitorAssist.adEvent(materialId, "popup", -1, "ads_click", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onClose() {
                TLog.i(TAG, "OnMaterialCloseListener: " + materialId);
                recordAdClose(materialId);
                bbase.getUsage().recordStepId(materialId);
                MonitorAssist.adEvent(materialId, "popup", -1, "ads_close", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(IMaterial material) {
                TLog.i(TAG, "OnPopupMaterialFetchCallback onSuccess: " + materialId);
                recordAdShown(materialId);
                // The last argument is the elapsed time since start. For example, start at 1000 ms
                // and success at 1350 ms gives 350.
                MonitorAssist.adShowEvent(materialId, "popup", -1, "ads_impression", material.getMaterialType(), null, System.currentTimeMillis(), System.currentTimeMillis() - start);

            }

            @Override
            public void onFailed() {
                TLog.i(TAG, "OnPopupMaterialFetchCallback onFailed: " + materialId);
            }
        });
    }

    /**
     * Embedded variant of showPopupAd. The caller's compat view and custom view go to the ad
     * manager, and success or failure is also forwarded to callback. That callback is invoked
     * without a null check, so it must not be null.
     */
    public static void showEmbeddedAd(int materialId, final String materailType, BBaseMaterialViewCompat compat , ICustomMaterialView view, final IAdCallback callback) {
        TLog.i(TAG,"showEmbeddedAd: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (!showAdInTest(materialId)) {
            return;
        }
        recordAdShouldShow(materialId);
        MonitorAssist.adEvent(materialId, materailType, -1, "ads_should_show", -1, null, System.currentTimeMillis());
        final long start = System.currentTimeMillis();
        final int finalMaterialId = materialId;
        BiuSdk.getAdManager().showEmbeddedAd(materialId, compat, view, new IMaterialCallback() {
            @Override
            public void onClick() {
                TLog.i(TAG, "onClick: " + finalMaterialId);
                recordAdClick(finalMaterialId);
                bbase.getUsage().recordPhaseId(finalMaterialId);
                MonitorAssist.adEvent(finalMaterialId, materailType, -1, "ads_click", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onClose() {
                TLog.i(TAG, "onClose: " + finalMaterialId);
                recordAdClose(finalMaterialId);
                bbase.getUsage().recordStepId(finalMaterialId);
                MonitorAssist.adEvent(finalMaterialId, materailType, -1, "ads_close", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(IMaterial material) {
                TLog.i(TAG, "onSuccess: " + finalMaterialId);
                callback.onSuccess();
                recordAdShown(finalMaterialId);
                // The material is cast to IEmbeddedMaterial to read its banner URL, so this path
                // relies on the manager passing an embedded material here.
                MonitorAssist.adShowEvent(finalMaterialId, materailType, -1, "ads_impression", material.getMaterialType(), ((IEmbeddedMaterial)material).getBannerUrl(), System.currentTimeMillis(), System.currentTimeMillis() - start);
            }

            @Override
            public void onFailed() {
                TLog.i(TAG, "onFailed: " + finalMaterialId);
                callback.onFailed();
            }
        });
    }
    /**
     * Binds a material into frame but logs only clicks, with no should-show or impression events.
     * It clears the frame and stores a fresh token, so a pending delayed load from showEmbeddedAd
     * for this frame is ignored. It uses the item's stored material or else one fetched from the
     * manager. If neither yields a material, the frame stays empty and no load is requested.
     */
    public static void showImmersiveEmbeddedAd(final AdBaseItem adItem, final BBaseMaterialViewCompat compat , ViewGroup frame, final IVeeuCustomMaterialView template, final int position){
        frame.removeAllViews();
        sFrameBindTokens.put(frame, new Object());
        final int davinciId = adItem.getAdUnit().getMaterialId();
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            ad = BiuSdk.getAdManager().fetchEmbeddedAd(davinciId);
        }
        if (ad != null) {
            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    AdFetchManager.recordAdClick(davinciId);
                    bbase.getUsage().recordPhaseId(davinciId);
                    MonitorAssist.adEvent(davinciId, adItem.getType().toString(), position, "ads_click", -1, null, System.currentTimeMillis());
                }
            });

            compat.registerCustomMaterialView(template,ad);
            if(!ad.hasIcon()){
                template.getIconView().setVisibility(View.VISIBLE);
            }
            // The subtitle view is optional. When present it must be a TextView, because it is
            // cast to one to show the ad title.
            if(template.getSubTitleView()!=null){
                ((TextView)template.getSubTitleView()).setText(ad.getTitle());
            }
            // Keeping the material and compat on the AdUnit lets showEmbeddedAd later reattach
            // this same view instead of fetching again.
            adItem.getAdUnit().setAd(ad);
            adItem.getAdUnit().setAdView(compat);
            frame.addView(compat);
        }
    }

    /**
     * Fills a feed frame for adItem in three tiers. First it reattaches the view already bound to
     * the item. Failing that, it binds a stored or cached material and logs the impression.
     * Failing that, it loads one. A new bind token is stored for frame before anything else, so a
     * load callback from an earlier bind of the same frame sees a different token and stops.
     */
    public static void showEmbeddedAd(final AdBaseItem adItem, final BBaseMaterialViewCompat compat , ViewGroup frame, final IVeeuCustomMaterialView template, final int position) {
        frame.removeAllViews();
        final Object bindToken = new Object();
        sFrameBindTokens.put(frame, bindToken);
        FrameLayout adView = adItem.getAdUnit().getAdView();
        // Reuse path. A view can have only one parent, so its old container is cleared (all of its
        // children, not only this view) before the view is added here. No should-show or
        // impression event is logged again for a reused view.
        if (adView!=null) {
            ViewGroup parent = ((ViewGroup)adView.getParent());
            if(parent!=null){
                parent.removeAllViews();
            }
            frame.addView(adView);
            return;
        }
        final int davinciId = adItem.getAdUnit().getMaterialId();
        // Should-show and the usage counter id are recorded once for each bind that does not reuse
        // a view, even if no material turns out to be available.
        recordAdShouldShow(davinciId);
        bbase.getUsage().recordCounterId(davinciId);
        MonitorAssist.adEvent(davinciId, adItem.getType().toString(), position, "ads_should_show", -1, null, System.currentTimeMillis());
        final long start = System.currentTimeMillis();
        // A material already stored on the unit is used before one is taken from the manager.
        IEmbeddedMaterial ad = adItem.getAdUnit().getAd();
        if (ad == null) {
            ad = BiuSdk.getAdManager().fetchEmbeddedAd(davinciId);
        }
        if (ad != null) {
            ad.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    AdFetchManager.recordAdClick(davinciId);
                    bbase.getUsage().recordPhaseId(davinciId);
                    MonitorAssist.adEvent(davinciId, adItem.getType().toString(), position, "ads_click", -1, null, System.currentTimeMillis());
                }
            });

            compat.registerCustomMaterialView(template,ad);
            if(!ad.hasIcon()){
                template.getIconView().setVisibility(View.VISIBLE);
            }
            if(template.getSubTitleView()!=null){
                ((TextView)template.getSubTitleView()).setText(ad.getTitle());
            }
            adItem.getAdUnit().setAd(ad);
            adItem.getAdUnit().setAdView(compat);
            // The impression is logged before the view is attached, with latency measured from
            // start.
            AdFetchManager.recordAdShown(davinciId);
            bbase.getUsage().recordFlagId(davinciId);
            MonitorAssist.adShowEvent(davinciId, adItem.getType().toString(), position, "ads_impression", ad.getMaterialType(), ad.getBannerUrl(), System.currentTimeMillis(), System.currentTimeMillis() - start);
            frame.addView(compat);
            // After a material is shown, a new load starts when the slot's cache is empty, so a
            // later bind can be filled at once.
            if (!AdFetchManager.hasCachedAd(davinciId)) {
                AdFetchManager.requestAd(davinciId);
            }
        }else if(davinciId == 2916) {
            // No ad ready for this slot: load one and show it as soon as loading finishes
            AdFetchManager.requestAd(davinciId, new LoadMaterialCallBack() {
                // Only slot 2916 waits for its load. The callback captures frame, bindToken,
                // template and compat, and repeats the bind steps of the direct path. Latency is
                // still taken from the original start, so it includes the load: start at 1000 ms
                // and finish at 2500 ms report 1500.
                @Override
                public void onFinished() {
                    // Runs after the load finishes, so the frame, template and item may already be
                    // bound to another position; the result is then left in the cache unused.
                    if (sFrameBindTokens.get(frame) != bindToken) {
                        return;
                    }
                    // Takes the newly loaded material from the manager. If this yields null,
                    // nothing is bound and no further load is started.
                    IEmbeddedMaterial material = BiuSdk.getAdManager().fetchEmbeddedAd(davinciId);
                    if (material != null) {
                        material.setOnMaterialClickListener(new OnMaterialClickListener() {
                            @Override
                            public void onMaterialClick() {
                                AdFetchManager.recordAdClick(davinciId);
                                bbase.getUsage().recordPhaseId(davinciId);
                                MonitorAssist.adEvent(davinciId, adItem.getType().toString(), position, "ads_click", -1, null, System.currentTimeMillis());
                            }
                        });

                        compat.registerCustomMaterialView(template, material);
                        if (!material.hasIcon()) {
                            template.getIconView().setVisibility(View.VISIBLE);
                        }
                        if (template.getSubTitleView() != null) {
                            ((TextView) template.getSubTitleView()).setText(material.getTitle());
                        }
                        adItem.getAdUnit().setAd(material);
                        adItem.getAdUnit().setAdView(compat);
                        AdFetchManager.recordAdShown(davinciId);
                        bbase.getUsage().recordFlagId(davinciId);
                        MonitorAssist.adShowEvent(davinciId, adItem.getType().toString(), position, "ads_impression", material.getMaterialType(), material.getBannerUrl(), System.currentTimeMillis(), System.currentTimeMillis() - start);
                        frame.addView(compat);
                        // The cache is checked again after the take, so another load starts if
                        // this take left the slot empty.
                        if (!AdFetchManager.hasCachedAd(davinciId)) {
                            AdFetchManager.requestAd(davinciId);
                        }

                    }

                }

                // A failed load leaves the frame empty, and no retry is made here.
                @Override
                public void onFailed() {

                }
            });
        } else {
            // Any other slot with no material shows nothing now. A load starts only when its cache
            // is empty, and the frame can be filled on a later bind.
            if (!hasCachedAd(davinciId)) {
                requestAd(davinciId);
            }
        }
    }

    /**
     * Template-rendered embedded variant tagged with pageType. On success adView is made visible,
     * then the impression is recorded and callback is notified last. callback is called directly,
     * so it must not be null.
     */
    public static void showEmbeddedAdUseTemplate(int materialId, final String pageType, final MaterialViewCompat adView, final ITemplate template, final IAdCallback callback) {
        TLog.i(TAG,"showEmbeddedAd: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (!showAdInTest(materialId)) {
            return;
        }
        recordAdShouldShow(materialId);
        MonitorAssist.adEvent(materialId, pageType, -1, "ads_should_show", -1, null, System.currentTimeMillis());
        final long start = System.currentTimeMillis();
        final int finalMaterialId = materialId;
        BiuSdk.getAdManager().showEmbeddedAdUseTemplate(materialId, adView, template, new IMaterialCallback() {
            @Override
            public void onClick() {
                TLog.i(TAG, "OnMaterialClickListener: " + finalMaterialId);
                recordAdClick(finalMaterialId);
                bbase.getUsage().recordPhaseId(finalMaterialId);
                MonitorAssist.adEvent(finalMaterialId, pageType, -1, "ads_click", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onClose() {
                TLog.i(TAG, "OnMaterialCloseListener: " + finalMaterialId);
                recordAdClose(finalMaterialId);
                bbase.getUsage().recordStepId(finalMaterialId);
                MonitorAssist.adEvent(finalMaterialId, pageType, -1, "ads_close", -1, null, System.currentTimeMillis());
            }

            @Override
            public void onSuccess(IMaterial material) {
                TLog.i(TAG, "showEmbeddedAdUseTemplate onSuccess: " + finalMaterialId);
                adView.setVisibility(View.VISIBLE);
                recordAdShown(finalMaterialId);
                MonitorAssist.adShowEvent(finalMaterialId, pageType, -1, "ads_impression", material.getMaterialType(), null, System.currentTimeMillis(), System.currentTimeMillis() - start);
                callback.onSuccess();
            }

            @Override
            public void onFailed() {
                TLog.i(TAG, "showEmbeddedAdUseTemplate onFailed: " + finalMaterialId);
                callback.onFailed();
            }
        });
    }

    /**
     * Shows a rewarded ad taken straight from the manager rather than through an
     * IMaterialCallback. Click, close, reward and dismiss listeners are attached before show is
     * called. The impression is recorded right after show returns. Whether or not a material was
     * available, a load starts if the cache is empty, and incentiveAdCallback, which may be null,
     * receives onSuccess or onFailed.
     */
    public static void showIncentiveAd(final int materialId, final IIncentiveAdCallback incentiveAdCallback){
        TLog.i(TAG, "showIncentiveAd: " + materialId);
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (!showAdInTest(materialId)) {
            return;
        }
        recordAdShouldShow(materialId);
        bbase.getUsage().recordCounterId(materialId);
        MonitorAssist.adEvent(materialId, "incentive", -1, "ads_should_show", -1, null, System.currentTimeMillis());

        final long start = System.currentTimeMillis();
        final IIncentiveMaterial material = BiuSdk.getAdManager().fetchIncentiveAd(materialId);
        if (material != null) {
            material.setOnMaterialClickListener(new OnMaterialClickListener() {
                @Override
                public void onMaterialClick() {
                    AdFetchManager.recordAdClick(materialId);
                    bbase.getUsage().recordPhaseId(materialId);
                    MonitorAssist.adEvent(materialId, "incentive", -1, "ads_click", -1, null, System.currentTimeMillis());
                }
            });
            material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
                @Override
                public void onMaterialClose() {
                    TLog.d(TAG, "onAdsClose");
                    recordAdClose(materialId);
                    bbase.getUsage().recordStepId(materialId);
                    MonitorAssist.adEvent(materialId, "incentive", -1, "ads_close", -1, null, System.currentTimeMillis());
                }
            });
            material.setIncentiveMaterialListener(new IIncentiveMaterialListener() {


                @Override
                public void onRewarded(float fee, String s) {
                    TLog.i(TAG, "showVideoAds onRewarded");
                    if(incentiveAdCallback!=null){
                        incentiveAdCallback.onReward();
                    }
                    recordAdReward(materialId);
                    MonitorAssist.adEvent(materialId, "incentive", -1, "ads_reward", -1, null, System.currentTimeMillis());
                }

                @Override
                public void onDismissed() {
                    TLog.i(TAG, "showVideoAds onDismissed");
                    if(incentiveAdCallback!=null){
                        incentiveAdCallback.onDismiss();
                    }
                }

            });

            // The show call is given the application context instead of an activity.
            material.show(bbase.getApplication());
            TLog.i(TAG, "showVideoAds fetch onSuccess:" + material.getMediationSpace());
            recordAdShown(materialId);
            bbase.getUsage().recordFlagId(materialId);
            MonitorAssist.adShowEvent(materialId, "incentive", -1, "ads_impression", material.getMaterialType(), null, System.currentTimeMillis(), System.currentTimeMillis() - start);
            if (!hasCachedAd(materialId)) {
                requestAd(materialId);
            }
            // onSuccess reaches the host only after the impression is logged and any refill load
            // has started.
            if(incentiveAdCallback!=null){
                incentiveAdCallback.onSuccess();
            }
        } else {
            TLog.i(TAG, "showVideoAds fetch onFailed");
            if(incentiveAdCallback!=null){
                incentiveAdCallback.onFailed();
            }
            if (!hasCachedAd(materialId)) {
                requestAd(materialId);
            }
        }
    }

    /**
     * Asks the ad manager to finish the slot's request, and does nothing when no manager is set.
     */
    public static void finishIncentiveAd(int materialId) {
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().finishRequestAd(materialId);

        }
    }

    /**
     * Unlike the record helpers, this does not check for a null ad manager, so it may only be
     * called once a manager exists.
     */
    public static boolean hasCachedAd(int materialId) {
        return BiuSdk.getAdManager().hasCacheAd(materialId);
    }


    /**
     * Per-slot A/B switch. Each of the five listed slot ids reads a named test value, passing true
     * as the second argument except for 2928, which passes false. Any other id is always shown.
     */
    public static boolean showAdInTest(int materialId) {
        boolean showAd = true;
        switch (materialId) {
            case 2832:
                showAd = BiuSdk.getBiuCallback().getABtestBoolValue("Ad_show_feedslistother",true);
                break;
            case 2916:
                showAd = BiuSdk.getBiuCallback().getABtestBoolValue("Ad_show_feedslisttop", true);
                break;
            case 3033:
                showAd = BiuSdk.getBiuCallback().getABtestBoolValue("completetasks_bannerads", true);
                break;
            case 2928:
                showAd = BiuSdk.getBiuCallback().getABtestBoolValue("dailycheckin_interstitialads", false);
                break;
            case 2925:
                showAd = BiuSdk.getBiuCallback().getABtestBoolValue("back_bumperads_videodetail", true);
                break;
            default:
                break;
        }
        TLog.i(TAG,"showAdInTest: " + showAd);
        return showAd;
    }

    /**
     * Result callback for the embedded show paths. Its onSuccess and onFailed follow the ad
     * manager's IMaterialCallback results.
     */
    public interface IAdCallback {
        void onSuccess();
        void onFailed();
    }

    /**
     * Adds reward and dismiss events. showIncentiveAd calls onSuccess after showing, onReward when
     * the material reports a reward, and onDismiss when it is dismissed.
     */
    public interface IIncentiveAdCallback extends IAdCallback {
        void onReward();
        void onDismiss();
    }

    /**
     * Custom material view whose optional subtitle view receives the material title in the feed
     * bind methods.
     */
    public interface IVeeuCustomMaterialView extends ICustomMaterialView {
        View getSubTitleView();

    }

    /**
     * Among the record helpers, only this one checks needAds, so should-show counts stop once the
     * host turns ads off while the other counts are still forwarded.
     */
    public static void recordAdShouldShow(int materialId) {
        if (!BiuSdk.getBiuCallback().needAds()) {
            return;
        }
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().recordAdShouldShow(materialId);
        }
    }

    /**
     * This helper and the three below forward one event to the ad manager and drop it silently
     * when no manager is set.
     */
    public static void recordAdShown(int materialId) {
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().recordAdShow(materialId);
        }
    }


    public static void recordAdClick(int materialId) {
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().recordAdClick(materialId);
        }
    }


    public static void recordAdClose(int materialId) {
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().recordAdClose(materialId);
        }
    }

    /**
     * Called only from the incentive reward listener, after the host's onReward.
     */
    public static void recordAdReward(int materialId) {
        if (BiuSdk.getAdManager() != null) {
            BiuSdk.getAdManager().recordAdReward(materialId);
        }
    }

}
