/*
 * Shows a single achievement with its icon and text, and a progress bar that shows how far a count
 * has come toward the achievement's target value.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean

class MainOptAchieveBannerView : LinearLayout {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    /**
     * Target value of the last bound achievement. It stays 0 until a non-null bean is bound.
     */
    var processMax: Int = 0
        private set

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_main_home_achieve, this)
    }

    /**
     * flag is the count reached so far. A null bean leaves the whole view unchanged.
     */
    fun bindAchievement(achieveResBean: AchievementResBean?, flag: Int) {
        achieveResBean?.let {
            findViewById<ImageView>(R.id.imgv_main_achieve_icon)?.setImageResource(it.imageId)
            findViewById<TextView>(R.id.tv_main_achieve_content)?.text = context?.getString(it.achievementString)
            // Truncated percent of the target. A target of zero or below, or a count that has
            // reached the target, gives 100. Example: 2600 of 5000 gives 52.
            var process = if (it.value > 0 && flag < it.value) {
                (flag * 1f / it.value * 100).toInt()
            } else 100
            // Floor of 7: 250 of 5000 gives 5, which is drawn as 7.
            if (process <= 7) process = 7
            findViewById<ProgressBar>(R.id.progressbar_main_achieve)?.progress = process
            processMax = it.value
        }
    }

}
