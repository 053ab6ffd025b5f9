/*
 * Shows a full-screen reward dialog that back-press can't cancel, so the OK button's
 * DismissClickListener is the shown way to close it.
 */
package step.tracker.pedometer.stepcounter.feeds

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R

class EnterFeedsRewardDialog : Dialog {

    constructor(context: Context) : this(context, R.style.Dialog_Alert_Fullscreen)

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        setContentView(R.layout.dialog_first_enter_feeds_reward)
        setCancelable(false)
        findViewById<TextView>(R.id.ok).setOnClickListener(DismissClickListener(this))
    }

    /**
     * For 50 points, the number view shows "50" and the label shows "50", two spaces, then the
     * coins string.
     */
    fun showPoints(points: Int) {
        findViewById<TextView>(R.id.point).apply {
            text = points.toString()
        }
        findViewById<TextView>(R.id.point_label).apply {
            text = "$points  " + context.getString(R.string.coins)
        }
    }

}
