/*
 * Loads two days of step data for the daily card on an IO thread and hands it to the attached view
 * on the main thread. It also keeps the data for building a steps record later. release sets a
 * destroyed flag and disposes the subscription, so results arriving afterwards neither update
 * state nor reach the view.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.view

import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.TwoDayStepData

class DailyHomeCardActivityPresenter {

    interface IView {
        fun onStepDataLoaded(data: TwoDayStepData?)
    }

    var view: IView? = null
    var disposable: Disposable? = null
    var stepData: TwoDayStepData? = null
    private var destroyed = false

    fun loadStepData() {
        // Any earlier load is disposed first, so repeated calls keep a single live subscription.
        disposable?.dispose()
        disposable = Single.create(SingleOnSubscribe<TwoDayStepData> { emitter ->
            emitter.onSuccess(DailyReportHelper.getTwoDayStepData())
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribe(object : Consumer<TwoDayStepData> {
                override fun accept(data: TwoDayStepData?) {
                    // The flag set by release is checked before touching stepData or the view.
                    if (destroyed) return
                    stepData = data
                    view?.onStepDataLoaded(data)
                }
            })
    }

    fun buildStepsRecord(): StepsRecordBean {
        val record = StepsRecordBean()
        val data = stepData?.todayData
            ?: StepData.emptyStepData(System.currentTimeMillis() - 24 * 60 * 60 * 1000)
        record.copyFrom(data)
        return record
    }

    fun release() {
        destroyed = true
        disposable?.dispose()
        disposable = null
    }
}
