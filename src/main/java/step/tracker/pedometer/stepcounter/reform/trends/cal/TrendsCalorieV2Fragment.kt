/*
 * Calorie page of the trends screen: it gives the shared trends base class its page name, a
 * calorie presenter and a calorie colour set, and it records a page view each time it becomes
 * visible to the user. Views are looked up by id through a lazily created map, which is emptied
 * when the view hierarchy is destroyed.
 */
package step.tracker.pedometer.stepcounter.reform.trends.cal

import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.View

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.reform.trends.BaseTrendsPageFragment
import step.tracker.pedometer.stepcounter.reform.trends.ITrendsPagePresenter
import step.tracker.pedometer.stepcounter.reform.trends.data.TrendsChartColors
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper

class TrendsCalorieV2Fragment : BaseTrendsPageFragment() {

    private var mViewCache: MutableMap<Int, View?>? = null

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            HiUsageHelper.recordTrendsPv("calories")
        }
    }
    override fun getPageName(): String = "calorie"

    override fun createPresenter(): ITrendsPagePresenter = TrendsCalorieV2FragmentPresenter()

    override fun createChartColors(): TrendsChartColors = TrendsChartColors().apply {
        // The first two colours come from resources and need an attached context; the last three
        // are fixed literals.
        color1 = ContextCompat.getColor(context, R.color.trends_chart_cal_start)
        color2 = ContextCompat.getColor(context, R.color.trends_chart_cal_end)
        color3 = Color.parseColor("#df0bda")
        color4 = Color.parseColor("#8827fd")
        color5 = Color.parseColor("#df0bda")
    }

    override fun findViewCached(id: Int): View? {
        if (mViewCache == null) {
            mViewCache = hashMapOf()
        }

        // A hit returns the stored view. A miss searches the current view and stores only a
        // non-null result, so a lookup made before the view exists is tried again on the next
        // call.
        return mViewCache!![id] ?: view?.findViewById<View>(id)?.also { mViewCache!![id] = it }
    }

    override fun clearViewCache() {
        mViewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the map would keep handing out views from the destroyed hierarchy after the
        // fragment builds a new one.
        clearViewCache()
    }
}
