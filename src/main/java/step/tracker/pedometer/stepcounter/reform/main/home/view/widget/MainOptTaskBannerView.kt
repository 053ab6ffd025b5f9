/*
 * Shows task-center progress as a bar and a caption that changes text and colour once the task is
 * done, plus an optional points tag.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import step.tracker.pedometer.stepcounter.R

class MainOptTaskBannerView : LinearLayout {
    constructor(context: Context) : super(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_main_home_task_center, this)
    }

    /**
     * Truncated percent of progressMax, with a floor of 7. A max of zero or below, or progress at
     * or past the max, gives 100. Example: 3 of 8 gives 37.
     */
    fun updateProgress(progress: Int, progressMax: Int) {
        var process = if (progressMax > 0 && progress < progressMax) {
            (progress * 1f / progressMax * 100).toInt()
        } else 100
        if (process <= 7) process = 7
        findViewById<ProgressBar>(R.id.progressbar_main_task)?.progress = process
        // Because the floor is 7, only the 100 branch above reaches this case, so a max of zero
        // counts as done. Otherwise the caption formats progress and progressMax into the string
        // in grey.
        if (process >= 100) {
            findViewById<TextView>(R.id.tv_main_task_content)?.text = context.getString(R.string.main_home_banner_task_done)
            findViewById<TextView>(R.id.tv_main_task_content)?.setTextColor(Color.parseColor("#00c7aa"))
        } else {
            findViewById<TextView>(R.id.tv_main_task_content)?.text = context.getString(R.string.main_home_banner_task_content, progress, progressMax)
            findViewById<TextView>(R.id.tv_main_task_content)?.setTextColor(Color.parseColor("#cccccc"))
        }
    }

    /**
     * The tag shows only when show is true and points is non-null and non-empty; in every other
     * case it is hidden.
     */
    fun setTaskCenterTag(points: String?, show: Boolean) {
        if (show && !TextUtils.isEmpty(points)) {
            findViewById<TextView>(R.id.tv_main_task_tag)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_main_task_tag)?.text = points
        } else {
            findViewById<TextView>(R.id.tv_main_task_tag)?.visibility = View.GONE
        }
    }
}
