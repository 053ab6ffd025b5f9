/*
 * Shows the screen for a step game the user has not joined. The layout is inflated once in the
 * constructor and swapped into the ReplaceViewTool hidden. Each showItem call swaps it back in,
 * makes it visible and binds the item through a lazily created UnJoinStepGameViewHolder, which
 * also owns the countdown that stopTimer ends.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class UnJoinStepGameControler {

    private var context: Context? = null

    private var presenter: StepGameContract.Presenter? = null

    private val layoutId = R.layout.step_game_no_join

    private var viewHolder: UnJoinStepGameViewHolder? = null

    private var contentView: View? = null
    var replaceViewTool: ReplaceViewTool? = null


    constructor(conext: Context?, replaceViewTool: ReplaceViewTool?, presenter: StepGameContract.Presenter?) {
        this.context = conext
        this.presenter = presenter
        this.replaceViewTool = replaceViewTool
        contentView = View.inflate(context, layoutId, null)
        replaceViewTool?.replaceWithView(contentView!!)
        // The swapped-in view stays hidden until showItem binds an item and sets it VISIBLE.
        this.replaceViewTool?.currentView?.visibility = View.GONE
    }


    fun showItem(item: StepGameItem?) {
        // The holder is created on the first show and then reused, so click listeners are set once
        // and later calls only rebind.
        if (viewHolder == null) {
            viewHolder = UnJoinStepGameViewHolder(contentView, presenter)
        }
        contentView?.apply {
            replaceViewTool?.replaceWithView(this)
            replaceViewTool?.currentView?.visibility = View.VISIBLE
        }
        viewHolder?.bindItem(item)
    }


    fun stopTimer() {
        viewHolder?.stopTimer()
    }
}
