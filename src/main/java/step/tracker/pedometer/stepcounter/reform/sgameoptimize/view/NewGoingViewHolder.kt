/*
 * Drives the rookie game's in-progress card the same way GoingViewHolder does, but for
 * StepGameRookieItem. The constructor inflates new_step_game_going_view. bindGame shows it through
 * replaceViewTool, fills in the steps against a fixed goal of 2000 and counts down to the midnight
 * after gameDate. When the countdown finishes, an EventBus REFRESH_STEP_GAME_PAGE event is posted.
 * cancelTimer stops the countdown.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameTimerHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.TimerCallback
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RingProcessBar

class NewGoingViewHolder(context: Context, var replaceViewTool: ReplaceViewTool?) {
    private var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * These fields have no initializers and are assigned once in init. Because rootView is a val,
     * it is smart-cast to non-null after the null check in bindGame.
     */
    private val rootView: View?
    private var timeText: TextView?
    private var currentStepText: TextView?
    private var planStepText: TextView?
    private var progressBar: RingProcessBar?
    private var progressText: TextView?
    private val timerHelper: StepGameTimerHelper = StepGameTimerHelper()
    private val stepHelper: StepHelper = StepHelper()

    init {
        rootView = View.inflate(context, R.layout.new_step_game_going_view, null)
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

    @SuppressLint("SetTextI18n")
    fun updateSteps(step2: Int, step1: Int) {
        // Skips every update unless replaceViewTool's current view is this root view, so the
        // update depends on bindGame having called replaceWithView first.
        if (replaceViewTool == null || rootView == null || replaceViewTool?.getCurrentView() != rootView)
            return
        currentStepText?.text = StringUtil.formatIntGrouped(step2)
        planStepText?.text = "/" + StringUtil.formatIntGrouped(step1)
        if (step1 > 0) {
            // For example, 1500 steps of 2000 gives 75%, and 3000 of 2000 gives 150, which is
            // capped at 100.
            var rate = (step2 / (step1 * 1.0f) * 100).toInt()
            if (rate > 100) {
                rate = 100
            }
            progressBar?.setProgress(rate)
            progressText?.text = "$rate%"
        } else {
            // A goal of zero or less shows 0% and does not touch the ring.
            progressText?.text = "0%"
        }
    }

    fun cancelTimer() {
        timerHelper.stopTimer()
    }

    fun bindGame(item: StepGameRookieItem?) {
        if (rootView == null) return
        replaceViewTool?.replaceWithView(rootView)
        item ?: return
        try {
            val calendar = Calendar.getInstance()
            // gameDate is parsed as yyyyMMdd in the default time zone. A null or malformed value
            // throws before the step update and before the timer starts.
            calendar.time = dateFormat.parse(item.gameDate.toString())
            // Calendar is lenient, so adding a day rolls past month end and the target becomes
            // midnight after the game day.
            calendar[Calendar.DAY_OF_MONTH] = calendar[Calendar.DAY_OF_MONTH] + 1
            updateSteps(stepHelper.getCurrentStepCount(), 2000)
            // Whole seconds remaining, e.g. 3600 at 23:00 on the game day.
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
            // Failures are only printed. The card stays shown, without updated steps or a running
            // timer.
            e.printStackTrace()
        }
    }

}
