/*
 * Shows a compound gold-reward item: a coin count with a sign-in day label, or a done image in its
 * place. The two-argument constructor inflates the layout into this LinearLayout and finds the
 * child views, starting with the coin layout visible. setGetGoldFinished and setGetGoldStart swap
 * which of the two parts is visible.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper

class GoldItemView : LinearLayout {

    private var goldNumView: TextView? = null

    private var doneImage: ImageView? = null

    private var goldItemLayout: LinearLayout? = null

    private var dayView: TextView? = null


    constructor(context: Context) : super(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_gold_star_item, this)

        goldNumView = findViewById(R.id.tv_gold_num)
        doneImage = findViewById(R.id.imgv_gold_done)
        goldItemLayout = findViewById(R.id.lv_gold_item)
        dayView = findViewById(R.id.tv_gold_num_day)

        doneImage?.visibility = View.GONE
        goldItemLayout?.visibility = View.VISIBLE
    }

    fun setGoldNum(num: Int) {
        goldNumView?.text = num.toString()
        // Counts of 100 or more shrink the text to 12sp, but only when the variant check passes.
        // For example, 150 shrinks and 99 keeps the size set by the layout.
        if (num >= 100 && TaskCenterABHelper.isVariantEnabled()) {
            goldNumView?.textSize = 12f
        }
    }

    fun setSignDay(num: Int) {
        context?.let {
            // num fills the format argument of the sign-day string.
            dayView?.text = it.getString(R.string.task_center_sign_day, num)
        }
    }

    fun setGetGoldFinished() {
        doneImage?.visibility = View.VISIBLE
        goldItemLayout?.visibility = View.GONE
    }

    fun setGetGoldStart() {
        doneImage?.visibility = View.GONE
        goldItemLayout?.visibility = View.VISIBLE
    }

}
