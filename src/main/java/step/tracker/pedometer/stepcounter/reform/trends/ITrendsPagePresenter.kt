/*
 * Defines how a trend page and its presenter talk to each other. The view is attached first. Loads
 * then report back through IView.showData with the period they were asked for. buildStatistic
 * summarizes a single period, and release ends pending work.
 */
package step.tracker.pedometer.stepcounter.reform.trends

import step.tracker.pedometer.stepcounter.reform.trends.data.TrendPeriodData
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsStatisticBean
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod

interface ITrendsPagePresenter {

    fun buildStatistic(data: TrendPeriodData?): TrendsStatisticBean

    fun release()

    fun attachView(view: IView)

    fun loadStepData(valueOf: TimePeriod, forceRefresh: Boolean = false)

    interface IView {

        fun showData(period: TimePeriod, data: List<TrendPeriodData>)
    }

}
