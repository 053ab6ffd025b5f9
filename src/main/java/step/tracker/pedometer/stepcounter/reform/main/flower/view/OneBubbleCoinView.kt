/*
 * A single coin bubble that shows one task's tag name and reward coin count in views from an
 * inflated layout.
 */
package step.tracker.pedometer.stepcounter.reform.main.flower.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.widget.BebasAutoSizeTextView
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean

class OneBubbleCoinView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        View.inflate(context, R.layout.view_one_bubble_coin, this)
    }

    var bubbleData: FlowerTaskBean? = null
        set(value) {
            // Setting a task fills both labels; setting null stores null but leaves the previous
            // text on screen.
            field = value
            if (value != null) {
                setContentText(value.tagName)
                setBubbleValue(value.rewardCoins)
            }
        }

    private fun setContentText(content: CharSequence) {
        findViewById<TextView>(R.id.tv_bubble_content).text = content
    }

    private fun setBubbleValue(value: Int) {
        // The coin count is shown as plain decimal digits.
        findViewById<BebasAutoSizeTextView>(R.id.tv_bubble_value).text = value.toString()
    }
}
