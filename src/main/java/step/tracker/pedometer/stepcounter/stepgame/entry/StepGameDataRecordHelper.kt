/*
 * Records two analytics events through bbase.getUsage(): one tagging the current login state, and
 * one carrying a payoff status and the current coin count.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager

class StepGameDataRecordHelper {
    companion object {
        private const val LOGIN_EVENT = "Join1_Step_Game_Login"
        private const val PAYOFF_EVENT = "Join2_Step_Game_Payoff"

        /**
         * 登录状态事件打点
         */
        @JvmStatic
        fun reportLogin() {
            // Login state is read at call time, so the event records either login or unlogin as of
            // the moment reportLogin runs.
            val status =
                if (STLoginManager.getInstance().isLoggedIn) "login" else "unlogin"
            val params = mutableMapOf<String, Any>()
            params["status"] = status
            bbase.getUsage().recordEventWithParams(LOGIN_EVENT, params)
        }

        /**
         * 奖励事件打点
         * @param status 状态，为空时不上报
         * @param coin 当前金币数
         */
        @JvmStatic
        fun reportPayoff(status: String?, coin: Int) {
            val params = mutableMapOf<String, Any>()
            if (status != null) {
                params["status"] = status
            }
            // current_coins is always included, so the event still carries a coin count when
            // status is left out.
            params["current_coins"] = coin
            bbase.getUsage().recordEventWithParams(PAYOFF_EVENT, params)
        }
    }
}
