/*
 * Companion helpers for the FALLBACK_PLACEMENT_POPUP material: refreshAutoCache sets its cache
 * state on bbase.hades() from the ads switch and the material's open flag, and preloadFallback
 * preloads its popup controller when the material is open.
 */
package step.tracker.pedometer.stepcounter.reform.main.ads

import android.util.Log
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.bbase.BbaseAbTest
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterialControllers
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper

class StepAdsHelper {
    companion object {
        private const val TAG = "MaterialController"
        /**
         * 根据开关开启或停止兜底广告位的自动缓存
         */
        fun refreshAutoCache() {
            // Stays false when ads are off, so the else branch runs. With ads on but the material
            // closed, the code also calls markRewarded, which the log labels as stopping auto
            // cache. Only ads on with the material open reaches markClosed, which is logged as
            // starting it.
            var hasAutoCache = false
            if (AdvertiseHelper.shouldShowAds()) {
                //触发兜底广告位放量
                BbaseAbTest.triggerPublicFallbackPlacement()
                if (FnMaterial.FALLBACK_PLACEMENT_POPUP.isOpen) {
                    hasAutoCache = true
                }
            }
            val materialId = FnMaterial.FALLBACK_PLACEMENT_POPUP.materialId
            if (hasAutoCache) {
                Log.i(TAG, "startAutoCache fallback: $materialId")
                bbase.hades().markClosed(materialId)
            } else {
                Log.i(TAG, "stopAutoCache fallback : $materialId")
                bbase.hades().markRewarded(materialId)
            }
        }

        fun preloadFallback() {
            val material = FnMaterial.FALLBACK_PLACEMENT_POPUP
            if (material.isOpen) {
                FnMaterialControllers.popup(material.materialId).preload()
            }
        }
    }

}
