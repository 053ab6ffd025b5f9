/*
 * Lists the three periods a TimePeriodView can select, in tab order.
 */
package step.tracker.pedometer.stepcounter.reform.widget.timeperiod

enum class TimePeriod {
    WEEK,
    MONTH,
    YEAR
}
