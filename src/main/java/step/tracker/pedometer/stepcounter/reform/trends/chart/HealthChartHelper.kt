package step.tracker.pedometer.stepcounter.reform.trends.chart

import android.content.Context
import android.support.v4.content.ContextCompat

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart
import step.tracker.pedometer.stepcounter.utils.FontHelper
import step.tracker.pedometer.stepcounter.utils.ScreenUtil

/**
 * Applies shared colours, paddings and fonts to a TrendBarChart. The three styles differ only in
 * width strategy and a few overrides set after createChartProperty, so those later setters win.
 */
class HealthChartHelper {
    companion object {
        /**
         * Fixed-width layout with y text colour, a 10dp label margin and a wide 15dp stroke.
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
            chart.setBubbleDrawer(
                DefaultBubbleDrawImpl(
                    context,
                    bubbleColorStart,
                    bubbleColorEnd
                )
            )

            val uiProperty = createChartProperty(context, barColor, highlightColor, selectedColor)
            uiProperty.setBarColor(barColor)
            uiProperty.setHighlightColor(highlightColor)
            uiProperty.setTextColor(ContextCompat.getColor(context, R.color.trends_chart_col_y_text))
            uiProperty.setLabelMargin(ScreenUtil.dpToPx(context, 10f))
            uiProperty.setStrokeWidth(ScreenUtil.dpToPx(context, 15f))
            chart.setUiProperty(uiProperty)
        }

        /**
         * Fixed-width layout without y text colour or label margin and with a 5dp stroke.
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
            uiProperty.setBarColor(barColor)
            uiProperty.setHighlightColor(highlightColor)
            uiProperty.setStrokeWidth(ScreenUtil.dpToPx(context, 5f))
            chart.setUiProperty(uiProperty)
        }

        /**
         * Scrollable layout; 40dp bar spacing, 12dp labels and a 35dp bottom padding replacing the
         * 30dp default.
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
            uiProperty.setBarColor(barColor)
            uiProperty.setHighlightColor(highlightColor)
            uiProperty.setTextColor(ContextCompat.getColor(context, R.color.trends_chart_col_y_text))
            uiProperty.setLabelMargin(ScreenUtil.dpToPx(context, 10f))
            uiProperty.setBarSpacing(ScreenUtil.dpToPx(context, 40f))
            uiProperty.setStrokeWidth(ScreenUtil.dpToPx(context, 5f))
            uiProperty.setLabelTextSize(ScreenUtil.dpToPx(context, 12f).toFloat())
            uiProperty.setBottomPadding(ScreenUtil.dpToPx(context, 35f))
            chart.setUiProperty(uiProperty)
        }

        /**
         * barColor and highlightColor are not used here; callers set them afterwards.
         * selectedColor is used for both the selected and accent colours.
         */
        private fun createChartProperty(
            context: Context,
            barColor: Int,
            highlightColor: Int,
            selectedColor: Int
        ): TrendBarChart.ChartUiProperty {
            val uiProperty = TrendBarChart.ChartUiProperty(context)
            uiProperty.setBubbleColor(ContextCompat.getColor(context, R.color.trends_chart_col_zero_color))

            val axisColor = ContextCompat.getColor(context, R.color.trends_chart_col_unreach_color)
            uiProperty.setAxisColor(axisColor)
            // Grid reuses the axis colour, and the grid background reuses the divider colour.
            uiProperty.setGridColor(uiProperty.getAxisColor())

            val clrTarget = ContextCompat.getColor(context, R.color.trends_chart_col_target_color)
            uiProperty.setDividerColor(clrTarget)
            uiProperty.setGridBackgroundColor(uiProperty.getDividerColor())

            uiProperty.setCornerRadius(ScreenUtil.dpToPx(context, 6f).toFloat())
            uiProperty.setLeftPadding(ScreenUtil.dpToPx(context, 6f))
            uiProperty.setBubbleSize(ScreenUtil.dpToPx(context, 50f))
            uiProperty.setRightPadding(ScreenUtil.dpToPx(context, 30f))

            uiProperty.setTopPadding(ScreenUtil.dpToPx(context, 30f))
            uiProperty.setBottomPadding(ScreenUtil.dpToPx(context, 30f))
            uiProperty.setTickLength(ScreenUtil.dpToPx(context, 10f))
            uiProperty.setBarWidth(ScreenUtil.dpToPx(context, 6f))
            uiProperty.setSelectedColor(selectedColor)
            uiProperty.setHighlightTextColor(ContextCompat.getColor(context, R.color.trends_chart_col_xAxis_highlight_text))
            uiProperty.setAccentColor(selectedColor)

            // Label text size is read from a dimension resource; styleScrollableChart later
            // replaces it with 12dp.
            uiProperty.setLabelTextSize(context.resources.getDimension(R.dimen.trends_chart_col_xAxis_highlight_bg_radius))
            uiProperty.setLabelPadding(ScreenUtil.dpToPx(context, 10f))
            uiProperty.setHintColor(ContextCompat.getColor(context, R.color.trends_chart_col_xAxis_text))
            uiProperty.setLabelTypeface(FontHelper.loadTypeface(context, "fonts/bebas.ttf"))
            return uiProperty
        }
    }
}
