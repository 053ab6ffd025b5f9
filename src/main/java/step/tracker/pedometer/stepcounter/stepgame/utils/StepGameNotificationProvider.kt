/*
 * Acts as a step-game view that turns presenter results into notifications. startPresenter and
 * stopPresenter start presenter loads, and the overridden callbacks post notifications through
 * NotificationHelper.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.SimpleStepGameView
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGamePresenter
import step.tracker.pedometer.stepcounter.utils.StepHelper

class StepGameNotificationProvider : SimpleStepGameView() {

    private var presenter: StepGamePresenter = StepGamePresenter()

    fun startPresenter() {
        presenter.loadRanking()
    }

    fun stopPresenter() {
        presenter.loadGameState()
    }

    override fun showRanking(item: StepGameItem?) {
        // Nothing is posted at 5000 current steps or more. Below that, whether the notification is
        // posted depends on the uncompleted-today flag.
        if (StepHelper().getCurrentStepCount() >= 5000) {
            return
        }

        if (StepGameNotificationHelper.isUncompletedTodayNotified()) {
            NotificationHelper.showStepGameUncompletedNotification(bbase.getApplication())
        }
    }

    override fun showCompetitionInfo(item: StepGameItem?) {
        if (item != null) {
            // A reached target takes precedence, and joinability is checked only when the target
            // is not reached. A null item, or one matching neither check, posts nothing. Each
            // branch also records a usage event.
            if (StepGameHelper.isTargetReached(item)) {
                NotificationHelper.showYesterdayStepGameCompletedNotification(bbase.getApplication())
                bbase.getUsage().recordEvent("showYesterdayStepGameCompletedNotification")
            } else if (StepGameHelper.isJoinable(item)) {
                bbase.getUsage().recordEvent("showYesterdayStepGameUnCompletedNotification")
                NotificationHelper.showYesterdayStepGameUncompletedNotification(bbase.getApplication())
            }
        }
    }
}
