/*
 * Distance page of the trends screen: it gives BaseTrendsPageFragment the page name, a distance
 * presenter and the chart colours. It also logs a page view each time the page becomes visible to
 * the user.
 */
package step.tracker.pedometer.stepcounter.reform.trends.distance

import android.graphics.Color
import android.support.v4.content.ContextCompat

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.trends.BaseTrendsPageFragment
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsChartColors
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class TrendsDistanceV2Fragment : BaseTrendsPageFragment() {
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            HiUsageHelper.recordTrendsPv("distance")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getPageName(): String {
        return "distance"
    }

    override fun createPresenter(): ITrendsPagePresenter {
        return TrendsDistanceV2FragmentPresenter()
    }

    override fun createChartColors(): TrendsChartColors {
        // The first two colours are read from resources through the fragment's context; the last
        // three are fixed values.
        return TrendsChartColors().apply {
            color1 = ContextCompat.getColor(context, R.color.trends_chart_distance_start)
            color2 = ContextCompat.getColor(context, R.color.trends_chart_distance_end)
            color3 = Color.parseColor("#df0bda")
            color4 = Color.parseColor("#8827fd")
            color5 = Color.parseColor("#df0bda")
        }
    }
}
