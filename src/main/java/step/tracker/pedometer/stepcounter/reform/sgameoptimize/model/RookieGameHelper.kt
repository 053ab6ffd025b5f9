/*
 * Records, per calendar day, whether the prize and success dialogs were shown. It saves the day
 * string from STDbUtils.getTodayDate in STSettings and compares it with today's, so a date saved
 * on an earlier day reads as not shown and the flags lapse when the day changes.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import android.text.TextUtils
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils

object RookieGameHelper {

    private const val show_prize_dialog_day = "new_step_game_is_showed_prize_dialog"


    @JvmStatic
    fun isPrizeDialogShownToday(): Boolean {
        return TextUtils.equals(
            STSettings.getInstance().getString(
                show_prize_dialog_day,
                ""
            ), STDbUtils.getTodayDate()
        )
    }
    @JvmStatic
    fun resetPrizeDialogShown() {
        STSettings.getInstance().saveString(
            show_prize_dialog_day,
            ""
        )
    }

    private const val shown_success_dialog_day = "new_step_game_is_showed_success_dialog"


    @JvmStatic
    fun isSuccessDialogShownToday(): Boolean {
        return TextUtils.equals(
            STSettings.getInstance().getString(
                shown_success_dialog_day,
                ""
            ), STDbUtils.getTodayDate()
        )
    }



    @JvmStatic
    fun markSuccessDialogShown() {
        STSettings.getInstance().saveString(
            shown_success_dialog_day,
            STDbUtils.getTodayDate()
        )
    }
}
