/*
 * Shows a friend step ranking list for a chosen day, with an invite bar, a blank state and
 * pull-to-refresh. The root view is inflated once and reused. On first inflation, whenever the tab
 * becomes visible, or when EventBus reports a login change, refreshUi either requests rankings or,
 * when logged out, shows the blank layout with login prompts. A request formats the stored year,
 * month and day as yyyyMMdd and passes it to FriendRankingPresenter. The presenter calls back into
 * the View methods here to stop the spinner and show the list, the blank view or an error toast.
 */
package step.tracker.pedometer.stepcounter.ranking.friend

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.daltedex.business.bbase

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.adapter.RankingAdapter
import step.tracker.pedometer.stepcounter.common.config.UsageConstant
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.RankingBean
import step.tracker.pedometer.stepcounter.fragment.LoginBaseFragment
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

class FriendRankingFragment : LoginBaseFragment(), FriendRankingContract.View {

    private var rootView: View? = null
    private var rankingList: RecyclerView? = null
    private var adapter: RankingAdapter? = null
    private var inviteLayout: LinearLayout? = null
    private var inviteButtonText: TextView? = null
    private var inviteTipsText: TextView? = null
    private var blankLayout: LinearLayout? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var loginIcon: ImageView? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView; setUserVisibleHint checks it so that a
     * visibility change before the view exists neither touches views nor starts a request.
     */
    private var viewCreated: Boolean = false

    /**
     * Read by buildDateString; these stay 0 until setDate is called, and month follows Calendar's
     * zero-based numbering.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    private var presenter: FriendRankingPresenter? = null

    private val TAG = FriendRankingFragment::class.java.simpleName

    /**
     * The same list object is handed to the adapter's constructor and is passed again by refreshUi
     * when logged out.
     */
    private val rankingBeans = ArrayList<RankingBean>()
    var dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter holds this fragment as its view and fetches through a repository created
        // for this fragment instance.
        presenter = FriendRankingPresenter(this, FriendRankingRepositoryImpl())
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflation and wiring happen only on the first call; later calls reuse the cached tree,
        // so the layout choice and this refreshUi run once per fragment instance.
        if (rootView == null) {
            // The competition flag is read only here, so a change after the first inflation keeps
            // the earlier layout.
            rootView = if (CompetitionHelper.isCompetitionEnabled()) {
                inflater!!.inflate(R.layout.fragment_friend_ranking_new, container, false)
            } else {
                inflater!!.inflate(R.layout.fragment_friend_ranking, container, false)
            }

            // initViews must run before initListeners, because the header click listener is set on
            // the adapter that initViews creates.
            initViews()
            initListeners()
            refreshUi()
        }

        // the cached root view may still be attached to a previous parent
        val parent = rootView?.parent as ViewGroup?
        parent?.removeView(rootView)

