/*
 * Hosts a two-page pager of a step-challenge page and a rank page, with a tab strip kept in step
 * with the pager and a toolbar set as the host's action bar. The root view is inflated once and
 * reused, so views, adapter and tabs are built only on the first onCreateView. The viewCreated
 * flag, true between onViewCreated and onDestroyView, gates the EventBus handler and the
 * visibility hint logic, because the bus registration spans onCreate to onDestroy. The toolbar's
 * rank-history item goes through the presenter back to scrollToRank, which acts on the rank page.
 */
package step.tracker.pedometer.stepcounter.fragment.competition

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import com.daltedex.business.base.BBaseFragment

import java.lang.ref.WeakReference

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.entity.TabEntity
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.fragment.RankFragment
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.StepGameOptFragment
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameFragment
import step.tracker.pedometer.stepcounter.widget.NoScrollerViewPager
import step.tracker.pedometer.stepcounter.widget.tablayout.CommonTabLayout
import step.tracker.pedometer.stepcounter.widget.tablayout.listener.CustomTabEntity
import step.tracker.pedometer.stepcounter.widget.tablayout.listener.OnTabSelectListener

/**
 * 步数挑战/比赛入口
 *
 */
class CompetitionFragment : BBaseFragment(), CompetitionFragContract.View {

    private var rootView: View? = null
    private var tabLayout: CommonTabLayout? = null
    private var viewPager: NoScrollerViewPager? = null
    private var pageAdapter: CompetitionPageAdapter? = null
    private var toolbar: Toolbar? = null

    /**
     * True only between onViewCreated and onDestroyView; event and visibility handling check it
     * before touching the pager or child fragments.
     */
    private var viewCreated = false
    private val tabEntities = ArrayList<CustomTabEntity>()
    private val presenter = CompetitionFragPresenter(this)

    /**
     * Makes setUserVisibleHint skip forwarding to the first page on its very first call only.
     */
    private var firstHintPending = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Registered for the whole fragment lifetime rather than the view's, which is why
        // onMessageEvent checks viewCreated.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated and wired once, then reused when the view is recreated, which also
        // keeps tabEntities from gaining duplicate tabs.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_competition, container, false)
            initViews()
            setupActionBar()
        }
        return rootView
    }

    fun resetToFirstPage() {
        // Writes only when the page differs; if viewPager is null the safe calls make this a
        // no-op.
        if (viewPager?.currentItem != 0) {
            viewPager?.currentItem = 0
        }
    }

    override fun onViewCreated(view: android.view.View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCreated = false
    }

    /**
     * Requires the host activity to be an AppCompatActivity, since the cast throws otherwise.
     */
    private fun setupActionBar() {
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
    }

    private fun initViews() {
        toolbar = rootView?.findViewById(R.id.competition_toolbar)
        tabLayout = rootView?.findViewById(R.id.competition_top_ctl) as CommonTabLayout?
        viewPager = rootView?.findViewById(R.id.competition_container) as NoScrollerViewPager?
        pageAdapter = CompetitionPageAdapter(context, childFragmentManager)
        viewPager?.adapter = pageAdapter
        // With two pages, a limit of 1 keeps both pages alive while either one is shown.
        viewPager?.offscreenPageLimit = 1

        val challengeTitle = resources.getString(R.string.bottom_tab_competition)
        val rankTab = resources.getString(R.string.bottom_tab_rank)
        tabEntities.add(TabEntity(challengeTitle))
        tabEntities.add(TabEntity(rankTab))

        tabLayout?.setTabData(tabEntities)
        // Tab taps drive the pager and page changes drive the tab strip, so both stay on the same
        // index.
        tabLayout?.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager?.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })

        viewPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                tabLayout?.setCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        })
    }

    override fun onCreateOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        // Clearing first drops any items already in the menu, so only the competition menu is
        // shown.
        menu?.clear()
        inflater?.inflate(R.menu.competition_menu, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // Goes through the presenter, which calls back scrollToRank; returning true marks the
            // item as consumed.
            R.id.rank_history -> presenter.showRank()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun scrollToRank() {
        // Relies on the rank page being the second child fragment, matching its position in
        // fragmentClasses.
        val rankFrag = childFragmentManager.fragments[1] as RankFragment
        rankFrag.onChangeDateClick()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (firstHintPending) {
            firstHintPending = false
        } else if (viewCreated && childFragmentManager != null && childFragmentManager.fragments.size > 0) {
            val fragment = childFragmentManager.fragments[0]
            if (fragment is StepGameOptFragment) {
                fragment.onPageSelected(isVisibleToUser)
            }
        }

        if (isVisibleToUser && viewCreated && childFragmentManager != null) {
            // The tab strip's index picks the shown child; getOrNull yields null for an index not
            // yet added, so no page-show call is made then.
            val currentPosition = tabLayout?.currentTab ?: 0
            val currentFragment = childFragmentManager.fragments.getOrNull(currentPosition)
            if (currentFragment is StepGameOptFragment) {
                currentFragment.trackPageShow()
            }
            if (currentFragment is StepGameFragment) {
                currentFragment.recordChallengePageShow()
            }
            if (currentFragment is RankFragment) {
                currentFragment.refreshCurrentTab()
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (!viewCreated) {
            return
        }
        when(event) {
            // Smooth-scrolls back to the challenge page; every other event is ignored.
            MessageEvent.JUMP_TO_CHALLENGE_PAGE -> viewPager?.setCurrentItem(0, true)
            else -> {}
        }
    }

    private class CompetitionPageAdapter(context: Context, fm: FragmentManager)
        : FragmentPagerAdapter(fm) {

        companion object {
            private val PAGE_COUNT = 2
        }

        private val contextRef: WeakReference<Context> = WeakReference(context)
        /**
         * The first page depends on the overseas check, while the rank page is second either way,
         * as scrollToRank expects.
         */
        var fragmentClasses: Array<Class<out Fragment>> = when {
            AbTest.isOverseas() -> arrayOf(StepGameOptFragment::class.java, RankFragment::class.java)
            else -> arrayOf(StepGameFragment::class.java, RankFragment::class.java)
        }

        private val fragments: Array<Fragment?> = arrayOfNulls(PAGE_COUNT)

        /**
         * Creates the page by class name using the weakly held context; FragmentPagerAdapter calls
         * this only when no fragment exists yet for the position.
         */
        override fun getItem(position: Int): Fragment = Fragment.instantiate(contextRef.get(), fragmentClasses[position].name)

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = super.instantiateItem(container, position) as Fragment
            // Records whichever fragment the base class returned, new or re-attached, under its
            // position.
            fragments[position] = fragment
            return fragment
        }

        override fun getCount(): Int {
            return PAGE_COUNT
        }
    }
}
