/*
 * Draws a flower widget in one of four states, chosen by setStatus from a HomeFlowerStatus and
 * times given in seconds. showState swaps the looping flower animation, shows or hides the time
 * row, and records the state that a click hands to the listener. In the countdown state a
 * CountDownTimer rewrites an mm:ss label every second, then moves the view to the watering state
 * when it ends. cancelTimer stops that timer from outside.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.view.widget

import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.HomeFlowerStatus

class MainFlowerView : RelativeLayout {
    /**
     * The state last shown is the value the click listener receives.
     */
    enum class State {
        NORMAL_LIFE,
        COUNT_DOWN,
        NEED_WATER,
        WAIT_REVIVE
    }

    constructor(context: Context) : super(context, null) {
        initView(context)
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private var flowerViewListener: FlowerViewListener? = null

    /**
     * Stays null until the first showState, so a click before that reports null.
     */
    private var state: State? = null
    /**
     * Holds at most one live timer; showState and startCountDown cancel the old one before a new
     * one starts.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Only stops the ticking; the current state and the last label text stay as they are.
     */
    fun cancelTimer() {
        countDownTimer?.cancel()
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_flower_view, this)

        // The whole widget is the click target and reports whichever state was shown last.
        setOnClickListener {
            flowerViewListener?.onClick(state)
        }
    }

    fun setFlowerViewListener(listener: FlowerViewListener) {
        this.flowerViewListener = listener
    }

    /**
     * waterTime and currentTimeSec are seconds; the remaining wait becomes milliseconds. Example:
     * waterTime 1000, now 2000, interval 1800 gives (1000 + 1800 - 2000) * 1000 = 800,000 ms.
     */
    fun setStatus(status: HomeFlowerStatus, waterTime: Long, currentTimeSec: Long) {
        bbase.logDebug("log4", "status : $status")
        when (status) {
            HomeFlowerStatus.FLOWER_STATUS_NORMAL -> showState(MainFlowerView.State.NORMAL_LIFE, 0)
            HomeFlowerStatus.FLOWER_STATUS_WAIT_WATER -> {
                val countTimeMs = (waterTime + WATER_INTERVAL - currentTimeSec) * 1000
                // When the wait has already run out (zero or negative), nothing changes, and the
                // previous state and any running timer are kept.
                if (countTimeMs > 0) {
                    showState(MainFlowerView.State.COUNT_DOWN, countTimeMs)
                }
            }
            HomeFlowerStatus.FLOWER_STATUS_WATER -> {
                showState(MainFlowerView.State.NEED_WATER, 0)
            }
            HomeFlowerStatus.FLOWER_STATUS_RESCUER -> showState(MainFlowerView.State.WAIT_REVIVE, 0)
            else -> {
            }
        }
    }

    /**
     * countTime is read only for COUNT_DOWN; the other states pass 0.
     */
    private fun showState(state: State, countTime: Long) {
        bbase.logDebug("log4", "State : $state")
        this.state = state
        // Cancelling first stops an older countdown from later overwriting the label or forcing
        // NEED_WATER over the new state.
        countDownTimer?.cancel()
        when (state) {
            State.NORMAL_LIFE -> {
                findViewById<LinearLayout>(R.id.ll_flower_view_time).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_flower_view_flower).setImageResource(R.drawable.flower_view_animation_normal_live)
            }
            State.COUNT_DOWN -> {
                findViewById<LinearLayout>(R.id.ll_flower_view_time).visibility = View.VISIBLE
                // Fills the label at once so it is correct before the timer's first tick arrives.
                setTimeText(countTime)
                startCountDown(countTime)
                findViewById<ImageView>(R.id.iv_flower_view_flower).setImageResource(R.drawable.flower_view_animation_normal_live)
            }
            State.NEED_WATER -> {
                findViewById<LinearLayout>(R.id.ll_flower_view_time).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_flower_view_flower).setImageResource(R.drawable.flower_view_animation_need_water)
            }
            State.WAIT_REVIVE -> {
                findViewById<LinearLayout>(R.id.ll_flower_view_time).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_flower_view_flower).setImageResource(R.drawable.flower_view_animation_wait_revive)
            }
        }
        // Every flower drawable must be an AnimationDrawable or this cast throws. The animation is
        // started here because setting the resource does not run it.
        findViewById<ImageView>(R.id.iv_flower_view_flower).drawable.run {
            (this as AnimationDrawable).start()
        }
    }

    /**
     * Ticks every 1000 ms for `time` ms. This call alone leaves the state unchanged; showState
     * sets it.
     */
    private fun startCountDown(time: Long) {
        countDownTimer?.cancel()
        countDownTimer = null
        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Skips UI work once the host Activity is finishing. For a context that is not an
                // Activity, this check is always false.
                if (isHostFinishing()) return
                setTimeText(millisUntilFinished)
            }

            override fun onFinish() {
                if (isHostFinishing()) return
                // The end of the countdown switches to NEED_WATER without waiting for a new status
                // from the caller.
                showState(State.NEED_WATER, 0)
            }

            private fun isHostFinishing(): Boolean {
                if (context is Activity && (context as Activity).isFinishing) return true
                return false
            }
        }.apply { start() }
    }

    private fun setTimeText(time: Long) {
        // Formats the millisecond count as an instant in UTC, so mm:ss reads as elapsed minutes
        // and seconds. For example, 800,000 ms shows "13:20". Any whole hours are dropped.
        val sdf = SimpleDateFormat("mm:ss", Locale.getDefault())
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val timeText = sdf.format(time)
        bbase.logDebug("log4", "timeText : $timeText")
        findViewById<TextView>(R.id.tv_flower_view_time).text = timeText
    }

    interface FlowerViewListener {
        fun onClick(state: State?)
    }

    companion object {
        // Seconds between waterings
        const val WATER_INTERVAL: Long = 60L * 30
    }
}
