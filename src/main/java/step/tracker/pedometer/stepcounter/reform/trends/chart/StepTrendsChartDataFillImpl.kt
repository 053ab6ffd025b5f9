/*
 * Fills a chart column and its bubble payload from one day's StepData using step counts. The count
 * is the bar value, the target steps become the column weight, and the bubble shows a date title
 * plus the grouped count.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.SMDateUtils
import step.tracker.pedometer.stepcounter.utils.StringUtil

class StepTrendsChartDataFillImpl : ITrendsChartDataFill {
    override fun fillChartColumn(
        bean: TrendBarChart.ColumnBean?,
        data: StepData?,
        type: TimePeriod
    ) {
        if (bean == null || data == null) return
        bean.value = data.step.toFloat()
        // Month view leaves the column subtitle unset; the bubble subtitle is set for every type.
        if (type != TimePeriod.MONTH) bean.subtitle = StringUtil.formatIntGrouped(data.step)
        bean.weight = data.targetSteps.toFloat()
        val dayStart = SMDateUtils.startOfDay(data.dateMills)
        val extra = TrendsBubbleExtra()
        extra.title = if (type == TimePeriod.YEAR) {
            DataConvertImpl.formatMonthYear(dayStart)
        } else DataConvertImpl.formatDayMonthYear(dayStart)
        extra.subtitle = StringUtil.formatIntGrouped(data.step)
        bean.payload = extra
    }
}
