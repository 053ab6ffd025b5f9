/*
 * Shows the step page of the trends screen. It plugs a step presenter and a step colour set into
 * the shared trends page base class, and records a page view each time the page becomes visible to
 * the user.
 */
package step.tracker.pedometer.stepcounter.reform.trends.step

import android.graphics.Color
import android.support.v4.content.ContextCompat
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.trends.BaseTrendsPageFragment
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsChartColors
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class TrendsStepV2Fragment : BaseTrendsPageFragment() {

    /**
     * Fires when the hosting pager changes visibility, so the page view is recorded on every
     * switch to this page and not only on first creation.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            HiUsageHelper.recordTrendsPv("steps")
        }
    }

    override fun createPresenter(): ITrendsPagePresenter = TrendsStepV2FragmentPresenter()

    override fun createChartColors(): TrendsChartColors {
        return TrendsChartColors().apply {
            // Colours 1 and 2 come from resources and need a context, so this only works while the
            // fragment is attached; colours 3 and 5 share the same literal.
            color1   = ContextCompat.getColor(context, R.color.trends_chart_step_start)
            color2   = ContextCompat.getColor(context, R.color.trends_chart_step_end)
            color3   = Color.parseColor("#df0bda")
            color4   = Color.parseColor("#8827fd")
            color5   = Color.parseColor("#df0bda")
        }
    }

    override fun getPageName(): String = "step"
}
