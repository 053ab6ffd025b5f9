/*
 * Shows the join card for a step game. The constructor inflates home_new_step_game_join_item and
 * sets the bebas typeface on the prize pot and cost texts. bindCost gives the view to
 * replaceViewTool and fills in the cost text.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.content.Context
import android.view.View
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameEntryPresenter
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.StringUtil

class JoinViewHolder(private val context: Context, var replaceViewTool: ReplaceViewTool?, private val entryPresenter: StepGameEntryPresenter?) {
    private var rootView: View? = null
    private var titleText: TextView? = null
    private var prizePotText: TextView? = null
    private var costText: TextView? = null

    init {
        rootView = View.inflate(context, R.layout.home_new_step_game_join_item, null)
        titleText = rootView?.findViewById(R.id.title)
        val typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        prizePotText = rootView?.findViewById(R.id.prize_pot)
        prizePotText?.typeface = typeface

        costText = rootView?.findViewById(R.id.cost)
        costText?.typeface = typeface
    }

    fun bindCost(item: StepGameItem?) {
        val view = rootView ?: return
        replaceViewTool?.replaceWithView(view)
        // A null item still swaps the card in, and its texts keep whatever they held before.
        item ?: return

        // Shows the entry cost times the player count, e.g. cost 100 with 25 players gives 2500,
        // formatted by StringUtil.
        costText?.text = StringUtil.formatIntGrouped(item.cost * item.player_count)
    }

}
