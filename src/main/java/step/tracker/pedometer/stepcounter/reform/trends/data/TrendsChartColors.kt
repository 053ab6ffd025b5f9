/*
 * Holds five color values, each defaulting to 0.
 */
package step.tracker.pedometer.stepcounter.reform.trends.data

class TrendsChartColors {
  var color1 = 0
  var color2 = 0
  var color3 = 0
  var color4 = 0
  var color5 = 0
}
