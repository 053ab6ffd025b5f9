/*
 * Decides whether the 24-hour remove-ads offer and the buy-VIP prompt should appear, from a status
 * string, the time since install, the premium state and two once-only flags kept in STSettings.
 * The should methods combine these checks, and callers mark each prompt as shown so it is not
 * offered again.
 */
package step.tracker.pedometer.stepcounter.removeads

import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.billingkit.BillingKitHelper
import step.tracker.pedometer.stepcounter.utils.AppUtils

object RemoveAdsHelper {

    private const val statusZero = "0"
    private const val statusOne = "1"
    private const val statusTwo = "2"

    @JvmStatic
    @Suppress("RedundantIf")
    fun is24HourRemoveAdsActive(): Boolean {
        if (statusOne == getStatus()) {
            val installTime = AppUtils.getInstallTime()
            val diff = System.currentTimeMillis() - installTime
            // 24 * 3600_000 is 86,400,000 ms; an install 2 hours ago gives diff 7,200,000 and
            // true, while a clock set before the install time gives a negative diff and false.
            return if (24 * 3600_000 < diff || 0 > diff) {
                false
            } else {
                true
            }
        } else {
            return false
        }
    }

    @JvmStatic
    fun shouldShow24HourRemoveAds(): Boolean {
        return if (statusOne == getStatus() && !isShowed24HourRemoveAds()) {
            is24HourRemoveAdsActive()
        } else {
            false
        }
    }

    @JvmStatic
    @Suppress("RedundantIf")
    fun shouldShowBuyVip(): Boolean {
        if (statusOne != getStatus() && statusTwo != getStatus()) {
            return false
        }
        if (isShowedBuyVip()) {
            return false
        }
        val installTime = AppUtils.getInstallTime()
        val diff = System.currentTimeMillis() - installTime
        // Unlike the 24-hour window, this needs more than 24 hours since install and a non-premium
        // user.
        if (diff > 24 * 3600_000 && !BillingKitHelper.obtainInstance()!!.isPremium) {
            return true
        } else {
            return false
        }
    }

    @JvmStatic
    fun isShowedBuyVip(): Boolean {
        return STSettings.getInstance().getBoolean(showedBuyVipKey, false)
    }

    @JvmStatic
    fun markShowedBuyVip() {
        STSettings.getInstance().saveBoolean(showedBuyVipKey, true)
    }

    @JvmStatic
    fun isShowed24HourRemoveAds(): Boolean {
        return STSettings.getInstance().getBoolean(show24HourKey, false)
    }

    @JvmStatic
    fun markShowed24HourRemoveAds() {
        STSettings.getInstance().saveBoolean(show24HourKey, true)
    }

    @JvmStatic
    private fun getStatus(): String {
        return statusZero
    }

    private const val show24HourKey = "isShowed24HourRemoveAds"
    private const val showedBuyVipKey = "is_showed_buy_vip"

}
