/*
 * Declares the call that reports a day's popup reward count to the server and delivers the parsed
 * DefaultMsg through the callback.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.http

import org.json.JSONException

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg

interface PopupRewardHttpDao {

    @Throws(JSONException::class)
    fun requestPopupReward(date: String?, rewardTimes: Int, callback: HttpLoadCallback<DefaultMsg>)

}
