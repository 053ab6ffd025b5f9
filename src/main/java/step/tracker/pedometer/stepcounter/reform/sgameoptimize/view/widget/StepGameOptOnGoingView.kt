/*
 * A RelativeLayout card for one ongoing step-game entry: bindData fills the texts, icon and coin
 * amount from a StepGameItem, then picks a completed or an in-progress look. The in-progress look
 * runs a looping frame animation, starts the panning image, and counts down to the end of the game
 * day, reporting the end through the listener's onTimeUp. updateSteps, called at the end of
 * bindData and open to outside callers, redraws the step text and widens the progress bar, calling
 * onTargetReached while the walking figure is still shown. reset stops the animations, drops the
 * listener and releases the panning image.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget

import android.content.Context
import android.animation.ValueAnimator
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Locale

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.taskcenter.utils.TimeRewardCounter
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil

class StepGameOptOnGoingView : RelativeLayout {

    /**
     * Parses the item's date_name, an integer written as yyyyMMdd, into the start of that day in
     * the device's time zone.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    /**
     * The countdown started by the latest in-progress bind; updateProgressState disposes it before
     * binding again.
     */
    private var rewardCounter: TimeRewardCounter? = null
    private var panningImage: PanningImageView? = null;

    private var animator: ValueAnimator? = null
    /**
     * Full progress-bar width in pixels, taken from the last onMeasure; while it is still 0,
     * updateSteps uses 320dp instead.
     */
    private var progressWidth = 0
    /**
     * Used only to measure the width of the tag text in the AT_MOST case of measureSize.
     */
    private var paint: Paint? = null
    /**
     * Last non-null item given to bindData; updateSteps does nothing while it is null.
     */
    var onGoingData: StepGameItem? = null
        private set
    /**
     * Shared by the rule button, the countdown's onFinish and updateSteps; null after
     * clearClickListener or reset, so callbacks are then dropped.
     */
    private var clickListener: StepGameOptOnGoingClickLisenner? = null

    fun setClickListener(lisenner: StepGameOptOnGoingClickLisenner) {
        this.clickListener = lisenner
    }

    fun clearClickListener() {
        this.clickListener = null
    }


    /**
     * Drawable ids for the walking frames, filled once on the first startWalkingAnimation and
     * reused after that.
     */
    private var frames: MutableList<Int> = mutableListOf()

    constructor(context: Context) : this(context, null)

    /**
     * initView must run first, because initListeners looks up the rule button inside the layout
     * that initView inflates.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
        initListeners()
    }

    private val tag = "StepGameOptOnGoingView"

    interface StepGameOptOnGoingClickLisenner {
        fun onTargetReached()

        fun onTimeUp()

        fun onRuleClick();

    }


    private fun initView() {
        this.paint = Paint(Paint.ANTI_ALIAS_FLAG)
        LayoutInflater.from(context).inflate(R.layout.layout_step_game_opt_ongoing, this)
        panningImage = this.findViewById(R.id.imgv_step_going_panning)
    }

    private fun initListeners() {
        this.findViewById<ImageView>(R.id.imgv_step_game_rule_ongoing)?.setOnClickListener {
            this.clickListener?.onRuleClick()
        }
    }

    override fun onMeasure(w: Int, h: Int) {
        super.onMeasure(w, h)
        progressWidth =
            measureSize(
                suggestedMinimumWidth,
                w
            )
    }

    /**
     * Width rule for the bar: EXACTLY returns the spec size (an exact 960 gives 960), UNSPECIFIED
     * returns the larger of the minimum width and the spec size, and AT_MOST ignores the spec and
     * returns the tag text width plus horizontal padding. Without a paint it returns defaultSize.
     */
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        var result = defaultSize
        val p = paint ?: return result
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        when (specMode) {
            MeasureSpec.UNSPECIFIED -> result = defaultSize.coerceAtLeast(specSize)
            MeasureSpec.EXACTLY -> result = specSize
            MeasureSpec.AT_MOST -> {
                result = (p.measureText(tag)).toInt() + paddingLeft + paddingRight;
            }

            else -> {}
        }
        return result
    }


    /**
     * A null item only makes the card visible; the earlier onGoingData and the current texts stay
     * as they were.
     */
    fun bindData(h: StepGameItem?) {
        if (this.context == null) {
            return
        }
        this.visibility = VISIBLE
        if (h != null) {
            onGoingData = h
            val tf = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
            this.findViewById<TextView>(R.id.tv_step_ongoing_coins)?.typeface = tf
            this.findViewById<TextView>(R.id.tv_step_game_ongoing_steps)?.typeface = tf
            this.findViewById<TextView>(R.id.tv_step_game_ongoing_steps_tip)?.typeface = tf
            this.findViewById<TextView>(R.id.tv_step_game_ongoing_timeleft)?.typeface = tf

            this.findViewById<TextView>(R.id.tv_step_ongoing_date)?.text =
                StepGameHelper.formatShortDate(h.date_name.toString())
            // Rookie games show total_rewords; other games show the pool as player_count times
            // cost, so 50 players at a cost of 100 show 5000 in grouped form.
            if (TextUtils.equals(h.type, "rookie")) {
                this.findViewById<TextView>(R.id.tv_step_ongoing_coins)?.text =
                    StringUtil.formatIntGrouped(h.total_rewords)
            } else {
                this.findViewById<TextView>(R.id.tv_step_ongoing_coins)?.text =
                    StringUtil.formatIntGrouped(h.player_count * h.cost)
            }
            if (TextUtils.equals(h.type, "rookie")) {
                this.findViewById<ImageView>(R.id.imgv_step_going_icon)
                    ?.setImageResource(R.drawable.new_step_game_top)
                this.findViewById<TextView>(R.id.tv_step_game_going_title)?.text =
                    context?.getString(R.string.step_game_opt_title_rookie_challenge)
            } else {
                this.findViewById<ImageView>(R.id.imgv_step_going_icon)
                    ?.setImageResource(R.drawable.step_game_opt_reward)
                this.findViewById<TextView>(R.id.tv_step_game_going_title)?.text =
                    context?.getString(R.string.step_game_opt_title_challenge)
            }
            // Takes the larger of the local sensor count and the item's current_steps, so a local
            // 3000 against a recorded 4500 shows 4500.
            var stepNum = StepHelper().getCurrentStepCount()
            if (stepNum < h.current_steps) {
                stepNum = h.current_steps
            }
            this.findViewById<TextView>(R.id.tv_step_game_ongoing_steps)?.text =
                StringUtil.formatIntGrouped(stepNum)
            this.findViewById<TextView>(R.id.tv_step_game_ongoing_steps_tip)?.text =
                context?.getString(
                    R.string.step_game_opt_target_step,
                    StringUtil.formatIntGrouped(h.target_steps)
                )

            // 根据完成状态更新UI
            val completed = stepNum >= h.target_steps
            // The card switches to completed only when the shown count meets the target and
            // target_status is 1; a count at or above the target with any other status keeps the
            // in-progress look.
            updateProgressState(completed && h.target_status == 1, h.date_name)

            // Runs after updateProgressState, so in the case above the walking image is visible
            // and updateSteps can call onTargetReached right away.
            updateSteps(stepNum)
        }
    }

    private fun updateProgressState(isTargetReached: Boolean, dateName: Int) {
        if (isTargetReached) {
            // 完成状态
            stopWalkingAnimation()
            // In the completed state the animations stop, and no countdown is started, so onTimeUp
            // is not raised by this bind.
            this.findViewById<LinearLayout>(R.id.lv_step_going_completed).visibility = VISIBLE
            this.findViewById<ImageView>(R.id.imgv_step_going_walking)?.visibility = GONE
            this.findViewById<PanningImageView>(R.id.imgv_step_going_panning)?.visibility = GONE
            this.findViewById<LinearLayout>(R.id.lv_step_ongoing_progress)?.visibility = GONE
            this.findViewById<LinearLayout>(R.id.lv_step_going_time_ticker)?.visibility = GONE
            this.findViewById<RelativeLayout>(R.id.rv_step_game_going_bg)
                ?.setBackgroundResource(
                    R.drawable.shape_gradient_white_green_radius_10
                )
        } else {
            // 进行中状态
            this.findViewById<ImageView>(R.id.imgv_step_going_walking)?.visibility = VISIBLE
            this.findViewById<PanningImageView>(R.id.imgv_step_going_panning)?.visibility = VISIBLE
            this.findViewById<LinearLayout>(R.id.lv_step_ongoing_progress)?.visibility = VISIBLE
            this.findViewById<LinearLayout>(R.id.lv_step_going_time_ticker)?.visibility = VISIBLE
            this.findViewById<LinearLayout>(R.id.lv_step_going_completed).visibility = GONE
            this.findViewById<RelativeLayout>(R.id.rv_step_game_going_bg)
                ?.setBackgroundResource(
                    R.drawable.shape_gradient_green_radius_10
                )
            startWalkingAnimation()
            // The deadline is midnight at the end of the game day: parse the day start, add one
            // day, and subtract now. At 22:00 on the game day this gives 7200 seconds. A date_name
            // that the pattern can't parse makes parse throw.
            val cal = Calendar.getInstance()
            cal.time = dateFormat.parse(dateName.toString())!!
            cal[Calendar.DATE] = cal.get(Calendar.DATE) + 1
            val duration = (cal.timeInMillis - System.currentTimeMillis()) / 1000
            // Any earlier countdown is disposed first, so rebinding, even to a finished game, never
            // leaves an old timer writing the time-left text or firing onTimeUp.
            rewardCounter?.dispose()
            // Once the day is over, no timer runs and the time-left text keeps whatever it showed
            // before.
            if (duration <= 0) {
                return
            }
            rewardCounter = TimeRewardCounter()
            // Each tick writes the counter's formatted string into the time-left text; at the end
            // onTimeUp goes to the listener, if one is still set.
            rewardCounter?.startTimer(duration,
                object : TimeRewardCounter.TimerCallback {
                    override fun onTick(timeStr: String, leftTime: Long) {
                        this@StepGameOptOnGoingView.findViewById<TextView>(R.id.tv_step_game_ongoing_timeleft)?.text =
                            timeStr
                    }

                    override fun onFinish() {
                        // 倒计时结束
                        this@StepGameOptOnGoingView.clickListener?.onTimeUp()
                    }
                })
        }
    }

    private fun startWalkingAnimation() {
        // Stopping first cancels the previous animator and removes its update listeners, so a
        // rebind never leaves two animators switching the same image.
        stopWalkingAnimation()
        if (frames.size == 0) {
            frames = ArrayList()
            frames.add(R.mipmap.step_game_going1)
            frames.add(R.mipmap.step_game_going2)
            frames.add(R.mipmap.step_game_going3)
            frames.add(R.mipmap.step_game_going4)
            frames.add(R.mipmap.step_game_going5)
            frames.add(R.mipmap.step_game_going6)
            frames.add(R.mipmap.step_game_going7)
            frames.add(R.mipmap.step_game_going8)
        }
        // The integer value is truncated, so over each linear 1000 ms cycle, frames 0 to 6 each
        // show for about 143 ms and the last frame only at the end of the cycle.
        animator = ValueAnimator.ofInt(0, frames.size - 1)
        animator?.apply {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animation: ValueAnimator ->
                if (this@StepGameOptOnGoingView.findViewById<ImageView>(R.id.imgv_step_going_walking) == null) {
                    return@addUpdateListener
                }
                // An unexpected animated value or frame index is logged and skipped, so the
                // animation keeps running.
                try {
                    val index = animation.animatedValue as Int
                    this@StepGameOptOnGoingView.findViewById<ImageView>(R.id.imgv_step_going_walking)
                        ?.setBackgroundResource(frames[index])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            if (isStarted) {
                cancel()
            }
            start()
        }
        panningImage?.startPanning()
    }

    /**
     * The animator object is kept after stopping but has no listeners left; startWalkingAnimation
     * always builds a new one.
     */
    private fun stopWalkingAnimation() {
        animator?.apply {
            if (isStarted) {
                cancel()
            }
            removeAllUpdateListeners()
        }
        panningImage?.stopPanning()
    }

    /**
     * Returns without change while the card is hidden, before any data is bound, or once the game
     * day has passed, using the same midnight deadline as the countdown.
     */
    fun updateSteps(stepNum: Int) {
        if (this.visibility != VISIBLE) {
            return
        }
        val h = this.onGoingData ?: return
        // check if this game is over
        val cal = Calendar.getInstance()
        cal.time = dateFormat.parse(h.date_name.toString())!!
        cal[Calendar.DATE] = cal.get(Calendar.DATE) + 1
        val duration = (cal.timeInMillis - System.currentTimeMillis()) / 1000
        if (duration <= 0) {
            return
        }
        this@StepGameOptOnGoingView.findViewById<TextView>(R.id.tv_step_game_ongoing_steps)?.text =
            StringUtil.formatIntGrouped(stepNum)
        this@StepGameOptOnGoingView.findViewById<TextView>(R.id.tv_step_game_ongoing_steps_tip)?.text =
            context?.getString(
                R.string.step_game_opt_target_step,
                StringUtil.formatIntGrouped(h.target_steps)
            )
        val progressParams =
            this.findViewById<LinearLayout>(R.id.lv_step_ongoing_progress).layoutParams as LayoutParams
        // 根据目标步数更新进度条宽度
        if (progressWidth <= 0) {
            // Falls back to 320dp when no measure pass has run yet.
            this.progressWidth = dpToPx(320f)
        }
        // Fraction of the target reached: 3000 of 10000 steps gives 0.3 and a bar 0.3 times
        // progressWidth wide. A zero target, or a count at or above the target, gives a full bar.
        val progress = if (h.target_steps > 0 && stepNum < h.target_steps) {
            stepNum * 1.0f / h.target_steps * 1.0f
        } else {
            1f
        }
        progressParams.width = 
            (progress * progressWidth).toInt()
        progressParams.height = LayoutParams.MATCH_PARENT
        this.findViewById<LinearLayout>(R.id.lv_step_ongoing_progress).layoutParams =
            progressParams

        // check if target reached
        if (progress >= 1f) {
            if (
                this.findViewById<ImageView>(R.id.imgv_step_going_walking) != null
                && this.findViewById<ImageView>(R.id.imgv_step_going_walking)?.visibility == VISIBLE
            ) {
                this.clickListener?.onTargetReached()
            }
        }
    }


    /**
     * Converts with the current display density and truncates to whole pixels, so 320dp at density
     * 2.75 gives 880.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        ).toInt()
    }

    /**
     * After this call no listener callbacks are delivered, and the frame animation and panning
     * both stop.
     */
    fun reset() {
        stopWalkingAnimation()
        clearClickListener()
        panningImage?.release()
    }
}
