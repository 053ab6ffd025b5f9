/*
 * Fills a weekly report card from two weeks of step data. It shows the week's date range, a
 * comparison sentence, both weeks' step totals, a progress bar for each week measured against the
 * two-week goal, and an up or down arrow with the growth percentage. The views are looked up by id
 * on every call, so inflateContent must supply a layout containing them before setWeeklyData runs.
 */
package step.tracker.pedometer.stepcounter.weekly.widget

import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import java.util.Calendar

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.utils.SMDateUtils
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData
import step.tracker.pedometer.stepcounter.widget.BebasTextView

class WeeklyReportCard @JvmOverloads constructor(
    context: android.content.Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    fun inflateContent(layoutRes: Int) {
        // Any earlier content is removed first, so repeated calls replace the layout rather than
        // stacking copies of it.
        removeAllViews()
        android.view.View.inflate(context, layoutRes, this)
    }

    fun setWeeklyData(data: TwoWeekData?) {
        // Without a second week, nothing on the card is updated.
        if (data == null || data.secondWeek == null) return
        var dataTime = ""
        // The range runs from the second week's start to its end. A missing timestamp falls back
        // to 0, which is the epoch date.
        dataTime += formatMonthDay(data.secondWeek?.weekStartMillis ?: 0)
        dataTime += " - ${formatMonthDay(data.secondWeek?.weekEndMillis ?: 0)}"
        findViewById<TextView>(R.id.tv_weekly_time_period).text = dataTime

        // Compare sentence
        val compareResult = WeeklyHelper.buildCompareText(context, data.growthRate)
        val tvSentence = findViewById<TextView>(R.id.tv_weekly_compare_sentence)
        tvSentence.text = compareResult.title

        // Progress bars
        setProgress(data)
    }

    private fun setProgress(data: TwoWeekData) {
        if (data.secondWeek == null) return
        val secondWeek = data.secondWeek?.totalSteps ?: 0
        val firstWeek = data.firstWeek?.totalSteps ?: 0
        val twoWeekGoal = data.twoWeekGoal

        // Step counts
        findViewById<BebasTextView>(R.id.tv_step_this_week).text = StringUtil.formatIntGrouped(secondWeek)
        findViewById<TextView>(R.id.tv_step_last_week).text = StringUtil.formatIntGrouped(firstWeek)

        // Progress bars
        val pbThisWeek = findViewById<ProgressBar>(R.id.pb_this_week)
        val pbLastWeek = findViewById<ProgressBar>(R.id.pb_last_week)
        // Both bars use the same two-week goal, so they can be compared directly.
        pbThisWeek.progress = calcProgress(secondWeek, twoWeekGoal)
        pbLastWeek.progress = calcProgress(firstWeek, twoWeekGoal)

        // Trend arrow and status
        val difference = data.growthRate
        // Example: a growthRate of 0.256 rounds to 26 and shows as "26%". A rate of -0.1 gives
        // -10, which the down branch shows as "10%".
        val percent = Math.round(data.growthRate * 100)

        // Zero growth counts as an increase and gets the up arrow and colour.
        if (difference >= 0) {
            findViewById<ImageView>(R.id.iv_weekly_compare_arrow).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.weekly_up_ic)
            )
            findViewById<TextView>(R.id.tv_weekly_compare).text =
                resources.getString(R.string.weekly_up, "$percent%")
            findViewById<TextView>(R.id.tv_weekly_compare).setTextColor(
                ContextCompat.getColor(context, R.color.weekly_up_color)
            )
        } else {
            findViewById<ImageView>(R.id.iv_weekly_compare_arrow).setImageDrawable(
                ContextCompat.getDrawable(context, R.drawable.weekly_down_ic)
            )
            findViewById<TextView>(R.id.tv_weekly_compare).text =
                resources.getString(R.string.weekly_down, "${-percent}%")
            findViewById<TextView>(R.id.tv_weekly_compare).setTextColor(
                ContextCompat.getColor(context, R.color.weekly_down_color)
            )
        }
    }

    private fun formatMonthDay(millis: Long): String {
        val cal = Calendar.getInstance().apply {
            timeInMillis = millis
        }
        val month = cal.get(Calendar.MONTH) + 1
        val day = cal.get(Calendar.DAY_OF_MONTH)
        return SMDateUtils.getMonthDateText(context, month, day)
    }

    /**
     * 计算进度（5%~100%）
     * @param stepCount 步数
     * @param targetCount 目标
     * @return 进度（5%~100%）
     */
    private fun calcProgress(stepCount: Int, targetCount: Int): Int {
        // The result is 5 plus 95 × steps / goal, with the fraction truncated. For example, 3000
        // steps of a 10000 goal gives 28 + 5 = 33. A goal of 0 or less yields 5, so the bar is
        // never empty.
        var targetCountInitComponent = 0
        if (targetCount > 0) {
            targetCountInitComponent = (95f * stepCount / targetCount).toInt()
        }
        targetCountInitComponent += 5
        return targetCountInitComponent
    }
}
