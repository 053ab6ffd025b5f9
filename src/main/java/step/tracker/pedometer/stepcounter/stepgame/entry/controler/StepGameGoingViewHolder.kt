/*
 * Shows the card for a step competition that is running today and, beneath it, the offer or status
 * of tomorrow's game. The constructor binds the views and click listeners once; setValue then
 * fills in today's game and starts a countdown to the end of its day. showTomorrowUnjoined,
 * showTomorrowJoined or hideTomorrowGroups choose which of tomorrow's two groups is visible. The
 * two timers post a refresh event when they finish, and stopTimers halts both.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.graphics.Bitmap
import android.support.constraint.Group
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.detail.CompetitionDetailActivity
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameDataRecordHelper
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRankingView
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameTimerHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.TimerCallback
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RoundImageView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class StepGameGoingViewHolder(view: View?, presenter: StepGameContract.Presenter?) {
    private var context: Context? = null
    private var historyIcon: ImageView? = null
    private var totalBonusView: TextView? = null
    private var rankingView: StepGameRankingView? = null
    private var currentStepView: TextView? = null
    private var targetStepView: TextView? = null
    private var leftTimeView: TextView? = null
    private var titleView: TextView? = null
    private var joinTomorrowButton: TextView? = null
    private var tomorrowGameCoins: TextView? = null
    private var tomorrowGameDesc: TextView? = null
    private var tomorrowGameGroup: Group? = null
    private var tomorrowJoinedGroup: Group? = null
    private var countdownView: TextView? = null
    private var stepHelper: StepHelper? = null
    private var countdownTimer: StepGameTimerHelper? = null
    private var tomorrowTimer: StepGameTimerHelper? = null
    /**
     * Parses date_name as a calendar day in the default time zone, giving that day's midnight;
     * both countdowns measure from this instant.
     */
    var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    init {
        // With a null view nothing is bound and context stays null, so every later method either
        // does nothing or skips its work.
        if (view != null) {
            stepHelper = StepHelper()
            context = view.context
            countdownTimer = StepGameTimerHelper()
            tomorrowTimer = StepGameTimerHelper()
                   (view.findViewById<View>(R.id.top_bg) as RoundImageView).setType(0, 12f)
                   (view.findViewById<View>(R.id.joined_tomorrow_game_layout) as RoundImageView).setType(2, 12f)
                   (view.findViewById<View>(R.id.tomorrow_game_layout) as RoundImageView).setType(2, 12f)
            totalBonusView = view.findViewById(R.id.total_bonus)
            historyIcon = view.findViewById(R.id.history_icon)
            // Logged-in users trigger presenter.release(); everyone else is sent to the login
            // screen instead.
            historyIcon?.setOnClickListener {
                bbase.getUsage().recordEvent("StepGoingClickHistoryIcon")
                if (STLoginManager.getInstance().isLoggedIn) {
                    bbase.getUsage().recordEvent("Login_StepGoingClickHistoryIcon")
                    presenter?.release()
                } else {
                    STNavigator.startLoginFromSource(context, "")
                    bbase.getUsage().recordEvent("UnLogin_StepGoingClickHistoryIcon")
                }
            }
            titleView = view.findViewById(com.cynoza.R.id.title)
            leftTimeView = view.findViewById(R.id.left_time)
            currentStepView = view.findViewById(R.id.current_step)
            targetStepView = view.findViewById(R.id.target_step)
            rankingView = view.findViewById(R.id.step_game_ranking_view)
            tomorrowGameDesc = view.findViewById(R.id.tomorrow_game_desc)
            joinTomorrowButton = view.findViewById(R.id.join_tomorrow_game)
            tomorrowGameCoins = view.findViewById(R.id.tomorrow_game_coins)
            tomorrowGameGroup = view.findViewById(R.id.tomorrow_game_group)
            tomorrowJoinedGroup = view.findViewById(R.id.tomorrow_joined_group)
            countdownView = view.findViewById(R.id.next_competition_time)
                   // The click reads the StepGameItem that showTomorrowUnjoined stored in the
                   // button's tag, so that method must run before the button can be clicked.
                   joinTomorrowButton?.setOnClickListener {
                bbase.getUsage().recordEvent("StepGoingClickTomorrowJoin")
                StepGameDataRecordHelper.reportLogin()
                if (STLoginManager.getInstance().isLoggedIn) {
                    bbase.getUsage().recordEvent("Login_StepGoingClickTomorrowJoin")
                    val item = it.tag as StepGameItem
                    presenter?.onItemClicked(item)
                } else {
                    STNavigator.startLoginFromSource(context, "")
                    bbase.getUsage().recordEvent("UnLogin_tepGoingClickTomorrowJoin")
                }
            }

        }

    }

    /**
     * Makes the join offer visible and hides the joined status; a null item changes nothing apart
     * from recording the usage event.
     */
    fun showTomorrowUnjoined(stepGameItem: StepGameItem?) {
        bbase.getUsage().recordEvent("StepGoingShowTomorrowUnJoinStepGame")
        if (stepGameItem != null) {
            tomorrowGameGroup?.visibility = View.VISIBLE
            tomorrowJoinedGroup?.visibility = View.GONE
            joinTomorrowButton?.tag = stepGameItem
            // Shows the whole pool, cost times player_count; for example, a cost of 100 with 50
            // players shows 5,000.
            tomorrowGameCoins?.text = StringUtil.formatIntGrouped(stepGameItem.cost * stepGameItem.player_count)
        }
    }

    /**
     * Swaps to the joined group and counts down to the start of tomorrow's game, which is midnight
     * of its date_name.
     */
    fun showTomorrowJoined(stepGameItem: StepGameItem?) {
        bbase.getUsage().recordEvent("StepGoingshowTomorrowJoinedStepGame")
        if (stepGameItem != null) {
            tomorrowGameGroup?.visibility = View.GONE
            tomorrowJoinedGroup?.visibility = View.VISIBLE
            tomorrowGameDesc?.text = context?.getString(R.string.daily_walking_competition_bonus)
            var secondsLeft = 0L
            try {
                // If the parse fails, secondsLeft stays 0 and no countdown starts.
                val target = dateFormat.parse(stepGameItem.date_name.toString())
                // For example, if date_name's midnight is 90 minutes away, this gives 5400
                // seconds.
                secondsLeft = (target.time - System.currentTimeMillis()) / 1000
            } catch (e: Exception) {
            }

            if (secondsLeft > 0) {
                countdownTimer?.startTimer(secondsLeft, object : TimerCallback{
                    override fun onTick(time: String) {
                        if (context != null && countdownView != null) {
                            // Prefixes the timer's formatted time with the competition_next_info
                            // text, filled in with "5k".
                            countdownView?.text = String.format(context!!.getString(R.string.competition_next_info), "5k")+ " " + time
                        }
                    }

                    override fun onFinish() {
                        // When tomorrow's game starts, a page refresh is requested so the screen
                        // can reload its state.
                        EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
                    }
                })
            }
        }
    }

    /**
     * Hides both of tomorrow's groups, leaving only today's game on screen.
     */
    fun hideTomorrowGroups() {
        tomorrowGameGroup?.visibility = View.GONE
        tomorrowJoinedGroup?.visibility = View.GONE
    }

    /**
     * Refreshes the step count on the ranking view only; the current_step text keeps the value
     * written by setValue.
     */
    fun updateCurrentStep() {
         stepHelper?.let { stepHelper1 ->
                       rankingView?.setCurrentStep(stepHelper1.getCurrentStepCount())
                   }
    }

    /**
     * Halts both countdowns, the one from showTomorrowJoined and the one from setValue.
     */
    fun stopTimers() {
        countdownTimer?.stopTimer()
        tomorrowTimer?.stopTimer()
    }

    /**
     * Fills today's card from the game; nothing beyond the usage event happens if the game is null
     * or no view was bound.
     */
    fun setValue(game: StepGameItem?) {
        bbase.getUsage().recordEvent("StepGoingPv")
        if (game != null && context != null) {
            titleView?.text =
                    String.format(context!!.getString(R.string.daily_steps_competition),
                            "5k",
                            StepGameHelper.formatShortDate(game.date_name.toString())
                    )

            // Clamps the passed item in place before the prize is computed; a winner_count of -1
            // would otherwise make the divisor winner_count + 1 zero.
            if (game.winner_count < 0) {
                game.winner_count = 0
            }
            // For example, a cost of 100 with 50 players and 4 winners gives 1,250 when
            // target_status is 1, and 1,000 otherwise.
            val ticketPrize = calculatePrize(game)
            totalBonusView?.text = StringUtil.formatIntGrouped(ticketPrize)
                   if (stepHelper != null) {
                       currentStepView?.text = StringUtil.formatIntGrouped(stepHelper!!.getCurrentStepCount())
                       rankingView?.setCurrentStep(stepHelper!!.getCurrentStepCount())
                   }
            targetStepView?.text = "/" + StringUtil.formatIntGrouped(game.target_steps)
            // Replaced on every setValue call, so the detail screen opens with the game from the
            // latest call.
            rankingView?.setOnClickListener {
                bbase.getUsage().recordEvent("StepGoingClickRankingView")
                if (STLoginManager.getInstance().isLoggedIn) {
                    bbase.getUsage().recordEvent("Login_StepGoingClickRankingView")
                    CompetitionDetailActivity.start(it.context, game)

                } else {
                    STNavigator.startLoginFromSource(context, "")
                    bbase.getUsage().recordEvent("UnLogin_StepGoingClickRankingView")
                }
            }

            try {
                val calendar = Calendar.getInstance()
                val target = dateFormat.parse(game.date_name.toString())
                calendar.time = target
                // Moves to the next day's midnight, which ends today's game; a lenient Calendar
                // rolls the day over into the next month where needed.
                calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1)
                // Seconds left until that midnight; this value is passed to the timer even if it
                // is zero or negative.
                val l = (calendar.timeInMillis - System.currentTimeMillis()) / 1000
                tomorrowTimer?.startTimer(l, object : TimerCallback{
                    override fun onTick(time: String) {
                        leftTimeView?.text = time
                    }

                    override fun onFinish() {
                        EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
                    }
                })
            } catch (e: Exception) {
            }

            // With no logged-in user or no user info, only the avatar load is skipped, because
            // every text and timer above is already set.
            val userId = STLoginManager.getInstance().loginUser ?: return
            val userInfo = userId.userInfo ?: return
            val pictureUrl = userInfo.pictureUrl
            if (!TextUtils.isEmpty(pictureUrl)) {

                       // Loads through the application context, and the resulting bitmap, which
                       // may be null, goes straight to the ranking view.
                       Glide.with(bbase.getApplication())
                               .load(pictureUrl)
                               .asBitmap()
                               .into(object : SimpleTarget<Bitmap>() {
                                   override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                       rankingView?.setUserIcon(bitmap)
                                   }
                               })

            }
        }
    }

    // Shares the pool among the winners; otherwise counts one more prospective winner
    private fun calculatePrize(game: StepGameItem): Int {
         // Splits the pool evenly and rounds down with integer division; with target_status 1 but
         // no winners, the else branch divides by 1 and shows the whole pool.
         return if (game.target_status == 1 && game.winner_count > 0) {
                       game.cost * game.player_count / game.winner_count
        } else {
                       game.cost * game.player_count / (game.winner_count + 1)
        }
    }
}
