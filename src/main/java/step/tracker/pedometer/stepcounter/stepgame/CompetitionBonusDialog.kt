/*
 * Full-screen dialog that shows the coin reward of a finished step competition; showReward fills
 * it, and a listener the caller attaches to OK handles closing.
 */
package step.tracker.pedometer.stepcounter.stepgame

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper

class CompetitionBonusDialog @JvmOverloads constructor(
    context: Context, theme: Int = R.style.Dialog_Alert_Fullscreen
) : Dialog(context, theme) {

    init {
        setContentView(R.layout.dialog_competition_bonus)
    }

    fun setOkClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.ok).setOnClickListener(listener)
    }

    /**
     * A null item leaves the views unchanged, and this method never shows the dialog, so the
     * caller must call show(); the literal 5k fills the first placeholder of the daily_competition
     * string.
     */
    fun showReward(item: StepGameItem?) {
        if (item != null) {
            findViewById<TextView>(R.id.coin_count).text = item.reward_amount.toString()
            findViewById<TextView>(R.id.content).text = String.format(context.getString(R.string.daily_competition), "5k", StepGameHelper.formatShortDate(item.date_name.toString()))
        }
    }


}
