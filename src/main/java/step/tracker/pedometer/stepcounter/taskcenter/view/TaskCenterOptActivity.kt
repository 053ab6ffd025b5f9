/*
 * Hosts the task-center screen: a flower web page at the top, a sign-in card, lists of rookie,
 * daily and special tasks, and a grid of coin-spending privileges. initBundle first fills the
 * screen from cached points, check-in and tasks. After that the presenter drives updates through
 * the ITaskCenterView callbacks, which rebind the adapters from the shared tasks field and refresh
 * flower progress. The flower web helper sends page events to the presenter and sends presenter
 * results back into the page, while a scroll listener switches the top bar between a transparent
 * style and a white one. Lifecycle methods pause, resume and release the web view, timer, dialog
 * and listeners, and finish or destroy may open the main screen.
 */
package step.tracker.pedometer.stepcounter.taskcenter.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.CardView
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import kotlin.jvm.JvmField
import step.tracker.pedometer.stepcounter.common.AbTest
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.base.BasePresenter
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseStepActivity
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerActionAnimation
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodRewardResult
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.WatchVideoBall
import step.tracker.pedometer.stepcounter.taskcenter.presenter.TaskCenterPresenter
import step.tracker.pedometer.stepcounter.taskcenter.view.web.CusFlowerWebView
import step.tracker.pedometer.stepcounter.taskcenter.view.web.CusFlowerWebviewHelper
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.CommonRulesPopWindow
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.DailyTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.FlowerRelifePopWindow
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.FlowerUpgradePopWindow
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.IPrivilegeClickLisenner
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.ITaskClickLisenner
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.ObservedScrollView
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.RookieTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.SpecialTasksOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.TaskCenterSignView
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.TaskOptRuleView
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.TcGetCoinDialog
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.UseCoinsToOptAdapter
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.numbertextview.RiseNumTextView
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.FontHelper
import com.daltedex.coolocationlib.service.cache.HMCustomTimer
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.SMStatusBarUtils
import step.tracker.pedometer.stepcounter.utils.ScreenUtil
import step.tracker.pedometer.stepcounter.utils.WeakRefHandler

/**
 * Registered under this route path so other modules can open it through ARouter; the Autowired
 * fields below are filled when initBundle calls inject.
 */
@Route(path = "/taskcenter/taskcenteroptactivity")
class TaskCenterOptActivity : BaseStepActivity<TaskCenterPresenter>(), ITaskCenterView, View.OnClickListener {

    private var signView: TaskCenterSignView? = null
    private var rookieTaskList: RecyclerView? = null
    private var dailyTaskList: RecyclerView? = null
    private var specialTaskList: RecyclerView? = null
    private var useCoinsList: RecyclerView? = null
    private var rookieAdapter: RookieTasksOptAdapter? = null
    private var dailyAdapter: DailyTasksOptAdapter? = null
    private var specialAdapter: SpecialTasksOptAdapter? = null
    private var useCoinsAdapter: UseCoinsToOptAdapter? = null
    private var rulesPopWindow: CommonRulesPopWindow? = null
    /**
     * Last task payload. It is seeded from the presenter cache in initBundle and replaced by
     * showTasks when the data is non-null; bindTaskData always renders from this field.
     */
    private var tasks: Tasks? = null
    /**
     * Created lazily by startRookieHideTimer and stopped in onDestroy.
     */
    private var countdownTimer: HMCustomTimer? = null
    private var coinDialog: TcGetCoinDialog? = null
    /**
     * Login state as this screen last saw it; onResume compares it with the live state to catch a
     * login made elsewhere and reload the flower page once.
     */
    private var isLoggedIn = false
    /**
     * Carries the delayed page-shown and auto-water runnables; onDestroy removes all its callbacks
     * so none runs after the activity is gone.
     */
    private var handler: WeakRefHandler? = null
    /**
     * Limits the auto-water request from the launching intent to one run, even though
     * showFlowerTasks can be called many times.
     */
    private var hasWaterTaskHandled = false
    /**
     * True while the transparent bar with white icons is applied, false for the white bar; the
     * scroll listener restyles only when this value has to change.
     */
    private var isTopBarLight: Boolean? = true
    /**
     * Cleared in onPause and onDestroy; onWaterAdsShown reattaches the web helper only while this
     * is true.
     */
    private var activityVisible = true
    private var flowerWebHelper: CusFlowerWebviewHelper? = null
    private var ruleView: TaskOptRuleView? = null
    /**
     * Flower task tied to the current check-in. showCheckIn sets it, refreshTaskProgress and
     * showToast pass it on, and showError clears it.
     */
    private var flowerTask: FlowerTaskBean? = null

