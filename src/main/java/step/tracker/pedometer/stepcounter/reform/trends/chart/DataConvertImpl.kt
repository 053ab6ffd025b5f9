/*
 * Turns a list of step records into bar-chart data for three granularities, one column per record.
 * Each converter sets the column title itself and hands the value, subtitle and bubble to the
 * injected fill strategy with a fixed period. convertDaily passes WEEK, convertWeekly passes MONTH
 * and convertMonthly passes YEAR. A null or empty list gives null instead of an empty chart. The
 * date formatters in the companion object are shared by all instances and by the fill strategies.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import android.text.format.DateUtils

import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Locale

import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

class DataConvertImpl(
    private val fill: ITrendsChartDataFill,
    private var enableHighlight: Boolean = true
) : ITrendsChartDataConvert {
    companion object {
        /**
         * SimpleDateFormat is not thread-safe, so each shared instance is used only through the
         * synchronized functions below. Locale.US keeps the digits Western whatever the device
         * locale is.
         */
        private val monthYearFormat: SimpleDateFormat = SimpleDateFormat("MM/yyyy", Locale.US)
        private val dayMonthYearFormat: SimpleDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        @JvmStatic
        @Synchronized
        fun formatMonthYear(ts: Long): String = monthYearFormat.format(ts)

        @JvmStatic
        @Synchronized
        fun formatDayMonthYear(ts: Long): String = dayMonthYearFormat.format(ts)
    }

    override fun convertDaily(stepDataList: List<StepData>?): TrendBarChart.ChartData? {
        if (stepDataList.isNullOrEmpty()) {
            return null
        }

        return TrendBarChart.ChartData()
            .apply {
                // The highlight flag from the constructor applies to the daily and weekly charts
                // only.
                visible = enableHighlight
                val columnList = arrayListOf<TrendBarChart.ColumnBean>()

                for (i in 0 until stepDataList.size) {
                    val column = TrendBarChart.ColumnBean()

                    val stepData = stepDataList[i]
                    // Titles are derived from the 1-based position in the list, not from the
                    // record's date.
                    column.title = getWeekDayName(i + 1)
                    fill.fillChartColumn(column, stepData, TimePeriod.WEEK)

                    columnList.add(column)

                    // Marks the column for today. If several records fall on today, the last one
                    // wins. If none does, position keeps the value ChartData starts with.
                    if (DateUtils.isToday(SMDateUtils.startOfDay(stepData.dateMills))) {
                        position = i
                    }
                }

                this.columns = columnList
            }
    }

    override fun convertWeekly(stepDataList: List<StepData>?): TrendBarChart.ChartData? {
        if (stepDataList.isNullOrEmpty()) {
            return null
        }

        return TrendBarChart.ChartData()
            .apply {
                visible = enableHighlight
                val columnList = arrayListOf<TrendBarChart.ColumnBean>()

                for (i in 0 until stepDataList.size) {
                    val column = TrendBarChart.ColumnBean()

                    val stepData = stepDataList[i]
                    // The label also gets the list size, so it can depend on how many columns
                    // there are.
                    column.title = getDayLabel(i + 1, stepDataList.size)
                    fill.fillChartColumn(column, stepData, TimePeriod.MONTH)

                    columnList.add(column)
                }

                this.columns = columnList
            }
    }

    override fun convertMonthly(stepDataList: List<StepData>?): TrendBarChart.ChartData? {
        if (stepDataList.isNullOrEmpty()) {
            return null
        }

        return TrendBarChart.ChartData()
            .apply {
                // The monthly chart sets visible to true and ignores enableHighlight.
                visible = true
                val columnList = arrayListOf<TrendBarChart.ColumnBean>()

                for (index in 0 until stepDataList.size) {
                    val column = TrendBarChart.ColumnBean()

                    val stepData = stepDataList[index]
                    // The application context is fetched globally because this class holds no
                    // context.
                    column.title = getMonthAbbr(bbase.getApplication(), index + 1)
                    fill.fillChartColumn(column, stepData, TimePeriod.YEAR)

                    columnList.add(column)
                }

                this.columns = columnList
            }
    }

}
