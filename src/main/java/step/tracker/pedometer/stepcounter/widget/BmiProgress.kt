/*
 * Inflates a segmented BMI bar and moves its indicator to where a given BMI falls. setBmi maps the
 * value piecewise-linearly onto the bar. The segments start at the x of v_progress_1 through
 * v_progress_5, which stand for BMI 0, 15, 18.5, 25 and 30. The last segment runs to the view's
 * right edge at 83, and values of 83 or more pin to the width.
 */
package step.tracker.pedometer.stepcounter.widget

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.support.constraint.ConstraintSet
import android.util.AttributeSet
import android.view.View
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class BmiProgress: ConstraintLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.layout_bmi_progress, this)
    }

    fun setBmi(bmi: Float) {
        // Posting defers the work until after layout, when the segment views' x positions are
        // known.
        findViewById<View>(R.id.v_progress_1).post {
            // Interpolate the indicator position linearly within the segment the BMI falls into
            val x = when {
                bmi < 15 -> {
                    findViewById<View>(R.id.v_progress_1).x + (findViewById<View>(R.id.v_progress_2).x - findViewById<View>(R.id.v_progress_1).x)/15f * bmi
                }
                bmi < 18.5 -> {
                    findViewById<View>(R.id.v_progress_2).x + (findViewById<View>(R.id.v_progress_3).x - findViewById<View>(R.id.v_progress_2).x)/(18.5f - 15f) * (bmi - 15f)
                }
                // For example, BMI 21.75 is halfway from 18.5 to 25, so x lands midway between
                // v_progress_3 and v_progress_4.
                bmi < 25 -> {
                    findViewById<View>(R.id.v_progress_3).x + (findViewById<View>(R.id.v_progress_4).x - findViewById<View>(R.id.v_progress_3).x)/(25f - 18.5f) * (bmi - 18.5f)
                }
                bmi < 30 -> {
                    findViewById<View>(R.id.v_progress_4).x + (findViewById<View>(R.id.v_progress_5).x - findViewById<View>(R.id.v_progress_4).x)/(30f - 25f) * (bmi - 25f)
                }
                bmi < 83 -> {
                    findViewById<View>(R.id.v_progress_5).x + (width - findViewById<View>(R.id.v_progress_5).x)/(83f - 30f) * (bmi - 30f)
                }
                else -> {
                    width.toFloat()
                }
            }

            // Subtracts 9dp, half of 18dp, so x marks the middle of an 18dp span rather than its
            // left edge.
            val margin = x - ScreenUtil.dpToPx(context, 18f)/2f

            // The cloned root constraints get a new start margin for iv_indicator and are applied
            // back, which moves the indicator.
            val set = ConstraintSet()
            set.clone(findViewById<ConstraintLayout>(R.id.root_layout))
            set.connect(R.id.iv_indicator, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START, margin.toInt())
            set.applyTo(findViewById<ConstraintLayout>(R.id.root_layout))
        }
    }
}
