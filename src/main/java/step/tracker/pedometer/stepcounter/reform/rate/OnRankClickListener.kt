/*
 * Callback that receives the 1-based star rank picked in RateDialog.
 */
package step.tracker.pedometer.stepcounter.reform.rate

interface OnRankClickListener {
    fun onClick(rank: Int)
}
