/*
 * Configures a TrendBarChart with one of three presets: fixed, fixed compact or scrollable. Each
 * preset sets the width strategy and installs a fresh DefaultBubbleDrawImpl built from the chart's
 * context and bubble colours. It then builds a base ChartUiProperty in createChartProperty,
 * overrides preset-specific fields and hands the result to setUiProperty. A null chart is left
 * untouched. Because the overrides are written after the base values, the preset's value wins
 * wherever both set the same field.
 */
package step.tracker.pedometer.stepcounter.reform.trends.chart

import android.content.Context
import android.support.v4.content.ContextCompat

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

class HealthChartHelper {
    companion object {
        /**
         * Fixed preset with axis text colour, a 10 dp label margin and the thickest stroke of the
         * three presets (15 dp).
         */
        fun styleFixedChart(
            chart: TrendBarChart?,
            barColor: Int,
            highlightColor: Int,
            bubbleColorStart: Int,
            bubbleColorEnd: Int = bubbleColorStart,
            selectedColor: Int = highlightColor
        ) {
            if (chart == null) return
            val context = chart.context
            chart.setStrategy(TrendBarChart.WidthStrategy.FIXED)
            // bubbleColorEnd defaults to bubbleColorStart, so omitting it gives a single-colour
            // bubble; selectedColor likewise defaults to highlightColor.
            chart.setBubbleDrawer(
                DefaultBubbleDrawImpl(
                    context,
                    bubbleColorStart,
                    bubbleColorEnd
                )
            )

            val uiProperty = createChartProperty(context, barColor, highlightColor, selectedColor)
            uiProperty.barColor = barColor
            uiProperty.highlightColor = highlightColor
            uiProperty.textColor = ContextCompat.getColor(context, R.color.trends_chart_col_y_text)
            uiProperty.labelMargin = ScreenUtil.dpToPx(context, 10f)
            uiProperty.strokeWidth = ScreenUtil.dpToPx(context, 15f)
            chart.setUiProperty(uiProperty)
        }

        /**
         * Compact variant of the fixed preset that adds only a 5 dp stroke, so text colour and
         * label margin keep whatever ChartUiProperty(context) and the base settings provide.
         */
        fun styleFixedCompactChart(
            chart: TrendBarChart?,
            barColor: Int,
            highlightColor: Int,
            bubbleColorStart: Int,
            bubbleColorEnd: Int = bubbleColorStart,
            selectedColor: Int = highlightColor
        ) {
            if (chart == null) return
            val context = chart.context
            chart.setStrategy(TrendBarChart.WidthStrategy.FIXED)
            chart.setBubbleDrawer(
                DefaultBubbleDrawImpl(
                    context,
                    bubbleColorStart,
                    bubbleColorEnd
                )
            )

            val uiProperty = createChartProperty(context, barColor, highlightColor, selectedColor)
            uiProperty.barColor = barColor
            uiProperty.highlightColor = highlightColor
            uiProperty.strokeWidth = ScreenUtil.dpToPx(context, 5f)
            chart.setUiProperty(uiProperty)
        }

        /**
         * Scrollable preset: besides text colour and label margin it sets 40 dp bar spacing, a 12
         * dp label text size and a 5 dp stroke.
         */
        fun styleScrollableChart(
            chart: TrendBarChart?,
            barColor: Int,
            highlightColor: Int,
            bubbleColorStart: Int,
            bubbleColorEnd: Int = bubbleColorStart,
            selectedColor: Int = highlightColor
        ) {
            if (chart == null) return
            val context = chart.context
            chart.setStrategy(TrendBarChart.WidthStrategy.SCROLLABLE)
            chart.setBubbleDrawer(
                DefaultBubbleDrawImpl(
                    context,
                    bubbleColorStart,
                    bubbleColorEnd
                )
            )

            val uiProperty = createChartProperty(context, barColor, highlightColor, selectedColor)
            uiProperty.barColor = barColor
            uiProperty.highlightColor = highlightColor
            uiProperty.textColor = ContextCompat.getColor(context, R.color.trends_chart_col_y_text)
            uiProperty.labelMargin = ScreenUtil.dpToPx(context, 10f)
            uiProperty.barSpacing = ScreenUtil.dpToPx(context, 40f)
            uiProperty.strokeWidth = ScreenUtil.dpToPx(context, 5f)
            // Overrides the label text size read from a dimension resource in createChartProperty.
            uiProperty.labelTextSize = ScreenUtil.dpToPx(context, 12f).toFloat()
            // Replaces the 30 dp bottom padding from createChartProperty with 35 dp.
            uiProperty.bottomPadding = ScreenUtil.dpToPx(context, 35f)
            chart.setUiProperty(uiProperty)
        }

        /**
         * Builds the base property every preset starts from: colours from resources, paddings and
         * sizes converted with ScreenUtil.dpToPx, and the bebas font for labels.
         */
        private fun createChartProperty(
            context: Context,
            barColor: Int,
            highlightColor: Int,
            selectedColor: Int
        ): TrendBarChart.ChartUiProperty {
            val uiProperty = TrendBarChart.ChartUiProperty(context)
            uiProperty.bubbleColor = ContextCompat.getColor(context, R.color.trends_chart_col_zero_color)

            val axisColor = ContextCompat.getColor(context, R.color.trends_chart_col_unreach_color)
            uiProperty.axisColor = axisColor
            // gridColor copies axisColor, so it must be assigned after axisColor;
            // gridBackgroundColor below follows dividerColor the same way.
            uiProperty.gridColor = uiProperty.axisColor

            val clrTarget = ContextCompat.getColor(context, R.color.trends_chart_col_target_color)
            uiProperty.dividerColor = clrTarget
            uiProperty.gridBackgroundColor = uiProperty.dividerColor

            uiProperty.cornerRadius = ScreenUtil.dpToPx(context, 6f).toFloat()
            uiProperty.leftPadding = ScreenUtil.dpToPx(context, 6f)
            uiProperty.bubbleSize = ScreenUtil.dpToPx(context, 50f)
            uiProperty.rightPadding = ScreenUtil.dpToPx(context, 30f)

            uiProperty.topPadding = ScreenUtil.dpToPx(context, 30f)
            uiProperty.bottomPadding = ScreenUtil.dpToPx(context, 30f)
            uiProperty.tickLength = ScreenUtil.dpToPx(context, 10f)
            uiProperty.barWidth = ScreenUtil.dpToPx(context, 6f)
            uiProperty.selectedColor = selectedColor
            uiProperty.highlightTextColor = ContextCompat.getColor(context, R.color.trends_chart_col_xAxis_highlight_text)
            // selectedColor is written to both selectedColor and accentColor.
            uiProperty.accentColor = selectedColor

            // getDimension returns the resource already scaled to pixels, unlike the dpToPx calls
            // around it.
            uiProperty.labelTextSize = context.resources.getDimension(R.dimen.trends_chart_col_xAxis_highlight_bg_radius)
            uiProperty.labelPadding = ScreenUtil.dpToPx(context, 10f)
            uiProperty.hintColor = ContextCompat.getColor(context, R.color.trends_chart_col_xAxis_text)
            uiProperty.labelTypeface = FontHelper.loadTypeface(context, "fonts/bebas.ttf")
            return uiProperty
        }
    }
}
