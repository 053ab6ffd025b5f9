/*
 * Holds one trend period: its records, their chart data, and a day count that buildTrends sets
 * only for years.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart

class TrendPeriodData {
  var days: Int = 0
  var steps: List<StepData>? = null
  var chartData: TrendBarChart.ChartData? = null
}
