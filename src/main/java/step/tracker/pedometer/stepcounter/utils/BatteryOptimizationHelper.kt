/*
 * Keeps a stored switch for the battery-optimization prompt. The prompt needs API 23+,
 * isBatteryOptimizationSupported() and the stored flag, which defaults to true when never set.
 */
package step.tracker.pedometer.stepcounter.utils

import android.os.Build
import com.daltedex.business.utils.SharePreUtils

object BatteryOptimizationHelper {
    private const val VALUE_ON = "1"
    private const val VALUE_OFF = "0"
    private const val BATTERY_WHITELIST_SHOW_KEY = "battery_whitelist_show"

    fun isBatteryOptimizationSupported(): Boolean {
        return false
    }

    fun shouldShowBatteryOptimization(): Boolean {
        // While isBatteryOptimizationSupported returns false, this is false on every device.
        // Short-circuiting means the preference is read only after both earlier checks pass.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isBatteryOptimizationSupported() && SharePreUtils.getInstance().getBoolean("KEY_SHOULD_SHOW_BATTERY_OPTIMIZATION", true)
    }

    fun setShouldShowBatteryOptimization(shouldShow: Boolean) {
        SharePreUtils.getInstance().putBoolean("KEY_SHOULD_SHOW_BATTERY_OPTIMIZATION", shouldShow)
    }
}
