/*
 * Sends the popup reward request through BaseHttpDao. It builds a JSON body from the date, the
 * reward count and the GMT offset, then posts it as an authenticated request to the task_center
 * endpoint's popup_reward path. The response is parsed as DefaultMsg and handed to the callback.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.http

import org.json.JSONException
import org.json.JSONObject

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils

class PopupRewardHttpDaoImpl : BaseHttpDao(), PopupRewardHttpDao {

    override fun getEndpoint(): String {
        return getServerUrl() + "/task_center"
    }

    @Throws(JSONException::class)
    override fun requestPopupReward(
        date: String?,
        rewardTimes: Int,
        callback: HttpLoadCallback<DefaultMsg>
    ) {
        // A null date returns without sending anything, so the callback is never invoked in that
        // case.
        if (null == date) {
            return
        }
        val params = JSONObject()
        params.put("date_name", date)
        params.put("reward_times", rewardTimes)
        params.put("time_zone", TimeZoneUtils.getGmtOffset())
        enqueueParsed(
            newAuthRequest(
                this.getEndpoint() + "/popup_reward", null
            ).post(jsonBody(params.toString()))
                .build(), DefaultMsg::class.java, callback
        )
    }

}
