/*
 * Shows the rookie game's join card. The constructor inflates new_step_game_join_view and sets the
 * bebas typeface on the prize pot and reward texts. bindRewards gives the view to replaceViewTool
 * and fills in the reward amount.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.StringUtil

class NewJoinViewHolder(private val context: Context, var replaceViewTool: ReplaceViewTool?) {
    private val rootView: View?
    private var titleText: TextView?
    private var prizePotText: TextView?
    private var rewardText: TextView?

    init {
        rootView = View.inflate(context, R.layout.new_step_game_join_view, null)
        titleText = rootView?.findViewById(R.id.title)
        val typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        prizePotText = rootView?.findViewById(R.id.prize_pot)
        prizePotText?.typeface = typeface

        // The reward amount is written to the view with ID cost.
        rewardText = rootView?.findViewById(R.id.cost)
        rewardText?.typeface = typeface
    }

    @SuppressLint("SetTextI18n")
    fun bindRewards(item: StepGameRookieItem?) {
        if (rootView == null) return
        replaceViewTool?.replaceWithView(rootView)
        item ?: return
        // totalRewards is divided by 10000 before grouping and prefixed with $, so 50000 becomes
        // $5.
        rewardText?.text = "$" + StringUtil.formatIntGrouped(item.totalRewards / 10000)
    }

    fun release() {

    }
}