        return rootView
    }


    /**
     * Each time this tab becomes visible after onViewCreated, rankings are refreshed and tab usage
     * is recorded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isVisibleToUser && viewCreated) {
            refreshUi()

            recordTabUsage()
        }
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewCreated = true

        // Registered here and unregistered in onDestroyView, so there is one registration per view
        // lifetime; EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this)
    }


    override fun onDestroyView() {
        viewCreated = false

        EventBus.getDefault().unregister(this)

        super.onDestroyView()
    }


    private fun initViews() {
        rankingList = rootView?.findViewById<RecyclerView>(R.id.rv_ranking)
        blankLayout = rootView?.findViewById<LinearLayout>(R.id.ranking_blank)

        inviteLayout = rootView?.findViewById<LinearLayout>(R.id.ll_invite_my_friends)
        inviteButtonText = rootView?.findViewById<TextView>(R.id.tv_invite_btn_text)
        inviteTipsText = rootView?.findViewById<TextView>(R.id.tv_rank_invite_tips)
        refreshLayout = rootView?.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
        refreshLayout?.setColorSchemeColors(resources.getColor(R.color.green_highlight))
        loginIcon = rootView?.findViewById<ImageView>(R.id.login_icon)

        setupRecyclerView(LinearLayoutManager.VERTICAL)
    }


    private fun setupRecyclerView(orientation: Int) {
        val manager = LinearLayoutManager(activity)
        manager.orientation = orientation
        rankingList?.layoutManager = manager

        adapter = RankingAdapter(activity.applicationContext, rankingBeans)
        rankingList?.adapter = adapter
    }


    private fun initListeners() {
        // When logged in, a tap logs the click and opens app sharing; otherwise it calls
        // requireLogin.
        inviteLayout?.setOnClickListener {
            if (STLoginManager.getInstance().isLoggedIn()) {
                bbase.getUsage().recordEventValue("Ranking_Invite_Click", UsageConstant.getDefaultValue())
                STNavigator.startShareApp(activity)
            } else {
                requireLogin()
            }
        }

        // When logged out no request is made, so the spinner that the swipe started is stopped
        // here; when logged in, the presenter's callbacks stop it through hideLoading.
        refreshLayout?.setOnRefreshListener {
            if (STLoginManager.getInstance().isLoggedIn()) {
                requestRankings()
            } else {
                refreshLayout?.isRefreshing = false
            }
        }

        // Every tap is logged before login state decides between opening history and opening
        // login.
        adapter?.setHeaderClickListener(object : RankingAdapter.OnHeaderClickListener {
            override fun onHeaderClick() {
                bbase.getUsage().recordEventValue("Ranking_History_Click", UsageConstant.getDefaultValue())
                if (STLoginManager.getInstance().isLoggedIn()) {
                    presenter?.openHistory()
                } else {
                    presenter?.openLogin()
                }
            }
        })
    }


    /**
     * Login state decides both the data path and the invite bar texts; when logged out, the
     * adapter gets rankingBeans and the blank layout is shown without any request.
     */
    private fun refreshUi() {
        if (STLoginManager.getInstance().isLoggedIn()) {
            requestRankings()

            inviteTipsText?.text = getString(R.string.invite_text)
            inviteButtonText?.text = getString(R.string.invite_friends)
        } else {
            adapter?.setRankings(rankingBeans, true)
            blankLayout?.visibility = View.VISIBLE

            inviteTipsText?.text = getString(R.string.login_to_see_the_full_ranking_list)
            inviteButtonText?.text = getString(R.string.login_letter)
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        bbase.logDebug(TAG, "onDestroy")

        // Drops the click listeners, whose lambdas capture this fragment.
        inviteLayout?.setOnClickListener(null)
        adapter?.setHeaderClickListener(null)
    }


    /**
     * Delivered on the main thread, so refreshUi can update views; every other event type is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> refreshUi()
            else -> Unit
        }
    }


    /**
     * Only stores the date; no request is made until the next refreshUi or swipe.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        this.year = year
        this.month = month
        this.day = day
    }

    fun requestRankings() {
        // Starts the step data upload, then asks the presenter for rankings of the stored date.
        STNavigator.uploadData(context)

        presenter?.loadRankings(buildDateString())
    }

    /**
     * Copies the stored fields into a current Calendar and formats only the date part, so the time
     * of day has no effect. Month is zero-based, so month 0 formats as 01 in the MM digits.
     */
    private fun buildDateString(): String {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        return dateFormat.format(calendar.time)
    }


    /**
     * Hides the blank layout and hands the list to the adapter; the presenter calls this only for
     * non-empty lists.
     */
    override fun showRankings(list: List<RankingBean>?) {
        blankLayout?.visibility = View.GONE
        adapter?.setRankings(list, true)
    }

    /**
     * Logs the event, then shows the blank layout over an empty list so earlier results are
     * cleared.
     */
    override fun showBlankView() {
        bbase.getUsage().recordEventValue("Ranking_Blank_View_Show", UsageConstant.getDefaultValue())

        blankLayout?.visibility = View.VISIBLE
        adapter?.setRankings(ArrayList<RankingBean>(), true)
    }

    override fun showLoading() {
        refreshLayout?.isRefreshing = true
    }

    override fun hideLoading() {
        refreshLayout?.isRefreshing = false
    }

    /**
     * The presenter has already hidden the spinner before this toast is shown.
     */
    override fun showLoadError() {
        showToast(R.string.common_loading_failed_check_network_try_later)
    }


    override fun navigateToLogin() {
        STNavigator.startLoginFromSource(activity, "")
    }

    override fun navigateToHistory() {
        STNavigator.startRankingHistory(activity)
    }


    /**
     * The toast uses the application from bbase rather than this fragment's activity.
     */
    protected fun showToast(resId: Int) {
        Toast.makeText(bbase.getApplication(), resId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Called from setUserVisibleHint each time the tab is shown.
     */
    fun recordTabUsage() {
        HiUsageRecorder.record("rank_friend_tab")
    }

}
