/*
 * Holds the error layout for the shared ReplaceViewTool slot. It is hidden after construction and
 * shown by showError with a message, plus an icon only for network errors. A tap anywhere on the
 * layout calls the retry listener set through setRetryListener.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool

class NetErrorControler(context: Context?, var replaceViewTool: ReplaceViewTool?) {

    private val layoutId = R.layout.step_game_error_layout
    private var rootView: View? = View.inflate(context, layoutId, null)
    private var iconView : ImageView? = rootView?.findViewById<ImageView>(com.cynoza.R.id.icon)
    private var infoView : TextView? = rootView?.findViewById<TextView>(R.id.error_info)

    private var retryListener: OnRetryListener? = null

    init {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.GONE
        // With no listener set, taps are ignored; a listener set later takes effect on the next
        // tap.
        rootView?.setOnClickListener {
            if (retryListener != null) {
                retryListener!!.onRetry()
            }
        }
    }

    fun setRetryListener(listener: OnRetryListener?) {
        retryListener = listener
    }

    fun showError(msg: String, isNetError: Boolean) {
        replaceViewTool?.replaceWithView(rootView!!)
        replaceViewTool?.currentView?.visibility = View.VISIBLE
        infoView?.text = msg
        // Other errors hide the icon so that only the text shows.
        iconView?.visibility = if (isNetError) View.VISIBLE else View.GONE
    }


}
