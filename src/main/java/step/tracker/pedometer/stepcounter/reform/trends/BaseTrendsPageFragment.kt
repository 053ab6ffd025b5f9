/*
 * Drives one trends page. onViewCreated creates the subclass's presenter and colours, hooks up the
 * period tabs and the two arrows, and asks the presenter for the current period's data. The
 * presenter answers through showData, which keeps the list and shows index 0. showPeriod then
 * draws any index: it styles the chart for the period and fills in the date range, arrows and
 * totals. Results for a period the user has already left are dropped, and onDestroyView releases
 * the presenter.
 */
package step.tracker.pedometer.stepcounter.reform.trends

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.trends.chart.DataConvertImpl
import step.tracker.pedometer.stepcounter.reform.trends.chart.HealthChartHelper
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendPeriodData
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsChartColors
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriodView

/**
 * One page of the trends screen (steps, distance, calories, active time): the week / month / year
 * tabs, the chart of one period with arrows to the earlier and later ones, and the period's total
 * and daily average. Each page gives its presenter and chart colours.
 */
abstract class BaseTrendsPageFragment : BaseTrendsTabFragment(), ITrendsPagePresenter.IView {

    /**
     * Null before onViewCreated and after onDestroyView, so every use goes through a safe call.
     */
    private var presenter: ITrendsPagePresenter? = null
    private var chartColors: TrendsChartColors? = null
    /**
     * The period the tabs currently show; showData compares incoming results against it.
     */
    private var period = TimePeriod.WEEK
    private var periods: List<TrendPeriodData> = emptyList()
    /**
     * -1 until data arrives. 0 is the latest period, and higher indices go further back in time.
     */
    private var shownIndex = -1

    abstract fun createPresenter(): ITrendsPagePresenter

    abstract fun createChartColors(): TrendsChartColors

    /**
     * By default this looks the view up in the fragment's view each time and returns null once the
     * view is gone. A subclass may override it with a cache, which clearViewCache then empties.
     */
    open fun findViewCached(id: Int): View? = view?.findViewById(id)

    open fun clearViewCache() = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.home_trends_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        chartColors = createChartColors()
        presenter = createPresenter().also { it.attachView(this) }
        (findViewCached(R.id.home_trends_period) as? TimePeriodView)?.let {
            // Starts from the tab the view already shows rather than from the WEEK default.
            period = it.currentPage
            it.tabSelectCallback = object : TimePeriodView.TimePeriodCallback {
                override fun onPeriodSelected(period: TimePeriod) {
                    this@BaseTrendsPageFragment.period = period
                    presenter?.loadStepData(period)
                }
            }
        }
        // Prev moves to a higher index because the list runs latest first: from index 0, prev
        // shows index 1, the period before. Next moves back toward 0.
        findViewCached(R.id.home_trends_prev)?.setOnClickListener { showPeriod(shownIndex + 1) }
        findViewCached(R.id.home_trends_next)?.setOnClickListener { showPeriod(shownIndex - 1) }
        presenter?.loadStepData(period)
    }

    override fun refreshData() {
        // Reloads only the period currently selected, passing true as the second argument.
        presenter?.loadStepData(period, true)
    }

    /** The periods come latest first (table step is read newest first); the latest one is shown. */
    override fun showData(period: TimePeriod, data: List<TrendPeriodData>) {
        // Drops results when the view is gone or when they are for a period the user has left, for
        // example WEEK data arriving after MONTH was chosen.
        if (view == null || period != this.period) return
        periods = data
        showPeriod(0)
    }

    private fun showPeriod(index: Int) {
        // Out-of-range indices are ignored. This stops the arrows at both ends, and an empty list
        // shows nothing.
        if (index < 0 || index >= periods.size) return
        shownIndex = index
        val data = periods[index]
        val colors = chartColors ?: return
        val chart = findViewCached(R.id.home_trends_chart) as? TrendBarChart
        // Each period has its own chart style: fixed for a week, fixed and compact for a month,
        // scrollable for a year. The chart may be null, and it is passed to the helper as it is.
        when (period) {
            TimePeriod.WEEK -> HealthChartHelper.styleFixedChart(chart, colors.color1, colors.color2, colors.color3, colors.color4, colors.color5)
            TimePeriod.MONTH -> HealthChartHelper.styleFixedCompactChart(chart, colors.color1, colors.color2, colors.color3, colors.color4, colors.color5)
            TimePeriod.YEAR -> HealthChartHelper.styleScrollableChart(chart, colors.color1, colors.color2, colors.color3, colors.color4, colors.color5)
        }
        chart?.setChartData(data.chartData)

        // The label runs from the first to the last day of the period's steps, each as day, month
        // and year; with no steps it is blank.
        val steps = data.steps
        (findViewCached(R.id.home_trends_period_label) as? TextView)?.text =
            if (steps.isNullOrEmpty()) ""
            else "${DataConvertImpl.formatDayMonthYear(steps.first().dateMills)} - ${DataConvertImpl.formatDayMonthYear(steps.last().dateMills)}"
        // Prev shows while an older period exists and next shows while a newer one does. INVISIBLE
        // keeps their space, so the other views do not move.
        findViewCached(R.id.home_trends_prev)?.visibility = if (index < periods.size - 1) View.VISIBLE else View.INVISIBLE
        findViewCached(R.id.home_trends_next)?.visibility = if (index > 0) View.VISIBLE else View.INVISIBLE

        // Without a presenter, the totals keep their previous text.
        val statistic = presenter?.buildStatistic(data) ?: return
        (findViewCached(R.id.home_trends_total) as? TextView)?.text = statistic.primaryText
        (findViewCached(R.id.home_trends_average) as? TextView)?.text = statistic.secondaryText
        findViewCached(R.id.home_trends_empty)?.visibility = if (statistic.visible) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released and cleared so that nothing uses the presenter after the view is gone;
        // onViewCreated makes a new one if the view is created again.
        presenter?.release()
        presenter = null
        clearViewCache()
    }
}
