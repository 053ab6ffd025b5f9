/*
 * Turns an operation code string into in-app navigation. Five fixed codes open particular screens.
 * The discover and ranking codes first post a MessageEvent on the default EventBus. Every other
 * non-null code goes to OperatingActivitiesManager.openUrl unchanged.
 */
package step.tracker.pedometer.stepcounter.activity.webview

import android.app.Activity
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesManager
import step.tracker.pedometer.stepcounter.workout.util.SMNavigator

class Router {
    companion object {
        fun navigate(activity: Activity, operateCode: String?, ext: String) {
            // A null code does nothing.
            if (operateCode == null) return
            // Only exact string matches pick a screen. Any other value, such as "step/workout",
            // falls through to openUrl.
            when(operateCode) {
                "step/get-up_early_challenge" -> {
                    STNavigator.startClockInDetail(activity)
                }
                "step/daily_step_competition" -> {
                    EventBus.getDefault().post(MessageEvent.SWITCH_RANKING)
                    STNavigator.startRankingTab(activity)
                }
                "step/task_center" -> {
                    // This call takes no Activity, only the source tag "webview".
                    STNavigator.startTaskCenter("webview")
                }
                "step/feeds" -> {
                    EventBus.getDefault().post(MessageEvent.SWITCH_DISCOVER)
                    STNavigator.startFeedsTab(activity)
                }
                "step/workout/list" -> {
                    SMNavigator.getInstance().openCourseList(activity)
                }
                else -> OperatingActivitiesManager.openUrl(activity, operateCode)
            }
        }
    }
}
