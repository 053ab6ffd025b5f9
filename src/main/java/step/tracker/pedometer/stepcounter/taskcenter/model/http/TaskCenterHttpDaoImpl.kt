/*
 * Builds and sends the task-center HTTP calls: each override assembles a URL under BASE_URL, adds
 * the GMT offset and other values either as a query map or as a JSON body, and hands the request,
 * the expected bean class and the caller's callback to enqueueBean, inherited from HttpDao.
 * Requests are built with newAuthRequest, and getAuthToken supplies a token from TokenProvider.
 * The /task_center, /flower and /coin_reward paths use getEndpoint(), while the /incentive paths
 * use BASE_URL and also carry the token as access_token. Nothing is returned; results reach the
 * caller only through the callback.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.http

import com.daltedex.business.bbase
import com.daltedex.business.func.noah.eden.TokenProvider
import org.json.JSONObject
import step.tracker.pedometer.stepcounter.HttpDao
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CommonBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerBubbleRewardBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskStatusBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall
import step.tracker.pedometer.stepcounter.taskcenter.utils.CountryFlagHelper
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils
import java.util.Locale

/**
 * Supplies HttpDao with the endpoint and token; the request helpers newAuthRequest, jsonBody and
 * enqueueBean are inherited.
 */
class TaskCenterHttpDaoImpl : HttpDao(), ITaskCenterHttpDao {
    /**
     * BASE_URL is computed once when the class is initialized, so changing taskcenter.server
     * afterwards has no effect; the /v1.0 suffix prefixes every path below.
     */
    companion object {
        /** The task center's host: the system property "taskcenter.server" when set, else its own. */
        @JvmField
        val BASE_URL = System.getProperty("taskcenter.server", "https://www.taskcenter.example") + "/v1.0"
    }


    override fun getEndpoint(): String {
        return BASE_URL
    }

    /**
     * Looks the token up on each call, using the application from bbase.
     */
    override fun getAuthToken(): String {
        return TokenProvider.getToken(bbase.getApplication())
    }

    override fun getTaskCenterInfo(callback: HttpLoadCallback<Tasks>?) {
        // A null callback returns before any request is built, so nothing is sent; every method
        // here except postFlowerBubbleReward checks this.
        callback ?: return

        enqueueBean(
                newAuthRequest("${getEndpoint()}/task_center/info", null).get().build(),
                Tasks::class.java,
                callback
        )
    }

    /**
     * POSTs to the same /coin_reward path that getCoinRewards reads with GET; task_name is added
     * only when taskName is non-null.
     */
    override fun postCoinReward(taskName: String?, times: Int, callback: HttpLoadCallback<CommonBean>?) {
        callback ?: return
        val json = JSONObject()
        taskName?.let { json.put("task_name", taskName) }
        json.put("date_name", TimeZoneUtils.getTodayDate())
        json.put("time_zone", TimeZoneUtils.getGmtOffset())
        json.put("times", times)
        enqueueBean(newAuthRequest("${getEndpoint()}/coin_reward", null)
                .post(
                        jsonBody(json.toString())
                ).build(), CommonBean::class.java, callback)
    }

    override fun getCoinRewards(taskName: String?, callback: HttpLoadCallback<CoinRewards>?) {
        callback ?: return
        // Values go in a query map: task_name only when given, plus today's date and the GMT
        // offset.
        val map = mutableMapOf<String, Any>()

        taskName?.let {
            map["task_name"] = taskName
        }
        val dateName = TimeZoneUtils.getTodayDate()
        map["date_name"] = dateName
        val timeZone = TimeZoneUtils.getGmtOffset()
        map["time_zone"] = timeZone

        enqueueBean(
                newAuthRequest("${getEndpoint()}/coin_reward", map).get().build(),
                CoinRewards::class.java,
                callback
        )
    }


    override fun getRewardPoint(callback: HttpLoadCallback<RewardPoint>?) {
        // The token is fetched before the callback check, so it is looked up even when no request
        // is sent; it is also added to the query as access_token.
        val token: String? = getAuthToken()
        callback ?: return
        val map = mutableMapOf<String, Any>()
        val timeZone = TimeZoneUtils.getGmtOffset()
        map["time_zone"] = timeZone
        token?.let {
            map["access_token"] = token
        }
        val url = "$BASE_URL/incentive/point"
        enqueueBean(
                newAuthRequest(url, map).get().build(),
                RewardPoint::class.java,
                callback
        )
    }

