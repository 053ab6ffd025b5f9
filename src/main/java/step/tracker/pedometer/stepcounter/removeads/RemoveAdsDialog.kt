/*
 * Shows the 24-hour remove-ads notice as a full-screen dialog that back presses and outside taps
 * do not close; the ok button dismisses it and records a usage event.
 */
package step.tracker.pedometer.stepcounter.removeads

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.R

class RemoveAdsDialog @JvmOverloads constructor(context: Context, themeResId: Int = R.style.Dialog_Alert_Fullscreen) : Dialog(context, themeResId) {

    init {
        setContentView(R.layout.dialog_24_hour_remove_ads)
        setCancelable(false)

        findViewById<TextView>(R.id.ok).setOnClickListener {
            dismiss()
            bbase.getUsage().recordEvent("clickRemoveAdsDialogBtn")
        }
    }


}
