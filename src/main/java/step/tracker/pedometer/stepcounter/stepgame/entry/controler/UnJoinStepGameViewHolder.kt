/*
 * Binds a StepGameItem to the not-joined game layout and handles its clicks. The constructor looks
 * up the views and sets the click listeners. bindItem stores the item in both join buttons' tags,
 * fills in the title, bonus pool and player count, and starts a countdown to the game date. Join
 * clicks read the item back from the tag and pass it to the presenter only for a logged-in user;
 * otherwise they open login, and each branch records its own usage event. stopTimer ends the
 * countdown and is reached through the controller's stopTimer.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import android.widget.TextView
import com.daltedex.business.bbase
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameDataRecordHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameTimerHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.TimerCallback
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RoundImageView

class UnJoinStepGameViewHolder {

    var context: Context? = null

    var timerHelper: StepGameTimerHelper? = null

    var titleView: TextView? = null

    var totalBonusView: TextView? = null

    var attendedCountView: TextView? = null

    var todayJoinButton: TextView? = null

    var threeStepJoinButton: TextView? = null

    var startInView: TextView? = null

    constructor(view: View?, presenter: StepGameContract.Presenter?) {
        // A null view leaves every field null, so bindItem later returns at the context check and
        // stopTimer does nothing.
        if (view == null) return
        context = view.context
        this.timerHelper = StepGameTimerHelper()
        view.findViewById<RoundImageView>(R.id.top_bg).setType(2, 12f)

        // 点击事件
        view.findViewById<View>(R.id.history_icon).let {
            it.setOnClickListener {
                bbase.getUsage().recordEvent("UnJoinClickHistoryIcon")
                if (STLoginManager.getInstance().isLoggedIn()) {
                    bbase.getUsage().recordEvent("Login_UnJoinClickHistoryIcon")
                    presenter?.release()
                } else {
                    bbase.getUsage().recordEvent("UnLogin_UnJoinClickHistoryIcon")
                    STNavigator.startLoginFromSource(context, "")
                }
            }
        }
        // 展示区域
        titleView = view.findViewById(com.cynoza.R.id.title)
        totalBonusView = view.findViewById(R.id.total_bonus)
        attendedCountView = view.findViewById(R.id.attended_count)

        todayJoinButton = view.findViewById<TextView?>(R.id.today_join_button)?.apply {
            setOnClickListener {
                // The tag is set in bindItem; before the first bind it is null, and that null item
                // is passed on to joinGame.
                val item = it.tag as StepGameItem?
                joinGame(presenter, item, true)
                bbase.getUsage().recordEvent("UnJoinTodayClickJoin")
                StepGameDataRecordHelper.reportLogin()
            }
        }
        threeStepJoinButton = view.findViewById<TextView?>(R.id.three_join_button)?.apply {
            setOnClickListener {
                val item = it.tag as StepGameItem?
                joinGame(presenter, item, false)
                bbase.getUsage().recordEvent("UnJoin3StepClickJoin")
            }
        }
        startInView = view.findViewById(R.id.start_in)
    }

    /**
     * The today flag selects which pair of usage event names is recorded. The item reaches the
     * presenter only for a logged-in user; a logged-out user is sent to login and the item is
     * dropped.
     */
    fun joinGame(presenter: StepGameContract.Presenter?, item: StepGameItem?, today: Boolean) {
        if (STLoginManager.getInstance().isLoggedIn()) {
            if (today) {
                bbase.getUsage().recordEvent("Login_UnJoinTodayClickJoin")
            } else {
                bbase.getUsage().recordEvent("Login_UnJoin3StepClickJoin")
            }
            presenter?.onItemClicked(item)
        } else {
            STNavigator.startLoginFromSource(context, "")
            if (today) {
                bbase.getUsage().recordEvent("UnLogin_UnJoinTodayClickJoin")
            } else {
                bbase.getUsage().recordEvent("UnLogin_UnJoin3StepClickJoin")
            }
        }
    }


    fun stopTimer() {
        timerHelper?.stopTimer()
    }

    /**
     * The pattern matches date_name as year, month and day digits with no separators. Parsing uses
     * the default time zone, so the result is midnight local time of that day.
     */
    var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    fun bindItem(item: StepGameItem?) {
        // This page-view event is recorded before the null checks, so it fires even when item is
        // null.
        bbase.getUsage().recordEvent("UnJoinPagePv")
        item ?: return
        val thisContext = context ?: return
        // Both join buttons carry the current item in their tag for the click listeners set in the
        // constructor.
        threeStepJoinButton?.tag = item
        todayJoinButton?.tag = item
        titleView?.run {
            val formatDateName = StepGameHelper.formatShortDate(item.date_name.toString())
            text = String.format(thisContext.getString(R.string.daily_steps_competition), "5k", formatDateName)
        }

        totalBonusView?.run {
            // The total bonus is players times cost; for example, 1200 players at cost 10 gives
            // 12000, shown grouped by formatIntGrouped.
            text = StringUtil.formatIntGrouped(item.player_count * item.cost)
        }
        attendedCountView?.run {
            text = String.format(thisContext.getString(R.string.people_joined), StringUtil.formatIntGrouped(item.player_count))
        }
        threeStepJoinButton?.run {
            text = String.format(thisContext.getString(R.string.steps_to_win_bonus), "3") + " >"
        }

        // time stays 0 if date_name does not parse, and the timer is still started with that
        // value.
        var time = 0L
        try {
            val date = dateFormat.parse(item.date_name.toString())
            val current = System.currentTimeMillis()
            // This is the number of milliseconds until midnight of the game day, and it is
            // negative once that moment has passed. For example, 90 minutes ahead gives 5400000
            // ms, so time is 5400 seconds.
            val deltaTime = date.time - current
            time = deltaTime / 1000
        } catch (e: Exception) {
        }

        timerHelper?.startTimer(time, object : TimerCallback {
            override fun onFinish() {
                // When the countdown ends, REFRESH_STEP_GAME_PAGE is posted on the default
                // EventBus.
                EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
            }

            override fun onTick(timeString: String) {
                // context is read on each tick, and a null context skips the text update.
                context?.let {
                    startInView?.text = String.format(it.getString(R.string.start_in), timeString)
                }
            }
        })
    }


}
