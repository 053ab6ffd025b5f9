/*
 * Holds a title and a subtitle string, both starting empty.
 */
package step.tracker.pedometer.stepcounter.weekly.bean

class WeekCompareText {
    var title = ""

    var subtitle = ""
}
