/*
 * Keeps a popup ad controller for the achievement material and requests its content again when
 * asked. At init the controller uses material.materialId if AdsHelper reports other materials, and
 * -1 otherwise; a request is made only while the material is open. refresh swaps the controller
 * when the stored id differs from the material's current id, then shows any cache and requests
 * again. destroyController releases it.
 */
package step.tracker.pedometer.stepcounter.reform.main.achieve

import step.tracker.pedometer.stepcounter.bbase.ads.AdsHelper
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.bbase.material.controller.IMaterialController

class AchievementScreenAdsHelper {
    private val material = FnMaterial.AD_ACHIEVEMENT_POPUP
    private var controller: IMaterialController?
    private var materialId: Int = -1

    init {
        if (AdsHelper.materialOthersIsNotEmpty()) {
            materialId = material.materialId
        }
        controller = FnMaterialControllers.popup(materialId)
        if (material.isOpen) {
            requestController()
        }
    }

    private fun requestController() {
        controller?.request()
    }

    fun refresh() {
        if (!material.isOpen) {
            return
        }
        if (AdsHelper.materialOthersIsNotEmpty()) {
            if (materialId != material.materialId) {
                controller?.destroy()
                materialId = material.materialId
                controller = FnMaterialControllers.popup(materialId)
            }
            showCacheAndRequest()
        }
    }

    fun destroyController() {
        controller?.destroy()
    }

    private fun showCacheAndRequest() {
        controller?.showCache()
        requestController()
    }
}
