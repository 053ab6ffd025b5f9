/*
 * Decides whether ads may be shown. The answer is false for a premium billing user, while a
 * 24-hour ad removal is active, or when online ad removal is on. It is true otherwise. When
 * obtainInstance returns null, the premium check is skipped.
 */
package step.tracker.pedometer.stepcounter.utils

import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsHelper

class AdvertiseHelper {
    companion object {
        fun shouldShowAds(): Boolean {
            if (BillingKitHelper.obtainInstance() != null) {
                val instance = BillingKitHelper.obtainInstance()
                if (instance!!.isPremium) {
                    return false
                }
            }
            if (RemoveAdsHelper.is24HourRemoveAdsActive()) {
                return false
            }
            return !OnlineRemoveAdsHelper.isOnlineRemoveAds()
        }
    }
}
