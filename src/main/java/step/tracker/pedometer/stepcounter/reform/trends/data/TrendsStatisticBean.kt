/*
 * Holds a visibility flag and two texts, both empty by default.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data

class TrendsStatisticBean {
  var visible = true
  var primaryText: CharSequence = ""
  var secondaryText: CharSequence = ""
}
