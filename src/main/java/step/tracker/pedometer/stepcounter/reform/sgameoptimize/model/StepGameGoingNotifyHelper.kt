/*
 * Posts step-game progress notifications at most once per threshold per day, and remembers each
 * one as today's date in SharePreUtils. The constructor reads those dates once, so the in-memory
 * flags reflect the day the instance was built. notifyProgress then checks and updates both the
 * flags and the stored dates. It measures progress as a ratio of the given value to
 * StepDataSyncWatchHandler's sync interval.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import android.content.Context
import android.text.TextUtils
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler

class StepGameGoingNotifyHelper {
    companion object {

        private const val progressKey50 = "GAME_GOING_PROGRESS_KEY_50"
        private const val progressKey80 = "GAME_GOING_PROGRESS_KEY_80"
        private const val progressKey100 = "GAME_GOING_PROGRESS_KEY_100"
    }

    /**
     * True only when the matching notification was already posted on the construction day; these
     * flags stay false if no date is stored.
     */
    private var shown50: Boolean = false
    private var shown80: Boolean = false
    private var shown100: Boolean = false

    init {
        val currentDate = STDbUtils.getTodayDate()

        val savedDate100 = SharePreUtils.getInstance().getString(progressKey100, "")
        // If either date is empty the flag keeps its false default.
        if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(savedDate100)) {
            shown100 = TextUtils.equals(savedDate100, currentDate)
        }

        val savedDate50 = SharePreUtils.getInstance().getString(progressKey50, "")
        if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(savedDate50)) {
            shown50 = TextUtils.equals(savedDate50, currentDate)
        }
        val savedDate80 = SharePreUtils.getInstance().getString(progressKey80, "")
        if (!TextUtils.isEmpty(currentDate) && !TextUtils.isEmpty(savedDate80)) {
            shown80 = TextUtils.equals(savedDate80, currentDate)
        }
    }

    fun notifyProgress(progress: Int, context: Context?) {
        context ?: return
        if (!AbTest.isOverseas()) {
            return
        }
        if (!StepDataSyncWatchHandler.getInstance().isStepGameEnabled()) {
            return
        }
        if (shown100 && shown50 && shown80) {
            return //已显示过,不再展示
        }

        val syncIntervalMs = StepDataSyncWatchHandler.getInstance().getSyncIntervalMs()
        // A zero interval counts as complete (ratio 1). For example, progress 600 over an interval
        // of 1000 gives 0.6.
        val computedProgress = if (syncIntervalMs == 0) 1f else (progress * 1f) / syncIntervalMs

        // Branches are tested in order and ranges overlap, so a ratio of 0.8 posts the 50 notice
        // first if it is unposted, and only a later call posts 80. Each call posts at most one
        // notification.
        if (computedProgress >= 0.48f && computedProgress < 0.88f && !shown50) {
            NotificationHelper.showStepGameNotification(context, "daltedex.steps.sport.notification.step_game_progress_50")
            // The persisted date lets instances built later the same day skip this threshold.
            SharePreUtils.getInstance().commitString(progressKey50, STDbUtils.getTodayDate())
            shown50 = true
        } else if (computedProgress >= 0.78f && computedProgress < 1f && !shown80) {
            NotificationHelper.showStepGameNotification(context, "daltedex.steps.sport.notification.step_game_progress_80")
            SharePreUtils.getInstance().commitString(progressKey80, STDbUtils.getTodayDate())
            shown80 = true
        } else if (computedProgress >= 1f && !shown100) {
            NotificationHelper.showStepGameNotification(context, "daltedex.steps.sport.notification.step_game_progress_100")
            SharePreUtils.getInstance().commitString(progressKey100, STDbUtils.getTodayDate())
            shown100 = true
        }
    }
}
