/*
 * Shows a prompt that offers to open the system battery-optimization settings. Each button records
 * the user's choice under the Click_Battery_Optimization event and closes the screen. Creating the
 * screen also clears BatteryOptimizationHelper's show flag, whatever the user does afterwards.
 */
package step.tracker.pedometer.stepcounter.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.support.v7.app.AppCompatActivity
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.BatteryOptimizationHelper

class BatteryOptimizationActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_battery_optimization)

        // If no activity handles the settings intent, the ActivityNotFoundException is caught and
        // recorded as "exception" instead of "Yes". finish() runs in both cases.
        findViewById<TextView>(R.id.btn_update).setOnClickListener {
            try {
                openBatterySettings()
                bbase.getUsage().recordEventValue("Click_Battery_Optimization" ,"Yes")
            } catch (e: ActivityNotFoundException) {
                bbase.getUsage().recordEventValue("Click_Battery_Optimization" ,"exception")
            }
            finish()
        }

        findViewById<ImageView>(R.id.btn_cancel).setOnClickListener {
            bbase.getUsage().recordEventValue("Click_Battery_Optimization" ,"No")
            finish()
        }

        // The flag is cleared in onCreate, so leaving by the back key without tapping either
        // button also turns it off.
        BatteryOptimizationHelper.setShouldShowBatteryOptimization(false)
    }

    /**
     * Below API 23 (M) it returns without starting anything, yet the click handler still records
     * "Yes". It also returns early when the power service lookup gives null.
     */
    private fun openBatterySettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return
        } else {
            val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return
            startActivity(Intent("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS"))
        }
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, BatteryOptimizationActivity::class.java)
            context.startActivity(intent)
        }
    }
}
