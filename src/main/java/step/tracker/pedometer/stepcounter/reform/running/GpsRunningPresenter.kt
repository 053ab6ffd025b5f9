/*
 * Uploads a GPS run record through IRunningDao and turns the reply into a view call: showResult on
 * success, showError otherwise. The presenter registers itself on the given lifecycle when it is
 * built. On ON_DESTROY it unregisters and drops its view reference, so callbacks that arrive later
 * reach no view.
 */
package step.tracker.pedometer.stepcounter.reform.running

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecordResponse

class GpsRunningPresenter(
        private var view: RunningContract.View?,
        private var dao: IRunningDao?,
        private val lifecycle: Lifecycle?
):LifecycleObserver, RunningContract.Presenter{
    init {
        lifecycle?.addObserver(this)
    }

    override fun uploadRecord(record: GpsRecord?) {
        dao?.createRecord(record, object : HttpLoadCallback<GpsRecordResponse> {
            override fun onLoaded(result: GpsRecordResponse?) {
                // A null response shows the same message as a transport failure.
                if (result == null) {
                    view?.showError("upload data failed")
                    return
                }

                // Only error_code 0 counts as success; any other code shows the server's msg text.
                if (result.error_code == 0) {
                    view?.showResult(result)
                } else {
                    view?.showError(result.msg)
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                view?.showError("upload data failed")
            }
        })
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        lifecycle?.removeObserver(this)
        // Clearing the view turns the view?. calls in still-pending callbacks into no-ops; dao is
        // kept.
        view = null;
    }
}
