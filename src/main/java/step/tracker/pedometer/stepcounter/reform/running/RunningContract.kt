/*
 * Pairs the running screen's view with its presenter: the presenter takes a record to upload, and
 * the view receives either the server response or an error text.
 */
package step.tracker.pedometer.stepcounter.reform.running

import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecordResponse

interface RunningContract {
    interface View {
        fun showResult(result: GpsRecordResponse?)
        fun showError(error: String)
    }

    interface Presenter {
        fun uploadRecord(record: GpsRecord?)
    }
}
