/*
 * Reports task-center and flower-feature analytics events through the usage recorder from
 * bbase.getUsage(). Each companion function builds a fresh parameter map from its arguments and
 * sends it under one fixed event name with recordEventWithParams; the parameterless ones use
 * recordEvent, and two use recordEventValue. Nullable strings become empty strings before they go
 * into the map, because the map's values are typed Any and cannot hold null. The public constants
 * are values for callers to pass into these functions. The class keeps no state, so calls can
 * happen in any order.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import com.daltedex.business.bbase

class TaskCenterDataRecordHelper {

    companion object {
        //推送notify标签
        const val CHECKIN_PUSH_TAG = "checkinpush"
        const val TASK_TAG = "task"
        const val FLOWER_TAG = "flower"
        const val WEBVIEW_TAG = "webview"

        /**
         * Event names stay private, so callers pick an event by calling the matching report
         * function rather than by passing a name.
         */
        private const val ENTER_CLICK_EVENT = "task_center_enter_click"
        private const val PAGE_VIEW_EVENT = "task_center_pv"
        private const val CHECKIN_PUSH_EVENT = "task_center_checkin_push"
        private const val ROOKIE_ALL_DONE_EVENT = "task_center_rookie_all_done"
        private const val SPECIAL_TASK_EVENT = "task_center_special_task"
        private const val RULE_EVENT = "task_center_rule"
        private const val POPUP_DIALOG_EVENT = "task_center_popup_dialog"
        private const val DAILY_ROOKIE_TASK_EVENT = "task_center_daily_rookie_task"
        private const val LOGIN_POPUP_EVENT = "task_center_login_popup"
        private const val COST_CLICK_EVENT = "task_center_cost_click"
        private const val CHECKIN_CLICK_EVENT = "task_center_checkin_click"
        private const val COIN_EARN_POP_EVENT = "task_coinearn_pop"
        private const val COIN_EARN_SUCCESS_EVENT = "task_coinearn_success"
        private const val BACK_TASK_CENTER_EVENT = "back_task_center"
        //Flower Evolution
        private const val FLOWER_LEVEL_UP_EVENT = "flower_levelup"
        private const val FLOWER_ALIVE_EVENT = "flower_alive"
        private const val FLOWER_GUIDE_EVENT = "flower_guide"
        private const val FLOWER_PUSH_EVENT = "flower_push"
        private const val FLOWER_PV_EVENT = "flower_pv"
        private const val FLOWER_WATER_CLICK_EVENT = "flower_water_click"

        //事件属性值
        const val GO_ACTION = "go"
        /**
         * Callers pass these as the string arguments of the report functions, such as status or
         * event_type; no function in this class reads them itself.
         */
        const val EARN_ACTION = "earn"
        const val EARNED_ACTION = "earned"
        const val ROOKIE_TYPE = "rookie"
        const val DAILY_TYPE = "daily"
        const val SPECIAL_TYPE = "special"
        const val NATIVE_TYPE = "native"
        const val SCREEN_TYPE = "screen"
        const val NONE_VALUE = "none"
        const val CLICK_ACTION = "click"
        const val SHOW_ACTION = "show"
        const val SHOULD_SHOW_ACTION = "should_show"
        const val RETURN_ACTION = "return"
        const val BACK_ACTION = "back"
        const val CLOSE_ACTION = "close"
        const val FAILED_STATUS = "failed"
        const val SUCCESS_STATUS = "success"
        /**
         * Plain strings; this class attaches no duration logic to them.
         */
        const val HOURS_24_WINDOW = "24h"
        const val HOURS_48_WINDOW = "48h"

        // source Key
        const val TASK_CENTER_SOURCE_KEY = "task_center_source"
        /**
         * Parameter keys rather than event names; no function here uses them.
         */
        const val FLOWER_WATER_KEY = "task_center_flower_water"

        //Source from value
        const val FEEDS_SOURCE = "feeds"
        const val ME_SOURCE = "me"
        const val STEPGAME_SOURCE = "stepgame"
        const val MAIN_SOURCE = "main"
        const val DESKREPORT_SOURCE = "deskreport"

        //入口点击事件
        @JvmStatic
        fun reportEnterClick(source: String?, status: Boolean) {
            // A new map on each call means no parameters carry over from one report to the next.
            val map = HashMap<String, Any>()
            // A null source is sent as an empty string, so reportEnterClick(null, true) records
            // source="" and status=true.
            map["source"] = source ?: ""
            map["status"] = status
            bbase.getUsage().recordEventWithParams(ENTER_CLICK_EVENT, map)
        }

        //任务中心页面浏览
        @JvmStatic
        fun reportPageView(source: String?, status: Boolean) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            // status is stored as a Boolean, not as text, so the recorder receives true or false.
            map["status"] = status
            bbase.getUsage().recordEventWithParams(PAGE_VIEW_EVENT, map)
        }

        //推送push
        @JvmStatic
        fun reportCheckinPush(status: String?) {
            val map = HashMap<String, Any>()
            // Here status is a string, unlike the Boolean status of the entry and page-view
            // reports.
            map["status"] = status ?: ""
            bbase.getUsage().recordEventWithParams(CHECKIN_PUSH_EVENT, map)
        }

        // 新手任务全部完成
        @JvmStatic
        fun reportRookieAllDone(){
            // Sends the event name with no parameters.
            bbase.getUsage().recordEvent(ROOKIE_ALL_DONE_EVENT)
        }

        // 新手,每日任务
        @JvmStatic
        fun reportDailyRookieTask(source: String?, status: Boolean, task: String?) {
            val map = HashMap<String, Any>()
            // For example, reportDailyRookieTask("main", false, null) sends source="main",
            // status=false, task="".
            map["source"] = source ?: ""
            map["status"] = status
            map["task"] = task ?: ""
            bbase.getUsage().recordEventWithParams(DAILY_ROOKIE_TASK_EVENT, map)
        }

        // 活动任务, special task
        @JvmStatic
        fun reportSpecialTask(source: String?, status: Boolean, item: String?, count: Int) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["status"] = status
            // count is stored as an Int as given, with no range check, so zero or negative values
            // are sent unchanged.
            map["count"] = count
            map["item"] = item ?: ""
            bbase.getUsage().recordEventWithParams(SPECIAL_TASK_EVENT, map)
        }

        // 规则说明
        @JvmStatic
        fun reportRule(status: Boolean, record:String?){
            val map = HashMap<String, Any>()
            map["status"] = status
            map["record"] = record ?: ""
            bbase.getUsage().recordEventWithParams(RULE_EVENT, map)
        }

        // Dialog 弹窗
        @JvmStatic
        fun reportPopupDialog(source: String?, record: String?, status: Boolean) {
            // The same record key appears in reportRule and reportLoginPopup.
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["record"] = record ?: ""
            map["status"] = status
            bbase.getUsage().recordEventWithParams(POPUP_DIALOG_EVENT, map)
        }

        // 登陆弹窗
        @JvmStatic
        fun reportLoginPopup(source: String, record: String?, taskName:String?) {
            val map = HashMap<String, Any>()
            // source is non-null in Kotlin, so there is no empty-string fallback; a Java caller
            // passing null fails Kotlin's parameter null check with a NullPointerException before
            // any event is sent.
            map["source"] = source
            map["record"] = record ?: ""
            // The task name goes out under the snake_case key task_name.
            map["task_name"]=taskName ?: ""
            bbase.getUsage().recordEventWithParams(LOGIN_POPUP_EVENT, map)
        }

        // cost 点击
        @JvmStatic
        fun reportCostClick(eventType: String?) {
            val map = HashMap<String, Any>()
            // Uses the same event_type key as reportCoinEarnPopup and reportFlowerPv.
            map["event_type"] = eventType ?: ""
            bbase.getUsage().recordEventWithParams(COST_CLICK_EVENT, map)
        }


        // checkin 按钮点击
        @JvmStatic
        fun reportCheckinClick(count: Int, status: Boolean) {
            val map = HashMap<String, Any>()
            // count goes out as an Int next to the Boolean status of the check-in click.
            map["count"] = count
            map["status"] = status
            bbase.getUsage().recordEventWithParams(CHECKIN_CLICK_EVENT, map)
        }


        // 赚金币弹窗
        @JvmStatic
        fun reportCoinEarnPopup(adsType: String?, eventType: String?) {
            val map = HashMap<String, Any>()
            // Both arguments default to empty strings, so a popup with neither an ads type nor an
            // event type still records both keys.
            map["ads_type"] = adsType?:""
            map["event_type"] = eventType?:""
            bbase.getUsage().recordEventWithParams(COIN_EARN_POP_EVENT, map)
        }

        // 赚金币成功
        @JvmStatic
        fun reportCoinEarnSuccess(){
            // Sends the event with no parameters, so nothing about the amount earned is recorded.
            bbase.getUsage().recordEvent(COIN_EARN_SUCCESS_EVENT)
        }


        //用户主动返回任务中心
        @JvmStatic
        fun reportBackTaskCenter(value: String?){
            // value goes to recordEventValue as given, without the empty-string fallback used for
            // map entries.
            bbase.getUsage().recordEventValue(BACK_TASK_CENTER_EVENT, value)
        }


        ///////////////////////////////Flower Evolution///////////////////////////////
        //花朵等级上升
        @JvmStatic
        fun reportFlowerLevelUp(){
            // Level-up is reported without the level reached.
            bbase.getUsage().recordEvent(FLOWER_LEVEL_UP_EVENT)
        }

        //花朵开花
        @JvmStatic
        fun reportFlowerAlive(){
            bbase.getUsage().recordEvent(FLOWER_ALIVE_EVENT)
        }

        //引导弹窗
        @JvmStatic
        fun reportFlowerGuide(value: String?) {
            // Like reportBackTaskCenter, this sends a single value rather than a parameter map.
            bbase.getUsage().recordEventValue(FLOWER_GUIDE_EVENT, value)
        }

        //push
        @JvmStatic
        fun reportFlowerPush(event: String?, status: String?){
            val map = HashMap<String, Any>()
            // Null event or status both become empty strings.
            map["event"] = event ?: ""
            map["status"] = status ?: ""
            bbase.getUsage().recordEventWithParams(FLOWER_PUSH_EVENT, map)
        }

        //花朵页面被浏览
        @JvmStatic
        fun reportFlowerPv(eventType: String?, netStatus: Boolean) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType ?: ""
            // The network state is sent as a Boolean under net_status.
            map["net_status"] = netStatus
            bbase.getUsage().recordEventWithParams(FLOWER_PV_EVENT, map)
        }


        // 浇水事件
        @JvmStatic
        fun reportFlowerWaterClick(waterCount: Int){
            val map = HashMap<String, Any>()
            // waterCount is recorded under water_count exactly as passed.
            map["water_count"] = waterCount
            bbase.getUsage().recordEventWithParams(FLOWER_WATER_CLICK_EVENT, map)
        }
    }
}
