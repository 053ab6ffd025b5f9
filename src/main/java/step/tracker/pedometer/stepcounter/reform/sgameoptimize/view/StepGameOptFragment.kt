/*
 * Runs the step-challenge screen. It shows an enroll card, an ongoing card or a completed card
 * depending on a StepGameItem's competition_status, and it handles join, rules and history clicks.
 * Card data comes from two sources that both end in showGameItem or the other show methods: the
 * StepGameInitHelper listener and the StepGameOptPresenter, which calls back through
 * IStepGameOptView. Every asynchronous callback checks viewReady, so results that arrive after the
 * view is gone are dropped. A regular join sets enrollPending, or sets loginPending and converts
 * it in setButtonEnabled after login; showRewardPoint then uses enrollPending to either show a
 * not-enough-coins dialog or submit the record.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.daltedex.business.bbase

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.common.callback.StepUpdateUiCallBack
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameInitHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageDateTimeChange
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageStepRookie
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepRookieStatus
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter.StepGameOptPresenter
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameNotCoinsDialog
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameOptCompletedView
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameOptEnrollView
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameOptOnGoingView
import step.tracker.pedometer.stepcounter.service.step.StepDataSyncWatchHandler
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseStepFragment
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseToastUtil
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.RewardPoint
import step.tracker.pedometer.stepcounter.taskcenter.view.widget.CommonRulesPopWindow
import step.tracker.pedometer.stepcounter.ui.dialog.DialogFactory
import step.tracker.pedometer.stepcounter.ui.dialog.DialogInterface
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

/**
 * Implements StepUpdateUiCallBack to receive live step counts and IStepGameOptView to receive
 * presenter results. The presenter is always reached through a safe cast, so a null or different
 * presenter makes those calls do nothing.
 */
class StepGameOptFragment : BaseStepFragment<StepGameOptPresenter>(), StepUpdateUiCallBack, IStepGameOptView {

    /**
     * resetViews and showOfflineState hide all three cards together. loadData treats the enroll
     * and ongoing cards both being GONE as a signal to re-run the status check instead of loading.
     */
    private var enrollView: StepGameOptEnrollView? = null
    private var onGoingView: StepGameOptOnGoingView? = null
    private var completedView: StepGameOptCompletedView? = null

    /**
     * Set when a logged-in user asks to join. showRewardPoint reads it to decide whether to check
     * coins and submit, and showError reads it to decide whether to toast. Both clear it
     * afterwards.
     */
    private var enrollPending = false
    /**
     * Set when joinGame sends the user to login. setButtonEnabled turns it into enrollPending
     * after a successful login, and it is cleared when the page is deselected or the user logs
     * out.
     */
    private var loginPending = false
    private var rulesPopWindow: CommonRulesPopWindow? = null
    /**
     * True only between onViewCreated and onDestroyView. Listener and presenter callbacks return
     * early while it is false, so they never touch views that were torn down.
     */
    private var viewReady = false
    /**
     * Created in initView, so it stays null until then; every use goes through a safe call. Its
     * listener drives most card updates.
     */
    private var initHelper: StepGameInitHelper? = null
    /**
     * Both rules addresses are built from the server URL when the fragment is constructed.
     * showRulesPopup uses challengeRuleUrl only for a settled game that is not enrolled today, and
     * rookieRuleUrl in every other case.
     */
    private val challengeRuleUrl = (AppUtils.getServerUrl()
            + "/default/market/steptracker/default/challengerule.html")
    private val rookieRuleUrl = (AppUtils.getServerUrl()
            + "/default/market/steptracker/default/rookiechallengerule.html")
    /**
     * Analytics entry source. It starts as tab and is replaced with the handler's current tab each
     * time the page is selected.
     */
    private var source: String? = "tab"
    /**
     * Limits the game-status log in recordPageShow to once per page selection.
     * onPageSelected(true) sets it again.
     */
    private var recordPending = true

    override fun createPresenter(): StepGameOptPresenter {
        return StepGameOptPresenter()
    }