    /**
     * Filled from the service registered at this path and may stay null, so every use goes through
     * a safe call.
     */
    @Autowired(name = "/main/task_completed_service")
    @JvmField
    var taskCompletedService: TaskCompletedService? = null
    /**
     * Read from the intent extra of the same name; when true, initBundle asks the service for the
     * daily coins.
     */
    @Autowired
    @JvmField
    var isFromDailyReport: Boolean = false
    /**
     * Passed to requestDailyCoins; stays 0 when the intent lacks the extra.
     */
    @Autowired
    @JvmField
    var dailyReportTodayCount = 0
    /**
     * Default flower page; initFlowerWebView may replace it with the flower_server_test_url string
     * or an intent override before the web view loads it.
     */
    private var flowerUrl: String = AppUtils.getServerUrl() + "/default/webpage/step/taskCenterSecond/index.html"
    private val ruleUrl = AppUtils.getServerUrl() + "/default/webpage/step/taskCenter/rule.html"
    /**
     * Scroll offset in pixels at which the top bar changes style; set in initSignView.
     */
    private var scrollThreshold = 0

    override fun createPresenter(): TaskCenterPresenter {
        return TaskCenterPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_task_center_opt
    }

    /**
     * findListViews must run before initSignView and initAdapters, because both use the views it
     * stores. The status bar is made transparent only on Lollipop and later.
     */
    override fun initView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SMStatusBarUtils.setTransparentStatusBar(window)
        }
        handler = WeakRefHandler()
        findListViews()
        initRuleView()
        initFlowerWebView()
        initSignView()
        initAdapters()
        initDialog()
    }

    private fun findListViews() {
        signView = findViewById(R.id.task_center_sign)
        rookieTaskList = findViewById(R.id.rv_rookie_task)
        dailyTaskList = findViewById(R.id.rv_daily_task)
        specialTaskList = findViewById(R.id.rv_special_task)
        useCoinsList = findViewById(R.id.rv_use_coins_to)
    }

    private fun initRuleView() {
        // The rule view controls the help-tip bubble and the help icon, and its animation starts
        // immediately.
        ruleView = TaskOptRuleView(findViewById(R.id.rv_task_help_tips), findViewById(R.id.imgv_task_help_icon))
        ruleView?.playRuleHelpAnimation()
    }

    private fun initFlowerWebView() {
        // The animated placeholder and loading background stay visible until onPageLoaded or
        // onPageLoadError hides them.
        Glide.with(this).load(R.drawable.flower_loading).into(findViewById<ImageView>(R.id.imgv_task_top_loading))
        findViewById<LinearLayout>(R.id.view_task_top_bg)?.visibility = View.VISIBLE
        // URL precedence: the intent extra beats the preference flag, which beats the default,
        // because the checks run in that order and each one overwrites flowerUrl.
        if (BaseSPHandler.getInstance().getBoolean("flower_server_url_enable", false)) {
            flowerUrl = getString(R.string.flower_server_test_url)
        }
        if (intent.hasExtra("FLOWER_TASK_MOCK_URL")) {
            flowerUrl = intent.getStringExtra("FLOWER_TASK_MOCK_URL")
        }
        // The helper must exist before initWebView here and before initData attaches its listener.
        flowerWebHelper = CusFlowerWebviewHelper(this, findViewById(R.id.webview_task_flower), taskCompletedService)
        // 上报-任务系统-Flower页面-PV
        TaskCenterDataRecordHelper.reportFlowerPv("should_show", NetworkUtil.isNetworkAvailable(this))
        flowerWebHelper?.initWebView(flowerUrl)
        val topBar = findViewById<RelativeLayout>(R.id.rv_flower_task_top)
        // Moves the flower top bar below the status bar, which is transparent and would otherwise
        // overlap it.
        val topMargin = topBar?.layoutParams as ViewGroup.MarginLayoutParams?
        topMargin?.topMargin = SMStatusBarUtils.getStatusBarHeight(this)
        findViewById<RelativeLayout>(R.id.rv_flower_task_top)?.layoutParams = topMargin
        // The web view is 370 units of the 360-unit design width tall, so on a 1080-pixel-wide
        // screen it is 370/360*1080 = 1110 pixels.
        val contentHeight = dpToPx(370f)
        val contentViewLayoutParams = findViewById<CusFlowerWebView>(R.id.webview_task_flower).layoutParams
        contentViewLayoutParams?.height = contentHeight
        findViewById<CusFlowerWebView>(R.id.webview_task_flower)?.layoutParams = contentViewLayoutParams

        // The coin counter counts over 1000 ms in the bundled bebas font.
        val tf = FontHelper.loadTypeface(this, "fonts/bebas.ttf")
        findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setDuration(1000)
        findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setTypeface(tf)
    }

    /**
     * Sizes the header from the design width and pulls the sign card up with a negative top margin
     * so it overlaps the header. On a 1080-pixel screen the header is 1260 pixels, the threshold
     * 630, the centre strip 210 and the card margin -360.
     */
    private fun initSignView() {
        val topBarLayoutParams = findViewById<RelativeLayout>(R.id.rl_task_center_top).layoutParams
        topBarLayoutParams?.height = dpToPx(420f)
        // y < threshold 的时候，显示白色文字, 反之亦然
        scrollThreshold = dpToPx(420f) * 2 / 4

        val centerLayoutParams = findViewById<View>(R.id.view_task_center_center).layoutParams
        centerLayoutParams?.height = dpToPx(70f)
        val contentViewLayoutParams = signView?.layoutParams as ViewGroup.MarginLayoutParams?
        contentViewLayoutParams?.topMargin = -dpToPx(120f)
        signView?.setLayoutParams(contentViewLayoutParams)
    }

    // 按 360 的设计宽度换算成当前屏幕的像素
    private fun dpToPx(dp: Float): Int {
        // When the screen width is not positive, dp is used as pixels unchanged, so 370f gives
        // 370.
        val screenWidth = ScreenUtil.getScreenWidth(this)
        if (screenWidth > 0) {
            // Truncation happens once, after scaling: 70 on a 1000-pixel width is 194.44, which
            // gives 194.
            return (dp / 360f * screenWidth).toInt()
        }
        return dp.toInt()
    }

    /**
     * Each list sits inside the outer scroll view, so every layout manager turns off vertical
     * scrolling and the page scrolls as a whole. Adapters start with empty lists and bindTaskData
     * fills them.
     */
    private fun initAdapters() {
        rookieTaskList?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        // Declares that item changes do not change the list's own size.
        rookieTaskList?.setHasFixedSize(true)
        rookieAdapter = RookieTasksOptAdapter(this, ArrayList())
        rookieTaskList?.adapter = rookieAdapter
        dailyTaskList?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        dailyTaskList?.setHasFixedSize(true)
        dailyAdapter = DailyTasksOptAdapter(this, ArrayList())
        dailyTaskList?.adapter = dailyAdapter
        specialTaskList?.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        specialTaskList?.setHasFixedSize(true)
        specialAdapter = SpecialTasksOptAdapter(this, ArrayList())
        specialTaskList?.adapter = specialAdapter
        // Privileges are laid out two per row.
        useCoinsList?.layoutManager = object : GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        useCoinsAdapter = UseCoinsToOptAdapter(this, ArrayList())
        useCoinsList?.adapter = useCoinsAdapter
    }

    private fun initDialog() {
        // Created once and reused by every showGetCoinDialog call; onDestroy releases its ads.
        coinDialog = DialogFactory.create(this, TcGetCoinDialog::class.java)
    }

    /**
     * Injection must come first so the service and the daily-report fields are set before they are
     * used. The preference handler is initialised before its stored coin total is read, and cached
     * check-in and tasks are shown before any network result arrives.
     */
    override fun initBundle(bundle: Bundle?) {
        ARouter.getInstance().inject(this)
        isLoggedIn = STLoginManager.getInstance().isLoggedIn
        BaseSPHandler.getInstance().init(applicationContext)
        // On first show the counter animates from 0 up to the cached total.
        updateUserPoint(BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0), true)
        signView?.handleCheckInInfo(presenter?.getCheckInInfoFromCache())
        tasks = presenter?.getTasksFromCache()
        val coinRewards = presenter?.getCoinRewards()
        presenter?.showTaskReward(tasks, coinRewards)
        bindTaskData()
        if (isFromDailyReport) {
            // Only the success callback ends loading; a failure leaves the screen as it is.
            taskCompletedService?.requestDailyCoins(this, isFromDailyReport, dailyReportTodayCount, object :
                    TaskCompletedService.OnReceiveDailyCoinsListner {
                override fun onCoinsReceived() {
                    presenter?.hideLoading()
                }

                override fun onCoinsFailed() {
                }
            })
        }

        // The source is empty when the intent lacks the extra.
        val source = if (intent != null && intent.hasExtra("task_center_source")) intent?.getStringExtra("task_center_source") else ""
        // 上报-任务系统-页面-PV
        TaskCenterDataRecordHelper.reportPageView(source, isLoggedIn)
        // Resets the A/B test state and preloads the popup that finish later shows.
        AbTest.resetTest()
        TaskCenterPopHelper.preloadPopup()
    }

    /**
     * Wires click handlers and the web, sign, scroll and adapter listeners; onDestroy removes the
     * listeners set here.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.imgv_task_back)?.setOnClickListener(this)
        findViewById<ImageView>(R.id.imgv_task_help_icon)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rv_task_help_tips)?.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_task_center_guide_skip)?.setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_task_center_guide)?.setOnClickListener(this)
        flowerWebHelper?.setListener(object : CusFlowerWebviewHelper.CusFlowerWebListener {
            // Goes through showRetry, which asks the presenter to hide its dialog.
            override fun onQueryFlowerTask() {
                showRetry()
            }

            override fun onPageLoaded() {
                // The 500 ms delay before the placeholder is swapped for the page is posted on
                // handler, so onDestroy cancels it if the activity closes first.
                handler?.postDelayed(object : Runnable {
                    override fun run() {
                        findViewById<LinearLayout>(R.id.lv_task_net_work_error)?.visibility = View.GONE
                        findViewById<LinearLayout>(R.id.view_task_top_bg)?.visibility = View.GONE
                        findViewById<CusFlowerWebView>(R.id.webview_task_flower)?.visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.imgv_webview_bottom)?.visibility = View.VISIBLE
                        // 上报-任务系统-Flower页面-PV
                        TaskCenterDataRecordHelper.reportFlowerPv(
                            "success",
                            NetworkUtil.isNetworkAvailable(this@TaskCenterOptActivity)
                        )
                    }
                }, 500)
            }

            override fun onPageLoadError() {
                findViewById<LinearLayout>(R.id.view_task_top_bg)?.visibility = View.GONE
                findViewById<CusFlowerWebView>(R.id.webview_task_flower)?.visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.imgv_webview_bottom)?.visibility = View.INVISIBLE
                findViewById<LinearLayout>(R.id.lv_task_net_work_error)?.visibility = View.VISIBLE
                // The error text separates having no network from a page failure while the network
                // is up.
                if (NetworkUtil.isNetworkAvailable(this@TaskCenterOptActivity)) {
                    findViewById<TextView>(R.id.tv_load_error_tips)?.text = getString(R.string.task_center_webview_load_error)
                } else {
                    findViewById<TextView>(R.id.tv_load_error_tips)?.text = getString(R.string.task_center_network_error)
                }
                // 上报-任务系统-Flower页面-PV
                TaskCenterDataRecordHelper.reportFlowerPv(
                    "failed",
                    NetworkUtil.isNetworkAvailable(this@TaskCenterOptActivity)
                )
            }

            override fun onStepTaskCoinsClicked(coinsAdsTask: FlowerTaskBean?) {
                presenter?.showFlowerTask(coinsAdsTask)
            }

            // A sign tap in the page follows the same path as the sign card: a network check, then
            // showProgress for the seven-day sign task with zero points and position 0.
            override fun onSignTaskClicked(coinsAdsTask: FlowerTaskBean?) {
                if (NetworkUtil.isNetworkAvailable(this@TaskCenterOptActivity)) {
                    presenter?.showProgress(TaskType.TASK_SEVEN_DAY_SIGN.names, 0, 0)
                } else {
                    showToast(getString(R.string.network_is_not_working_yet), false)
                }
            }

            override fun gotoLoginPage2() {
                taskCompletedService?.showTaskDialog(this@TaskCenterOptActivity, "flower")
            }

            override fun onAccountUpdated() {
                presenter?.hideLoading()
            }

            override fun showFlowerTaskPop(flowerTask: FlowerTaskBean?) {
                presenter?.onFlowerTaskClick(flowerTask)
            }

            override fun showFlowerAnimation(flowerActionAnimation: FlowerActionAnimation?) {
                if (flowerActionAnimation != null) {
                    // Only the levelup and resurrection actions show a popup; any other action
                    // string, or a null animation, does nothing.
                    if (TextUtils.equals(ACTION_LEVEL_UP, flowerActionAnimation.getAction())) {
                        // 上报-任务系统-Flower页面-任务执行成功
                        TaskCenterDataRecordHelper.reportFlowerLevelUp()
                        val flowerUpgradePopWindow = FlowerUpgradePopWindow(this@TaskCenterOptActivity)
                        flowerUpgradePopWindow.showWithLevel(findViewById(R.id.rv_new_task_bg), flowerActionAnimation.getToLevel())
                    } else if (TextUtils.equals(ACTION_RESURRECTION, flowerActionAnimation.getAction())) {
                        // 上报-任务系统-Flower页面-任务执行成功
                        TaskCenterDataRecordHelper.reportFlowerAlive()
                        val flowerRelifePopWindow = FlowerRelifePopWindow(this@TaskCenterOptActivity)
                        flowerRelifePopWindow.show(findViewById(R.id.rv_new_task_bg))
                    }
                }
            }

            override fun onWaterAdsShown() {
                if (activityVisible) {
                    flowerWebHelper?.onAttach()
                }
            }

            override fun onWebEvent() {
            }
        })
        signView?.setOnSignClickListener(object : TaskCenterSignView.SignViewClickListener {
            override fun onSignClicked() {
                if (NetworkUtil.isNetworkAvailable(this@TaskCenterOptActivity)) {
                    presenter?.showProgress(TaskType.TASK_SEVEN_DAY_SIGN.names, 0, 0)
                } else {
                    showToast(getString(R.string.network_is_not_working_yet), false)
                }
            }

        })
        // 控制状态栏文字颜色和背景颜色的切换
        findViewById<ObservedScrollView>(R.id.scroll_view_flower)?.setOnScrollListener(object :
                ObservedScrollView.OnScrollListener {
            // Restyles only when y crosses scrollThreshold; the early returns skip the work while
            // the current style already matches. Light status-bar icons need Marshmallow and a bar
            // colour needs Lollipop, so older versions change only the views in the layout.
            override fun onScrolled(y: Int) {
                if (y >= scrollThreshold) {
                    if (isTopBarLight == false) {
                        return
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SMStatusBarUtils.setLightStatusBar(window, true)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SMStatusBarUtils.setStatusBarColor(this@TaskCenterOptActivity, Color.WHITE)
                    }
                    findViewById<RelativeLayout>(R.id.rv_flower_task_top)?.setBackgroundColor(Color.WHITE)
                    // The help icon stays white while the help-tip bubble is visible and turns
                    // black otherwise.
                    if (findViewById<RelativeLayout>(R.id.rv_task_help_tips)?.visibility == View.VISIBLE) {
                        findViewById<ImageView>(R.id.imgv_task_help_icon).setImageResource(R.drawable.flower_rule_white)
                    } else {
                        findViewById<ImageView>(R.id.imgv_task_help_icon).setImageResource(R.drawable.flower_rule_black)
                    }
                    findViewById<ImageView>(R.id.imgv_task_back)?.setImageResource(R.drawable.icon_back_left_black)
                    findViewById<View>(R.id.view_flower_task_top_split)?.visibility = View.VISIBLE
                    isTopBarLight = false
                } else {
                    if (isTopBarLight == true) {
                        return
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        SMStatusBarUtils.setLightStatusBar(window, false)
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        SMStatusBarUtils.setTransparentStatusBar(window)
                        SMStatusBarUtils.setStatusBarColor(this@TaskCenterOptActivity, Color.TRANSPARENT)
                    }
                    findViewById<ImageView>(R.id.imgv_task_back)?.setImageResource(R.drawable.icon_back_left_white)
                    findViewById<ImageView>(R.id.imgv_task_help_icon).setImageResource(R.drawable.flower_rule_white)
                    findViewById<View>(R.id.view_flower_task_top_split)?.visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rv_flower_task_top)?.setBackgroundColor(Color.TRANSPARENT)
                    isTopBarLight = true
                }
            }

        })
        // All three task adapters send a claim to showCountdown and a go to showProgress, passing
        // the same type, points and position.
        rookieAdapter?.setOnTaskClickListener(object : ITaskClickLisenner {
            override fun onTaskClaim(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showCountdown(taskType, rewardPoints, position)
            }

            override fun onTaskGo(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showProgress(taskType, rewardPoints, position)
            }
        })
        dailyAdapter?.setClickListener(object : ITaskClickLisenner {
            override fun onTaskClaim(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showCountdown(taskType, rewardPoints, position)
            }

            override fun onTaskGo(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showProgress(taskType, rewardPoints, position)
            }
        })
        specialAdapter?.setListener(object : ITaskClickLisenner {
            override fun onTaskClaim(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showCountdown(taskType, rewardPoints, position)
            }

            override fun onTaskGo(taskType: String?, rewardPoints: Int, position: Int) {
                presenter?.showProgress(taskType, rewardPoints, position)
            }
        })
        useCoinsAdapter?.setPrivilegeClickListener(object : IPrivilegeClickLisenner {
            override fun onPrivilegeClick(privilegeTip: String?) {
                presenter?.showWarning(privilegeTip)
            }
        })
    }

    /**
     * A login made while the screen was away (live state true, stored state false) triggers one
     * flower reload; setting isLoggedIn then prevents further reloads.
     */
    override fun onResume() {
        super.onResume()
        activityVisible = true
        flowerWebHelper?.onResume()
        if (STLoginManager.getInstance().isLoggedIn && !isLoggedIn) {
            showRetry()
            flowerWebHelper?.reload()
            isLoggedIn = true
        }
        showLoading()
        presenter?.onNotificationPermissionResult()
    }

    override fun onPause() {
        super.onPause()
        activityVisible = false
        flowerWebHelper?.onPause()
    }

    /**
     * Releases everything that refers to the activity: the scroll check, the web view, listeners,
     * the rules web view, dialog ads, the timer and pending handler callbacks.
     */
    override fun onDestroy() {
        super.onDestroy()
        activityVisible = false
        findViewById<ObservedScrollView>(R.id.scroll_view_flower)?.cancelScrollCheck()
        flowerWebHelper?.release()
        signView?.removeClickListener()
        rookieAdapter?.removeTaskClickListener()
        dailyAdapter?.clearClickListener()
        specialAdapter?.clearListener()
        useCoinsAdapter?.clearPrivilegeClickListener()
        rulesPopWindow?.releaseWebView()
        coinDialog?.releaseAds()
        countdownTimer?.stop()
        handler?.removeCallbacksAndMessages(null)
        // Opens the main screen only when the battery setting is off and the activity is being
        // destroyed neither by finish nor for a configuration change; finish covers the normal
        // exit.
        if (!AppUtils.getInstance().getIgnoreBattery() && !isFinishing && !isChangingConfigurations) {
            ARouter.getInstance().build("/main/mainactivity").withBoolean("key_start_auto", false).navigation()
        }
    }

    /**
     * Rebuilds the lists from the tasks field. The task lists are left alone when the task list is
     * null or empty, and privileges are handled separately. The presenter splits the raw list into
     * the rookie, daily and special sets.
     */
    private fun bindTaskData() {
        if (tasks?.data?.tasks != null && (tasks?.data?.tasks?.size ?: 0) > 0) {
            rookieAdapter?.setTasks(presenter?.getTaskBeans(tasks))
            rookieAdapter?.notifyDataSetChanged()
            // An empty rookie set means every rookie task is done, so the card is hidden. The done
            // banner shows only once ever, guarded by a stored flag, and hides after the timer
            // fires; the all-done report is sent on every bind that finds the set empty.
            if (rookieAdapter?.getTasks() == null || rookieAdapter?.getTasks()?.size == 0) {
                findViewById<CardView>(R.id.cardview_rookie_task)?.visibility = View.GONE
                if (!BaseSPHandler.getInstance().getBoolean("TASK_CENTER_ROOKIE_TASK_DONE", false)) {
                    // 显示新手任务完成提示布局
                    findViewById<LinearLayout>(R.id.ll_rookie_task_done)?.visibility = View.VISIBLE
                    startRookieHideTimer()
                    BaseSPHandler.getInstance().putBoolean("TASK_CENTER_ROOKIE_TASK_DONE", true)
                }
                // 上报-任务系统-页面-新手任务全部完成
                TaskCenterDataRecordHelper.reportRookieAllDone()
            } else {
                findViewById<CardView>(R.id.cardview_rookie_task)?.visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_rookie_task_done)?.visibility = View.GONE
            }
            dailyAdapter?.tasks = presenter?.getRewardTasks(tasks)
            dailyAdapter?.notifyDataSetChanged()
            // The state refresh runs only when the daily set has entries.
            if (dailyAdapter?.tasks != null && dailyAdapter?.tasks?.size != 0) {
                presenter?.refreshTaskStates(dailyAdapter?.tasks)
            }
            specialAdapter?.tasks = presenter?.getDisplayTasks(tasks)
            specialAdapter?.notifyDataSetChanged()
        }
        if (tasks?.data?.privileges != null && (tasks?.data?.privileges?.size ?: 0) > 0) {
            if (useCoinsAdapter != null) {
                val privileges = presenter?.filterPrivileges(tasks?.data?.privileges)
                useCoinsAdapter?.privileges = privileges
            }
            useCoinsAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Reuses one timer and stops any earlier run before setting the new delegate, so repeated
     * calls restart it instead of stacking. The delegate hides the banner and stops the timer on
     * its first tick, so it acts once.
     */
    private fun startRookieHideTimer() {
        if (countdownTimer == null) {
            countdownTimer = HMCustomTimer()
        }
        countdownTimer?.stop()
        countdownTimer?.setDelegate(object : HMCustomTimer.HMCustomTimerDelegate {
            override fun tickCounting() {
                findViewById<LinearLayout>(R.id.ll_rookie_task_done)?.visibility = View.GONE
                countdownTimer?.stop()
            }

        })
        countdownTimer?.start(3000, 1000)
    }

    /**
     * A result with null data is ignored and the previous tasks stay. New tasks are rendered here
     * only for a logged-out user; for a logged-in user they are stored and shown by a later
     * bindTaskData call, such as from showCoinRewards or showDialog.
     */
    override fun showTasks(tasks: Tasks?) {
        hideLoading()
        if (tasks?.data == null) {
            return
        }
        this.tasks = tasks
        if (!STLoginManager.getInstance().isLoggedIn) {
            bindTaskData()
        }
    }

    override fun showMessage(msg: String?) {
        hideLoading()
        showToast(getString(R.string.network_is_not_working_yet), false)
    }

    override fun showLoading() {
        presenter?.hideLoading()
    }

    /**
     * A missing reward point counts as 0.
     */
    override fun showRewardPoint(rewardPoint: RewardPoint?) {
        updateUserPoint(rewardPoint?.currentPoint ?: 0, false)
    }

    /**
     * With isInitPoint the counter starts at 0. Otherwise it animates from the last stored total,
     * so stored 120 and new 150 counts from 120 up to 150. The new value is then stored so the
     * next call starts from it.
     */
    private fun updateUserPoint(userPoint: Int, isInitPoint: Boolean) {
        if (isInitPoint) {
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setFromNumber(0f)
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setTargetInt(userPoint)
        } else {
            val point = BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setFromNumber(point.toFloat())
            findViewById<RiseNumTextView>(R.id.tv_task_opt_coins)?.setTargetInt(userPoint)
        }
        BaseSPHandler.getInstance().putInt("TASK_CENTER_USER_POINT", userPoint)
    }

    override fun showRewardTask(taskType: String?, rewardPoints: Int, isAd: Boolean) {
        showLoading()
        presenter?.showNetworkError(TaskType.TASK_ALL.names)
        showGetCoinDialog(rewardPoints, isAd)
    }

    /**
     * The dialog is shown only while the activity is not finishing, but the earn report is sent
     * either way; showAds goes into setAdsSuppressed unchanged.
     */
    private fun showGetCoinDialog(coins: Int, showAds: Boolean) {
        if (!isFinishing) {
            coinDialog?.apply {
                setAdsSuppressed(showAds)
                setCanceledOutsideChain(false)
                        .setTopAwardIcon(R.drawable.step_game_dialog_top_award)
                        .setTitleResource(R.string.step_game_dialog_title_congratulations)
                        .setPrizeText(getString(R.string.task_center_coins_get, coins))
                        .setConfirmResource(R.string.step_game_dialog_confirm_ok)
                        .setConfirmListener(object : DialogInterface.ConfirmListener<TcGetCoinDialog> {
                            override fun onConfirm(dialog: TcGetCoinDialog) {
                                dialog.dismiss()
                            }

                        })
                        .showWithStat()
            }
        }
        // 上报-任务系统-页面-Dialog-Reward
        TaskCenterDataRecordHelper.reportCoinEarnSuccess()
    }

    override fun showTaskResult(taskType: String?, data: String?) {
        showLoading()
        presenter?.showNetworkError(TaskType.TASK_ALL.names)
    }

    /**
     * showTaskReward receives the current tasks and rewards before bindTaskData renders from
     * tasks, and flower progress is refreshed last.
     */
    override fun showCoinRewards(taskType: String?, coinRewards: CoinRewards?) {
        hideLoading()
        presenter?.showTaskReward(tasks, coinRewards)
        bindTaskData()
        refreshTaskProgress()
    }

    override fun showDialog(string: String?, extra: String?) {
        hideLoading()
        bindTaskData()
        refreshTaskProgress()
    }

    /**
     * Hides any presenter dialog, shows the coin dialog, then calls the page's sign click with no
     * task.
     */
    override fun showTaskProgress(coins: Int, isAd: Boolean) {
        showRetry()
        showLoading()
        showGetCoinDialog(coins, isAd)
        flowerWebHelper?.callClickTaskSign(null)
    }

    override fun showToast(msg: String?) {
        // Uses the flower task saved by showCheckIn, which is null if none was saved or showError
        // cleared it.
        flowerWebHelper?.callClickTaskSign(flowerTask)
        hideLoading()
    }

    override fun showInfo(info: String?) {
    }

    override fun showEmptyState() {
    }

    override fun showError(info: String?) {
        flowerTask = null
        hideLoading()
    }

    override fun showWarning(warning: String?) {
    }

    override fun showRetry() {
        presenter?.hideDialog()
    }

    override fun showSuccessHint(hint: String?) {
    }

    override fun showNotice(info: String?) {
    }

    /**
     * Keeps the flower task returned by the sign view for later progress refreshes and sign calls.
     */
    override fun showCheckIn(checkInInfo: CheckInInfo?) {
        flowerTask = signView?.handleCheckInInfo(checkInInfo)
        signView?.handleCheckInInfo(checkInInfo)
        hideLoading()
    }

    /**
     * A missing service counts as 0 streak days and 0 pending coins.
     */
    private fun refreshTaskProgress() {
        val checkInCount = taskCompletedService?.getStreakDays() ?: 0
        val coinsAdsDoneCount = taskCompletedService?.getPendingCoins() ?: 0
        presenter?.showFlowerTaskResult(checkInCount, coinsAdsDoneCount, flowerTask)
    }

    /**
     * The intent's auto-water request is handled once: the flag is set whether the extra is true
     * or false, and a true value clicks the flower water after 1000 ms through handler.
     */
    override fun showFlowerTasks(tasks: java.util.ArrayList<FlowerTaskBean>?) {
        flowerWebHelper?.callQueryFlowerTask(tasks)
        if (intent.hasExtra("task_center_flower_water") && !hasWaterTaskHandled) {
            hasWaterTaskHandled = true
            if (intent.getBooleanExtra("task_center_flower_water", false)) {
                handler?.postDelayed(object : Runnable {
                    override fun run() {
                        flowerWebHelper?.callAutoClickFlowerWater()
                    }
                }, 1000L)
            }
        }
    }

    /**
     * Removes the task's popup in the page; only the 500, 1000 and 2000 step tasks then show a
     * coin dialog with their reward.
     */
    override fun showFlowerTask(flowerTask: FlowerTaskBean?) {
        if (flowerTask != null) {
            flowerWebHelper?.callRemoveFlowerTaskPop(flowerTask)
            if (flowerTask.getTaskType() == FlowerTaskType.FLOWER_TASK_STEP_500.names ||
                    flowerTask.getTaskType() == FlowerTaskType.FLOWER_TASK_STEP_1000.names ||
                    flowerTask.getTaskType() == FlowerTaskType.FLOWER_TASK_STEP_2000.names) {
                showGetCoinDialog(flowerTask.getRewardCoins(), true)
            }
        }
    }

    /**
     * Watch-feed counts update the daily set through the presenter and the list is redrawn;
     * nothing happens without a ball or a daily adapter.
     */
    override fun showWatchVideoBall(watchVideoBall: WatchVideoBall?) {
        if (watchVideoBall != null && dailyAdapter != null) {
            presenter?.markWatchFeedsDone(watchVideoBall.completedCount,
                    watchVideoBall.upperLimitCount, dailyAdapter?.tasks)
            dailyAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the first period entry is used. A non-null reward with no entries, or with no daily
     * adapter, returns early and skips the progress refresh, while a null reward still refreshes
     * when isOnResume is set. Any avalible value other than 0 counts as available.
     */
    override fun showPeriodReward(periodReward: PeriodReward?, isOnResume: Boolean) {
        if (periodReward != null) {
            if (periodReward.data != null && periodReward.data.size != 0 && dailyAdapter != null) {
                val timeRewardBean = periodReward.data[0]
                presenter?.updateTimeReward(timeRewardBean.timeStamp, timeRewardBean.nextTimeStamp,
                        timeRewardBean.rewardAmount, timeRewardBean.avalible != 0, dailyAdapter?.tasks)
                dailyAdapter?.notifyDataSetChanged()
            } else {
                return
            }
        }
        if (isOnResume) {
            refreshTaskProgress()
        }
    }

    /**
     * A missing reward amount shows a dialog for 0 coins.
     */
    override fun showPeriodRewardResult(periodRewardResult: PeriodRewardResult?, fromResume: Boolean) {
        if (periodRewardResult != null) {
            presenter?.setRefreshing(!fromResume)
            showGetCoinDialog(periodRewardResult.data?.rewardAmount ?: 0, fromResume)
        }
    }

    /**
     * Marks the push task in the rookie set, redraws it and refreshes flower progress; nothing
     * happens before the adapter exists.
     */
    override fun onPushEnabled() {
        if (rookieAdapter != null) {
            presenter?.markPushDone(rookieAdapter?.getTasks())
            rookieAdapter?.notifyDataSetChanged()
            refreshTaskProgress()
        }
    }

    /**
     * Only the key-down of back is reported, and the default handling still runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_DOWN) {
            TaskCenterDataRecordHelper.reportBackTaskCenter("back")
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onClick(v: View?) {
        handleClick(v)
    }

    /**
     * Guide flow: the first help tap shows guide step 1 and stores that the guide was shown, and
     * later taps open the rules pop-up. Each tap on the overlay moves from step 1 to 2 to 3 to 4,
     * and a tap on step 4 closes the overlay and the help tip; skip closes both at any step.
     */
    private fun handleClick(v: View?) {
        if (v == null) {
            return
        }
        val viewId = v.id
        when (viewId) {
            R.id.imgv_task_back -> {
                TaskCenterDataRecordHelper.reportBackTaskCenter("return")
                closeActivity()
            }

            R.id.rv_task_help_tips, R.id.imgv_task_help_icon -> {
                if (BaseSPHandler.getInstance().getBoolean("has_show_task_center_guide", false)) {
                    BaseSPHandler.getInstance().putBoolean("FLOWER_TASK_RULE_HELP_TIP_CLICK", true)
                    // Without a network a toast appears, but the rules pop-up still opens.
                    if (!NetworkUtil.isNetworkAvailable(this)) {
                        showToast(getString(R.string.network_is_not_working_yet), false)
                    }
                    // The pop-up is created once and reused; it is anchored at the bottom of the
                    // task background only while the activity is not finishing.
                    if (rulesPopWindow == null) {
                        rulesPopWindow = CommonRulesPopWindow(this)
                    }
                    rulesPopWindow?.showRules(getString(R.string.task_center_flower_rules), ruleUrl, 1001)
                    if (!isFinishing) {
                        rulesPopWindow?.showAtLocation(findViewById<RelativeLayout>(R.id.rv_new_task_bg), Gravity.BOTTOM, 0, 0)
                    }
                } else {
                    // 上报-任务系统-Rule页面-新手引导-PV
                    TaskCenterDataRecordHelper.reportFlowerGuide("show")
                    BaseSPHandler.getInstance().putBoolean("has_show_task_center_guide", true)
                    findViewById<RelativeLayout>(R.id.rl_task_center_guide).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_1).visibility = View.VISIBLE
                }
            }

            R.id.tv_task_center_guide_skip -> {
                // 上报-任务系统-Rule页面-新手引导-跳过
                TaskCenterDataRecordHelper.reportFlowerGuide("skip")
                findViewById<RelativeLayout>(R.id.rl_task_center_guide).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rv_task_help_tips)?.visibility = View.GONE
            }

            R.id.rl_task_center_guide -> {
                // 上报-任务系统-Rule页面-新手引导-点击
                TaskCenterDataRecordHelper.reportFlowerGuide("click")
                if (findViewById<LinearLayout>(R.id.ll_task_center_guide_1).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_1).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_2).visibility = View.VISIBLE
                } else if (findViewById<LinearLayout>(R.id.ll_task_center_guide_2).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_2).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_task_center_guide_3).visibility = View.VISIBLE
                } else if (findViewById<RelativeLayout>(R.id.rl_task_center_guide_3).visibility == View.VISIBLE) {
                    findViewById<RelativeLayout>(R.id.rl_task_center_guide_3).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_4).visibility = View.VISIBLE
                } else if (findViewById<LinearLayout>(R.id.ll_task_center_guide_4).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_task_center_guide_4).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rl_task_center_guide).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.rv_task_help_tips)?.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Always returns RESULT_OK. When the battery setting is off, the main screen is opened after
     * finishing, and the preloaded popup is shown in both cases.
     */
    override fun finish() {
        setResult(Activity.RESULT_OK)
        if (AppUtils.getInstance().getIgnoreBattery()) {
            super.finish()
        } else {
            super.finish()
            ARouter.getInstance().build("/main/mainactivity").withBoolean("key_start_auto", false).navigation()
        }
        TaskCenterPopHelper.showPopup()
    }

    /**
     * Only results for the presenter's request code refresh flower progress.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val presenter = super.presenter
        if (presenter != null && requestCode == presenter.requestCode) {
            refreshTaskProgress()
        }
    }

    /**
     * Action names that showFlowerAnimation compares with the animation's action.
     */
    companion object {
        private const val ACTION_LEVEL_UP = "levelup"
        private const val ACTION_RESURRECTION = "resurrection"
    }
}
