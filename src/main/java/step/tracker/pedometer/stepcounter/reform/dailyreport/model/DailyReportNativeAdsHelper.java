/*
 * Static ad helpers for the daily report: shouldShowNativeAd returns false on every call, and
 * preloadReceiveCoinNativeAd acts through bbase.hades() on the receive-coin window material only
 * while it is open and not ready.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial;

public class DailyReportNativeAdsHelper {
    public static boolean shouldShowNativeAd() {
        return false;
    }

    public static void preloadReceiveCoinNativeAd() {
        FnMaterial material = FnMaterial.RECEIVECOIN_WINDOW_NATIVE;
        int id = material.getMaterialId();
        // Loads only when the material is open and bbase.hades().isMaterialReady(id) is false.
        if (material.isOpen() && !bbase.hades().isMaterialReady(id)) {
            bbase.hades().destroyMaterial(id);
        }
    }

    public static void doNothing() {
    }
}
