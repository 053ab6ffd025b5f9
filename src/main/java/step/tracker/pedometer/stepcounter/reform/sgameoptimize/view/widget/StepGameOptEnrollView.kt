/*
 * A RelativeLayout card that shows one step-game challenge entry and counts down the time left to
 * join it. The two-argument constructor inflates the layout and wires the join and rule clicks to
 * a listener supplied later. bindData stores the item and fills in texts, images and visibility
 * for the rookie or regular type. It then shows either the joined state or a join button with a
 * countdown. showTodayState switches to the joined state from the stored item, and reset stops the
 * countdown and drops the listener.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.taskcenter.utils.TimeRewardCounter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.RoundImageView2
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil

class StepGameOptEnrollView : RelativeLayout {

    /**
     * Set in initViews from the inflated layout.
     */
    private var timeView: HhMmSsCounterView? = null
    /**
     * At most one counter is held; bindData disposes the old one before starting another, and
     * reset disposes it.
     */
    private var timeCounter: TimeRewardCounter? = null
    /**
     * The last non-null item given to bindData, read later by showTodayState and getEnrollData; a
     * null bind leaves it unchanged.
     */
    private var enrollData: StepGameItem? = null
    private var clickListener: StepGameOptEnrollClickLisenner? = null
    /**
     * Parses date_name as eight digits in year, month, day order, using the device's default time
     * zone.
     */
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    interface StepGameOptEnrollClickLisenner {
        fun onJoinClick()
        fun onRuleClick()
    }

    /**
     * This constructor neither inflates the layout nor wires listeners, so every findViewById here
     * returns null and the ?. calls skip all updates.
     */
    constructor(context: Context) : super(context, null)
    /**
     * Inflation must come first, because initListeners looks up the inflated children.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
        initListeners()
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setClickListener(lisenner: StepGameOptEnrollClickLisenner) {
        clickListener = lisenner
    }

    fun clearClickListener() {
        clickListener = null
    }

    fun getEnrollData(): StepGameItem? {
        return enrollData
    }

    private fun initViews() {
        // Passing this as root attaches the layout's children directly to this card.
        LayoutInflater.from(context).inflate(R.layout.layout_step_game_opt_enroll, this)
        timeView = findViewById(R.id.time_view_step_counter)
    }

    /**
     * The lambdas read clickListener at click time, so a listener set or cleared after wiring
     * still takes effect.
     */
    private fun initListeners() {
        findViewById<LinearLayout>(R.id.lv_step_enroll_join)?.setOnClickListener {
            clickListener?.onJoinClick()
        }
        findViewById<ImageView>(R.id.imgv_step_game_rule_enroll)?.setOnClickListener {
            clickListener?.onRuleClick()
        }
    }

    /**
     * Always makes the card visible. A null item leaves the previous content, the stored item and
     * any running countdown unchanged.
     */
    fun bindData(item: StepGameItem?) {
        if (context == null) return
        visibility = VISIBLE
        item?.let { toDatas ->
            enrollData = toDatas
            val typeFace = FontHelper.loadTypeface(
                context,
                "fonts/bebas.ttf"
            )
            findViewById<TextView>(R.id.tv_step_enroll_coins)?.typeface = typeFace
            findViewById<TextView>(R.id.tv_step_game_enroll_joined_date)?.typeface = typeFace
            findViewById<TextView>(R.id.tv_step_enroll_coins_2)?.typeface = typeFace
            findViewById<TextView>(R.id.tv_step_enroll_date)?.text = StepGameHelper.formatShortDate(toDatas.date_name.toString())
            findViewById<TextView>(R.id.tv_step_game_enroll_got_coins)?.text = context?.getString(R.string.step_game_opt_cost, StringUtil.formatIntGrouped(toDatas.cost))
            findViewById<TextView>(R.id.tv_step_enroll_joined)?.text = context?.getString(R.string.step_game_opt_joined_people, StringUtil.formatIntGrouped(toDatas.player_count))

            // Any type other than exactly "rookie", including null, takes the regular look.
            if (TextUtils.equals(toDatas.type, "rookie")) {
                findViewById<ImageView>(R.id.imgv_step_game_enroll_icon)?.setImageResource(R.drawable.new_step_game_top)
                findViewById<RoundImageView2>(R.id.imgv_step_game_enroll_bg)?.setBackgroundResource(R.drawable.step_game_opt_bg_rookie)
                findViewById<TextView>(R.id.tv_step_enroll_coins)?.text = StringUtil.formatIntGrouped(toDatas.total_rewords)
                findViewById<TextView>(R.id.tv_step_enroll_coins_2)?.text = StringUtil.formatIntGrouped(toDatas.total_rewords)
                findViewById<TextView>(R.id.tv_step_game_enroll_title)?.text = context?.getString(R.string.step_game_opt_title_rookie_challenge)
                findViewById<TextView>(R.id.tv_step_enroll_reach)?.text = context?.getString(R.string.step_game_opt_2k_steps)
                findViewById<TextView>(R.id.tv_step_enroll_reach_split)?.text = context?.getString(R.string.step_game_opt_earn_up_to)

                // For rookie the cost text is struck through and a free label is shown, so the
                // entry cost reads as waived.
                findViewById<TextView>(R.id.tv_step_game_enroll_got_coins)?.paint?.isAntiAlias = true
                findViewById<TextView>(R.id.tv_step_game_enroll_got_coins)?.paint?.flags =
                    Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG
                findViewById<TextView>(R.id.tv_step_game_enroll_rookie_free)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_step_game_enroll_coins_1)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lv_step_game_enroll_coins_2)?.visibility = View.VISIBLE
            } else {
                findViewById<ImageView>(R.id.imgv_step_game_enroll_icon)?.setImageResource(R.drawable.step_game_opt_reward)
                findViewById<RoundImageView2>(R.id.imgv_step_game_enroll_bg)?.setBackgroundResource(R.drawable.step_game_opt_bg)
                // The regular prize is the pool player_count × cost, so 120 players at 50 each
                // shows 6000, formatted with grouping by StringUtil.
                findViewById<TextView>(R.id.tv_step_enroll_coins)?.text = StringUtil.formatIntGrouped(toDatas.player_count * toDatas.cost)
                findViewById<TextView>(R.id.tv_step_enroll_coins_2)?.text = StringUtil.formatIntGrouped(toDatas.player_count * toDatas.cost)
                findViewById<TextView>(R.id.tv_step_game_enroll_title)?.text = context?.getString(R.string.step_game_opt_title_challenge)
                findViewById<TextView>(R.id.tv_step_enroll_reach)?.text = context?.getString(R.string.step_game_opt_5k_steps)
                findViewById<TextView>(R.id.tv_step_enroll_reach_split)?.text = context?.getString(R.string.step_game_opt_split)

                // Setting flags to ANTI_ALIAS_FLAG alone clears any strike-through left by an
                // earlier rookie bind on the same view.
                findViewById<TextView>(R.id.tv_step_game_enroll_got_coins)?.paint?.isAntiAlias = true
                findViewById<TextView>(R.id.tv_step_game_enroll_got_coins)?.paint?.flags =
                    Paint.ANTI_ALIAS_FLAG
                findViewById<TextView>(R.id.tv_step_game_enroll_rookie_free)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lv_step_game_enroll_coins_1)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_step_game_enroll_coins_2)?.visibility = View.GONE
            }
            // Only is_play equal to 1 counts as joined; any other value shows the join button and
            // countdown.
            if (toDatas.is_play == 1) {
                // already joined
                findViewById<LinearLayout>(R.id.lv_step_enroll_joined_date)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_step_enroll_join)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lv_step_time_counter)?.visibility = View.GONE
                // This overrides the free label that the rookie branch just made visible, so a
                // joined rookie item hides it.
                findViewById<TextView>(R.id.tv_step_game_enroll_rookie_free)?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_step_game_enroll_joined_date)?.text= context?.getString(R.string.step_game_opt_start_date, StepGameHelper.formatSecDate(toDatas.date_name.toString()))
            } else {
                findViewById<LinearLayout>(R.id.lv_step_enroll_joined_date)?.visibility = View.GONE
                findViewById<LinearLayout>(R.id.lv_step_enroll_join)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_step_time_counter)?.visibility = View.VISIBLE
                // The deadline is midnight at the start of the day after date_name, in local time;
                // a lenient Calendar rolls a month end into the next month.
                val calendar = Calendar.getInstance()
                val startDate = dateFormat.parse(toDatas.date_name.toString())
                calendar.time = startDate
                calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1)
                // For example, at 18:00 on the item's day 6 hours remain, so leftSeconds is 21600;
                // integer division drops the milliseconds.
                val timeRemain = calendar.timeInMillis - System.currentTimeMillis()
                val leftSeconds = timeRemain / 1000L
                // When the deadline has passed, no new counter is started and the counter view is
                // not updated here.
                if (leftSeconds > 0) {
                    // The old counter is disposed first so that two timers never write to the same
                    // counter view.
                    timeCounter?.dispose()
                    timeCounter = TimeRewardCounter()
                    timeCounter?.startTimer(leftSeconds, object : TimeRewardCounter.TimerCallback {
                        // Each tick looks up the counter view again and passes it the remaining
                        // seconds; onFinish sets it to zero.
                        override fun onTick(timeLeftStr: String, seconds: Long) {
                            findViewById<HhMmSsCounterView>(R.id.time_view_step_counter)?.setDate(
                                seconds
                            )
                        }

                        override fun onFinish() {
                            findViewById<HhMmSsCounterView>(R.id.time_view_step_counter)?.setDate(0L)
                        }
                    })
                }
            }
        }
    }

    /**
     * Shows the joined state after a join without calling bindData again, using the stored
     * enrollData.
     */
    fun showTodayState() {
        val item = enrollData
        var date = item?.date_name.toString()
        // An empty date falls back to today's date from STDbUtils.
        if (TextUtils.isEmpty(date)) {
            date = STDbUtils.getTodayDate()
        }
        findViewById<LinearLayout>(R.id.lv_step_enroll_joined_date)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.lv_step_enroll_join)?.visibility = View.GONE
        findViewById<LinearLayout>(R.id.lv_step_time_counter)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_step_game_enroll_rookie_free)?.visibility = View.GONE
        findViewById<TextView>(R.id.tv_step_game_enroll_joined_date)?.text= context?.getString(R.string.step_game_opt_start_date, StepGameHelper.formatSecDate(date))
        item?.let {
            // Adds one to the stored player_count to count this user; enrollData is not changed,
            // so repeated calls show the same number.
            findViewById<TextView>(R.id.tv_step_enroll_joined)?.text = context?.getString(R.string.step_game_opt_joined_people, StringUtil.formatIntGrouped(item.player_count + 1))
        }
    }

    /**
     * Stops the countdown and detaches the listener, but leaves the shown content and the stored
     * item as they are.
     */
    fun reset() {
        timeCounter?.dispose()
        clearClickListener()
    }
}
