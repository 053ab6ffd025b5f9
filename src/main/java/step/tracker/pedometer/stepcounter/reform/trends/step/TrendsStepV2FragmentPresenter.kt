/*
 * Loads step trend data off the main thread and turns one period's step entries into the totals
 * shown on the page. loadStepData reads stored steps on the IO scheduler, builds period data from
 * them and delivers it to the attached view on the main thread. attachView must come first, or
 * results are dropped silently. release ends the presenter's life: it marks it destroyed and
 * disposes the pending load, so no result reaches the view afterwards.
 */
package step.tracker.pedometer.stepcounter.reform.trends.step

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.HealthDataProvider
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendPeriodData
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsStatisticBean
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.StringUtil

class TrendsStepV2FragmentPresenter : ITrendsPagePresenter {

    private var view: ITrendsPagePresenter.IView? = null
    /**
     * Set only by release; results that arrive after that are ignored.
     */
    private var destroyed = false
    private var disposable: Disposable? = null

    override fun attachView(view: ITrendsPagePresenter.IView) {
        this.view = view
    }

    override fun loadStepData(type: TimePeriod, forceRefresh: Boolean) {
        // Each call cancels the previous load, so only the most recently requested period can
        // reach the view.
        disposable?.dispose()
        disposable = Observable.create<List<TrendPeriodData>> { emitter ->
            val today = STDbUtils.queryStepDataUntilToday(true)
            val result = HealthDataProvider().stepTrends(type, today)
            emitter.onNext(result)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { result ->
                if (destroyed) return@subscribe
                // The result is never null for a List type, so the elvis fallback does not change
                // it.
                view?.showData(type, result ?: emptyList())
            }
    }

    override fun buildStatistic(data: TrendPeriodData?): TrendsStatisticBean {
        var total = 0
        var validDays = 0
        data?.steps?.let { list ->
            for (item in list) {
                total += item.step
                validDays += item.realValidDays
            }
        }
        // Sums the steps and the valid-day counts over all entries, then divides. For example,
        // entries of 4000 and 3000 steps with 2 and 1 valid days give 7000 / 3 = 2333.3, shown as
        // 2333 after truncation. With no valid days the average is 0 instead of a division by
        // zero.
        val avg = if (validDays == 0) 0f else total.toFloat() / validDays
        return TrendsStatisticBean().apply {
            primaryText   = StringUtil.formatIntGrouped(total)
            secondaryText = StringUtil.formatIntGrouped(avg.toInt())
            visible       = total == 0
        }
    }

    override fun release() {
        destroyed = true
        disposable?.dispose()
        disposable = null
    }
}
