/*
 * Fetches the two-week step data on an RxJava IO thread and delivers it on the Android main thread
 * to whatever IView is attached. loadData replaces any earlier subscription, so only the newest
 * request stays live. dispose sets a flag that makes a result still in flight skip the view.
 */
package step.tracker.pedometer.stepcounter.weekly

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData

/**
 * Loads the two-week step data in the background and hands it to the weekly report view.
 */
class WeeklyReportActivityPresenter() {

    var disposable: Disposable? = null
    var view: IView? = null
    var isDisposed: Boolean = false

    fun loadData() {
        disposable?.dispose()
        // The emitter sends one value and never completes.
        disposable = Observable.create { emitter: ObservableEmitter<TwoWeekData?> ->
            emitter.onNext(WeeklyHelper.getTwoWeekData())
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { twoWeekData ->
                    if (isDisposed) {
                        // Once dispose has run, results still in flight are dropped instead of
                        // reaching the view.
                        return@subscribe
                    }

                    view?.showWeekData(twoWeekData)
                }
    }

    fun dispose() {
        // The flag is set before disposing, so a result already queued on the main thread is still
        // skipped.
        isDisposed = true
        disposable?.dispose()
        disposable = null
    }

    interface IView {
        fun showWeekData(twoWeekData: TwoWeekData?)
    }

}
