/*
 * Sends analytics events through bbase.getUsage().recordEventWithParams, each with a freshly built
 * parameter map. Two functions post to fixed event names: one for the notification's show status
 * and one for a click carrying step count, target and percent. The other two take the event name
 * from the caller and tag it with an event_type command, such as SHOULD_SHOW, SHOW or CLICK, plus
 * an optional progress string such as PERCENT_80. Nothing is stored between calls.
 */
package step.tracker.pedometer.stepcounter.notification

import com.daltedex.business.bbase

class NotifyOptimizeRecordHelper {

    companion object {

        //事件名称
        private const val NOTIFY_STEPS_SHOW_EVENT =
            "notification_steps_show_new"

        private const val NOTIFY_STEPS_CLICK_EVENT = "notification_steps_show_new_click"

        //命令
        const val SHOULD_SHOW = "should_show"
        const val SHOW = "show"
        const val CLICK = "click"

        //进度
        const val PERCENT_50 = "50"
        const val PERCENT_80 = "80"
        const val PERCENT_100 = "100"

        //上报通知是否成功
        @JvmStatic
        fun reportNotifyStatus(status: Boolean) {
            val map = HashMap<String, Any>()
            map["status"] = status
            // The Boolean goes under the key status, so each call records one success or failure
            // of the show event.
            bbase.getUsage().recordEventWithParams(NOTIFY_STEPS_SHOW_EVENT, map)
        }

        @JvmStatic
        fun reportStepsClick(stepCount: Int, target: Int, percent: Float) {
            val map = HashMap<String, Any>()
            map["step_count"] = stepCount
            map["target"] = target
            map["percent"] = percent
            bbase.getUsage().recordEventWithParams(NOTIFY_STEPS_CLICK_EVENT, map)
        }

        /**
         * The caller supplies the event name in path, so the command constants here only fill the
         * event_type value.
         */
        @JvmStatic
        fun trackEvent(path: String, eventType: String) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType
            bbase.getUsage().recordEventWithParams(path, map)
        }

        @JvmStatic
        fun trackEventWithProgress(path: String, eventType: String, progress: String) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType
            map["progress"] = progress
            bbase.getUsage().recordEventWithParams(path, map)
        }
    }
}
