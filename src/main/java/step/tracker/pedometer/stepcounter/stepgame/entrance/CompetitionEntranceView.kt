/*
 * Shows a home-screen competition card in one of three panels (join, joined, on-going progress) or
 * hides it completely, depending on which contract method the presenter calls. The panel that is
 * visible decides what the per-second countdown to midnight writes and whether live step updates
 * change the progress ring. Each change in the card's visibility is posted on EventBus so other
 * bottom items can react. The card also reloads its status on refresh and login events. The host
 * must call onPause and onDestroyView to stop the countdown, and onDestroyView also unregisters
 * from EventBus.
 */
package step.tracker.pedometer.stepcounter.stepgame.entrance

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.Calendar
import java.util.concurrent.TimeUnit

import kotlin.math.min
import kotlin.math.roundToInt

import org.apache.commons.lang3.time.DateUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.StringUtil
import step.tracker.pedometer.stepcounter.widget.RingProcessBar
import step.tracker.pedometer.stepcounter.widget.RoundImageView
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class CompetitionEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), CompetitionEntranceContract.View {

    /**
     * The current view type is read back from whichever panel is visible, not stored, so these
     * values are only meaningful through getViewType.
     */
    companion object {
        private const val VIEW_TYPE_NONE = 0
        private const val VIEW_TYPE_JOIN = 1
        private const val VIEW_TYPE_JOINED = 2
        private const val VIEW_TYPE_ON_GOING = 3
    }

    /**
     * At most one countdown runs at a time, because startCountDown cancels any previous
     * subscription before it creates a new one.
     */
    private var countDownDisposable: Disposable? = null
    /**
     * Zero means no target has been set yet, and updateCurrentSteps then skips the progress and
     * target checks.
     */
    private var targetSteps = 0
    private var presenter: CompetitionEntrancePresenter? = null
    /**
     * Makes sure a live step update triggers loadCompetition only once after the target is
     * crossed, until showTargetProgress resets it.
     */
    private var hasReachedTarget = false

    /**
     * The card starts hidden through showError before the presenter exists, so nothing appears
     * until the presenter picks a state. Registering here is paired with the unregister call in
     * onDestroyView.
     */
    init {
        View.inflate(context, R.layout.layout_competition_entrance, this)
        // Each of the three panel clicks logs a different label but does the same thing.
        findViewById<View>(R.id.entrance_joined).setOnClickListener {
            bbase.getUsage().recordEventValue("Competition_MainUI_Click", "joined")
            onJoinClicked()
        }
        findViewById<View>(R.id.entrance_join).setOnClickListener {
            bbase.getUsage().recordEventValue("Competition_MainUI_Click", "ready_to_join")
            onJoinClicked()
        }
        findViewById<View>(R.id.entrance_on_going).setOnClickListener {
            bbase.getUsage().recordEventValue("Competition_MainUI_Click", "on_going")
            onJoinClicked()
        }
        findViewById<RoundImageView>(R.id.top_bg_not_join).setType(2, 12F)
        findViewById<RoundImageView>(R.id.top_bg_on_going).setType(2, 12F)
        findViewById<RoundImageView>(R.id.top_bg_joined).setType(2, 12F)
        showError()
        presenter = CompetitionEntrancePresenter(this)
        EventBus.getDefault().register(this)
    }

    override fun showJoinable(data: StepGameItem) {
        findViewById<View>(R.id.entrance_joined).visibility = View.GONE
        findViewById<View>(R.id.entrance_join).visibility = View.VISIBLE
        findViewById<View>(R.id.entrance_on_going).visibility = View.GONE
        setUIVisibility(VISIBLE)
        // The listener is replaced on each call, so it always joins with the latest data. Users
        // who are not logged in are sent to login instead.
        findViewById<RelativeLayout>(R.id.btn_competition_join).setOnClickListener {
            bbase.getUsage().recordEventValue("Competition_MainUI_Click", "join_btn")
            if (STLoginManager.getInstance().isLoggedIn) {
                presenter?.joinCompetition(context, data)
            } else {
                STNavigator.startLoginFromSource(context, "")
            }
        }
        // "bonus" shows the reward in coins, "join" shows the player count, and any other value
        // blanks both.
        when (CompetitionHelper.noneValue) {
            "bonus" -> {
                findViewById<TextView>(R.id.total_bonus_text).text = String.format(
                        context.getString(R.string.competition_coins),
                        StringUtil.formatIntGrouped(data.reward_amount)
                        )
                findViewById<TextView>(R.id.total_joined_people_count).text = ""
                findViewById<TextView>(R.id.total_joined_people).visibility = GONE
                findViewById<TextView>(R.id.tv_join_title).text = context.getText(R.string.daily_walking_competition_bonus)
            }
            "join" -> {
                findViewById<TextView>(R.id.total_joined_people).visibility = VISIBLE
                findViewById<TextView>(R.id.total_bonus_text).text = ""
                findViewById<TextView>(R.id.total_joined_people_count).text = StringUtil.formatIntGrouped(data.player_count)
                findViewById<TextView>(R.id.tv_join_title).text = context.getText(R.string.daily_walking_competition)
            }
            else -> {
                findViewById<TextView>(R.id.total_joined_people).visibility = GONE
                findViewById<TextView>(R.id.total_bonus_text).text = ""
                findViewById<TextView>(R.id.total_joined_people_count).text = ""
            }
        }
    }

    override fun showTargetProgress(data: StepGameItem) {
        // A target of zero or less would break the percentage below, so the card is hidden
        // instead.
        if (data.target_steps <= 0) {
            showError()
            return
        }
        val steps = StepHelper().getCurrentStepCount()
        // When the target is already met, the presenter reloads the status instead of this method
        // showing the progress panel.
        if (steps >= data.target_steps) {
            presenter?.loadCompetition()
            return
        }
        hasReachedTarget = false
        findViewById<View>(R.id.entrance_joined).visibility = View.GONE
        findViewById<View>(R.id.entrance_join).visibility = View.GONE
        findViewById<View>(R.id.entrance_on_going).visibility = View.VISIBLE
        setUIVisibility(VISIBLE)
        findViewById<TextView>(R.id.current_steps_text).text = steps.toString()
        findViewById<TextView>(R.id.target_steps_text).text = String.format(
                context.getString(R.string.competition_steps),
                StringUtil.formatIntGrouped(data.target_steps)
                )
        // For example, 3250 of 5000 steps gives 65.0, which rounds to 65. Going over the target is
        // capped at 100.
        findViewById<RingProcessBar>(R.id.progress_bar).setProgress(min(
                (steps.toFloat() / data.target_steps * 100).roundToInt(),
                100
                ))
        // startCountDown reads the panel that is now visible, so the on-going panel set above
        // selects the "competition end" text.
        targetSteps = data.target_steps
        startCountDown()
    }

    override fun showPlaying() {
        findViewById<View>(R.id.entrance_joined).visibility = View.VISIBLE
        findViewById<View>(R.id.entrance_join).visibility = View.GONE
        findViewById<View>(R.id.entrance_on_going).visibility = View.GONE
        setUIVisibility(VISIBLE)
        findViewById<TextView>(R.id.competition_info).text = String.format(context.getString(R.string.competition_next_info), "5k")
        startCountDown()
    }

    /**
     * Loading and error both simply hide the card.
     */
    override fun showLoading() {
        showError()
    }

    override fun showError() {
        setUIVisibility(GONE)
    }

    private fun setUIVisibility(visibility: Int) {
        // Returning early means the EventBus notice is posted only when the visibility really
        // changes.
        if (this.visibility == visibility) return
        this.visibility = visibility
        EventBus.getDefault().post(MessageEvent.MAIN_UI_BOTTOM_ITEMS_VISIBLE_CHANGE)
    }

    private fun onJoinClicked() {
        presenter?.closeScreen()
    }

    /**
     * Has no effect unless the on-going panel is showing. With a target of 5000, an update of 5000
     * steps fills the ring and asks the presenter to reload once.
     */
    fun updateCurrentSteps(steps: Int) {
        if (findViewById<View>(R.id.entrance_on_going).visibility == View.VISIBLE) {
            findViewById<TextView>(R.id.current_steps_text).text = steps.toString()
            if (targetSteps == 0) return
            findViewById<RingProcessBar>(R.id.progress_bar).setProgress(min(
                    (steps.toFloat() / targetSteps * 100).roundToInt(),
                    100
                    ))
            // Without the flag, every later step update past the target would call loadCompetition
            // again.
            if (steps >= targetSteps && !hasReachedTarget) {
                hasReachedTarget = true
                presenter?.loadCompetition()
            }
        }
    }

    fun refreshData() {
        presenter?.loadCompetitionStatus()
    }

    /**
     * The countdown is not restarted here. It starts again only on the next showTargetProgress or
     * showPlaying call.
     */
    fun onPause() {
        cancelCountDown()
    }


    fun onDestroyView() {
        cancelCountDown()
        EventBus.getDefault().unregister(this)
    }

    /**
     * If more than one panel were visible, the join panel would take priority, then joined, then
     * on-going.
     */
    private fun getViewType() = when {
        findViewById<View>(R.id.entrance_join).visibility == View.VISIBLE -> VIEW_TYPE_JOIN
        findViewById<View>(R.id.entrance_joined).visibility == View.VISIBLE -> VIEW_TYPE_JOINED
        findViewById<View>(R.id.entrance_on_going).visibility == View.VISIBLE -> VIEW_TYPE_ON_GOING
        else -> VIEW_TYPE_NONE
    }

    // Seconds remaining until midnight
    private fun getSecondsLeftToday() =
            (24 * 60 * 60 - DateUtils.getFragmentInSeconds(Calendar.getInstance(), Calendar.DAY_OF_MONTH))
                    .toLong()

    /**
     * The view type is captured once, so each tick keeps writing to the same TextView until the
     * countdown is restarted. The interval fires immediately and then every second. At 23:00:00,
     * leftSeconds is 3600, so the ticks show 3600 down to 1 and never 0. Values move to the main
     * thread before any view is touched.
     */
    private fun startCountDown() {
        getViewType().takeIf { it != VIEW_TYPE_NONE }?.let { viewType ->
            getSecondsLeftToday().let { leftSeconds ->
                cancelCountDown()
                countDownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                        .take(leftSeconds)
                        .map { t -> leftSeconds - t }
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe {
                            // The join panel has no countdown text, so its ticks are ignored.
                            if (viewType == VIEW_TYPE_JOINED) {
                                findViewById<TextView>(R.id.competition_end_time_text).text = StringUtil.formatHourMinuteSecond(it)
                            } else if (viewType == VIEW_TYPE_ON_GOING) {
                                findViewById<TextView>(R.id.competition_time_text).text = String.format(
                                        context.getString(R.string.competition_end),
                                        StringUtil.formatHourMinuteSecond(it)
                                        )
                            }
                        }
            }
        }
    }

    /**
     * Clearing the field lets a later cancel or start work without touching an old disposable.
     */
    private fun cancelCountDown() {
        countDownDisposable?.takeIf { !it.isDisposed }?.dispose()
        countDownDisposable = null
    }

    /**
     * MAIN thread mode means presenter calls start from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.REFRESH_STEP_GAME_PAGE, MessageEvent.LOGIN_STATE_CHANGED -> presenter?.loadCompetitionStatus()
            else -> {
            }
        }
    }

    /**
     * This also fires when an ancestor's visibility changes, so the show event may be recorded
     * more than once for the same card.
     */
    override fun onVisibilityChanged(changedView: View?, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (visibility == View.VISIBLE) {
            HiUsageRecorder.record("main_challenge_show")
        }
    }

}
