/*
 * Full-screen dialog that announces a win or a loss in the daily competition. showResult chooses
 * the icon and both message texts from type, fills the description with the shared 5k and date
 * string and then shows itself. Callers only need to attach the OK listener, which can be done
 * before or after the result is shown because the layout is set in init.
 */
package step.tracker.pedometer.stepcounter.stepgame

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper

class CompetitionDialog @JvmOverloads constructor(
    context: Context, theme: Int = R.style.Dialog_Alert_Fullscreen
) : Dialog(context, theme) {

    companion object {
        const val TYPE_WIN = 1
        const val TYPE_LOSE = 2
    }

    init {
        setContentView(R.layout.dialog_competition)
    }

    /**
     * Only TYPE_WIN gets the win icon and texts; TYPE_LOSE and any other value fall into the
     * losing branch. In both branches date goes through StepGameHelper.formatShortDate, and show()
     * runs at the end whatever the type.
     */
    fun showResult(type: Int, date: String) {
        if (type == TYPE_WIN) {
            findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.img_win)
            findViewById<TextView>(R.id.competition_goal).text = context.getString(R.string.competition_goal)
            findViewById<TextView>(R.id.competition_desc2).text = context.getString(R.string.bonus_will_go_to_your_wallet_tomorrow)
            findViewById<TextView>(R.id.competition_desc).text = String.format(context.getString(R.string.daily_competition), "5k", StepGameHelper.formatShortDate(date))
        } else {
            findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.img_lose)
            findViewById<TextView>(R.id.competition_goal).text = context.getString(R.string.competition_failed)
            findViewById<TextView>(R.id.competition_desc2).text = context.getString(R.string.keep_you_chin_up_try_again)
            findViewById<TextView>(R.id.competition_desc).text = String.format(context.getString(R.string.daily_competition), "5k", StepGameHelper.formatShortDate(date))
        }
        show()
    }

    fun setOkClickListener(listener: View.OnClickListener) {
        findViewById<TextView>(R.id.ok).setOnClickListener(listener)
    }


}
