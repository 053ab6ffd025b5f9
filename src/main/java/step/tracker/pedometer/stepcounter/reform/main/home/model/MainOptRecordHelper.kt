/*
 * Turns main-page user actions into usage events. Each helper uses a fixed event name and one of
 * four calls on bbase.getUsage(): recordEventValue with UsageConstant's default value, a bare
 * recordEvent, recordEventFlag with a boolean, or recordEventWithParams with a string-keyed map.
 * Nullable string arguments are turned into "" before they go into a map, so every key is always
 * present. No state is kept between calls, so the helpers can be called in any order and from
 * anywhere.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import com.daltedex.business.bbase
import step.tracker.pedometer.stepcounter.common.config.UsageConstant

/**
 * Usage event logging for the main page; every method records synchronously through bbase.getUsage().
 */
class MainOptRecordHelper {

    companion object {
        const val TYPE_WEIGHT = "weight"
        const val TYPE_ANALYSIS = "analysis"
        const val TYPE_RESULT = "result"

        @JvmStatic
        fun logMainFragmentPv() {
            bbase.getUsage().recordEventValue("Main_Fragment_PV", UsageConstant.getDefaultValue());
        }

        @JvmStatic
        fun logCompetitionDialogView() {
            bbase.getUsage().recordEventValue("MainFragmentShowCompetitionDialogPV", UsageConstant.getDefaultValue());
        }

        @JvmStatic
        fun logAchievementClick() {
            bbase.getUsage().recordEventValue("Main_Achievement_Click", UsageConstant.getDefaultValue())
        }

        @JvmStatic
        fun logDailyGoalClick() {
            // This records the event name alone, with no value attached, unlike the page-view
            // helpers above.
            bbase.getUsage().recordEvent("Me_Daily_Goal_Click")
        }

        @JvmStatic
        fun logTrackStepSwitch(switchValue: Boolean) {
            // The boolean is recorded as the event's flag, so the on and off positions of the
            // switch show up as the two values of one event.
            bbase.getUsage().recordEventFlag("Me_Track_Step_Switch", switchValue)
        }

        @JvmStatic
        fun logCourseBannerClick(){
            // A single banner click records two separate events, in this order.
            bbase.getUsage().recordEvent("home_page_click_course_banner")
            bbase.getUsage().recordEvent("home_page_click_go_to_course_list")
        }
        @JvmStatic
        fun logOperationBanner(id:String?, configPosition:String?){
            // Values are typed Any so that Int and String can share one map; note that
            // configPosition is stored under the key "event".
            val map = HashMap<String, Any>()
            map["id"] = id ?: ""
            map["event"] = configPosition ?: ""
            bbase.getUsage().recordEventWithParams("operation_banner", map)
        }
        @JvmStatic
        fun logMainTips(name:String?, event: String?){
            val map = HashMap<String, Any>()
            // The tip name goes under "record" rather than under a "name" key.
            map["record"] = name ?: ""
            map["event"] = event ?: ""
            bbase.getUsage().recordEventWithParams("main_tips", map)
        }

        @JvmStatic
        fun logMainOptNetCheck(netAvailable:Boolean){
            bbase.getUsage().recordEventFlag("main_opt_net_check",netAvailable)
        }

        @JvmStatic
        fun logDrinkWaterCupClick(action:String?, record: Int, time : String?){
            val map = HashMap<String, Any>()
            map["action"] = action ?: ""
            // record is a non-null Int and is stored as-is, so this map mixes an Int value with
            // String values.
            map["record"] = record
            map["time"] = time ?: ""
            bbase.getUsage().recordEventWithParams("drinkwater_cup_click", map)
        }

        @JvmStatic
        fun logDrinkWaterPopWindow(status:String?, action: String?){
            val map = HashMap<String, Any>()
            map["status"] = status ?: ""
            map["action"] = action ?: ""
            bbase.getUsage().recordEventWithParams("drinkwater_pop_window", map)
        }

        @JvmStatic
        fun logDrinkWaterPush(type:String?, action: String?){
            val map = HashMap<String, Any>()
            // The type argument is stored under "event_type", which is the key the flower and coin
            // helpers below also use.
            map["event_type"] = type ?: ""
            map["action"] = action ?: ""
            bbase.getUsage().recordEventWithParams("drinkwater_push", map)
        }

        @JvmStatic
        fun logMainFlowerEnter(type:String?, state: String?){
            val map = HashMap<String, Any>()
            map["event_type"] = type ?: ""
            map["state"] = state ?: ""
            bbase.getUsage().recordEventWithParams("main_flower_enter", map)
        }

        @JvmStatic
        fun logMainFlowerBubble(type:String?, bubble: String?){
            val map = HashMap<String, Any>()
            map["event_type"] = type ?: ""
            // Here type goes to "event_type" while bubble goes to "type", so swapping the
            // arguments silently swaps the two fields.
            map["type"] = bubble ?: ""
            bbase.getUsage().recordEventWithParams("main_flower_bubble", map)
        }

        @JvmStatic
        fun logCoinBubbleTotal(type:String?, bubble: String?){
            val map = HashMap<String, Any>()
            // Uses the same key layout as logMainFlowerBubble; only the event name differs.
            map["event_type"] = type ?: ""
            map["type"] = bubble ?: ""
            bbase.getUsage().recordEventWithParams("coin_bubble_total", map)
        }

        @JvmStatic
        fun logCoinBubbleNotification(event:String?){
            val map = HashMap<String, Any>()
            // A null event is recorded as "" under "event".
            map["event"] = event ?: ""
            bbase.getUsage().recordEventWithParams("coin_bubble_notification", map)
        }

        @JvmStatic
        fun logDrinkWaterConfirmPop(type:String?){
            val map = HashMap<String, Any>()
            // The map holds only "event_type", with "" when type is null.
            map["event_type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("drinkwater_confirm_pop", map)
        }
    }
}
