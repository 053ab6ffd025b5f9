/*
 * Data access contract for GPS run records: init and release bracket the DAO's use, and both
 * record calls deliver a GpsRecordResponse through the HttpLoadCallback instead of returning it.
 * createRecord sends a full record, while updateRecord sends a GpsRunningImage.
 */
package step.tracker.pedometer.stepcounter.reform.running

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecordResponse
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImage

interface IRunningDao {
    fun init()
    fun release()

    fun createRecord(record: GpsRecord?, httpLoadCallback: HttpLoadCallback<GpsRecordResponse>)
    fun updateRecord(image: GpsRunningImage?, httpLoadCallback: HttpLoadCallback<GpsRecordResponse>)
}
