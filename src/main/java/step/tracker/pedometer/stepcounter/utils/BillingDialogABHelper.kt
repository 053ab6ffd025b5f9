/*
 * Reports whether the remote experiment serves the ad popup UI variant B ("1"); otherwise it
 * reports variant A.
 */
package step.tracker.pedometer.stepcounter.utils

import com.daltedex.business.bbase

/**
 * A：广告弹窗 0
 * B：续费弹窗 1
 */
object BillingDialogABHelper {
    private const val VALUE_A = "0"
    private const val VALUE_B = "1"
    private const val AD_POPUP_UI_KEY = "ad_popup_ui"

    fun isAdPopupUiVariantB(): Boolean {
        // The diversion is registered before the value is read. A missing value falls back to "0",
        // which is variant A.
        bbase.ezalter().addDiversion("DIV18")
        return VALUE_B == bbase.ezalter().getString(AD_POPUP_UI_KEY, VALUE_A)
    }
}
