/*
 * Manages a popup ad controller for one FnMaterial. The controller is built with the material's id
 * when AdsHelper reports other materials, and with -1 otherwise. It requests an ad in the
 * constructor only when the material is open and autoLoad is true. Each showPopUpAds call shows
 * the cached ad and then requests another, so the next call has one preloaded.
 */
package step.tracker.pedometer.stepcounter.bbase.helper

import step.tracker.pedometer.stepcounter.bbase.ads.AdsHelper
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController

class ScreenAdsHelper(material: FnMaterial,autoLoad: Boolean) {
    private var screenAdsId = -1
    private var mMaterial: FnMaterial? = null
    private var iExitMaterialController: IMaterialController? = null

    init {
        screenAdsId = -1
        this.mMaterial = material
        if (AdsHelper.materialOthersIsNotEmpty()) {
            screenAdsId = material.getMaterialId()
        }
        iExitMaterialController = FnMaterialControllers.popup(screenAdsId)
        if (material.isOpen && autoLoad) {
            iExitMaterialController?.request()
        }

    }


    private fun requestAds() {
        iExitMaterialController?.request()
    }

    fun showPopUpAds() {

        if ((this.mMaterial != null) && !this.mMaterial!!.isOpen) {
            return
        }

        if (AdsHelper.materialOthersIsNotEmpty()) {
            val materialId = this.mMaterial?.getMaterialId() ?: -1
            // Rebuilds the controller when the id has changed. For example, if the helper was
            // built with -1 while materials were empty and the id is now 5, the -1 controller is
            // destroyed and a popup for 5 is created.
            if (screenAdsId != materialId) {
                iExitMaterialController?.destroy()
                screenAdsId = materialId
                iExitMaterialController = FnMaterialControllers.popup(screenAdsId)
            }
            showPreloadPopAd()
        }
    }



    private fun showPreloadPopAd() {
        iExitMaterialController?.showCache()
        requestAds()
    }

    fun destroyAdResources() {
        iExitMaterialController?.destroy()
    }

}
