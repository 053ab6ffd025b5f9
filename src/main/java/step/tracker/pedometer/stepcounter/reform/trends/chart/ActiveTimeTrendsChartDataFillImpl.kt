/*
 * Fills one trend bar-chart column from a day's step record for the active-time chart. The bar
 * height is the active time in seconds. The column subtitle is a formatted duration for every
 * period except MONTH. The tap bubble payload carries the date, as month/year for YEAR and as
 * day/month/year otherwise, plus the same duration. Null input leaves the column untouched.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class ActiveTimeTrendsChartDataFillImpl : ITrendsChartDataFill {

    override fun fillChartColumn(columnBean: TrendBarChart.ColumnBean?, stepData: StepData?, timePeriod: TimePeriod) {
        if (columnBean == null || stepData == null) {
            return
        }

        columnBean.value = stepData.activeTime.toFloat()
        if (timePeriod != TimePeriod.MONTH) {
            columnBean.subtitle = formatDuration(stepData.activeTime)
        }

        // The timestamp is normalised to the start of its day before formatting, so the time of
        // day never affects the bubble title.
        val date = SMDateUtils.startOfDay(stepData.dateMills)
        columnBean.payload = TrendsBubbleExtra().apply {
            this.title = if (timePeriod == TimePeriod.YEAR) {
                DataConvertImpl.formatMonthYear(date)
            } else {
                DataConvertImpl.formatDayMonthYear(date)
            }
            this.subtitle = formatDuration(stepData.activeTime)
        }
    }

    /**
     * Examples: 0 gives "0"; 125 gives 0 h, 2 min, 5 s, so "02:05"; 3725 gives 1 h, 125 s left, 2
     * min, 5 s, so "01:02:05". Hours appear only when at least one hour has passed.
     */
    private fun formatDuration(seconds: Long): String {
        if (seconds == 0L)
            return "0"

        val hour = seconds / 3600L
        val remainingSeconds = (seconds % 3600)
        val minute = remainingSeconds / 60L
        val second = remainingSeconds % 60

        return StringBuilder().apply {
            if (hour > 0) {
                append("")
                append(padTwoDigits(hour))
                append(':')
            } else {
                append("")
            }
            append(padTwoDigits(minute))
            append(':')
            append(padTwoDigits(second))
        }.toString()
    }

    /**
     * Pads only single digits, so 100 hours prints as "100".
     */
    private fun padTwoDigits(unit: Long) = if (unit > 9) "$unit" else "0${unit}"
}
