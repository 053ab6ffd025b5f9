/*
 * Fills a chart column and its bubble payload from one day's StepData using distance. The raw
 * distance is the bar value, and the bubble shows a date title plus the distance divided by 1000
 * with two decimals.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import java.math.RoundingMode
import java.text.DecimalFormat

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class DistanceTrendsChartDataFillImpl : ITrendsChartDataFill {
    override fun fillChartColumn(
        bean: TrendBarChart.ColumnBean?,
        data: StepData?,
        type: TimePeriod
    ) {
        if (bean == null || data == null) return
        bean.value = data.distance.toFloat()
        // Month view leaves the column subtitle unset; the bubble subtitle below is set for every
        // type.
        if (type != TimePeriod.MONTH) bean.subtitle =
            formatDistance(data.distance.toFloat() / 1000)

        val dayStart = SMDateUtils.startOfDay(data.dateMills)
        val extra = TrendsBubbleExtra()
        extra.title = if (type == TimePeriod.YEAR) {
            DataConvertImpl.formatMonthYear(dayStart)
        } else DataConvertImpl.formatDayMonthYear(dayStart)
        extra.subtitle = formatDistance(data.distance.toFloat() / 1000)
        bean.payload = extra
    }

    private fun formatDistance(km: Float): String {
        // Zero or negative gives "0"; otherwise the value is rounded HALF_UP to two places, e.g.
        // 1236 becomes 1.236 and then "1.24", and 500 becomes "0.50".
        if (km <= 0) return "0"
        val df = DecimalFormat("0.00")
        df.roundingMode = RoundingMode.HALF_UP
        return df.format(km)
    }
}
