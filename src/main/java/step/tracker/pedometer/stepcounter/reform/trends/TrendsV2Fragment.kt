/*
 * Hosts the trend screen's tab strip and pager. It picks a six-tab layout that opens with the
 * weekly report when both the A/B style flag and the primary feature flag are on, and a five-tab
 * layout otherwise. The fragment stays registered with EventBus from onCreate to onDestroy.
 * Becoming visible and finishing a data sync both lead to refreshCurrentTab, which reloads only
 * the page currently shown. Step events of type 3 move the pager to the tab named by the event's
 * tag.
 */
package step.tracker.pedometer.stepcounter.reform.trends

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.androidkun.xtablayout.XTabLayout

import kotlinx.android.synthetic.main.fragment_trends_v2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.common.event.StepEvent
import step.tracker.pedometer.stepcounter.fragment.BaseFragment
import step.tracker.pedometer.stepcounter.fragment.NewTrendsHealthFragment
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.trends.active.TrendsActiveV2Fragment
import step.tracker.pedometer.stepcounter.reform.trends.cal.TrendsCalorieV2Fragment
import step.tracker.pedometer.stepcounter.reform.trends.distance.TrendsDistanceV2Fragment
import step.tracker.pedometer.stepcounter.reform.trends.step.TrendsStepV2Fragment
import step.tracker.pedometer.stepcounter.utils.EPFeatureHelper
import step.tracker.pedometer.stepcounter.weekly.WeeklyCardFragment
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class TrendsV2Fragment : BaseFragment() {

    /**
     * Created in setupTabs and stays null until the view has been built, so refreshCurrentTab
     * reaches it only through safe calls.
     */
    private var pageAdapter: DefaultFragmentPageAdapter2? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The subscription outlives view recreation, so both handlers check isViewCreated before
        // touching any view.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trends_v2, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    /**
     * Can run before the view exists. The page view is logged either way, but the refresh waits
     * until isViewCreated is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            HiUsageRecorder.record("Trends_Fragment_PV")
            if (isViewCreated()) {
                refreshCurrentTab()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun setupTabs() {
        val xTabLayout: XTabLayout = xTablayout
        // onStepEvent repeats this exact condition to decide its index offset, so the two checks
        // must stay identical or tab jumps will land one page off.
        val pages = if (AbTest.isStyleEnabled() && EPFeatureHelper.isPrimaryFeatureEnabled()) {
            arrayOf(
                DefaultFragmentPageAdapter2.Page(WeeklyCardFragment::class.java, this.resources.getString(R.string.weekly_report_tab)),
                DefaultFragmentPageAdapter2.Page(TrendsStepV2Fragment::class.java, this.resources.getString(R.string.tab_step)),
                DefaultFragmentPageAdapter2.Page(NewTrendsHealthFragment::class.java, this.resources.getString(R.string.weight)),
                DefaultFragmentPageAdapter2.Page(TrendsDistanceV2Fragment::class.java, this.resources.getString(R.string.tab_distance)),
                DefaultFragmentPageAdapter2.Page(TrendsCalorieV2Fragment::class.java, this.resources.getString(R.string.tab_calorie)),
                DefaultFragmentPageAdapter2.Page(TrendsActiveV2Fragment::class.java, this.resources.getString(R.string.tab_active))
            )
        } else {
            arrayOf(
                DefaultFragmentPageAdapter2.Page(TrendsStepV2Fragment::class.java, this.resources.getString(R.string.tab_step)),
                DefaultFragmentPageAdapter2.Page(NewTrendsHealthFragment::class.java, this.resources.getString(R.string.weight)),
                DefaultFragmentPageAdapter2.Page(TrendsDistanceV2Fragment::class.java, this.resources.getString(R.string.tab_distance)),
                DefaultFragmentPageAdapter2.Page(TrendsCalorieV2Fragment::class.java, this.resources.getString(R.string.tab_calorie)),
                DefaultFragmentPageAdapter2.Page(TrendsActiveV2Fragment::class.java, this.resources.getString(R.string.tab_active))
            )
        }
        // The adapter gets the activity and the activity's fragment manager rather than this
        // fragment's child manager.
        pageAdapter = DefaultFragmentPageAdapter2(activity, activity.supportFragmentManager, *pages)
        viewPager_trend.adapter = pageAdapter
        xTabLayout.setupWithViewPager(viewPager_trend)
    }

    private fun refreshCurrentTab() {
        val viewPager: ViewPager = viewPager_trend
        val currentIndex = viewPager.currentItem
        // Only an attached page that extends BaseTrendsTabFragment is refreshed; pages of any
        // other type are skipped.
        if (currentIndex >= 0) {
            val currentFragment = pageAdapter?.getFragments()?.get(currentIndex)
            if (currentFragment is BaseTrendsTabFragment) {
                if (currentFragment.isAdded) {
                    currentFragment.refreshData()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Events that arrive before the view exists are dropped, not queued. Only
        // DATA_SYNCHRONIZED_FINISH causes a reload.
        if (!isViewCreated()) return
        when (event) {
            MessageEvent.DATA_SYNCHRONIZED_FINISH -> refreshCurrentTab()
            else -> Unit
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onStepEvent(event: StepEvent) {
        if (!isViewCreated()) return
        when (event.type) {
            // Only events of type 3 are acted on here, and their tag names the tab to open. All
            // other types are ignored.
            3 -> {
                // These indexes match the layout without the weekly tab. When the weekly tab is
                // shown first, each index is shifted up by one before it is applied.
                val target = when (event.tag) {
                    "steps" -> 0
                    "weight" -> 1
                    "distance" -> 2
                    "calories" -> 3
                    "activetime" -> 4
                    else -> -1
                }
                // Unknown tags map to -1 and leave the pager where it is. Example: the tag
                // "distance" gives 2, and with the weekly tab shown first the pager moves to item
                // 3.
                if (target >= 0) {
                    val offset = if (AbTest.isStyleEnabled() && EPFeatureHelper.isPrimaryFeatureEnabled()) 1 else 0
                    viewPager_trend.currentItem = target + offset
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
