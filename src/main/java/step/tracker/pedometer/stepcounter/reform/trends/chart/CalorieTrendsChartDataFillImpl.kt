/*
 * Fills one trend bar-chart column from a day's step record for the calorie chart. The bar height
 * is the raw calorie float. The subtitle is a two-decimal string for every period except MONTH.
 * The bubble payload carries a month/year or day/month/year title, depending on whether the period
 * is YEAR, plus the same calorie string.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import java.math.RoundingMode
import java.text.DecimalFormat

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class CalorieTrendsChartDataFillImpl : ITrendsChartDataFill {

    override fun fillChartColumn(columnBean: TrendBarChart.ColumnBean?, stepData: StepData?, timePeriod: TimePeriod) {
        if (columnBean == null || stepData == null) {
            return
        }

        columnBean.value = stepData.calories
        if (timePeriod != TimePeriod.MONTH) {
            columnBean.subtitle = formatCalories(stepData.calories)
        }

        val date = SMDateUtils.startOfDay(stepData.dateMills)
        columnBean.payload = TrendsBubbleExtra().apply {
            this.title = if (timePeriod == TimePeriod.YEAR) {
                DataConvertImpl.formatMonthYear(date)
            } else {
                DataConvertImpl.formatDayMonthYear(date)
            }
            this.subtitle = formatCalories(stepData.calories)
        }
    }

    private fun formatCalories(calories: Float): String {
        // Zero and negative values both show as "0", not as "0.00".
        if (calories <= 0f) {
            return "0"
        }
        // A new DecimalFormat is built on every call, and it rounds half-up to two places; for
        // example, 3.5f gives "3.50". It uses the default locale's symbols, so the decimal
        // separator can differ by device.
        return DecimalFormat("0.00").apply {
            roundingMode = RoundingMode.HALF_UP
        }.format(calories)
    }
}