    /**
     * Takes the cards from the view argument but the refresh layout from this.view. Pulling to
     * refresh calls loadData.
     */
    override fun bindViews(view: View?) {
        completedView = view?.findViewById(R.id.view_step_game_opt_completed)
        enrollView = view?.findViewById(R.id.view_step_game_opt_enroll)
        onGoingView = view?.findViewById(R.id.view_step_game_opt_ongoing)
        val layout: SwipeRefreshLayout? =
                this.view?.findViewById(R.id.lv_step_game_bg)

        layout?.setOnRefreshListener {
            loadData()
        }
        val layout1: SwipeRefreshLayout? =
                this.view?.findViewById(R.id.lv_step_game_bg)
        layout1?.setColorSchemeColors(resources.getColor(R.color.green_highlight))
    }

    /**
     * viewReady is set before the status check and the refresh request, so callbacks triggered by
     * them are not discarded by their guards. refreshOnLogin(true) is requested on every view
     * creation.
     */
    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewReady = true
        StepDataSyncWatchHandler.getInstance().addCallback(this)
        initHelper?.checkGameStatus(context)
        (presenter as? StepGameOptPresenter)?.refreshOnLogin(true)
    }

    /**
     * Clearing viewReady makes later listener and presenter results no-ops. The EventBus
     * registration stays until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewReady = false
        StepDataSyncWatchHandler.getInstance().removeCallback(this)
    }

    /**
     * Initialises preferences and the helper, attaches the listener and registers for EventBus.
     * onDestroy undoes the registration and releases the helper.
     */
    override fun initView() {
        BaseSPHandler.getInstance().init(context?.applicationContext)
        initHelper = StepGameInitHelper()
        initHelper?.registerListener(object : StepGameInitHelper.StepGameListener {
            override fun onNetworkError() {
                showOfflineState()
            }

            // Only an item with is_play 1 updates the completed card; anything else is ignored.
            override fun onLastItemUpdated(item: StepGameItem?) {
                if (!viewReady) {
                    return
                }
                if (item != null && item.is_play == 1) {
                    completedView?.bindData(item)
                }
            }

            // Today's and tomorrow's items are handled the same way; showGameItem picks the card
            // from competition_status.
            override fun onTodayUpdated(item: StepGameItem?) {
                if (!viewReady) {
                    return
                }
                hideLoading()
                showGameItem(item)
            }

            override fun onTomorrowUpdated(item: StepGameItem?) {
                if (!viewReady) {
                    return
                }
                hideLoading()
                showGameItem(item)
            }

            // A loaded item is shown and its competition is fetched. A null item is reported to
            // the presenter as not visible. In both cases refreshOnLogin is then called with
            // false.
            override fun onTodayGameLoaded(item: StepGameItem?) {
                if (!viewReady) {
                    return
                }
                hideLoading()
                if (item != null) {
                    showGameItem(item)
                    (presenter as? StepGameOptPresenter)?.loadCompetition()
                } else {
                    (presenter as? StepGameOptPresenter)?.onVisibilityChanged(false)
                }
                (presenter as? StepGameOptPresenter)?.refreshOnLogin(false)
            }

            // Rookie enrollment result: success toast, analytics tagged rookie, and the enroll
            // card switches to its today state.
            override fun onEnrolled() {
                if (viewReady) {
                    hideLoading()
                    BaseToastUtil.showIconToast(
                        bbase.getApplication().applicationContext,
                        context?.getString(R.string.successfully), R.drawable.img_success_toast
                    )
                    StepGameOptRecordHelper.logJoinSuccessToast(source, "rookie")
                    enrollView?.showTodayState()
                }
            }

            // Rookie enrollment failed: the spinner stops and the generic failure toast is shown.
            override fun onNotEnrolled() {
                if (viewReady) {
                    hideLoading()
                    showToast(context?.getString(R.string.step_game_opt_go_failed), false)
                }
            }
        })

        // Delivers the MessageEvent and MessageDateTimeChange subscribers below, which ask for
        // main-thread delivery.
        EventBus.getDefault().register(this)

    }

    /**
     * Wires the card click listeners. It relies on bindViews having found the cards and on view
     * being non-null, because the history row is looked up with !!.
     */
    override fun initData() {
        completedView?.setClickListener(object : StepGameOptCompletedView.StepGameOptCompletedClickLisenner {
            // Claim reuses joinCompetition with the completed item's date_name; nothing happens if
            // the card holds no data.
            override fun onClaimClick() {
                val data = completedView?.completedData
                if (data != null) {
                    (presenter as? StepGameOptPresenter)?.joinCompetition(data.date_name.toString())
                }
            }
        })

        enrollView?.setClickListener(object : StepGameOptEnrollView.StepGameOptEnrollClickLisenner {
            override fun onJoinClick() {
                joinGame()
            }

            override fun onRuleClick() {
                showRulesPopup()
            }
        })

        onGoingView?.setClickListener(object : StepGameOptOnGoingView.StepGameOptOnGoingClickLisenner {
            // If the game is settled and today's item is missing or its target_status is not 1,
            // the page is reported as not visible. Otherwise, if steps reached the target and
            // target_status is 1, the item is shown again and the competition reloaded. Example:
            // settled, current_steps 8000, target_steps 6000, target_status 1 takes the second
            // branch.
            override fun onTargetReached() {
                var item = initHelper?.getTodayGameItem()
                if (initHelper?.isGameSettled() == true && (item == null || item.target_status != 1)) {
                    (presenter as? StepGameOptPresenter)?.onVisibilityChanged(false)
                } else if (item != null && item.current_steps >= item.target_steps && item.target_status == 1) {
                    showGameItem(item)
                    (presenter as? StepGameOptPresenter)?.loadCompetition()
                }
            }

            // Switches game step tracking off in both StepGameHelper and the sync handler.
            override fun onTimeUp() {
                StepGameHelper.setStepGoing(false)
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
            }

            override fun onRuleClick() {
                showRulesPopup()
            }
        })

        // Opens the history screen; returns early when the fragment has no context.
        view!!.findViewById<LinearLayout>(R.id.lv_step_goto_history)
                .setOnClickListener {
                    if (context == null) return@setOnClickListener
                    val intent = Intent(context, StepGameOptHistoryActivity::class.java)
                    startActivity(intent)
                }
    }

    /**
     * Does nothing until the enroll card has data. The stored points are compared with 100 only
     * for the analytics flag; the real coin check is the cost comparison in showRewardPoint.
     */
    private fun joinGame() {
        if (enrollView?.getEnrollData() == null) return
        val point = BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
        val adequate = point >= 100
        val mode = getGameMode()
        // Rookie mode enrolls directly through initHelper, whose listener answers with onEnrolled
        // or onNotEnrolled. Because this compares with false, a null initHelper falls into the
        // else branch.
        if (initHelper?.isGameSettled() == false) {
            StepGameOptRecordHelper.logCardJoinClick(
                mode, source,
                STLoginManager.getInstance().isLoggedIn(), adequate
            )
            initHelper?.enrollTomorrow()
        } else {
            // Regular mode: a logged-out user is sent to login with loginPending set, to be
            // resumed in setButtonEnabled. A logged-in user sets enrollPending and refreshes.
            if (!STLoginManager.getInstance().isLoggedIn()) {
                StepGameOptRecordHelper.logCardJoinClick(
                    mode, source,
                    STLoginManager.getInstance().isLoggedIn(), adequate
                )
                loginPending = true
                STNavigator.startLoginFromSource(context, "stepgame")
                StepGameOptRecordHelper.logLoginPopup("show", source, mode)
            } else {
                StepGameOptRecordHelper.logCardJoinClick(
                    mode, source,
                    STLoginManager.getInstance().isLoggedIn(), adequate
                )
                enrollPending = true
                (presenter as? StepGameOptPresenter)?.refreshOnLogin(true)
            }
        }
    }

    /**
     * When offline, only a toast and a failed detail-click log. When online, the popup is created
     * once, and only if the host is an AppCompatActivity; otherwise rulesPopWindow stays null and
     * the calls below do nothing.
     */
    private fun showRulesPopup() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            BaseToastUtil.showToast(
                bbase.getApplication().applicationContext,
                getString(R.string.network_is_not_working_yet)
            )
            StepGameOptRecordHelper.logDetailClick(false, this.getGameMode())
        } else {
            if (rulesPopWindow == null) {
                if (activity is AppCompatActivity) {
                    rulesPopWindow = CommonRulesPopWindow(activity as AppCompatActivity)
                }
            }
            // Settled and not enrolled today shows the challenge rules. Settled and enrolled, a
            // null answer, or any unsettled state shows the rookie rules.
            if (initHelper?.isGameSettled() == true) {
                if (initHelper?.isTodayEnrolled() == false) {
                    rulesPopWindow?.showRules(
                        getString(R.string.step_game_opt_competition_rules), challengeRuleUrl,
                        1002
                    )
                } else {
                    rulesPopWindow?.showRules(
                        getString(R.string.step_game_opt_competition_rules), rookieRuleUrl,
                        1002
                    )
                }
            } else {
                rulesPopWindow?.showRules(
                    getString(R.string.step_game_opt_competition_rules), rookieRuleUrl,
                    1002
                )
            }
            // The popup is anchored to the refresh layout only while the fragment is not hidden,
            // and only then is the click logged as shown.
            if (!isHidden) {
                rulesPopWindow?.showAtLocation(
                    view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg),
                    Gravity.BOTTOM,
                    0,
                    0
                )
                StepGameOptRecordHelper.logDetailClick(true, getGameMode())

            }
        }
    }

    /**
     * Called as the page is shown or left. On show it re-arms the page-show log, reloads, takes
     * the source tab, resets the handler's tab and toggles history by login state. On leave it
     * drops a pending login. In both cases a settled game whose ongoing card has
     * competition_status 1 uploads steps.
     */
    fun onPageSelected(show: Boolean) {
        if (show) {
            recordPending = true
            loadData()
            // Read before setCurrentTab below overwrites it with tab, so the log records the tab
            // that led here.
            source = StepDataSyncWatchHandler.getInstance().getCurrentTab()
            StepGameOptRecordHelper.logPvTab(
                source,
                getGameMode(),
                STLoginManager.getInstance().isLoggedIn()
            )
            StepDataSyncWatchHandler.getInstance().setCurrentTab("tab")
            if (STLoginManager.getInstance().isLoggedIn()) {
                view?.findViewById<LinearLayout>(R.id.lv_step_goto_history)?.visibility =
                    (View.VISIBLE)
            } else {
                view?.findViewById<LinearLayout>(R.id.lv_step_goto_history)?.visibility =
                    (View.GONE)
            }
        } else {
            loginPending = false
        }
        if (initHelper?.isGameSettled() == true) {
            val data: StepGameItem? =
                onGoingView?.onGoingData
            if (data != null && data.competition_status == 1) {
                (presenter as? StepGameOptPresenter)?.uploadSteps()
            }
        }
    }

    /**
     * Maps an item to a status. Not played gives nosign. For a played item, target_status 1 gives
     * completed, competition_status 0 gives sign, and anything else gives ongoing. Example:
     * is_play 1, target_status 0, competition_status 1 gives ongoing.
     */
    private fun recordPageShow(item: StepGameItem?) {
        if (recordPending && item != null) {
            val status = if (item.is_play == 1) {
                if (item.target_status == 1) {
                    "completed"
                } else if (item.competition_status == 0) {
                    "sign"
                } else {
                    "ongoing"
                }
            } else {
                "nosign"
            }
            StepGameOptRecordHelper.logTabGameStatus(
                source, getGameMode(),
                STLoginManager.getInstance().isLoggedIn(), status
            )
        }
        // Cleared even when item is null, so a null first result suppresses the log until the next
        // selection.
        recordPending = false
    }

    /**
     * Settled means regular. Anything else, including a helper that does not exist yet, counts as
     * rookie.
     */
    private fun getGameMode(): String {
        return if (initHelper?.isGameSettled() == true) "regular" else "rookie"
    }

    /**
     * When offline, everything is hidden. If both the enroll and ongoing cards are hidden, the
     * status check runs again. If settled and enrolled today, the competition is reloaded. If
     * settled and not enrolled, the page is reported as not visible. Otherwise rank stats are
     * refreshed. Only this last branch stops the refresh spinner itself.
     */
    private fun loadData() {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            showOfflineState()
        } else {
            if (onGoingView?.visibility == View.GONE && enrollView?.visibility == View.GONE) {
                resetViews()
                return
            }
            if (initHelper?.isGameSettled() == true && initHelper?.isTodayEnrolled() == true) {
                (presenter as? StepGameOptPresenter)?.loadCompetition()
                return
            }
            if (initHelper?.isGameSettled() == true && initHelper?.isTodayEnrolled() == false) {
                (presenter as? StepGameOptPresenter)?.onVisibilityChanged(false)
                return
            }
            initHelper?.refreshRankStats()
            view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg)
                ?.setRefreshing(false)
        }
    }

    /**
     * competition_status 2 binds the completed card, 0 binds the enroll card, and 1 with is_play 1
     * binds the ongoing card; 1 without play binds nothing. Each branch sets game tracking to
     * match, turning it on only in the ongoing case. Every non-null item scrolls the page to the
     * top and is offered to recordPageShow.
     */
    override fun showGameItem(item: StepGameItem?) {
        if (!viewReady) return
        view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg)?.setRefreshing(false)
        if (item != null) {
            if (item.competition_status == 2) {//complete
                completedView?.bindData(item)
                StepGameHelper.setStepGoing(false)
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
            } else if (item.competition_status == 0) {//join
                enrollView?.bindData(item)
                StepGameHelper.setStepGoing(false)
                StepDataSyncWatchHandler.getInstance().setPendingTab(getGameMode())
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
            } else if (item.competition_status == 1 && item.is_play == 1) {
                StepGameHelper.setStepGoing(true)
                StepDataSyncWatchHandler.getInstance().setPendingTab(getGameMode())
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(true)
                StepDataSyncWatchHandler.getInstance().setSyncIntervalMs(item.target_steps)
                onGoingView?.bindData(item)
            }
            view?.findViewById<NestedScrollView>(R.id.scrollview_step_game)
                ?.smoothScrollTo(0, 0)
            recordPageShow(item)
        }
    }

    /**
     * The title argument is not used: this stops the spinner and shows the generic join-failure
     * toast.
     */
    override fun showTitle(title: String?) {
        if (!viewReady) return
        view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg)?.setRefreshing(false)
        showToast(getString(R.string.step_game_opt_go_failed), false)
    }

    /**
     * Rebinds the enroll card and logs status for any item not yet completed, that is, with
     * competition_status other than 2.
     */
    override fun showPlayers(item: StepGameItem?) {
        if (!viewReady) return
        view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg)?.setRefreshing(false)
        if (item != null && item.competition_status != 2) {
            enrollView?.bindData(item)
            recordPageShow(item)
        }
    }

    /**
     * Only stops the spinner; the date is not displayed.
     */
    override fun showDate(date: String?) {
        if (!viewReady) return
        view?.findViewById<SwipeRefreshLayout>(R.id.lv_step_game_bg)?.setRefreshing(false)
    }

    /**
     * The cost result is shown only for a played item, on the completed card.
     */
    override fun showCost(item: StepGameItem?) {
        if (!viewReady) return
        if (item != null && item.is_play == 1) {
            completedView?.bindData(item)
        }
    }

    /**
     * Prize text is not displayed; this callback has no effect.
     */
    override fun showPrize(prize: String?) {
    }

    /**
     * Status text is not displayed; it produces the generic failure toast.
     */
    override fun showStatus(status: String?) {
        if (!viewReady) return
        showToast(getString(R.string.step_game_opt_go_failed), false)
    }

    /**
     * The message argument is ignored in favour of the generic failure toast.
     */
    override fun showMessage(message: String?) {
        if (!viewReady) return
        showToast(getString(R.string.step_game_opt_go_failed), false)
    }

    /**
     * Toasts a network error only when a join was pending, then clears the flag so a later reward
     * result submits nothing.
     */
    override fun showError(error: String?) {
        if (!viewReady) return
        if (enrollPending) {
            showToast(getString(R.string.network_error_please_try_again), false)
        }
        enrollPending = false
    }

    /**
     * Switches the enroll card to its today state, posts an old-user rookie status on EventBus,
     * marks the game settled, then loads or hides the competition and toasts a regular join
     * success.
     */
    override fun showLoading() {
        if (!viewReady) return
        enrollView?.showTodayState()
        EventBus.getDefault().post(
            MessageStepRookie(
                StepRookieStatus.STEP_GAME_OLD_USER,
                StepGameRookieItem()
            )
        )
        // Because settled is set just before the check, the branch below runs whenever initHelper
        // exists, and only today's enrollment decides between loading and hiding.
        initHelper?.setGameSettled(true)
        if (initHelper?.isGameSettled() == true) {
            if (initHelper?.isTodayEnrolled() == true) {
                (presenter as? StepGameOptPresenter)?.loadCompetition()
            } else {
                (presenter as? StepGameOptPresenter)?.onVisibilityChanged(false)
            }
        }
        BaseToastUtil.showIconToast(
            bbase.getApplication().applicationContext,
            context?.getString(R.string.successfully), R.drawable.img_success_toast
        )
        StepGameOptRecordHelper.logJoinSuccessToast(source, "regular")
    }

    /**
     * Toasts success and reruns loadData so the cards reflect the new state.
     */
    override fun showSuccessAndReload() {
        if (!viewReady) return
        BaseToastUtil.showIconToast(
            bbase.getApplication().applicationContext,
            context?.getString(R.string.successfully), R.drawable.img_success_toast
        )
        loadData()
    }

    /**
     * Stores the current point balance. If a join is pending and the fragment is visible, the
     * enroll item's cost is compared with that balance. Example: cost 100 with 80 points opens the
     * not-enough-coins dialog, while 120 points submits the record with date_name and rule_id.
     */
    override fun showRewardPoint(reward: RewardPoint?) {
        if (reward == null || !viewReady) return
        BaseSPHandler.getInstance().putInt("TASK_CENTER_USER_POINT", reward.currentPoint)
        if (enrollPending && !isHidden) {
            val data = enrollView?.getEnrollData()
            if (data != null) {
                if (data.cost > reward.currentPoint) {
                    hideLoading()
                    (DialogFactory.create(
                        context,
                        StepGameNotCoinsDialog::class.java
                    ).setIconRes(R.drawable.step_game_dialog_star_90)
                        .setCloseListener(object :
                            DialogInterface.CloseListener<StepGameNotCoinsDialog> {
                            override fun onClose(dialog: StepGameNotCoinsDialog) {
                                dialog.dismiss()
                                StepGameOptRecordHelper.logNotEnoughPopup("close")
                            }
                        })
                            as StepGameNotCoinsDialog).setConfirmListener(object :
                        DialogInterface.ConfirmListener<StepGameNotCoinsDialog> {
                        override fun onConfirm(dialog: StepGameNotCoinsDialog) {
                            dialog.dismiss()
                            // Confirm opens the task center so the user can earn more points; the
                            // request code passed is -1.
                            STNavigator.startTaskCenterForResult(
                                "stepgame",
                                activity,
                                -1,
                                false
                            )
                            StepGameOptRecordHelper.logNotEnoughPopup("confirm")
                        }
                    }).showDialog()
                    StepGameOptRecordHelper.logNotEnoughPopup("show")
                } else {
                    (presenter as? StepGameOptPresenter)?.submitRecord(
                        data.date_name.toString(),
                        data.rule_id.toString()
                    )
                }
            }
        }
        // Cleared whenever the guard above passes, so one reward result consumes the pending join.
        enrollPending = false
    }

    /**
     * The platform falls back to a fixed default when the cache has none, and is used only in the
     * login-success log. A join resumes only for a pending login with enroll data on a visible
     * fragment; enrolled alone changes nothing because the inner check also requires loginPending.
     */
    override fun setButtonEnabled(enrolled: Boolean) {
        var platform = LoginUserCache.getInstance().getLoginPlatform()
        if (TextUtils.isEmpty(platform)) {
            platform = "facebook"
        }
        if (enrolled || loginPending) {
            if (enrollView?.getEnrollData() != null && loginPending && !isHidden) {
                StepGameOptRecordHelper.logLoginPopup("res_login_success", platform, "regular")
                enrollPending = true
                loginPending = false
                (presenter as? StepGameOptPresenter)?.refreshOnLogin(true)
            }
        }
    }

    /**
     * Only currentSteps is used. The helper and the ongoing card are updated on the UI thread,
     * whatever thread delivered the count.
     */
    override fun updateUi(
        currentSteps: Int,
        distance: Float,
        calorie: Float,
        time: String?,
        duration: Int,
        currentSystemTime: Long
    ) {
        if (!viewReady) return
        if (activity == null) return
        activity?.runOnUiThread {
            initHelper?.updateFinishStep(currentSteps)
            onGoingView?.updateSteps(currentSteps)
        }
    }

    /**
     * On login change, the cards reset and status is checked again. When logged in, history is
     * shown and more is loaded; when logged out, stored points are zeroed, tracking and tab state
     * are cleared, and the pending flags are dropped. A join event reuses joinGame. A network
     * change resets only once connectivity is back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        if (!viewReady) return
        if (event == MessageEvent.LOGIN_STATE_CHANGED) {
            resetViews()
            var platform = LoginUserCache.getInstance().getLoginPlatform()
            if (TextUtils.isEmpty(platform)) {
                platform = "facebook"
            }
            if (STLoginManager.getInstance().isLoggedIn()) {
                view?.findViewById<LinearLayout>(R.id.lv_step_goto_history)?.visibility =
                    (View.VISIBLE)
                (presenter as? StepGameOptPresenter)?.loadMore()
            } else {
                StepGameOptRecordHelper.logLoginPopup(
                    "res_login_out",
                    platform, getGameMode()
                )
                BaseSPHandler.getInstance().putInt("STEP_GAME_USER_EARN_POINT", 0)
                BaseSPHandler.getInstance().putInt("TASK_CENTER_USER_POINT", 0)
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
                StepDataSyncWatchHandler.getInstance().setCurrentTab("tab")
                StepDataSyncWatchHandler.getInstance().setPendingTab("")
                view?.findViewById<LinearLayout>(R.id.lv_step_goto_history)?.visibility =
                    (View.GONE)
                enrollPending = false
                loginPending = false
            }
        } else if (event == MessageEvent.JOIN_REGULAR_ROOKIE_STEP_GAME) {
            joinGame()
        } else if (event == MessageEvent.NET_WORK_STATUS_CHANGE) {
            if (NetworkUtil.isNetworkAvailable(context)) {
                StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
                resetViews()
            }
        }
    }

    /**
     * A date or time change switches game tracking off and rebuilds the cards from a fresh status
     * check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(dateTimeChange: MessageDateTimeChange) {
        if (!viewReady) return
        StepDataSyncWatchHandler.getInstance().setStepGameEnabled(false)
        resetViews()
    }

    /**
     * After this, loadData sees both cards GONE and repeats the status check instead of loading.
     * The listener callbacks then show the right card.
     */
    private fun resetViews() {
        onGoingView?.visibility = View.GONE
        completedView?.visibility = View.GONE
        enrollView?.visibility = View.GONE
        initHelper?.checkGameStatus(context)
    }

    /**
     * Unlike resetViews, this starts no status check, so the cards stay hidden until a later
     * refresh or event.
     */
    private fun showOfflineState() {
        onGoingView?.visibility = View.GONE
        completedView?.visibility = View.GONE
        enrollView?.visibility = View.GONE
        view?.findViewById<LinearLayout>(R.id.lv_step_goto_history)?.visibility = View.GONE
        BaseToastUtil.showToast(
            bbase.getApplication().applicationContext,
            getString(R.string.network_is_not_working_yet)
        )
    }

    /**
     * Undoes what initView and initData set up. removeCallback is called again after the one in
     * onDestroyView.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        enrollView?.reset()
        onGoingView?.reset()
        completedView?.removeClickListener()
        initHelper?.release()
        StepDataSyncWatchHandler.getInstance().removeCallback(this)
    }

    /**
     * The page-show event is recorded whenever the fragment becomes visible to the user,
     * separately from onPageSelected.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            trackPageShow()
        }
    }

    fun trackPageShow() {
        HiUsageRecorder.record("challenge_page_show")
    }

    /**
     * Layout that holds the three cards, the refresh layout, the scroll view and the history row.
     */
    override fun getLayoutId(): Int {
        return R.layout.fragment_step_game_opt
    }
}
