/*
 * Turns daily step records into trend periods for four metrics: steps, distance, calories and
 * active time. Each metric method picks a chart converter and calls buildTrends. buildTrends gets
 * the record groups from splitByPeriod and converts each group into chart data at a granularity
 * set by the period type. splitByPeriod pairs a calendar delegate with a data delegate and leaves
 * the grouping and gap filling to TemplateDataProvider.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data

import android.util.Log
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.trends.chart.ActiveTimeTrendsChartDataFillImpl
import step.tracker.pedometer.stepcounter.reform.trends.chart.CalorieTrendsChartDataFillImpl
import step.tracker.pedometer.stepcounter.reform.trends.chart.DataConvertImpl
import step.tracker.pedometer.stepcounter.reform.trends.chart.DistanceTrendsChartDataFillImpl
import step.tracker.pedometer.stepcounter.reform.trends.chart.ITrendsChartDataConvert
import step.tracker.pedometer.stepcounter.reform.trends.chart.StepTrendsChartDataFillImpl
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.MonthCalendarImpl
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.WeekCalendarImpl
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.WeekDataDelegateImpl
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.YearCalendarImpl
import step.tracker.pedometer.stepcounter.reform.trends.data.impl.YearDataDelegateImpl
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod

class HealthDataProvider {
  /**
   * Only the step metric builds its converter with highlight off.
   */
  fun stepTrends(
    type: TimePeriod,
    stepData: List<StepData>?
  ): List<TrendPeriodData> =
    buildTrends(type, stepData, DataConvertImpl(StepTrendsChartDataFillImpl(), enableHighlight = false))

  fun distanceTrends(
    type: TimePeriod,
    stepData: List<StepData>?
  ): List<TrendPeriodData> =
    buildTrends(type, stepData, DataConvertImpl(DistanceTrendsChartDataFillImpl(), enableHighlight = true))

  fun calorieTrends(
    type: TimePeriod,
    stepData: List<StepData>?
  ): List<TrendPeriodData> =
    buildTrends(type, stepData, DataConvertImpl(CalorieTrendsChartDataFillImpl(), enableHighlight = true))

  fun activeTimeTrends(
    type: TimePeriod,
    stepData: List<StepData>?
  ): List<TrendPeriodData> =
    buildTrends(type, stepData, DataConvertImpl(ActiveTimeTrendsChartDataFillImpl(), enableHighlight = true))

  /**
   * Returns one entry per group, in the order splitByPeriod returns them. It is never empty,
   * because buildPeriods falls back to a single padded group.
   */
  fun buildTrends(
    type: TimePeriod,
    stepData: List<StepData>?,
    callback: ITrendsChartDataConvert
  ): List<TrendPeriodData> {
    val result = mutableListOf<TrendPeriodData>()
    val groupList = splitByPeriod(type, stepData)
    groupList.forEach { group ->
      val info = TrendPeriodData()
      // Only YEAR sets days; every other type keeps the default of 0.
      if (type == TimePeriod.YEAR) {
        info.days = 365
      }
      info.steps = group
      // A week gets one chart point per day, a month one per week, and YEAR or any other type one
      // per month.
      info.chartData = when (type) {
        TimePeriod.WEEK -> callback.convertDaily(group)
        TimePeriod.MONTH -> callback.convertWeekly(group)
        else -> callback.convertMonthly(group)
      }
      result.add(info)
    }
    return result
  }

  fun splitByPeriod(
    type: TimePeriod,
    stepData: List<StepData>?
  ): List<List<StepData>> {
    // Any type other than WEEK or MONTH is handled as a year by both delegates.
    val period: TemplateDataProvider.PeriodDelegate = when (type) {
      TimePeriod.WEEK -> WeekCalendarImpl()
      TimePeriod.MONTH -> MonthCalendarImpl()
      else -> YearCalendarImpl()
    }
    val dataDelegate: TemplateDataProvider.DataDelegate = when (type) {
      TimePeriod.WEEK -> WeekDataDelegateImpl()
      // MONTH shares the week data delegate, so only its calendar delegate differs from WEEK.
      TimePeriod.MONTH -> WeekDataDelegateImpl()
      else -> YearDataDelegateImpl()
    }
    return TemplateDataProvider(dataDelegate, period).buildPeriods(stepData)
  }

  companion object {

    /**
     * Logs one line per record under "health_data:" plus the given tag, between start and end
     * markers. A null list logs only the empty marker; an empty list logs just the two markers.
     */
    fun logStepData(data: List<StepData>?, tag: String) {
      if (data == null) {
        Log.d("health_data:$tag", "------------empty ----------")
        return
      }
      Log.d("health_data:$tag", "------------start ----------")
      for (item in data) {
        Log.d(
          "health_data:$tag", "date:" + item.today + ",step:" + item.step +
            ", dis:" + item.distance + ", cal:" + item.calories + ", act:" + item.activeTime
        )
      }
      Log.d("health_data:$tag", "------------end ----------")
    }
  }
}
