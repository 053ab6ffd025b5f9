/*
 * Declares two callback-based feed requests, one selected by a page string and one by a task type
 * string, and neither returns a value.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsData
import step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask

interface IFeedsHttpDao {
    fun fetchFeeds(page: String?, callback: HttpLoadCallback<FeedsData>?)

    fun fetchFeedsTask(type: String?, callback: HttpLoadCallback<FeedsTask>?)
}
