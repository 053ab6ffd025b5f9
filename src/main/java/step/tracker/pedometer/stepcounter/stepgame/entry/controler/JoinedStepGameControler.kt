/*
 * Owns the inflated joined-game layout and swaps it into the shared ReplaceViewTool slot. The
 * constructor puts the layout in and hides it. showGame swaps it back in, makes it visible and
 * binds the item through a holder made on first use. release stops that holder's timer.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class JoinedStepGameControler(context: Context?, var replaceViewTool: ReplaceViewTool?,
                              private val presenter: StepGameContract.Presenter?) {

    private val layoutId = R.layout.step_game_joined
    private var rootView: View? = View.inflate(context, layoutId, null)
    private var viewHolder: JoinedStepGameViewHolder? = null

    init {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.GONE
    }

    fun showGame(item: StepGameItem?) {
        // The holder is built once and reused, so later calls only rebind; a null item still
        // reaches bindGameItem, which returns after recording its event.
        if (viewHolder == null) {
            viewHolder = JoinedStepGameViewHolder(rootView, presenter)
        }
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.VISIBLE
        viewHolder?.bindGameItem(item)
    }

    fun release() {
        // Does nothing until showGame has created the holder.
        viewHolder?.release()
    }

}
