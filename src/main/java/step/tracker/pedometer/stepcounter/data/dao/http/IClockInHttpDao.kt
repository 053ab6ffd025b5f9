/*
 * Declares asynchronous clock-in lookups. Counts and status take a key, the user count does not,
 * and each result arrives through an optional HttpLoadCallback rather than a return value.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ClockInCountBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserCountBean

interface IClockInHttpDao {
    fun fetchClockInCount(key: String?, callback: HttpLoadCallback<ClockInCountBean>?)

    fun fetchUserCount(callback: HttpLoadCallback<UserCountBean>?)

    fun fetchClockInStatus(key: String?, callback: HttpLoadCallback<ClockInCountBean>?)
}
