/*
 * Gives trend tab pages a refreshData hook that does nothing by default; TrendsV2Fragment calls it
 * on the visible tab.
 */
package step.tracker.pedometer.stepcounter.reform.trends

import step.tracker.pedometer.stepcounter.fragment.BaseFragment

abstract class BaseTrendsTabFragment : BaseFragment() {

    override fun onDestroyView() {
        super.onDestroyView()
    }

    open fun refreshData() = Unit
}
