/*
 * Wraps a ScreenAdsHelper for the PAUSE_STEP_COUNT_NEW_NATIVE material; initAds must run first,
 * since showPopUpAds and destroyAds do nothing while the helper is still null.
 */
package step.tracker.pedometer.stepcounter.reform.main.ads

import step.tracker.pedometer.stepcounter.bbase.helper.ScreenAdsHelper
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial

class StepPauseAdsHelper {


    private var screenAdsHelper: ScreenAdsHelper? = null

    fun initAds() {
        screenAdsHelper = ScreenAdsHelper(FnMaterial.PAUSE_STEP_COUNT_NEW_NATIVE, true)
    }

    fun showPopUpAds() {
        screenAdsHelper?.showPopUpAds()
    }

    fun destroyAds() {
        screenAdsHelper?.destroyAdResources()
    }


}
