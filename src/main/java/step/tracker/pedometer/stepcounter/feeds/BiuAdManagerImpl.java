/*
 * Adapts the feeds module's ad interface onto the ad manager returned by bbase.hades() and onto
 * the usage recorder, keyed by material id. Loading, cache checks, cancellation and material
 * lookups pass straight through. The three show methods first check premium status from
 * BillingKitHelper and return without calling any callback for premium users, so callers must not
 * wait for one. Otherwise they turn the manager's separate click, close and fetch listeners into
 * calls on one IMaterialCallback. The record methods map each ad event onto a different
 * usage-recording method.
 */
package step.tracker.pedometer.stepcounter.feeds;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseMaterialViewCompat;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.hades.ITemplate;
import com.daltedex.veeu.IBiuAdManager;
import com.daltedex.veeu.IMaterialCallback;
import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IIncentiveMaterial;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialClickListener;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.compat.MaterialViewCompat;

import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper;

public class BiuAdManagerImpl implements IBiuAdManager {
    @Override
    public IMediation getMediation() {
        return bbase.hades().getMediation();
    }

    @Override
    public void requestAd(int materialId, LoadMaterialCallBack callBack) {
        bbase.hades().loadMaterial(materialId, callBack);
    }

    @Override
    public IEmbeddedMaterial fetchEmbeddedAd(int materialId) {
        return bbase.hades().getEmbeddedMaterial(materialId);
    }

    @Override
    public IIncentiveMaterial fetchIncentiveAd(int materialId) {
        return bbase.hades().getIncentiveMaterial(materialId);
    }

    @Override
    public void showPopupAd(int materialId, final IMaterialCallback callback) {
        // Premium users get no popup ad, and the callback receives neither onSuccess nor onFailed
        // in that case.
        if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
            return;
        }
        // Click, close and fetch outcomes arrive through three separate listeners, and each is
        // forwarded to the matching method of the single callback.
        bbase.hades().loadPopupMaterialWithHandlers(materialId, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                callback.onClick();
            }
        }, new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                callback.onClose();
            }
        }, new HadesManager.OnPopupMaterialFetchCallback() {
            @Override
            public void onLoadFailed() {
                callback.onFailed();
            }

            @Override
            public void onLoaded(IPopupMaterial popupMaterial) {
                callback.onSuccess(popupMaterial);
            }
        });
    }

    @Override
    public void showEmbeddedAd(int materialId, BBaseMaterialViewCompat model,
            ICustomMaterialView view, final IMaterialCallback callback) {
        if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
            return;
        }
        // Binds the material into the caller's custom view; this path has no close listener, so
        // onClose is not called from here.
        bbase.hades().bindCustomMaterialViewWithClick(materialId, model, view, new OnMaterialClickListener() {
            @Override
            public void onMaterialClick() {
                callback.onClick();
            }
        }, new HadesManager.OnEmbeddedMaterialFetchCallback() {
            @Override
            public void onLoadFailed() {
                callback.onFailed();
            }

            @Override
            public void onLoaded(IEmbeddedMaterial embeddedMaterial) {
                callback.onSuccess(embeddedMaterial);
            }
        });
    }

    @Override
    public void showEmbeddedAdUseTemplate(int materialId, MaterialViewCompat model,
            ITemplate templateView, final IMaterialCallback callback) {
        if (BillingKitHelper.Companion.obtainInstance().isPremium()) {
            return;
        }
        // Same flow as showEmbeddedAd, but the material is rendered through a template view
        // instead of a custom view.
        bbase.hades().bindTemplateViewWithClick(materialId, model, templateView,
                new OnMaterialClickListener() {
                    @Override
                    public void onMaterialClick() {
                        callback.onClick();
                    }
                }, new HadesManager.OnEmbeddedMaterialFetchCallback() {
                    @Override
                    public void onLoadFailed() {
                        callback.onFailed();
                    }

                    @Override
                    public void onLoaded(IEmbeddedMaterial embeddedMaterial) {
                        callback.onSuccess(embeddedMaterial);
                    }
                });
    }

    @Override
    public boolean hasCacheAd(int materialId) {
        // True when material for this id is already loaded and can be shown without a new request.
        return bbase.hades().isMaterialReady(materialId);
    }

    @Override
    public void finishRequestAd(int materialId) {
        // Cancels the pending load for this id so its load callback is no longer awaited.
        bbase.hades().cancelLoad(materialId);
    }

    @Override
    public void recordAdShouldShow(int materialId) {
        // Each ad event goes to a different usage method: should-show as an event id, show as a
        // flag id, click as a phase id and close as a step id.
        bbase.getUsage().recordEventId(materialId);
    }

    @Override
    public void recordAdShow(int materialId) {
        bbase.getUsage().recordFlagId(materialId);
    }

    @Override
    public void recordAdClick(int materialId) {
        bbase.getUsage().recordPhaseId(materialId);
    }

    @Override
    public void recordAdClose(int materialId) {
        bbase.getUsage().recordStepId(materialId);
    }

    /**
     * Reward events produce no usage record.
     */
    @Override
    public void recordAdReward(int materialId) {
    }
}
