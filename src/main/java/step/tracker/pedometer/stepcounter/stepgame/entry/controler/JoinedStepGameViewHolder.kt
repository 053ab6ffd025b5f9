/*
 * Binds one joined step game to its views: the title, the total pool, the player count and a
 * countdown to the start. The constructor looks up the views and wires the history icon, which
 * sends logged-in users on through the presenter and sends others to login. bindGameItem may run
 * many times on the same views. Each call fills the text and starts the shared
 * StepGameTimerHelper, whose ticks rewrite the start text and whose finish posts a refresh event.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry.controler

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.daltedex.business.bbase
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameContract
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameTimerHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.TimerCallback
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RoundImageView
import java.text.SimpleDateFormat
import java.util.Locale

class JoinedStepGameViewHolder(view: View?, presenter: StepGameContract.Presenter?) {

    var context: Context? = null
    private var timerHelper: StepGameTimerHelper? = null

    var historyIcon : ImageView? = null
    var totalBonusView: TextView? = null
    var attendedCountView: TextView? = null
    var startTimeView: TextView? = null
    var titleView: TextView? = null
    /**
     * Parses date_name as a day in yyyyMMdd form; the result is midnight of that day in the
     * device's default time zone.
     */
    var dateFormat: SimpleDateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    init {
        // With a null view every field stays null, so later binds set no text and start no timer.
        if (view != null) {
            context = view.context
            timerHelper = StepGameTimerHelper()

            val bgTopView: RoundImageView = view.findViewById(R.id.top_bg)
            bgTopView.setType(2, 12F)
            historyIcon = view.findViewById(R.id.history_icon)
            historyIcon?.setOnClickListener {
                bbase.getUsage().recordEvent("JoinedStepGameClickHistoryIcon")
                if (STLoginManager.getInstance().isLoggedIn) {
                    bbase.getUsage().recordEvent("Login_StepGameClickHistoryIcon")
                    // release() has the view open the history screen.
                    presenter?.release()
                } else {
                    bbase.getUsage().recordEvent("UnLogin_StepGameClickHistoryIcon")
                    STNavigator.startLoginFromSource(context, "")
                }
            }

            totalBonusView = view.findViewById(R.id.total_bonus)

            attendedCountView = view.findViewById(R.id.attended_count)
            startTimeView = view.findViewById(R.id.start_time)

            titleView = view.findViewById(com.cynoza.R.id.title)
        }
    }

    fun release() {
        timerHelper?.stopTimer()
    }

    fun bindGameItem(gameItem: StepGameItem?) {
        bbase.getUsage().recordEvent("JoinedStepGamePv")
        // The page-view event above is recorded even when the item is null or there is no context.
        if (gameItem == null) {
            return
        }
        context ?: return

        titleView?.let {
            // The step cost in the title is fixed text, not taken from the item.
            val costStep = "5k"
            val dateName = StepGameHelper.formatShortDate(gameItem.date_name.toString())
            it.text = String.format(context!!.getString(R.string.daily_steps_competition), costStep, dateName)
        }

        totalBonusView?.let {
            // Pool is cost times player count, e.g. cost 100 with 250 players gives 25000 before
            // grouping.
            val totalBonus = gameItem.cost * gameItem.player_count
            it.text = StringUtil.formatIntGrouped(totalBonus)
        }
        attendedCountView?.let {
            val str = String.format(context!!.getString(R.string.people_joined),
                StringUtil.formatIntGrouped(gameItem.player_count))
            it.text = str
        }

        var timeDiff:Long = 0L
        try {
            // Seconds until the start day begins: a start 90 minutes away gives 5,400,000 ms, so
            // 5400; a past day gives a negative value, and a parse failure leaves 0.
            val startDateMills = dateFormat.parse(gameItem.date_name.toString()).time
            timeDiff = (startDateMills - System.currentTimeMillis()) / 1000
        } catch (exp: Exception) {
        }

        // The same timer helper is used on every bind; ticks arrive as ready-made text.
        timerHelper?.startTimer(timeDiff, object: TimerCallback {
            override fun onTick(time: String) {
                context ?: return
                startTimeView?.let {
                    it.text = String.format(context!!.getString(R.string.start_in), time)
                }
            }

            override fun onFinish() {
                // Posted on the default bus so that any subscriber to this event can reload the
                // page once the countdown ends.
                EventBus.getDefault().post(MessageEvent.REFRESH_STEP_GAME_PAGE)
            }

        })

    }
}
