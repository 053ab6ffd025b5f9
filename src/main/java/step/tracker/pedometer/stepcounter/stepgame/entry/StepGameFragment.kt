/*
 * Hosts the step game entry page and switches it between loading, error, not-joined, joined and
 * in-progress screens as a presenter reports results. The presenter is built in onCreate, and the
 * first loads of game state and ranking are sent from onActivityCreated once the placeholder view
 * exists. Each show callback creates its controller on first use, and every controller draws into
 * the same placeholder through one ReplaceViewTool. isViewReady gates the callbacks that touch
 * views so late results are dropped, and EventBus messages or becoming visible trigger reloads.
 * Controllers are stopped and nulled in onDestroyView, so a new view gets fresh ones.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.daltedex.business.base.BBaseFragment
import com.daltedex.business.bbase


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.event.MessageEvent
import step.tracker.pedometer.stepcounter.stepgame.CompetitionBonusDialog
import step.tracker.pedometer.stepcounter.stepgame.CompetitionDialog
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.JoinedStepGameControler
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.LoadingControler
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.NetErrorControler
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.OnRetryListener
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.StepGameGoingControler
import step.tracker.pedometer.stepcounter.stepgame.entry.controler.UnJoinStepGameControler
import step.tracker.pedometer.stepcounter.stepgame.history.CompetitionHistoryActivity
import step.tracker.pedometer.stepcounter.stepgame.join.JoinCompetitionActivity
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.utils.ReplaceViewTool
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

/**
 * StepGame 入口页面 Fragment
 * 展示未加入、进行中、已加入三种状态
 */
