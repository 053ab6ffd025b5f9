/*
 * Holds the in-progress game layout for the shared ReplaceViewTool slot and routes calls to a
 * StepGameGoingViewHolder. showGame ignores a null item. Otherwise it builds the holder once,
 * swaps the layout in and sets the item. Every other method only forwards to that holder, so each
 * does nothing before the first showGame with a non-null item.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class StepGameGoingControler(context: Context?, var replaceViewTool: ReplaceViewTool?,
                             private val presenter: StepGameContract.Presenter?) {

    private val layoutId = R.layout.step_game_going
    private var rootView: View? = View.inflate(context, layoutId, null)

    private var viewHolder: StepGameGoingViewHolder? = null

    init {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.GONE
    }

    fun showGame(item: StepGameItem?) {
        if (item == null) {
            return
        }
        if (viewHolder == null) {
            viewHolder = StepGameGoingViewHolder(rootView, presenter)
        }
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.VISIBLE
        viewHolder?.setValue(item)
    }

    fun release() {
        // release forwards to updateCurrentStep; stopTimers is reached only through finishGame.
        viewHolder?.updateCurrentStep()
    }

    fun updateGame(item: StepGameItem?) {
        viewHolder?.showTomorrowUnjoined(item)
    }

    fun updateProgress(item: StepGameItem?) {
        viewHolder?.showTomorrowJoined(item)
    }

    fun pauseGame() {
        viewHolder?.hideTomorrowGroups()
    }
    fun finishGame(){
        viewHolder?.stopTimers()
    }

}
