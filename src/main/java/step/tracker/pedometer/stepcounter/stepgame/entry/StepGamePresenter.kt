/*
 * Drives a step-game screen from per-date game records fetched through StepGameRepository. It
 * picks each view state from the first item's competition_status and is_play values. loadGameState
 * reads today's record and, once a first item exists, always chains into setPlaying, which reads
 * tomorrow's record. loadRanking reads yesterday's record and also writes yesterday's status into
 * StepGameNotificationHelper. Every view call goes through a nullable view that destroy clears on
 * ON_DESTROY, so callbacks that arrive later reach no view. The no-argument constructor leaves
 * view, repository and lifecycle null, so every method then does nothing.
 */
package step.tracker.pedometer.stepcounter.stepgame.entry

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

import com.daltedex.business.bbase

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationHelper

class StepGamePresenter : StepGameContract.Presenter, LifecycleObserver {

    private var view: StepGameContract.View? = null
    private var repository: StepGameRepository? = null
    private var lifecycle: Lifecycle? = null

    /**
     * Registering as an observer is what makes destroy run on ON_DESTROY; with a null lifecycle,
     * registration is skipped and destroy is never triggered by the lifecycle.
     */
    constructor(view: StepGameContract.View?,repository:StepGameRepository?,lifecycle: Lifecycle?){
        this.view = view
        this.repository = repository
        this.lifecycle = lifecycle
        this.lifecycle?.addObserver(this)
    }

    constructor()

