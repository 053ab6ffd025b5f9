/*
 * Loads TwoWeekData from WeeklyHelper on the io scheduler and hands it to the attached IView on
 * the Android main thread. attachView must come before loadWeekData, or results reach no one.
 * destroy sets a flag and disposes the latest subscription.
 */
package step.tracker.pedometer.stepcounter.weekly

import android.util.Log
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.weekly.bean.TwoWeekData

class WeeklyCardPresenter {
    private var view: IView? = null
    private var destroyed = false
    private var weekDataSubscription: Disposable? = null

    fun attachView(view: IView) {
        this.view = view
    }

    fun loadWeekData() {
        // Each call overwrites the stored Disposable, so destroy disposes only the most recent
        // load. The destroyed flag stops results from earlier loads.
        weekDataSubscription = Observable.create(ObservableOnSubscribe<TwoWeekData> {
            Log.d("WeeklyCardPresenter", "load data")
            it.onNext(WeeklyHelper.getTwoWeekData())
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<TwoWeekData> {
                // This is checked on the main thread after delivery, so a result that arrives
                // after destroy is ignored.
                if (destroyed) {
                    return@Consumer
                }
                view?.onWeekDataLoaded(it)
            })
    }

    fun destroy() {
        destroyed = true
        weekDataSubscription?.dispose()
        weekDataSubscription = null
    }

    interface IView {
        fun onWeekDataLoaded(data: TwoWeekData?)
    }
}
