/*
 * Contract for copying one day's StepData into a chart column, with the TimePeriod choosing how
 * the labels are formatted.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod

interface ITrendsChartDataFill {
    fun fillChartColumn(bean: TrendBarChart.ColumnBean?, data: StepData?, type: TimePeriod)
}
