/*
 * Declares one fetch of operating activities by language and type, with the result delivered to a
 * nullable HttpLoadCallback.
 */
package step.tracker.pedometer.stepcounter.data.dao.http

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.operatingactivities.bean.OperatingActivities

interface IOperatingActivitiesDao {
    fun fetchOperatingActivities(language: String?, type: String?, callback: HttpLoadCallback<OperatingActivities>?)
}
