/*
 * Runs a rewards screen with a coin counter, a check-in strip and four lists: rookie, daily and
 * special tasks, and coin privileges. All four lists are filled from the Tasks object held in the
 * tasks field. initView builds the widgets, initBundle paints cached data and then injects the
 * routed extras, and initData wires click listeners that pass a task's type, id and reward coins
 * to the presenter. The presenter answers through the ITaskCenterView callbacks, which store new
 * tasks, redraw the lists through refreshTaskLists, animate the coin counter and open the coin
 * dialog. The last coin total is saved under the "TASK_CENTER_USER_POINT" preference, so each
 * counter animation starts from the previous value.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter

import step.tracker.pedometer.stepcounter.common.AbTest
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseStepActivity
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall
import step.tracker.pedometer.stepcounter.taskcenter.presenter.TaskCenterPresenter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.CoinsPrivilegeAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.CommonRulesPopWindow
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.DailyTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.IPrivilegeClickLisenner
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.ITaskClickLisenner
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.RookieTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.SpecialTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.TaskCenterSignView
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.TcGetCoinDialog
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.numbertextview.RiseNumTextView
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface
import step.tracker.pedometer.stepcounter.utils.AppUtils
import com.daltedex.coolocationlib.service.cache.HMCustomTimer
import step.tracker.pedometer.stepcounter.utils.NetworkUtil

@Route(path = "/taskcenter/taskcenteractivity")
class TaskCenterActivity : BaseStepActivity<TaskCenterPresenter>(), View.OnClickListener, ITaskCenterView {

    /**
     * This is null whenever the base presenter is null, so every presenter call here uses a safe call.
     */
    private val presenter: TaskCenterPresenter?
        get() = super.presenter

    /**
     * Supplies the presenter instance, building a new TaskCenterPresenter on each call.
     */
    override fun createPresenter(): TaskCenterPresenter {
        return TaskCenterPresenter()
    }

    /**
     * Looked up by route path during inject, so it stays null until initBundle reaches that call;
     * every use goes through a safe call.
     */
    @Autowired(name = "/main/task_completed_service")
    @JvmField
    var taskCompletedService: TaskCompletedService? = null

    /**
     * Filled from the "isFromDailyReport" boolean extra, and keeps false when that extra is
     * absent.
     */
    @JvmField
    @Autowired
    var isFromDailyReport = false
    /**
     * Filled from the "dailyReportTodayCount" int extra (default 0) and passed unchanged to
     * requestDailyCoins.
     */
    @JvmField
    @Autowired
    var dailyReportTodayCount: Int = 0

    private var signView: TaskCenterSignView? = null

    private var rookieRecyclerView: RecyclerView? = null
    private var dailyRecyclerView: RecyclerView? = null
    private var specialRecyclerView: RecyclerView? = null
    private var coinsPrivilegeRecyclerView: RecyclerView? = null

    private var rookieTasksAdapter: RookieTasksOptAdapter? = null
    private var dailyTasksAdapter: DailyTasksOptAdapter? = null
    private var specialTasksAdapter: SpecialTasksOptAdapter? = null
    private var coinsPrivilegeAdapter: CoinsPrivilegeAdapter? = null
    private var rulesPopWindow: CommonRulesPopWindow? = null

    /**
     * Source for every list redraw; it starts from the cache in initBundle, and showTasks replaces
     * it only when a result carries non-null data, so an empty result leaves the old lists
     * showing.
     */
    private var tasks: Tasks? = null

    /**
     * Login state seen when the screen opened; onResume compares it with the current state so
     * showRetry runs once after the user logs in, and then it is set to true.
     */
    private var isLoggedIn = false

    override fun getLayoutId(): Int {
        return R.layout.step_activity_task_center
    }

    override fun initView() {
        signView = findViewById(R.id.task_center_sign)
        rookieRecyclerView = findViewById(R.id.rcy_task_rookie)
        dailyRecyclerView = findViewById(R.id.rcy_task_daily)
        specialRecyclerView = findViewById(R.id.rcy_task_special)
        coinsPrivilegeRecyclerView = findViewById(R.id.rcy_task_coins_privilege)

        // All four lists use layout managers that refuse vertical scrolling, so no list scrolls on
        // its own and vertical movement is left to the enclosing layout.
        rookieRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        rookieRecyclerView?.setHasFixedSize(true)
        // Each adapter starts with an empty mutable list; refreshTaskLists later hands it the
        // presenter's filtered lists.
        rookieTasksAdapter = RookieTasksOptAdapter(this, mutableListOf())
        rookieRecyclerView?.adapter = rookieTasksAdapter

        dailyRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        dailyRecyclerView?.setHasFixedSize(true)
        dailyTasksAdapter = DailyTasksOptAdapter(this, mutableListOf())
        dailyRecyclerView?.adapter = dailyTasksAdapter

        specialRecyclerView?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        specialRecyclerView?.setHasFixedSize(true)
        specialTasksAdapter = SpecialTasksOptAdapter(this, mutableListOf())
        specialRecyclerView?.adapter = specialTasksAdapter

        // Privileges are laid out two per row in a vertical grid.
        coinsPrivilegeRecyclerView?.layoutManager = object : GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }

        coinsPrivilegeAdapter = CoinsPrivilegeAdapter(this, mutableListOf())
        coinsPrivilegeRecyclerView?.adapter = coinsPrivilegeAdapter
        // Pull-to-refresh turns the spinner on and asks the presenter to load; showRetry runs only
        // when a user is logged in.
        findViewById<SwipeRefreshLayout>(R.id.pull_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                showEmptyState()

                if (STLoginManager.getInstance().isLoggedIn) {
                    showRetry()
                }
            }
        })

        findViewById<SwipeRefreshLayout>(R.id.pull_refresh_layout).setColorSchemeColors(resources.getColor(R.color.green_highlight))

        // Created once here and reused by every showGetCoinsSuccessPop call; onDestroy releases
        // its ads.
        getCoinDialog = DialogFactory.create(this, TcGetCoinDialog::class.java)
    }

    /**
     * The balance first animates from 0 to the stored total, and cached tasks, coin rewards and
     * check-in info fill the screen before showEmptyState starts the spinner and loading.
     */
    override fun initBundle(bundle: Bundle?) {
        BaseSPHandler.getInstance().init(applicationContext)
        updateCoins(BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0), true)
        tasks = presenter?.getTasksFromCache()
        val coinRewards = presenter?.getCoinRewards()
        presenter?.showTaskReward(tasks, coinRewards)
        refreshTaskLists()

        signView?.handleCheckInInfo(presenter?.getCheckInInfoFromCache())

        showEmptyState()

        showRetry()

        isLoggedIn = STLoginManager.getInstance().isLoggedIn

        // Defaults to an empty string when the intent lacks the "task_center_source" extra.
        var taskCenterSource: String? = ""
        if (intent != null && intent.hasExtra("task_center_source")) {
            taskCenterSource = intent?.getStringExtra("task_center_source")
        }
        TaskCenterDataRecordHelper.reportPageView(taskCenterSource, isLoggedIn)

        // Must run before the isFromDailyReport check: until inject runs, the @Autowired fields
        // still hold false, 0 and null.
        ARouter.getInstance().inject(this)

        if (isFromDailyReport) {
            // On success the presenter's hideLoading runs; a failure is ignored.
            taskCompletedService?.requestDailyCoins(this, isFromDailyReport, dailyReportTodayCount,
                    object :TaskCompletedService.OnReceiveDailyCoinsListner{
                        override fun onCoinsReceived() {
                            presenter?.hideLoading()
                        }

                        override fun onCoinsFailed() {
                        }

                    })

        }
        
        AbTest.resetTest()
        // Prepares the popup that finish shows when the screen closes.
        TaskCenterPopHelper.preloadPopup()
    }

    override fun initData() {
        findViewById<ImageView>(R.id.imgv_task_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imgv_task_help)?.setOnClickListener(this)

        signView?.setOnSignClickListener(object : TaskCenterSignView.SignViewClickListener {
            override fun onSignClicked() {
                // Check-in goes through showProgress with the seven-day sign type and zero id and
                // coins; without a network only a toast appears.
                if (NetworkUtil.isNetworkAvailable(this@TaskCenterActivity)) {
                    presenter?.showProgress(TaskType.TASK_SEVEN_DAY_SIGN.names, 0, 0)
                } else {
                    showToast(getString(R.string.network_is_not_working_yet), false)
                }
            }
        })
        // All three task adapters share one mapping: a claim goes to showCountdown and a go goes
        // to showProgress, each with the task's type, id and reward coins.
        rookieTasksAdapter?.setOnTaskClickListener(object : ITaskClickLisenner {
            override fun onTaskClaim(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showCountdown(type, taskCenterId, rewardCoin)
            }

            override fun onTaskGo(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showProgress(type, taskCenterId, rewardCoin)
            }
        })

        dailyTasksAdapter?.setClickListener(object : ITaskClickLisenner {
            override fun onTaskClaim(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showCountdown(type, taskCenterId, rewardCoin)
            }

            override fun onTaskGo(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showProgress(type, taskCenterId, rewardCoin)
            }
        })

        specialTasksAdapter?.setListener(object : ITaskClickLisenner {
            override fun onTaskClaim(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showCountdown(type, taskCenterId, rewardCoin)
            }

            override fun onTaskGo(type: String?, taskCenterId: Int, rewardCoin: Int) {
                presenter?.showProgress(type, taskCenterId, rewardCoin)
            }
        })

        // A privilege click passes only its type to the presenter.
        coinsPrivilegeAdapter?.setClickListener(object : IPrivilegeClickLisenner {
            override fun onPrivilegeClick(type: String?) {
                presenter?.showWarning(type)
            }
        })

    }

    /**
     * super.finish runs in both branches; when AppUtils reports ignoreBattery as false, the main
     * activity is also opened through ARouter with "key_start_auto" set to false.
     */
    override fun finish() {
        val instance = AppUtils.getInstance()

        if (instance.ignoreBattery) {
            super.finish()
        } else {
            super.finish()
            ARouter.getInstance()
                    .build("/main/mainactivity")
                    .withBoolean("key_start_auto", false)
                    .navigation()
        }
        // The back popup shows on every finish, after the preload in initBundle.
        TaskCenterPopHelper.showPopup()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The back arrow reports "return", while the hardware back key reports "back" in
            // onKeyDown, so the two exits are counted apart.
            R.id.imgv_task_back -> {
                TaskCenterDataRecordHelper.reportBackTaskCenter("return")
                closeActivity()
            }
            R.id.imgv_task_help -> {
                if (!NetworkUtil.isNetworkAvailable(this@TaskCenterActivity)) {
                    showShortToast(getString(R.string.network_is_not_working_yet))
                    return
                }
                // The rules window is built on first use and then kept; onDestroy releases its web
                // view.
                if (rulesPopWindow == null) {
                    rulesPopWindow = CommonRulesPopWindow(this)
                }
                rulesPopWindow?.showRules(getString(R.string.rules), ruleUrl, 1001)
                // The window is not shown once the activity is finishing.
                if (!this.isFinishing) {
                    rulesPopWindow?.showAtLocation(findViewById<LinearLayout>(R.id.lv_task_center), Gravity.BOTTOM, 0, 0)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Each resume calls the presenter with the TASK_ALL type and then
     * onNotificationPermissionResult; showRetry runs only on the first resume after a login.
     */
    override fun onResume() {
        super.onResume()
        if (!isLoggedIn && STLoginManager.getInstance().isLoggedIn) {
            showRetry()
            isLoggedIn = true
        }
        showLoading()
        presenter?.showNetworkError(TaskType.TASK_ALL.names)
        presenter?.onNotificationPermissionResult()
    }

    /**
     * Turns on the pull-to-refresh spinner; showTasks and showMessage turn it off.
     */
    override fun showEmptyState() {
        findViewById<SwipeRefreshLayout>(R.id.pull_refresh_layout).isRefreshing = true
        presenter?.showLoading()
    }

    override fun showTasks(tasksResult: Tasks?) {
        // The spinner stops before the data check, so it ends even when the result holds no data.
        findViewById<SwipeRefreshLayout>(R.id.pull_refresh_layout).isRefreshing = false
        hideLoading()

        if (tasksResult?.data == null) {
            return
        }

        tasks = tasksResult

        // While logged out the lists are redrawn here; for a logged-in user this method only
        // stores the result, and callbacks such as showCoinRewards and showTaskResult redraw the
        // lists later.
        if (!STLoginManager.getInstance().isLoggedIn) {
            refreshTaskLists()
        }
    }

    /**
     * The three task lists change only when tasks.data.tasks has at least one entry, while
     * privileges are checked on their own, so they are drawn even when the task list is null or
     * empty. Each section title is shown or hidden to match whether its adapter received items.
     */
    private fun refreshTaskLists() {
        if (tasks?.data?.tasks != null && (tasks?.data?.tasks?.size ?: 0) > 0) {
            rookieTasksAdapter?.setTasks(presenter?.getTaskBeans(tasks))
            rookieTasksAdapter?.notifyDataSetChanged()
            if (rookieTasksAdapter?.getTasks() != null && (rookieTasksAdapter?.getTasks()?.isNotEmpty() == true)) {
                rookieRecyclerView?.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_task_rookie_title)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.lv_rookie_task_done)?.visibility = View.GONE
            } else {
                rookieRecyclerView?.visibility = View.GONE
                findViewById<TextView>(R.id.tv_task_rookie_title)?.visibility = View.GONE
                val rookieDone = BaseSPHandler.getInstance().getBoolean("TASK_CENTER_ROOKIE_TASK_DONE", false)
                if (!rookieDone) {
                    findViewById<LinearLayout>(R.id.lv_rookie_task_done)?.visibility = View.VISIBLE
                    startRookieDoneTimer()
                    BaseSPHandler.getInstance().putBoolean("TASK_CENTER_ROOKIE_TASK_DONE", true)
                }
                TaskCenterDataRecordHelper.reportRookieAllDone()
            }
            dailyTasksAdapter?.tasks = presenter?.getRewardTasks(tasks)
            dailyTasksAdapter?.notifyDataSetChanged()
            if (dailyTasksAdapter?.tasks != null && (dailyTasksAdapter?.tasks?.isNotEmpty() == true)) {
                findViewById<TextView>(R.id.tv_task_daily_title)?.visibility = View.VISIBLE
                // Task states are refreshed only when the daily list has items.
                presenter?.refreshTaskStates(dailyTasksAdapter?.tasks)
            } else {
                findViewById<TextView>(R.id.tv_task_daily_title)?.visibility = View.GONE
            }
            specialTasksAdapter?.tasks = presenter?.getDisplayTasks(tasks)
            specialTasksAdapter?.notifyDataSetChanged()
            if (specialTasksAdapter?.tasks != null && (specialTasksAdapter?.tasks?.isNotEmpty() == true)) {
                findViewById<TextView>(R.id.tv_task_special_title)?.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_task_special_title)?.visibility = View.GONE
            }
        }
        if (tasks?.data?.privileges != null && (tasks?.data?.privileges?.size ?: 0) > 0) {
            // Privileges are filtered by the presenter before display; when there are none, only
            // the title is hidden and the adapter keeps its previous items.
            coinsPrivilegeAdapter?.privileges = presenter?.filterPrivileges(tasks?.data?.privileges)
            coinsPrivilegeAdapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.tv_task_privilege_title)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_task_privilege_title)?.visibility = View.GONE
        }
    }

    /**
     * A single timer, reused for the rookie banner and stopped in onDestroy.
     */
    private var hideTimer: HMCustomTimer? = null

    private fun startRookieDoneTimer() {
        if (hideTimer == null) {
            hideTimer = HMCustomTimer()
        }
        // Stopping first means a repeat call restarts the countdown instead of leaving an earlier
        // one running; the delegate hides the banner on its first tick and stops the timer, so it
        // fires once.
        hideTimer?.stop()
        hideTimer?.setDelegate(object : HMCustomTimer.HMCustomTimerDelegate {
            override fun tickCounting() {
                findViewById<LinearLayout>(R.id.lv_rookie_task_done)?.visibility = View.GONE
                hideTimer?.stop()
            }
        })
        hideTimer?.start(3000, 1000)
    }

    /**
     * Every error shows the same network toast; the error text itself is not displayed.
     */
    override fun showMessage(error: String?) {
        findViewById<SwipeRefreshLayout>(R.id.pull_refresh_layout).isRefreshing = false
        hideLoading()
        showShortToast(getString(R.string.network_is_not_working_yet))
    }

    override fun showRewardPoint(rewardPoint: RewardPoint?) {
        // A null reward point counts as 0, so the counter animates down to zero.
        updateCoins(rewardPoint?.currentPoint ?: 0, false)
    }

    /**
     * With fromZero the counter runs from 0 to point; otherwise it starts from the stored total,
     * so a stored 120 and a point of 150 count up from 120 to 150. Either way point becomes the
     * new stored total.
     */
    private fun updateCoins(point: Int, fromZero: Boolean) {
        if (fromZero) {
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setFromNumber(0f)
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setTargetInt(point)
        } else {
            val oldPooints = BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setFromNumber(oldPooints.toFloat())
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setTargetInt(point)
        }
        BaseSPHandler.getInstance().putInt("TASK_CENTER_USER_POINT", point)
    }

    /**
     * This view's showLoading only forwards to the presenter's hideLoading.
     */
    override fun showLoading() {
        presenter?.hideLoading()
    }

    /**
     * After a reward the data is reloaded with the TASK_ALL type and the coin dialog shows
     * rewardPoint; requestId and success are not read.
     */
    override fun showRewardTask(requestId: String?, rewardPoint: Int, success: Boolean) {
        showLoading()
        presenter?.showNetworkError(TaskType.TASK_ALL.names)

        showGetCoinsSuccessPop(rewardPoint)
    }

    /**
     * The earn-success stat is reported even when the activity is finishing and the dialog is
     * skipped.
     */
    private fun showGetCoinsSuccessPop(rewardPoint: Int) {
        // Show the dialog that tells the user how many coins were earned.
        if (!this.isFinishing) {
            getCoinDialog?.apply {
                // Taps outside do not close the dialog; only the confirm button dismisses it.
                setCanceledOutsideChain(false)
                        .setTitleResource(R.string.step_game_dialog_title_congratulations)
                        .setPrizeText(getString(R.string.task_center_coins_get, rewardPoint))
                        .setConfirmResource(R.string.step_game_dialog_confirm_ok)
                        .setConfirmListener(object : DialogInterface.ConfirmListener<TcGetCoinDialog> {
                            override fun onConfirm(dialog: TcGetCoinDialog) {
                                dialog.dismiss()
                            }
                        })
                        .showWithStat()
            }
        }
        TaskCenterDataRecordHelper.reportCoinEarnSuccess()
    }

    private var getCoinDialog: TcGetCoinDialog? = null

    /**
     * taskType and dialogContent are ignored; it runs the same reload as after a reward.
     */
    override fun showDialog(taskType: String?, dialogContent: String?) {
        showLoading()
        presenter?.showNetworkError(TaskType.TASK_ALL.names)
    }

    override fun showCoinRewards(taskType: String?, coinRewards: CoinRewards?) {
        hideLoading()
        // The new coin rewards are applied to the stored tasks before the lists are redrawn.
        presenter?.showTaskReward(tasks, coinRewards)
        refreshTaskLists()
    }

    override fun showTaskResult(error: String?, taskType: String?) {
        hideLoading()
        refreshTaskLists()
    }

    override fun showTaskProgress(progress: Int, rewardClaimed: Boolean) {
        showRetry()
        showLoading()

        // The progress value is shown in the dialog as the number of coins earned.
        showGetCoinsSuccessPop(progress)
    }

    override fun showError(error: String?) {
        hideLoading()
    }

    override fun showRetry() {
        presenter?.hideDialog()
    }

    override fun showToast(msg: String?) {
        hideLoading()
    }

    override fun showCheckIn(checkInInfo: CheckInInfo?) {
        signView?.handleCheckInInfo(checkInInfo)
        hideLoading()
    }

    override fun showFlowerTasks(tasks: ArrayList<FlowerTaskBean>?) {
    }

    override fun showFlowerTask(task: FlowerTaskBean?) {
    }

    override fun showWarning(message: String?) {
    }

    /**
     * Both the data and the adapter must exist; the presenter gets the completed and upper-limit
     * counts along with the adapter's current list, and the adapter redraws right after.
     */
    override fun showWatchVideoBall(watchVideo: WatchVideoBall?) {
        watchVideo ?: return
        dailyTasksAdapter ?: return
        presenter?.markWatchFeedsDone(watchVideo.completedCount, watchVideo.upperLimitCount, dailyTasksAdapter?.tasks)
        dailyTasksAdapter?.notifyDataSetChanged()
    }

    override fun showPeriodReward(periodReward: PeriodReward?, hideIfNull: Boolean) {
        periodReward ?: return
        // Only the first data entry is used, and a nonzero avalible becomes true, so 1 gives true
        // and 0 gives false.
        if (periodReward.data == null || periodReward.data.isEmpty() || dailyTasksAdapter == null) {
            return
        }
        val firstData = periodReward.data[0]
        presenter?.updateTimeReward(firstData.timeStamp, firstData.nextTimeStamp, firstData.rewardAmount, firstData.avalible != 0,
                dailyTasksAdapter?.tasks)
        dailyTasksAdapter?.notifyDataSetChanged()
    }

    override fun showPeriodRewardResult(result: PeriodRewardResult?, hideIfNull: Boolean) {
        // A null result does nothing, while a result with null data opens the dialog showing 0
        // coins.
        result?.run {
            presenter?.setRefreshing(false)
            showGetCoinsSuccessPop(this.data?.rewardAmount ?: 0)
        }
    }

    /**
     * Only rookie tasks are passed on to be marked as push-done.
     */
    override fun onPushEnabled() {
        if (rookieTasksAdapter != null) {
            presenter?.markPushDone(rookieTasksAdapter?.getTasks())
            rookieTasksAdapter?.notifyDataSetChanged()
        }
    }

    private fun showShortToast(msg: String?) {
        showToast(msg, false)
    }

    /**
     * Listeners, the web view, the dialog's ads and the timer are released so they no longer call
     * back into this activity after it is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        signView?.removeClickListener()
        rookieTasksAdapter?.removeTaskClickListener()
        dailyTasksAdapter?.clearClickListener()
        specialTasksAdapter?.clearListener()
        coinsPrivilegeAdapter?.clearClickListener()
        rulesPopWindow?.releaseWebView()
        getCoinDialog?.releaseAds()
        hideTimer?.stop()
    }

    override fun showSuccessHint(message: String?) {
    }

    override fun showInfo(message: String?) {
    }

    override fun showNotice(message: String?) {
    }

    /**
     * Set when the instance is created, from AppUtils.getServerUrl plus a fixed path; the help
     * button's rules window loads it.
     */
    private val ruleUrl = AppUtils.getServerUrl() + "/default/market/step/default/rule.html"

    /**
     * Only records the back press; the super result is returned, so normal back handling
     * continues.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event != null && event.action == KeyEvent.ACTION_DOWN) {
            TaskCenterDataRecordHelper.reportBackTaskCenter("back")
        }
        return super.onKeyDown(keyCode, event)
    }
}
