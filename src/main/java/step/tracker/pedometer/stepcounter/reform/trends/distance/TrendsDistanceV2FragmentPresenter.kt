/*
 * Loads distance trends for the trends page and formats its distance figures. loadStepData queries
 * step data on an IO thread, converts it for the chosen period and passes it to the attached view
 * on the main thread. buildStatistic sums a period's distances into a total and a per-day average.
 * A view must be attached before a result arrives for it to show, and release stops delivery.
 */
package step.tracker.pedometer.stepcounter.reform.trends.distance

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.TypefaceSpan

import com.daltedex.business.bbase

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.math.BigDecimal
import java.math.RoundingMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.HealthDataProvider
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendPeriodData
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsStatisticBean
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod

class TrendsDistanceV2FragmentPresenter : ITrendsPagePresenter {
    private var view: ITrendsPagePresenter.IView? = null
    private var disposable: Disposable? = null
    private var destroyed = false

    override fun attachView(view: ITrendsPagePresenter.IView) {
        this.view = view
    }

    override fun loadStepData(type: TimePeriod, forceReload: Boolean) {
        // Cancels any earlier load so that only the latest request reaches the view.
        disposable?.dispose()
        disposable = Observable.create<List<TrendPeriodData>> {
            val list = STDbUtils.queryStepDataUntilToday(true)
            val converted = HealthDataProvider().distanceTrends(type, list)
            it.onNext(converted)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Set by release; this drops a result that reaches the subscriber after the
                    // presenter was released.
                    if (destroyed) return@subscribe
                    view?.showData(type, it ?: emptyList())
                }
    }

    override fun buildStatistic(data: TrendPeriodData?): TrendsStatisticBean {
        val stat = TrendsStatisticBean()
        val steps = data?.steps
        var total = 0f
        var average = 0f
        var totalDays = 0

        // compute total and average distance from the data
        if (steps?.isNotEmpty() == true) {
            steps.forEach {
                total += it.distance
                totalDays += it.realValidDays
            }

            // convert to km
            total /= 1000
            // Example: distances 1500 and 2500 with one valid day each give a total of 4.0 and an
            // average of 2.0; zero valid days give an average of 0 rather than a division by zero.
            average = if (totalDays == 0) {
                0f
            } else {
                total / totalDays
            }
        }
        val unit = bbase.getApplication().getString(R.string.step_unit_km)
        stat.primaryText = total.formatDistance(unit)
        stat.secondaryText = average.formatDistance(unit)
        stat.visible = total == 0f
        return stat
    }

    private fun Float.formatDistance(unit: String): SpannableString {
        // BigDecimal(Double) keeps the exact binary value, so half-up rounding to two places acts
        // on that value; 4.0 becomes "4.00".
        val bd = BigDecimal(this.toDouble()).setScale(2, RoundingMode.HALF_UP)

        val value = "$bd $unit"
        val spannableString = SpannableString(value)
        // Both spans cover only the trailing unit text, sizing it at 13 dip and setting it in
        // sans-serif, so the number keeps the view's own style.
        spannableString.setSpan(AbsoluteSizeSpan(13, true),
                value.length - unit.length, value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(TypefaceSpan("sans-serif"),
                value.length - unit.length, value.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        return spannableString
    }

    override fun release() {
        destroyed = true
        disposable?.dispose()
        disposable = null
    }
}