class StepGameFragment : BBaseFragment(),
    StepGameContract.View, OnRetryListener {

    companion object {

        private val STEP_GAME_ITEM = "step_game_item"
    }

    /**
     * Created in onCreate with this fragment and its lifecycle, so it is null before then; every
     * use goes through ?. and does nothing in that window.
     */
    private var presenter: StepGameContract.Presenter? = null

    /**
     * Each controller owns one screen state and is reused for the life of the fragment view; all
     * of them share viewReplacer, so showing one replaces whatever another drew.
     */
    private var unJoinControler: UnJoinStepGameControler? = null
    private var joinedControler: JoinedStepGameControler? = null
    private var goingControler: StepGameGoingControler? = null
    private var loadingControler: LoadingControler? = null
    private var netErrorControler: NetErrorControler? = null
    /**
     * Built in onActivityCreated around R.id.space; a controller created before that point
     * receives null here.
     */
    private var viewReplacer: ReplaceViewTool? = null
    /**
     * True from onViewCreated until onDestroyView; callbacks that arrive outside that span return
     * early instead of touching a missing view.
     */
    private var isViewReady = false
    /**
     * True only while the in-progress game screen is shown. Every state change that sets it also
     * stores it through StepGameHelper.setStepGoing so the two stay equal.
     */
    private var isGoingState = false
    private var stepHelper: StepHelper? = null
    /**
     * Step count last sent to presenter.updateSteps; starting at 0 means the first refresh with
     * any nonzero count sends an update, while a count of 0 sends none.
     */
    private var lastStepCount = 0
    /**
     * Created on first lookup; onDestroyView clears it but keeps the map.
     */
    private var viewCache: HashMap<Int, View?>? = null


    /**
     * The presenter and the EventBus registration exist before any view, so events can arrive
     * while isViewReady is false; the event handler checks the flag for that reason.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = StepGamePresenter(this, StepGameRepositoryImpl(), this.lifecycle)
        stepHelper = StepHelper()
        EventBus.getDefault().register(this)
    }

    /**
     * After onDestroyView has run these fields are already null, so these calls only act if the
     * view teardown did not null them.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        joinedControler?.release()
        unJoinControler?.stopTimer()
        goingControler?.finishGame()
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isViewReady = true
    }

    /**
     * The flag is cleared first so callbacks during teardown return early; controllers are
     * stopped, then nulled so the next view builds new ones bound to its own placeholder.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        isViewReady = false
        joinedControler?.release()
        unJoinControler?.stopTimer()
        goingControler?.finishGame()
        unJoinControler = null
        joinedControler = null
        goingControler = null
        loadingControler = null
        netErrorControler = null
        clearCachedViews()
    }

    /**
     * Reloads only when the view is ready, so a visibility change before the view exists is
     * skipped and the first load comes from onActivityCreated.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isViewReady) {
            // 当 Fragment 变为可见时，刷新数据
            presenter?.loadGameState()
            presenter?.loadRanking()
            if (isGoingState) {
                goingControler?.release()
            }
            
            // 记录挑战页面访问
            recordChallengePageShow()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_step_game, container, false)
    }

    /**
     * The !! throws if the view is null or the layout has no R.id.space; loading is shown before
     * both requests so the placeholder has content while they run.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val mainLayout = view?.findViewById<View>(R.id.space)!!
        viewReplacer = ReplaceViewTool(mainLayout)

        showLoading()
        presenter?.loadGameState()
        presenter?.loadRanking()
    }

    override fun showLoading() {
        if (!isViewReady) return
        // Controllers are created lazily, once per fragment view, and reused on every later call. If
        // context is null, none is created and the show call does nothing.
        if (loadingControler == null && context != null) {
            loadingControler = LoadingControler(context!!, viewReplacer)
        }
        loadingControler?.showLoading()
    }

    override fun hideLoading() {

    }


    /**
     * Uses the same error controller as showNoNetwork but with a different message and true where
     * that method passes false; the retry listener is attached only when the controller is
     * created.
     */
    override fun showEmptyState() {
        if (!isViewReady) return
        isGoingState = false
        StepGameHelper.setStepGoing(isGoingState)
        if (netErrorControler == null && context != null) {
            netErrorControler = NetErrorControler(context!!, viewReplacer)
            netErrorControler?.setRetryListener(this)
        }
        val emptyText = getString(R.string.tap_to_reconnect)
        netErrorControler?.showError(emptyText, true)
    }

    /**
     * Retry reloads the game state only; ranking is not requested again here.
     */
    override fun onRetry() {
        showLoading()
        presenter?.loadGameState()
    }

    /**
     * Opens the join screen without the item, unlike showProgress, which passes it as an extra.
     */
    override fun showTargetReached(item: StepGameItem?) {
        if (context == null || !isViewReady) return
        val intent =
            Intent(context, JoinCompetitionActivity::class.java)
        startActivity(intent)
    }

    override fun showFinished() {
        if (context == null || !isViewReady) return
        val intent =
            Intent(context, CompetitionHistoryActivity::class.java)
        startActivity(intent)
    }

    override fun showProgress(item: StepGameItem?) {
        if (context == null || !isViewReady) return
        val intent = Intent(context, JoinCompetitionActivity::class.java)
        // A null item is stored as a null extra. STEP_GAME_ITEM is the key under which the item
        // is passed.
        intent.putExtra(STEP_GAME_ITEM, item)
        startActivity(intent)
    }

    /**
     * With a null item the going state is still cleared, but the current screen is left as it is.
     */
    override fun showPlayStarted(item: StepGameItem?) {
        if (!isViewReady) return
        isGoingState = false
        StepGameHelper.setStepGoing(isGoingState)
        if (item != null) {
            if (unJoinControler == null && context != null) {
                unJoinControler = UnJoinStepGameControler(context!!, viewReplacer, presenter)
            }
            unJoinControler?.showItem(item)
        }
    }


    /**
     * Same pattern as showPlayStarted, using the joined controller and its showGame.
     */
    override fun showFinishedItem(item: StepGameItem?) {
        if (!isViewReady) return
        isGoingState = false
        StepGameHelper.setStepGoing(isGoingState)
        if (item != null) {
            if (joinedControler == null && context != null) {
                joinedControler = JoinedStepGameControler(context!!, viewReplacer, presenter)
            }
            joinedControler?.showGame(item)
        }
    }

    /**
     * Unlike the other state callbacks, this sets the going flag to true, and it does so even for
     * a null item or when no controller could be created.
     */
    override fun showRanking(item: StepGameItem?) {
        if (!isViewReady) return
        if (goingControler == null && context != null) {
            goingControler = StepGameGoingControler(context!!, viewReplacer, presenter)
        }
        isGoingState = true
        StepGameHelper.setStepGoing(isGoingState)
        goingControler?.showGame(item)
    }

    override fun showRewardInfo(item: StepGameItem?) {

    }

    override fun showJoinButton(item: StepGameItem?) {

    }

    override fun showCompetitionInfo(item: StepGameItem?) {

    }

    override fun showRewardClaimed() {

    }

    override fun showRewardPending() {

    }

    override fun showNoNetwork() {
        if (!isViewReady) return
        isGoingState = false
        StepGameHelper.setStepGoing(isGoingState)
        if (netErrorControler == null && context != null) {
            netErrorControler = NetErrorControler(context!!, viewReplacer)
            netErrorControler?.setRetryListener(this)
        }
        val emptyText = getString(R.string.the_current_time_is_incorrect)
        netErrorControler?.showError(emptyText, false)
    }

    /**
     * This and the next two callbacks only forward to goingControler; if showRanking has not
     * created it yet, they do nothing.
     */
    override fun showRewardClaimedItem(item: StepGameItem?) {
        if (!isViewReady) return
        goingControler?.updateGame(item)
    }

    override fun showRewardPendingItem(item: StepGameItem?) {
        if (!isViewReady) return
        goingControler?.updateProgress(item)
    }

    override fun showPlayingState() {
        if (!isViewReady) return
        goingControler?.pauseGame()
    }


    /**
     * Shown once: the helper flag is set only after the dialog is shown, so a call while the view
     * is not ready leaves the flag unset and a later call can still show it. Tapping OK records
     * the click, calls presenter.onBackPressed and then dismisses.
     */
    override fun showSteps(item: StepGameItem?) {
        if (StepGameHelper.isBonusDialogShown()) return
        if (isViewReady && context != null) {
            bbase.getUsage()
                .recordEvent("StepGameFragmentGetBounsDialogPV")
            val dialog = CompetitionBonusDialog(context!!)
            dialog.showReward(item)
            // 获得奖励弹窗：领取按钮点击监听器
            dialog.setOkClickListener(View.OnClickListener {
                bbase.getUsage()
                    .recordEvent("StepGameFragmentClickReceiveAward")
                presenter?.onBackPressed()
                dialog.dismiss()
            })
            dialog.show()
            StepGameHelper.setBonusDialogShown()
        }
    }

    /**
     * Tracked per date name: after a failure dialog for one date name is shown, later calls with
     * the same name return early, while a different name shows a new dialog.
     */
    override fun showDetails(item: StepGameItem?) {
        if (item == null) return
        val dateName = item.date_name.toString()
        if (StepGameHelper.isErrorDialogShown(dateName)) return
        if (isViewReady && context != null) {
            val dialog = CompetitionDialog(context!!)
            // 比赛失败弹窗：关闭按钮点击监听器
            dialog.setOkClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.showResult(2, dateName)
            StepGameHelper.setErrorDialogShown(dateName)
            bbase.getUsage()
                .recordEvent("StepShowCompetitionFailedDialogPV")
        }

    }

    override fun showErrorMessage(message: String?) {
        if (isViewReady && context != null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Delivered on the main thread. A login change reloads with the loading screen; a refresh
     * reloads without it and sends steps only when they changed, e.g. lastStepCount 1200 and
     * current 1350 stores 1350 and calls updateSteps(1350), while a second refresh still at 1350
     * sends nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event) {
            MessageEvent.LOGIN_STATE_CHANGED -> {
                if (isViewReady) {
                    showLoading()
                    presenter?.loadGameState()
                }
            }
            MessageEvent.REFRESH_STEP_GAME_PAGE ->
                if (isViewReady) {
                    presenter?.loadGameState()
                    val stepCount = stepHelper
                    if (stepCount != null && lastStepCount != stepCount.getCurrentStepCount()) {
                        lastStepCount = stepCount.getCurrentStepCount()
                        presenter?.updateSteps(lastStepCount) //更新步数数据
                    }
                    if (isGoingState) {
                        goingControler?.release()
                    }
                }
            else -> {
            }
        }

    }

    /**
     * 记录 challenge_page_show 使用数据
     */
    fun recordChallengePageShow() {
        HiUsageRecorder.record("challenge_page_show")
    }

    /**
     * 从缓存中获取 View，避免重复查找
     */
    fun findCachedView(viewId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![viewId]
        if (view == null) {
            val rootView = getView() ?: return null
            view = rootView.findViewById(viewId)
            viewCache!![viewId] = view
        }
        return view
    }

    /**
     * 清理 View 缓存
     */
    fun clearCachedViews() {
        // Empties the map but keeps it, so findCachedView reuses the same instance for the next
        // view.
        viewCache?.clear()
    }
}
