/*
 * Declares two ways to deliver remove-ads info into a RemoveAdsBean callback. requestRemoveAds
 * takes a numeric type and declares JSONException, which Java callers must catch or rethrow.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import org.json.JSONException
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsBean

interface IRemoveAdsDao {

    /**
     * 从服务端拉取去广告的相关信息
     *
     * @param removeadsType
     * @param onHttpLoadCallback
     */
    @Throws(JSONException::class)
    fun requestRemoveAds(removeadsType: Int, onHttpLoadCallback: HttpLoadCallback<RemoveAdsBean>?)

    fun fetchRemoveAdsInfo(onHttpLoadCallback: HttpLoadCallback<RemoveAdsBean>?)
}
