/*
 * Hosts a home banner that shows one of three holder views, chosen by the rookie status in each
 * update, all placed through one ReplaceViewTool built on a 90dp Space placeholder. The private
 * state string records which view was shown last. It labels the click and impression logs and
 * limits step forwarding to NewStepGameHelper to the ongoing view. After destroy() the destroyed
 * flag stops new views and step updates.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.content.Context
import android.support.v4.widget.Space
import android.util.AttributeSet
import android.widget.FrameLayout
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageStepRookie
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepRookieStatus
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

/**
 * Lifecycle has no default and comes last, so the generated overloads all require it and the view
 * must be built in code.
 */
class NewStepGameEntryView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, lifecycle: Lifecycle
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver {

    private var joinViewHolder: NewJoinViewHolder? = null
    private var joinedViewHolder: NewJoinedViewHolder? = null
    private var goingViewHolder: NewGoingViewHolder? = null

    /**
     * Set only by destroy() and never cleared.
     */
    private var destroyed = false
    /**
     * Empty until the first matching update, then "sign", "reminber" or "ongoing".
     */
    private var state = ""

    /**
     * This initializer runs before the init block, so the Space is the first child and is ready
     * when the tool below is built from it.
     */
    private val spaceView = Space(context).also {
        it.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            height = ScreenUtil.dpToPx(context, 90F)
        }
        addView(it)
    }

    /**
     * One tool is shared by all three holders, so each holder places its view through the same
     * placeholder.
     */
    private val replaceViewTool = ReplaceViewTool(spaceView)
    private val lifecycle: Lifecycle
    private var helper: NewStepGameHelper? = null

    init {
        // A click sets the "banner" tab and posts the two events in this order, then logs with
        // whatever state is current.
        setOnClickListener {

            val handler = StepDataSyncWatchHandler.getInstance()
            handler.setCurrentTab("banner")
            EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
            EventBus.getDefault().post(MessageEvent.JUMP_TO_CHALLENGE_PAGE)

            StepGameOptRecordHelper.logHomeBannerClick(state, "rookie", "click")
        }
        this.lifecycle = lifecycle
        this.helper = NewStepGameHelper(context, lifecycle)

        // This runs during construction, before any update, so the impression is logged with an
        // empty state.
        StepGameOptRecordHelper.logHomeBannerClick(state, "rookie", "pv")
    }

    /**
     * Only holders that were created are released; the flag is set last.
     */
    fun destroy() {
        joinViewHolder?.release()
        joinedViewHolder?.recycle()
        goingViewHolder?.cancelTimer()
        destroyed = true
    }

    fun setCurrentStep(step: Int) {
        if (destroyed) return
        // Forwarded whenever a going holder exists, even if another view has replaced it since.
        goingViewHolder?.updateSteps(step, 2000)
        if (state == "ongoing") {
            helper?.onStepCountChanged(step)
        }
    }

    fun updateRookie(message: MessageStepRookie?) {
        when {
            // A null message returns before refreshStatus; a status with no branch still reaches
            // refreshStatus.
            message == null -> return
            message.stepRookieStatus == StepRookieStatus.NO_TODAY_WITH_TOMORROW_NONE_ENROLLED
            -> showSign(message.rookieItem)
            message.stepRookieStatus == StepRookieStatus.NO_TODAY_WITH_TOMORROW_ENROLLED
            -> showReminder(message.rookieItem)
            message.stepRookieStatus == StepRookieStatus.WITH_TODAY_GOING
            -> showOngoing(message.rookieItem)
        }
        // This runs even after destroy(), since updateRookie does not check the flag.
        helper?.refreshStatus()
    }

    private fun showSign(item: StepGameRookieItem?) {
        if (destroyed) return
        state = "sign"
        // Each holder is created lazily on first use and then reused by later updates.
        if (joinViewHolder == null) {
            joinViewHolder = NewJoinViewHolder(context, replaceViewTool)
        }
        joinViewHolder?.bindRewards(item)
    }

    private fun showReminder(item: StepGameRookieItem?) {
        if (destroyed) return
        state = "reminber"
        if (joinedViewHolder == null) {
            joinedViewHolder = NewJoinedViewHolder(context, replaceViewTool)
        }
        joinedViewHolder?.bind(item)
    }

    private fun showOngoing(item: StepGameRookieItem?) {
        if (destroyed) return
        state = "ongoing"
        if (goingViewHolder == null) {
            goingViewHolder = NewGoingViewHolder(context, replaceViewTool)
        }

        goingViewHolder?.bindGame(item)
    }
}
