/*
 * Holds the loading layout for the shared ReplaceViewTool slot. The constructor swaps it in and
 * hides it, and showLoading swaps it back in and makes it visible; nothing here hides it again.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class LoadingControler(context: Context?, var replaceViewTool: ReplaceViewTool?) {

    private val layoutId = R.layout.step_game_loading_layout
    private var rootView: View? = View.inflate(context, layoutId, null)

    init {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.GONE
    }

    fun showLoading() {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.VISIBLE
    }
}
