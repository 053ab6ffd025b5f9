/*
 * Declares conversion of a possibly null list of StepData into TrendBarChart chart data for daily,
 * weekly and monthly views; each result may be null.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart

interface ITrendsChartDataConvert {
    fun convertDaily(steps: List<StepData>?): TrendBarChart.ChartData?
    fun convertWeekly(steps: List<StepData>?): TrendBarChart.ChartData?
    fun convertMonthly(steps: List<StepData>?): TrendBarChart.ChartData?
}