    override fun getCheckInInfo(callback: HttpLoadCallback<CheckInInfo>?) {
        val token: String? = getAuthToken()
        callback ?: return
        val map = mutableMapOf<String, Any>()
        val timeZone = TimeZoneUtils.getGmtOffset()
        map["time_zone"] = timeZone
        token?.let {
            map["access_token"] = token
        }
        // The path ends in TaskType.TASK_DAILY_SIGN's name, daily_checkin_01.
        val url = "$BASE_URL/incentive/task/daily_checkin_01"
        enqueueBean(
                newAuthRequest(url, map).get().build(),
                CheckInInfo::class.java,
                callback
        )
    }

    override fun postTask(taskName: String?, taskExtraInfo: String?, callback: HttpLoadCallback<TaskResult>?) {
        val token: String? = getAuthToken()
        callback ?: return
        // The token goes into both the JSON body and the query map.
        val json = JSONObject()
        val map = mutableMapOf<String, Any>()

        json.put("time_zone", TimeZoneUtils.getGmtOffset())
        token?.let {
            json.put("access_token", token)
            map["access_token"] = token
        }
        val countryCode = CountryFlagHelper.getCurrentCountryCode()
        countryCode?.let {
            // local joins the device language and the country code, e.g. language en and code US
            // give "en_US"; it is left out when no country code is found.
            json.put("local", "${Locale.getDefault().language}_$countryCode")
        }
        // org.json's put drops the key when the value is null, so a null taskName or taskExtraInfo
        // is simply absent from the body.
        json.put("task_name", taskName)
        json.put("task_extra_info", taskExtraInfo)
        val url = "$BASE_URL/incentive/tasks"

        enqueueBean(
                newAuthRequest(url, map).post(
                        jsonBody(json.toString())
                ).build(), TaskResult::class.java, callback
        )
    }

    override fun getWatchVideoBall(callback: HttpLoadCallback<WatchVideoBall>?) {
        val token: String? = getAuthToken()
        callback ?: return
        val map = mutableMapOf<String, Any>()
        val timeZone = TimeZoneUtils.getGmtOffset()
        map["time_zone"] = timeZone
        token?.let {
            map["access_token"] = token
        }
        val countryCode = CountryFlagHelper.getCurrentCountryCode()
        countryCode?.let {
            // Same local value as in postTask, sent here as a query parameter.
            map["local"] = "${Locale.getDefault().language}_$countryCode"
        }
        val url = "$BASE_URL/incentive/task/watch_video_ball_01"
        enqueueBean(
                newAuthRequest(url, map).get().build(),
                WatchVideoBall::class.java,
                callback
        )
    }

    override fun getPeriodReward(version: Int, callback: HttpLoadCallback<PeriodReward>?) {
        val map = mutableMapOf<String, Any>()
        // The map is built before the callback check; version goes in the query of the path that
        // postPeriodReward posts to.
        map["version"] = version
        callback ?: return
        enqueueBean(
                newAuthRequest("${getEndpoint()}/task_center/period_reward", map).get().build(),
                PeriodReward::class.java, callback
        )
    }

    override fun postPeriodReward(version: Int, callback: HttpLoadCallback<PeriodRewardResult>?) {
        callback ?: return
        val json = JSONObject()
        json.put("time_zone", TimeZoneUtils.getGmtOffset())
        // Here version and time_zone travel in the JSON body rather than in the query.
        json.put("version", version)

        enqueueBean(
                newAuthRequest("${getEndpoint()}/task_center/period_reward", null).post(
                        jsonBody(json.toString())
                ).build(), PeriodRewardResult::class.java, callback
        )
    }

    override fun getFlowerStatus(dateName: String?, callback: HttpLoadCallback<FlowerTaskStatusBean>?) {
        callback ?: return
        val map = mutableMapOf<String, Any>()

        // A null dateName leaves date_name out.
        dateName?.let {
            map["date_name"] = dateName
        }
        val timeZone = TimeZoneUtils.getGmtOffset()
        map["time_zone"] = timeZone

        enqueueBean(
                newAuthRequest("${getEndpoint()}/flower/status", map).get().build(),
                FlowerTaskStatusBean::class.java,
                callback
        )
    }

    override fun postFlowerBubbleReward(bubbleType: String?, callback: HttpLoadCallback<FlowerBubbleRewardBean>?) {
        val json = JSONObject()
        json.put("bubble_type", bubbleType)
        // date_name here comes from getTodayDateInt, not the getTodayDate used by postCoinReward;
        // a null bubbleType drops bubble_type.
        json.put("date_name", TimeZoneUtils.getTodayDateInt())
        json.put("time_zone", TimeZoneUtils.getGmtOffset())

        enqueueBean(
                newAuthRequest("${getEndpoint()}/flower/bubble_reward", null).post(
                        jsonBody(json.toString())
                ).build(), FlowerBubbleRewardBean::class.java, callback
        )
    }
}
