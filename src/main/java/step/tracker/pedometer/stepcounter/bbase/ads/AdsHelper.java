/*
 * Coordinates in-app ads from the bbase material config. A material index selects an entry in the
 * account config's others list, and that entry's davinci id is what the hades manager loads and
 * shows. showAds loads an embedded ad into a host view after a load check, and destroyAds acts on
 * popup or embedded material by position type. The singleton lazily owns the LimitAds for the
 * ranking-exit interstitial.
 */
package step.tracker.pedometer.stepcounter.bbase.ads;

import android.view.View;

import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.BBaseHadesView;
import com.daltedex.business.func.hades.BBaseTemplate;
import com.daltedex.business.func.hades.HadesManager;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;

import java.util.List;

import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;

public class AdsHelper {

    public static final String TAG = AdsHelper.class.getSimpleName();

    /**
     * A label passed to LimitAds, which only prints it in debug log lines.
     */
    private static final String RANKING_EXIT_ADS_SHARE_KEY = "ranking_exit_ads";

    public static AdsHelper sIns;

    private LimitAds mRankingExitAds;

    /**
     * Lazily creates the singleton with double-checked locking, and every later call returns that
     * same instance.
     */
    public static AdsHelper getIns() {
        if (sIns == null) {
            synchronized (AdsHelper.class) {
                if (sIns == null) {
                    sIns = new AdsHelper();
                }
            }
        }
        return sIns;
    }

    public static boolean materialOthersIsNotEmpty() {
        // True only when the account config, its material and its others list are all non-null; an
        // existing but empty list still returns true.
        boolean notEmpty = bbase.getAccountConfig() != null && bbase.getAccountConfig().getMaterial() != null && bbase.getAccountConfig().getMaterial().getOthers()!=null;
        return notEmpty;
    }

    public LimitAds getRankingExitAds() {
        // Created on the first request with the steps-level-exit interstitial's material id and
        // then reused, so any limits added to it last as long as this helper.
        if (mRankingExitAds == null) {
            mRankingExitAds = new LimitAds(RANKING_EXIT_ADS_SHARE_KEY, FnMaterial.steps_level_exit_interstitial.getMaterialId());
        }
        return mRankingExitAds;
    }

    public static void destroyAds(int materialId, int posType) {
        // POP_ADS and EMBEDDED_ADS each select a branch; any other posType does nothing.
        switch (posType) {
            case AdPosition.POP_ADS:
                int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(materialId).getDavinciId();
                // The popup is fetched before recycleMaterial(davinciId) is called, and that popup is then
                // passed to showMaterial().
                IPopupMaterial popupMaterial = bbase.hades().getPopupMaterial(davinciId);
                bbase.hades().recycleMaterial(davinciId);
                bbase.hades().showMaterial(popupMaterial);
                break;

            case AdPosition.EMBEDDED_ADS:
                davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(materialId).getDavinciId();
                List<IEmbeddedMaterial> adsMaterials = bbase.hades().getEmbeddedMaterials(davinciId);
                // If no embedded material is loaded for this id, nothing is shown or recycled.
                if (adsMaterials != null && adsMaterials.size() > 0) {
                    IEmbeddedMaterial embeddedMaterial = adsMaterials.get(0);
                    bbase.hades().showMaterial(embeddedMaterial);
                    bbase.hades().recycleMaterial(davinciId);
                }
                break;
        }
    }

    public void showAds(BBaseHadesView adView, View adContainer, int materialId, BBaseTemplate baseTemplate) {
        // A missing view makes this call a no-op, and no usage event is recorded.
        if (adView == null || adContainer == null) {
            return;
        }

        int currentMaterialsCount = bbase.getAccountConfig().getMaterial().getOthers().size();
        // The index must lie in [0, size) of the others list; for example, with 3 entries a
        // materialId of 3 or -1 returns before any event is recorded.
        if (materialId < 0 || materialId >= currentMaterialsCount) {
            return;
        }

        int davinciId = bbase.getAccountConfig().getMaterial().getOthers().get(materialId).getDavinciId();
        // Usage events follow a fixed order: event on request, counter once loading is allowed,
        // flag on display, phase on click, and step on close.
        bbase.getUsage().recordEventId(davinciId);
        // Loading proceeds only after the hades manager's check succeeds; a token failure or an
        // error hides the container so that no empty slot stays visible.
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.getUsage().recordCounterId(davinciId);
                bbase.hades().loadMaterial(davinciId, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        List<IEmbeddedMaterial> adsMaterials = bbase.hades().getEmbeddedMaterials(davinciId);
                        if (adsMaterials != null && adsMaterials.size() > 0) {
                            IEmbeddedMaterial embeddedMaterial = adsMaterials.get(0);
                            // A click records the phase event and then calls showAds again with
                            // the same arguments, which loads a fresh ad into the same view.
                            embeddedMaterial.setOnMaterialClickListener(() -> {
                                bbase.getUsage().recordPhaseId(davinciId);
                                showAds(adView, adContainer, materialId, baseTemplate);
                            });
                            embeddedMaterial.setOnMaterialCloseListener(() -> {
                                bbase.getUsage().recordStepId(davinciId);
                            });
                            adView.setMaterial(embeddedMaterial, baseTemplate.name(), bbase.hades().getMediation());
                            bbase.getUsage().recordFlagId(davinciId);
                            adContainer.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Reached only when loading finished without any embedded material, so the
                        // container is hidden.
                        adContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }

            @Override
            public void OnTokenFail() {
                adContainer.setVisibility(View.GONE);
            }

            @Override
            public void OnError() {
                adContainer.setVisibility(View.GONE);
            }
        });

    }

}
