/*
 * Loads active-time trends for one TimePeriod off the main thread and reduces a period to a total
 * and a per-day average duration. loadStepData reads the stored step records up to today on an io
 * thread. It passes them to HealthDataProvider.activeTimeTrends and delivers the resulting list to
 * the attached view on the main thread. Each call disposes the previous subscription, so only the
 * latest load can report back. Once release runs, results stop reaching the view.
 */
package step.tracker.pedometer.stepcounter.reform.trends.active

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan

import com.daltedex.business.bbase

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlin.math.roundToInt

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.HealthDataProvider
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendPeriodData
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsStatisticBean
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod

class TrendsActiveV2FragmentPresenter: ITrendsPagePresenter {

    private var subscription: Disposable? = null
    private var view: ITrendsPagePresenter.IView? = null
    /**
     * Set only by release and never cleared, so a released presenter drops any result that still
     * arrives.
     */
    private var released: Boolean = false

    override fun attachView(view: ITrendsPagePresenter.IView) {
        this.view = view
    }

    override fun loadStepData(period: TimePeriod, forceRefresh: Boolean) {
        // Disposing before starting again means a quick change of period cannot deliver the older
        // period's list after the newer one.
        subscription?.dispose()
        subscription = Observable.create<List<TrendPeriodData>> { emitter ->
            val allSteps = STDbUtils.queryStepDataUntilToday(true)
            val data = HealthDataProvider().activeTimeTrends(period, allSteps)
            emitter.onNext(data)
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { result ->
                if (released) return@Consumer
                // If attachView was never called, view is null and the result is discarded.
                view?.showData(period, result ?: emptyList())
            })
    }

    override fun buildStatistic(data: TrendPeriodData?): TrendsStatisticBean {
        val statisticBean = TrendsStatisticBean()
        var totalSeconds = 0L
        var averageSeconds = 0L
        // A null period or an empty step list leaves both the total and the average at zero.
        data?.steps?.takeIf { it.isNotEmpty() }?.let {
            var amount = 0L
            var days = 0
            for (stepData in it) {
                amount += stepData.activeTime
                days += stepData.realValidDays

            }
            // The average divides by the summed realValidDays, not by the number of records, and
            // toLong truncates the result. Example: records of 1800 and 3600 seconds with 1 and 2
            // valid days give 5400 / 3 = 1800 seconds.
            averageSeconds = if (days == 0) 0 else (amount.toFloat() / days).toLong()
            totalSeconds = amount
        }
        statisticBean.primaryText = formatDuration(totalSeconds)
        statisticBean.secondaryText = formatDuration(averageSeconds)
        // visible is true exactly when the total is zero.
        statisticBean.visible = totalSeconds == 0L
        return statisticBean
    }

    private fun formatDuration(duration: Long): SpannableString {
        val hourUnit = bbase.getApplication().getString(R.string.step_unit_hour)
        val minUnit = bbase.getApplication().getString(R.string.step_unit_min)
        // Minutes are rounded rather than truncated. Example: 5000 seconds gives 1 hour, and 1400
        // / 60 = 23.33, which rounds to 23 minutes. 3599 seconds becomes 0 hours and 60 minutes.
        val hours = duration / 3600
        val mins = ((duration - hours * 3600) / 60f).roundToInt()
        val content = "$hours $hourUnit $mins $minUnit"
        val spannableString = SpannableString(content)
        // Each unit word gets a 13 dip size and a sans-serif typeface, while the numbers keep the
        // text view's own style. indexOf places each span at the first occurrence of that unit
        // text.
        spannableString.setSpan(AbsoluteSizeSpan(13, true), content.indexOf(hourUnit), content.indexOf(hourUnit) + hourUnit.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(TypefaceSpan("sans-serif"), content.indexOf(hourUnit), content.indexOf(hourUnit) + hourUnit.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(AbsoluteSizeSpan(13, true), content.indexOf(minUnit), content.indexOf(minUnit) + minUnit.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(TypefaceSpan("sans-serif"), content.indexOf(minUnit), content.indexOf(minUnit) + minUnit.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun release() {
        released = true
        // The subscription is cleared after it is disposed, so a later release call does nothing
        // extra.
        subscription?.dispose()
        subscription = null
    }

}
