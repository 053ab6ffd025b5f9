/*
 * Sends analytics events for the step competition screens. Each static method packs its arguments
 * into a new HashMap and passes it, under a fixed event name, to
 * bbase.getUsage().recordEventWithParams. A null string argument becomes an empty string, so every
 * key is present in each event, while Boolean flags go in unchanged. The companion constants are
 * plain string values that these methods never read or check. No state is kept between calls, and
 * the calls need no particular order.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import com.daltedex.business.bbase

class StepGameOptRecordHelper {
    companion object {
        /**
         * closeAction and closeButton hold the same string, so they compare equal, but editing one
         * does not change the other.
         */
        const val closeAction = "close"
        const val keepEarningCoins = "keep_earning_coins"
        const val closeButton = "close"
        const val checkCoins = "check_coins"
        const val nextStep = "next_step"
        const val tryAgain = "try_again"
        const val later = "later"
        const val checkMore = "check_more"
        const val taskCenter = "taskcenter"
        const val noSign = "nosign"
        const val sign = "sign"
        const val reminder = "reminber"
        const val ongoing = "ongoing"
        const val completed = "completed"
        const val banner = "banner"
        const val tab = "tab"
        const val push = "push"
        /**
         * resLoginSuccess and resLoginSuccessEvent also share one value, as do show and showEvent
         * below.
         */
        const val resLoginSuccess = "res_login_success"
        const val rookie = "rookie"
        const val regular = "regular"
        const val nativeAd = "native"
        const val screen = "screen"
        const val none = "none"
        const val facebook = "facebook"
        const val google = "google"
        const val pv = "pv"
        const val click = "click"
        const val show = "show"
        const val back = "back"
        const val page1 = "p1"
        const val page2 = "p2"
        const val page3 = "p3"
        const val page4 = "p4"
        const val dialog1 = "dialog1"
        const val dialog2 = "dialog2"
        const val dialog3 = "dialog3"
        const val showEvent = "show"
        const val confirm = "confirm"
        const val resLoginSuccessEvent = "res_login_success"
        const val resLoginOut = "res_login_out"

        @JvmStatic
        fun logTabGameStatus(source: String?, type: String?, loginStatus: Boolean, gameStatus: String?) {
            // Each call builds a fresh map, so no keys carry over from one event to the next.
            val map = HashMap<String, Any>()
            // With source = null and type = "tab", the map holds source = "" and type = "tab"
            // instead of leaving the key out.
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            // Boolean parameters are stored as Boolean values, not as strings.
            map["login_status"] = loginStatus
            map["game_status"] = gameStatus ?: ""
            bbase.getUsage().recordEventWithParams("competition_tab_game_status", map)
        }

        @JvmStatic
        fun logPvTab(source: String?, type: String?, status: Boolean) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            map["status"] = status
            bbase.getUsage().recordEventWithParams("competition_tab_pv", map)
        }

        @JvmStatic
        fun logHomeBannerClick(status: String?, type: String?, event: String?) {
            val map = HashMap<String, Any>()
            map["status"] = status ?: ""
            map["type"] = type ?: ""
            map["event"] = event ?: ""
            bbase.getUsage().recordEventWithParams("competition_home_banner", map)
        }

        @JvmStatic
        fun logLoginPopup(eventType: String?, source: String?, type: String?) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType ?: ""
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("competition_login_popup", map)
        }

        @JvmStatic
        fun logJoinSuccessToast(source: String?, type: String?) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("competition_join_success_toast", map)
        }

        @JvmStatic
        fun logCardJoinClick(type: String?, source: String?, loginStatus: Boolean, coinsEnough: Boolean) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            map["login_status"] = loginStatus
            map["coins_enough"] = coinsEnough
            bbase.getUsage().recordEventWithParams("competition_card_join_click", map)
        }

        @JvmStatic
        fun logHistoryDetail(eventType: String?) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType ?: ""
            bbase.getUsage().recordEventWithParams("competition_history_detail", map)
        }

        @JvmStatic
        fun logNotEnoughPopup(eventType: String?) {
            val map = HashMap<String, Any>()
            map["event_type"] = eventType ?: ""
            bbase.getUsage().recordEventWithParams("competition_earncoins_notenough_popup", map)
        }

        @JvmStatic
        fun logDetailClick(netStatus: Boolean, type: String?) {
            val map = HashMap<String, Any>()
            map["net_status"] = netStatus
            map["type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("competition_detail_click", map)
        }

        @JvmStatic
        fun logHomeStepJoinClick(type: String?, source: String?) {
            val map = HashMap<String, Any>()
            map["source"] = source ?: ""
            map["type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("competition_home_step_join_click", map)
        }

        @JvmStatic
        fun logHomeCardJoinClick(type: String?) {
            val map = HashMap<String, Any>()
            map["type"] = type ?: ""
            bbase.getUsage().recordEventWithParams("competition_home_card_join_click", map)
        }

        @JvmStatic
        fun logPrizePopup(event: String?, type: String?, clickContent: String?, dialog: String?) {
            val map = HashMap<String, Any>()
            map["event"] = event ?: ""
            map["type"] = type ?: ""
            map["click_content"] = clickContent ?: ""
            map["dialog"] = dialog ?: ""
            bbase.getUsage().recordEventWithParams("competition_prize_popup", map)
        }

        @JvmStatic
        fun logCompletePopup(event: String?, type: String?, clickContent: String?, dialog: String?) {
            val map = HashMap<String, Any>()
            map["event"] = event ?: ""
            map["type"] = type ?: ""
            map["click_content"] = clickContent ?: ""
            map["dialog"] = dialog ?: ""
            bbase.getUsage().recordEventWithParams("competition_complete_popup", map)
        }

        @JvmStatic
        fun logPrizeLoginPopup(event: String?, status: String?) {
            val map = HashMap<String, Any>()
            map["event"] = event ?: ""
            map["status"] = status ?: ""
            bbase.getUsage().recordEventWithParams("competition_prize_login_popup", map)
        }
    }
}
