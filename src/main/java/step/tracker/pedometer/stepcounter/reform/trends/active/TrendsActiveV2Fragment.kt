/*
 * Sets up the active-time trend page. It supplies the hooks BaseTrendsPageFragment asks for: a
 * TrendsActiveV2FragmentPresenter, a five-color chart palette and the page name "active".
 */
package step.tracker.pedometer.stepcounter.reform.trends.active

import android.graphics.Color
import android.support.v4.content.ContextCompat

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.trends.BaseTrendsPageFragment
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsChartColors
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class TrendsActiveV2Fragment: BaseTrendsPageFragment() {

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // "activetime" is the same tag TrendsV2Fragment uses to switch to this tab, unlike the
            // "active" returned by getPageName.
            HiUsageHelper.recordTrendsPv("activetime")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun createPresenter(): ITrendsPagePresenter {
        return TrendsActiveV2FragmentPresenter()
    }

    override fun createChartColors(): TrendsChartColors {
        return TrendsChartColors().apply {
            // The first two colors are read from resources through context, while the last three
            // are fixed hex values.
            color1 = ContextCompat.getColor(context, R.color.trends_chart_active_start)
            color2 = ContextCompat.getColor(context, R.color.trends_chart_active_end)
            color3 = Color.parseColor("#df0bda")
            color4 = Color.parseColor("#8827fd")
            color5 = Color.parseColor("#df0bda")
        }
    }
    override fun getPageName() = "active"
}
