/*
 * Receives taps from an index-based selector, split into new selections and repeat taps.
 */
package step.tracker.pedometer.stepcounter.reform.widget.timeperiod

interface SelectCallback {
    fun onItemSelected(index:Int)
    fun onItemReselected(index: Int)
}
