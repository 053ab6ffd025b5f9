/*
 * Decides whether the daily report popup may appear and, if so, launches one of two card
 * activities. shouldExecute rejects members first. It then rejects the task unless the day has
 * changed, the popup switch is on, and the report has not yet been shown or notified today. Only
 * the hours 5 through 11 pass. runTask picks the card by popup group, clears the daily overrides
 * and may preload an exit interstitial.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.v2

import com.daltedex.business.bbase
import java.util.Calendar
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomeCardActivity
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomePushCardActivity
import step.tracker.pedometer.stepcounter.reform.global.piplineExecutor.PipelineTask
import step.tracker.pedometer.stepcounter.workout.SMSettings

/**
 * @description: 日报弹窗
 */
class DailyUnlockTask : PipelineTask() {
    override fun shouldExecute(): Boolean {
        // 如果是会员，则不展示
        if (SMSettings.getInstance().isMember) {
            return false
        }
        if (!DailyReportHelper.isDayChanged() || !AbTest.isPopupEnabled() || DailyReportHelper.isDailyReportShownToday() || DailyReportHelper.isDailyReportNotifiedToday()) {
            return false
        }

        // 特殊时间段才展示
        val calendar = Calendar.getInstance()
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // The range is inclusive of whole hours, so 5:00 through 11:59 local time qualify.
        if (hour in 5..11) {
            return true
        }
        return false
    }

    override fun runTask() {
        if (AbTest.isPopupGroupOne()) {
            // Passing true makes DailyHomeCardActivity.start add FLAG_ACTIVITY_NEW_TASK, which
            // Android requires when starting an activity from the application context.
            DailyHomeCardActivity.start(bbase.getApplication(), true)
        } else {
            DailyHomePushCardActivity.start(bbase.getApplication(), true)
        }
        AbTest.clearDailyOverrides()
        if (AbTest.isFeatureAvailable()) {
            DailyReportHelper.preloadExitInterstitial()
        }
    }
}