    /**
     * Fetches today's record. Once a non-null first item exists, every branch calls setPlaying.
     * Only status 1 with is_play 1 first shows the ranking and passes false; all other
     * combinations pass true. Example: status 0 with is_play 1 falls to the final else and calls
     * setPlaying(true).
     */
    override fun loadGameState() {
        val date = STDbUtils.getTodayDate()
        repository?.fetchGameData(date, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(stepGameBean: StepGameBean?) {
                view?.hideLoading()
                val itemList = stepGameBean?.data
                // A null bean, a non-zero error_code, or a null or empty list all end in the empty
                // state. Loading is hidden first on every path, including failure.
                if (stepGameBean == null || stepGameBean.error_code != 0 || itemList == null || itemList.size <= 0) {
                    view?.showEmptyState()
                    return
                }
                val gameItem = itemList[0]
                if (gameItem == null) {
                    view?.showEmptyState()
                    return
                }
                if (2 == gameItem.competition_status) {
                    setPlaying(true)
                } else if (gameItem.competition_status == 0 && gameItem.is_play == 0) {
                    setPlaying(true)
                } else if (1 == gameItem.competition_status && 1 == gameItem.is_play) {
                    view?.showRanking(gameItem)
                    setPlaying(false)
                } else {
                    setPlaying(true)
                }
            }

            override fun onFailed(httpFailedException: HttpFailedException?) {
                view?.hideLoading()
                view?.showEmptyState()
            }
        })
    }

    /**
     * Fetches tomorrow's record. showEmpty picks which branch table is used and whether errors and
     * missing data show the empty state. With showEmpty false, failures and empty data are silent
     * and leave the view as it was. Unlike loadGameState, this never calls hideLoading.
     */
    override fun setPlaying(showEmpty: Boolean) {
        val morrow = STDbUtils.getTomorrowDate()
        repository?.fetchGameData(morrow, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(stepGameBean: StepGameBean?) {
                val itemList = stepGameBean?.data
                if (stepGameBean == null || stepGameBean.error_code != 0 || itemList == null || itemList.size <= 0) {
                    if (showEmpty) {
                        view?.showEmptyState()
                    }
                    return
                }
                if (showEmpty) {
                    val gameItem = itemList[0]
                    if (gameItem == null) {
                        view?.showEmptyState()
                        return
                    }
                    // Order matters here. Status 0 is split on is_play 0 or 1; statuses 1 and 2
                    // each call showNoNetwork; anything else shows the empty state. Example:
                    // status 0 with is_play 1 calls showFinishedItem, while status 0 with is_play
                    // 3 shows the empty state.
                    if (gameItem.competition_status == 0 && gameItem.is_play == 0) {
                        view?.showPlayStarted(gameItem)
                    } else if (1 == gameItem.competition_status) {
                        view?.showNoNetwork()
                    } else if (gameItem.competition_status == 0 && 1 == gameItem.is_play) {
                        view?.showFinishedItem(gameItem)
                    } else if (2 == gameItem.competition_status) {
                        view?.showNoNetwork()
                    } else {
                        view?.showEmptyState()
                    }
                    return
                }
                // With showEmpty false, a null first item shows the playing state rather than the
                // empty state.
                val gameItem = itemList[0]
                if (gameItem == null) {
                    view?.showPlayingState()
                    return
                }
                // Only status 0 selects an item view here, split on is_play 0 or 1; every other
                // combination shows the playing state.
                if (gameItem.competition_status == 0 && gameItem.is_play == 0) {
                    view?.showRewardClaimedItem(gameItem)
                } else if (gameItem.competition_status == 0 && 1 == gameItem.is_play) {
                    view?.showRewardPendingItem(gameItem)
                } else {
                    view?.showPlayingState()
                }
            }

            override fun onFailed(httpFailedException: HttpFailedException?) {
                if (showEmpty) {
                    view?.showEmptyState()
                }
            }
        })
    }

    override fun showItem(gameItem: StepGameItem?) {
        view?.showTargetReached(gameItem)
    }

    override fun release() {
        view?.showFinished()
    }

    override fun onItemClicked(gameItem: StepGameItem?) {
        view?.showProgress(gameItem)
    }

    /**
     * Fetches yesterday's record. Only a null bean and a null or empty list are checked, and
     * error_code is not consulted here. Each of those cases, and any failure, stores yesterday
     * status -1.
     */
    override fun loadRanking() {
        val yesterday = STDbUtils.getYesterdayDate()
        repository?.fetchGameData(yesterday, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(stepGameBean: StepGameBean?) {
                if (stepGameBean != null) {
                    val itemList = stepGameBean.data
                    if (itemList != null && itemList.size > 0) {
                        val gameItem = itemList[0]
                        view?.showCompetitionInfo(gameItem)
                        // 是否达到目标值
                        if (StepGameHelper.isTargetReached(gameItem)) {
                            // If the target was reached and the item is joinable but not
                            // claimable, status 1 is written here and then overwritten by 2 below.
                            StepGameNotificationHelper.setYesterdayStatus(1)
                            StepGameNotificationHelper.markCompletedYesterdayStatus()
                        }
                        // 是否可领取奖励
                        if (StepGameHelper.isRewardClaimable(gameItem)) {
                            view?.showSteps(gameItem)
                        } else if (StepGameHelper.isJoinable(gameItem)) {
                            // currentItem is set only in this joinable branch, so it keeps its
                            // previous value when yesterday's item is claimable or neither.
                            view?.showDetails(gameItem)
                            // 缓存比赛信息
                            StepGameNotificationHelper.currentItem = gameItem
                            StepGameNotificationHelper.setYesterdayStatus(2)
                            StepGameNotificationHelper.markUncompletedYesterdayStatus()
                        }
                    } else {
                        StepGameNotificationHelper.setYesterdayStatus(-1)
                    }
                } else {
                    StepGameNotificationHelper.setYesterdayStatus(-1)
                }
            }

            override fun onFailed(httpFailedException: HttpFailedException?) {
                StepGameNotificationHelper.setYesterdayStatus(-1)
            }
        })
    }

    /**
     * Claims yesterday's award. Both callbacks are empty, so the result is neither shown nor
     * retried.
     */
    override fun onBackPressed() {
        val date = STDbUtils.getYesterdayDate()
        repository?.receiveAward(date, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(defaultMsg: DefaultMsg?) {
            }

            override fun onFailed(httpFailedException: HttpFailedException?) {
            }
        })
    }

    /**
     * Uploads the given count as today's steps; the outcome only reaches the debug log.
     */
    override fun updateSteps(step: Int) {
        // 上传今日步数
        val date = STDbUtils.getTodayDate()
        repository?.uploadStep(date, step, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(defaultMsg: DefaultMsg?) {
                bbase.logDebug("uploadCurrentStep", "onSuccess")
            }

            override fun onFailed(httpFailedException: HttpFailedException?) {
                bbase.logDebug("uploadCurrentStep", "onFailed")
            }
        })
    }

    /**
     * The view is cleared before unregistering, so any repository callback that completes
     * afterwards finds a null view and does nothing. The repository reference is kept.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy(){
        view = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }
}
