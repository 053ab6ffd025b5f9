/*
 * Shows the country ranking list and the user's own rank for a chosen day, and acts as the view
 * for a presenter it creates in onCreate. refreshData starts all loading: it formats the selected
 * day as a yyyyMMdd string, asks the presenter for the list and, when logged in, for the user's
 * own rank. Results come back through the view callbacks, which drop them while no view exists.
 * Login changes arrive over EventBus, which the fragment joins only between onViewCreated and
 * onDestroyView.
 */
package step.tracker.pedometer.stepcounter.ranking.country

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.daltedex.business.bbase
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.adapter.CountryRankingAdapter
import step.tracker.pedometer.stepcounter.common.config.UsageConstant
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.CountryRankResultBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.fragment.LoginBaseFragment
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class CountryRankingFragment : LoginBaseFragment(), CountryRankingContract.View {

    private var rootView: View? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CountryRankingAdapter? = null
    /**
     * True only between onViewCreated and onDestroyView; it gates refreshes on visibility changes
     * and stops presenter results from touching a view that no longer exists.
     */
    private var viewCreated = false

    /**
     * The selected day, set by setDate; month is zero-based because it goes straight into
     * Calendar.MONTH.
     */
    private var year = 0
    private var month = 0
    private var day = 0
    /**
     * The user's own entry from the last rank result; the header click opens it, and it keeps its
     * old value when a later result has an empty list.
     */
    private var selectedRanking: RankingBean? = null

    private var presenter: CountryRankingContract.Presenter? = null
    /**
     * Locale.US keeps the day string in plain ASCII digits whatever the device locale.
     */
    private var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.presenter = CountryRankingPresenter(this, CountryRankingRepositoryImpl())
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater!!.inflate((R.layout.fragment_country_ranking), container, false)
        }
        // Runs on every view creation, so a new empty adapter replaces the old one even though the
        // layout is cached, and refreshData then refills it.
        initViews()
        bindListeners()
        refreshData()
        // The root view is cached, so detach it from any previous parent
        val parent = rootView?.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewCreated = true
        // Paired with the unregister in onDestroyView; EventBus throws if the same subscriber
        // registers twice.
        EventBus.getDefault().register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The hint can arrive before any view exists, so a refresh happens only once the view is
        // created, then on each time the tab becomes visible.
        if (isVisibleToUser && viewCreated) {
            refreshData()
            recordTabUsage()
        }
    }

    override fun onDestroyView() {
        viewCreated = false
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> refreshLoginState()
            else -> {}
        }
    }

    private fun refreshLoginState() {
        if (STLoginManager.getInstance().isLoggedIn) {
            presenter?.refreshRanking(formatSelectedDate())
        } else {
            adapter?.notifyDataSetChanged()
        }
    }

    private fun formatSelectedDate(): String {
        // Starts from the current instant and overwrites only year, month and day; month 0 and day
        // 5 give MM 01 and dd 05.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)
        return dateFormat.format(calendar.time)
    }

    fun refreshData() {
        // Uploads local data first, then requests the list, then the own rank through
        // refreshLoginState; the two requests are issued separately.
        STNavigator.uploadData(context)
        presenter?.loadRanking(formatSelectedDate())
        refreshLoginState()
    }

    private fun initViews() {
        recyclerView = rootView?.findViewById(R.id.rv_country_ranking)
        refreshLayout = rootView?.findViewById(R.id.refresh_layout)
        refreshLayout?.isEnabled = true
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView?.layoutManager = layoutManager
        adapter = CountryRankingAdapter(activity, null)
        recyclerView?.adapter = adapter
    }

    private fun bindListeners() {
        adapter?.setOnHeaderClickListener(object : CountryRankingAdapter.OnHeaderClickListener {
            override fun onHeaderClick() {
                bbase.getUsage().recordEventValue("Rank_Country_Me_Click", UsageConstant.getDefaultValue())
                // Logged-out users are sent to login; a logged-in user with no own rank yet gets
                // no response.
                if (!STLoginManager.getInstance().isLoggedIn) {
                    presenter?.requestLogin()
                } else if (selectedRanking != null) {
                    presenter?.openRanking(selectedRanking)
                }
            }
        })
        refreshLayout?.setOnRefreshListener { this@CountryRankingFragment.refreshData() }
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.green_highlight))
    }

    override fun showRankings(rankings: List<RankingBean>?) {
        if (rankings == null || !viewCreated) {
            return
        }
        adapter?.setRankings(rankings, true)
    }

    override fun showRankResult(result: CountryRankResultBean?) {
        if (result == null || !viewCreated) {
            return
        }
        // The first entry of rankList is taken as the user's own rank; an empty or missing list
        // leaves the previous selectedRanking in place for the header.
        if (result.rankList != null && result.rankList.size > 0) {
            selectedRanking = result.rankList[0]
        }
        adapter?.setMyRanking(this.selectedRanking)
    }

    override fun navigateToLogin() {
        requireLogin()
    }

    override fun openRankingDetail(bean: RankingBean?) {
        // The bean must be a StepsRecordBean or null; the cast throws a ClassCastException for any
        // other RankingBean.
        val stepsRecord = bean as StepsRecordBean?
        STNavigator.startDailyReport(activity, stepsRecord)
    }

    override fun showLoadError() {
    }

    override fun showRefreshing() {
        refreshLayout?.isRefreshing = true
    }

    override fun hideRefreshing() {
        refreshLayout?.isRefreshing = false
    }

    fun recordTabUsage() {
        HiUsageRecorder.record("rank_country_tab")
    }
}
