package step.tracker.pedometer.stepcounter.reform.trends.chart

/**
 * Payload of a [step.tracker.pedometer.stepcounter.reform.widget.linechart.TrendBarChart.ColumnBean]
 * holding the two text lines shown in its bubble.
 */
class TrendsBubbleExtra {
    /**
     * First bubble line, drawn small and light.
     */
    var title: String? = null

    /**
     * Second bubble line, drawn large; the bubble is skipped if either line is null.
     */
    var subtitle: String? = null
}
