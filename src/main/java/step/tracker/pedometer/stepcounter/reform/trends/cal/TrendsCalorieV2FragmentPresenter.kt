/*
 * Loads calorie trend data and builds the summary figures for the calorie trends page. The caller
 * attaches a view first, then calls loadStepData. That call reads step rows on the IO scheduler,
 * turns them into per-period calorie data, and passes the result to the view on the main thread.
 * buildStatistic works out the total and the average per valid day for one period, and formats
 * each with a kcal unit shown smaller. The view, a destroyed flag and the current load
 * subscription are shared between loads and release. After release, no further result reaches the
 * view.
 */
package step.tracker.pedometer.stepcounter.reform.trends.cal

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

class TrendsCalorieV2FragmentPresenter : ITrendsPagePresenter {

    private var view: ITrendsPagePresenter.IView? = null
    private var destroyed: Boolean = false
    private var loadDisposable: Disposable? = null

    override fun attachView(view: ITrendsPagePresenter.IView) {
        this.view = view
    }

    override fun loadStepData(timePeriod: TimePeriod, deleted: Boolean) {
        // Disposing the previous load means a slower earlier query for another period cannot
        // overwrite the newest result.
        loadDisposable?.dispose()
        loadDisposable = Observable.create<List<TrendPeriodData>> { emitter ->
            val stepDataList = STDbUtils.queryStepDataUntilToday(true)
            val data: List<TrendPeriodData> = HealthDataProvider().calorieTrends(timePeriod, stepDataList)
            emitter.onNext(data)
            emitter.onComplete()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { trendPeriodDataList ->
                if (destroyed) {
                    // The flag is checked as well, because a result may already be queued on the
                    // main thread when release runs.
                    return@subscribe
                }

                view?.showData(timePeriod, trendPeriodDataList ?: emptyList())
            }
    }

    override fun buildStatistic(data: TrendPeriodData?): TrendsStatisticBean = TrendsStatisticBean().let { bean ->
        var sumCalories = 0f
        // Both figures stay at 0 when data, its steps or the list is null or empty.
        var dailyAverageCalories = 0f
        data?.steps?.let { dataList ->
            if (dataList.isNotEmpty()) {
                var sumValidDays = 0
                for (stepData in dataList) {
                    sumCalories += stepData.calories
                    sumValidDays += stepData.realValidDays
                }
                val validDays = sumValidDays
                // Worked example: two entries with 300 and 150 calories and 2 and 1 valid days
                // give 450 / 3 = 150. Zero valid days yields 0 instead of dividing a float by
                // zero.
                dailyAverageCalories = if (validDays == 0) 0f else sumCalories / validDays
            }
        }

        val calorieUnit: String = bbase.getApplication().getString(R.string.step_unit_kcal)
        bean.primaryText = formatCalories(sumCalories, calorieUnit)
        bean.secondaryText = formatCalories(dailyAverageCalories, calorieUnit)
        // visible is true exactly when the total is 0, which includes null or empty data.
        bean.visible = sumCalories == 0f

        bean
    }

    /**
     * Rounds to two decimals half-up through a BigDecimal built from the float widened to double.
     * For example, 150f becomes "150.00" followed by a space and the unit.
     */
    private fun formatCalories(calories: Float, unit: String): SpannableString =
        BigDecimal(calories.toDouble())
            .setScale(2, RoundingMode.HALF_UP)
            .let { "$it $unit" }
            .let { text ->
                SpannableString(text).apply {
                    // Both spans cover only the trailing unit, from text.length - unit.length to
                    // the end. The number keeps the default style while the unit is drawn at 13dp
                    // in sans-serif.
                    setSpan(AbsoluteSizeSpan(13, true), text.length - unit.length, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    setSpan(TypefaceSpan("sans-serif"), text.length - unit.length, text.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
            }

    override fun release() {
        // Sets the flag before disposing, so any callback still queued is dropped too.
        destroyed = true
        loadDisposable?.dispose()
        loadDisposable = null
    }
}
