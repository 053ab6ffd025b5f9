/*
 * Drives one embedded native ad slot inside a BBaseMaterialViewCompat for a given FnMaterial. The
 * constructor builds a material controller and requests an ad right away if the material is open.
 * The controller uses the material's id only when AdsHelper reports other materials, and -1
 * otherwise. Later, showPopUpAds either shows the cached ad and preloads the next one or simply
 * shows an ad, and destroyAdResources releases the controller.
 */
package step.tracker.pedometer.stepcounter.bbase.helper

import com.daltedex.business.func.hades.BBaseMaterialViewCompat
import step.tracker.pedometer.stepcounter.bbase.ads.AdsHelper
import step.tracker.pedometer.stepcounter.bbase.ads.CustomAdsViewParam
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController

class NativeAdsHelper(bBaseHadesView: BBaseMaterialViewCompat, material: FnMaterial) {
    /**
     * Stays -1 unless AdsHelper.materialOthersIsNotEmpty() is true at the moment the id is
     * assigned.
     */
    private var stepNativeAdId = -1
    private var mMaterial: FnMaterial? = null
    private var iMaterialController: IMaterialController? = null
    private var mBaseHadesView: BBaseMaterialViewCompat? = null

    init {
        stepNativeAdId = -1
        this.mMaterial = material

        this.mBaseHadesView = bBaseHadesView
        if (AdsHelper.materialOthersIsNotEmpty()) {
            stepNativeAdId = material.getMaterialId()
        }
        iMaterialController = FnMaterialControllers.embeddedUseBBase(
            stepNativeAdId,
            mBaseHadesView,
            CustomAdsViewParam(2.8f, false)
        )

        if (material.isOpen) {
            iMaterialController?.request()
        }

    }


    private fun requestAds() {
        if (this.iMaterialController == null || mBaseHadesView == null) {
            return
        }

        iMaterialController?.request()
    }

    fun showPopUpAds(cached: Boolean?) {
        // A closed material shows nothing; mMaterial is always assigned from the constructor's
        // non-null argument.
        if ((this.mMaterial != null) && !this.mMaterial!!.isOpen) {
            return
        }

        if (AdsHelper.materialOthersIsNotEmpty()) {
            stepNativeAdId = this.mMaterial?.getMaterialId() ?: -1
            // True shows the cached ad and then requests the next one, while false or null calls a
            // plain show.
            if (cached == true) {
                showCacheAndPreload()
            } else {
                show()
            }
        }
    }


    private fun showCacheAndPreload() {
        iMaterialController?.showCache()
        requestAds()
    }

    private fun show() {
        iMaterialController?.show()
    }

    fun destroyAdResources() {
        iMaterialController?.destroy()
    }

}
