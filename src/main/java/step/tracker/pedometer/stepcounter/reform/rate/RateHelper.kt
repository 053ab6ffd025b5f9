/*
 * Shows the rating dialog only while no five-star rating is stored and the stored marker is not
 * 129, then routes the chosen star count. A count below five opens a feedback email, and five
 * opens the store listing and stores the five-star flag. Both values live in STSettings, so they
 * persist across launches. Each showing and each click is also reported through RateUsageHelper.
 */
package step.tracker.pedometer.stepcounter.reform.rate

import android.content.Context
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.utils.SettingUtils

object RateHelper {
    @JvmStatic
    fun showRateDialog(context: Context) {
        // markRateDialogShown writes 129, so after one showing this check fails until the stored
        // marker changes; the -1 default means nothing has been stored yet.
        if (!isFiveStarGiven() && 129 != getRateDialogVersion()) {
            var dialog = RateDialog(context);
            dialog.setRankClickListener(object : OnRankClickListener {
                override fun onClick(rank: Int) {
                    // For example, rank 3 sends the feedback email and stores nothing, so the
                    // dialog can appear again once the marker differs from 129; rank 5 also stores
                    // the five-star flag.
                    if (rank < 5) {
                        SettingUtils.sendFeedbackEmail(context)
                    } else {
                        SettingUtils.openAppStore(context, "step.tracker.pedometer.stepcounter");
                        setFiveStarGiven()
                    }

                    RateUsageHelper.reportRateClick(rank)
                    dialog.dismiss()
                }
            })

            dialog.show()
            // The marker is written as soon as the dialog shows, so a dismissal without any rating
            // still suppresses later calls.
            markRateDialogShown()
            RateUsageHelper.reportWindowShown()
        }
    }

    private fun getRateDialogVersion(): Int {
        return STSettings.getInstance().getInt("show_rate_dialog_version", -1)
    }

    private fun markRateDialogShown() {
        STSettings.getInstance().saveInt("show_rate_dialog_version", 129)
    }

    @JvmStatic
    private fun isFiveStarGiven(): Boolean {
        return STSettings.getInstance().getBoolean("is_give_five_star", false)
    }

    @JvmStatic
    private fun setFiveStarGiven() {
        STSettings.getInstance().saveBoolean("is_give_five_star", true)
    }
}
