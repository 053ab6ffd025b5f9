/*
 * Drives the in-progress step game card. The constructor inflates home_new_step_going_item and
 * applies the bebas typeface to its numeric texts. bindGame gives that view to replaceViewTool,
 * fills in the steps against a goal of 5000 and counts down to the end of the game day.
 * updateSteps writes nothing unless replaceViewTool reports this root view as current, which is
 * why bindGame calls it only after replaceWithView. cancelTimer stops the countdown.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.content.Context
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameTimerHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.TimerCallback
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RingProcessBar

class GoingViewHolder(private val context: Context, var replaceViewTool: ReplaceViewTool?) {
    private var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    private var rootView: View? = null
    private var currentStepText: TextView? = null
    private var planStepText: TextView? = null
    private var progressBar: RingProcessBar? = null
    private var progressText: TextView? = null
    private var timeText: TextView? = null
    private val timerHelper: StepGameTimerHelper = StepGameTimerHelper()
    private val stepHelper: StepHelper = StepHelper()

    init {
        rootView = View.inflate(context, R.layout.home_new_step_going_item, null)
        val typeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
        timeText = rootView?.findViewById(R.id.time)
        timeText?.typeface = typeface
        currentStepText = rootView?.findViewById(R.id.current_step)
        currentStepText?.typeface = typeface
        planStepText = rootView?.findViewById(R.id.plan_step)
        planStepText?.typeface = typeface
        progressBar = rootView?.findViewById(R.id.progress)
        progressText = rootView?.findViewById(R.id.progress_tv)
        progressText?.typeface = typeface
    }

    /**
     * step2 is the current count and step1 the goal. The percentage is step2/step1*100, truncated
     * and capped at 100: 3000 of 5000 gives 60%, and 7500 of 5000 gives 150, shown as 100%.
     */
    fun updateSteps(step2: Int, step1: Int) {
        if (replaceViewTool == null || rootView == null || replaceViewTool?.getCurrentView() != rootView)
            return
        currentStepText?.text = StringUtil.formatIntGrouped(step2)
        planStepText?.text = "/" + StringUtil.formatIntGrouped(step1)
        if (step1 > 0) {
            var rate = (step2 / (step1 * 1.0f) * 100).toInt()
            if (rate > 100) {
                rate = 100
            }
            progressBar?.setProgress(rate)
            progressText?.text = "$rate%"
        } else {
            progressText?.text = "0%"
        }
    }

    fun cancelTimer() {
        timerHelper.stopTimer()
    }

    fun bindGame(item: StepGameItem?) {
        val view = rootView ?: return
        replaceViewTool?.replaceWithView(view)
        item ?: return
        try {
            val calendar = Calendar.getInstance()
            // A null or malformed date_name makes parse throw, which skips both the step update
            // and the timer.
            calendar.time = dateFormat.parse(item.date_name.toString())
            // Calendar is lenient by default, so adding a day at month end rolls into the next
            // month. The target becomes midnight after the game day, in the default time zone.
            calendar[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH] + 1
            updateSteps(stepHelper.getCurrentStepCount(), 5000)
            // Whole seconds left until that midnight, e.g. 7200 when it is 22:00 on the game day.
            val sec = (calendar.timeInMillis - System.currentTimeMillis()) / 1000
            timerHelper.startTimer(sec, object : TimerCallback {
                override fun onTick(time: String) {
                    timeText?.text = time
                }

                override fun onFinish() {
                    EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
                }
            })
        } catch (e: Exception) {
            // no op
        }
    }

}
