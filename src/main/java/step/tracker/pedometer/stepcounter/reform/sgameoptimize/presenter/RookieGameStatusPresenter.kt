/*
 * Presenter for the rookie step-game status screen. It checks locally stored rookie game results
 * and decides whether to show a login hint, submit a reward or report a failed challenge. Database
 * reads and writes go through StepGameRookieDao on the IO scheduler, and results are handled on
 * the main thread. The reward path chains three calls in order: the reward request, tomorrow's
 * game lookup, then the user's point query, and only then picks a prize dialog. enroll and
 * refreshStatus also use the point query with POINT_THRESHOLD. In init the presenter registers
 * itself with the lifecycle, and on ON_DESTROY it clears view, so callbacks that arrive later
 * update nothing.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import android.annotation.SuppressLint
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.daltedex.veeu.network.VeeuApiService
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.RookieGameHelper
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameRookieDao
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionReward
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionUserInfo
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http.IRookieStepGameHttpDao
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http.RookieStepGameHttpDaoImpl
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.IRookieGameStatusView
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.entrance.CompetitionEntranceRepositoryImpl
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRepository
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler

/**
 * view and lifecycle are nullable vars because onDestroy sets both to null, so every view call
 * below goes through ?. to stay harmless after destroy.
 */
class RookieGameStatusPresenter(private var view: IRookieGameStatusView?, private var lifecycle: Lifecycle?) : LifecycleObserver, IRookieGameStatusPresenter {

    /**
     * All three collaborators are assigned in init and are never reassigned.
     */
    private var httpDao: IStepGameHttpDao?
    private var rookieDao: IRookieStepGameHttpDao?
    private var repository: StepGameRepository?

    private var submitting = false

    /**
     * Registering here is what makes the annotated onDestroy run when the owner reaches
     * ON_DESTROY.
     */
    init {
        lifecycle?.addObserver(this)
        httpDao = STHttpDaoFactory.getStepGameHttpDao()
        rookieDao = RookieStepGameHttpDaoImpl()
        repository = CompetitionEntranceRepositoryImpl()
    }

    @SuppressLint("CheckResult")
    override fun loadStatus() {
        val todayStr = STDbUtils.getTodayDate()
        // Only an all-digit date string reaches toInt, so a date containing separators is skipped,
        // loadStatus does nothing and no exception is thrown.
        if(todayStr.matches(Regex("[0-9]*"))) {
            val todayInt = todayStr.toInt()
            // Emits at most one item and then completes, so when the DAO finds nothing the
            // consumer below is never called.
            Observable.create(ObservableOnSubscribe<StepGameRookieItem> {
                val item = StepGameRookieDao.findUnsyncedBefore(todayInt)
                if(item != null) {
                    it.onNext(item)
                }
                it.onComplete()
            }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: Consumer<StepGameRookieItem?>{
                    // Branches are checked in order, and only the first match runs. A finished
                    // game while logged out with no hint shown yet gets the login hint. A
                    // finished, logged-in, unsynced game submits the reward. An unfinished game
                    // whose failure is not yet shown gets the fail dialog. A finished game while
                    // logged out, with the hint already shown, does nothing.
                    override fun accept(item: StepGameRookieItem?) {
                        if(item != null) {
                            if(shouldShowLoginHint(item)) {
                                view?.run {
                                    showLoginHintDialog()
                                    // The flag is set before saving so the next loadStatus no
                                    // longer matches shouldShowLoginHint.
                                    item.isShowedLoginHint = true
                                    updateStepRookieInfo(item)
                                }
                            } else if(shouldSyncReward(item)) {
                                submitReward(item)
                            } else if(shouldShowGameFail(item)) {
                                view?.run {
                                    // Logged-in users see the fail dialog only if the server
                                    // reports them as a new user, returns no data, or the request
                                    // fails. Logged-out users always see it.
                                    if(STLoginManager.getInstance().isLoggedIn()) {
                                        RookieStepGameHttpDaoImpl().requestNewUserInfo(object: HttpLoadCallback<RookieCompetitionUserInfo>{
                                            override fun onLoaded(t: RookieCompetitionUserInfo?) {
                                                val data = t?.data
                                                if(data == null || data.newUser) {
                                                    handleGameFail(item)
                                                }
                                            }

                                            override fun onFailed(e: HttpFailedException?) {
                                                handleGameFail(item)
                                            }

                                        })
                                    } else {
                                        handleGameFail(item)
                                    }
                                }
                            }
                        }
                    }

                })
        }
    }

    /**
     * Marks the failure as shown and persists it, so shouldShowGameFail is false for this item
     * afterwards.
     */
    private fun handleGameFail(item: StepGameRookieItem?) {
        if (item != null) {
            view?.showChallengeFailedDialog()
            item.isShowedGameFail = true
            updateStepRookieInfo(item)
        }
    }

    /**
     * Saves on an IO thread without waiting for the result. Callers carry on and never learn
     * whether the write succeeded.
     */
    @SuppressLint("CheckResult")
    private fun updateStepRookieInfo(item: StepGameRookieItem) {
        Observable.just(item).observeOn(Schedulers.io())
            .subscribe(Consumer<StepGameRookieItem> {
                StepGameRookieDao.saveItem(it)
            })
    }

    private fun shouldShowGameFail(item: StepGameRookieItem): Boolean {
        return !item.isHasFinished
                && !item.isShowedGameFail
    }

    private fun shouldSyncReward(item: StepGameRookieItem): Boolean {
        return item.isHasFinished
                && STLoginManager.getInstance().isLoggedIn()
                && !item.isDoneSyncToServer
    }

    private fun shouldShowLoginHint(item: StepGameRookieItem): Boolean {
        return !STLoginManager.getInstance().isLoggedIn()
                && !item.isShowedLoginHint
                && item.isHasFinished
    }

    /**
     * Returns early, without any request, when RookieGameHelper.isPrizeDialogShownToday() is true
     * or when a reward request is already pending.
     */
    private fun submitReward(item: StepGameRookieItem) {
        if(RookieGameHelper.isPrizeDialogShownToday()) return
        // Only one reward request may be in flight at a time
        if(submitting) return
        // Cleared in both onLoaded and onFailed, so the flag cannot stay stuck after a response.
        submitting = true
        rookieDao?.requestReward(item.getGameDate().toString(), item.getFinishStep(), object: HttpLoadCallback<RookieCompetitionReward>{
            override fun onLoaded(t: RookieCompetitionReward?) {
                submitting = false
                t?.let {
                    // Both ERROR_NONE and ERROR_ALREADY_REWARDED are handled as success. Any other
                    // code leaves the item unsynced, so a later loadStatus tries again.
                    if(t.errorCode == ERROR_NONE || t.errorCode == ERROR_ALREADY_REWARDED) {

                        // The dialog waits for both lookups to finish: tomorrow's game first, then
                        // the point query.
                        loadTomorrowStepGame { hasGame, tomorrowCount ->
                            queryUserPoint {point ->
                                t.data?.let {
                                    // With no playable game tomorrow, or fewer than
                                    // POINT_THRESHOLD points, showNoTomorrowGamePrizeArrivedDialog gets the amount.
                                    // Otherwise showHasTomorrowGamePrizeArrivedDialog also gets tomorrowCount. At 99
                                    // points the first branch runs; at 100 the second does.
                                    if (!hasGame || point < POINT_THRESHOLD) {
                                        view?.showNoTomorrowGamePrizeArrivedDialog(it.rewardAmount)
                                    } else {
                                        view?.showHasTomorrowGamePrizeArrivedDialog(it.rewardAmount, tomorrowCount)
                                    }
                                    // The synced and rewarded flags are saved together, so
                                    // shouldSyncReward is false for this item from then on.
                                    RookieGameHelper.resetPrizeDialogShown()
                                    item.setDoneSyncToServer(true)
                                    item.setRewardCoins(it.rewardAmount)
                                    item.setHadgetRewords(true)
                                    updateStepRookieInfo(item)
                                }
                            }

                        }

                    }
                }
            }

            // A failure only releases the flag. The item stays unsynced and is retried on the next
            // loadStatus.
            override fun onFailed(e: HttpFailedException?) {
                submitting = false
            }
        })
    }

    /**
     * Returns before showing progress when either argument is null, so no spinner is left
     * unmatched.
     */
    override fun enroll(context: Context?, userId: String?) {
        if(userId == null || context == null) return
        view?.showProgress()
        VeeuApiService.getIncentivePoint(object: Callback<VeeuIncentivePointBean>{
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                view?.hideProgress()
                view?.showNetworkError()
            }

            override fun onResponse(call: Call<VeeuIncentivePointBean>, response: Response<VeeuIncentivePointBean>) {
                val body = response.body()
                if(body != null) {
                    // Exactly 100 points goes on to submitGameResult, which later hides the
                    // progress; 99 points shows the empty state instead.
                    if(body.getCurrent_point() >= POINT_THRESHOLD) {
                        submitGameResult(userId)
                    } else {
                        view?.hideProgress()
                        view?.showEmptyState()
                    }
                } else {
                    view?.hideProgress()
                    view?.showNetworkError()
                }
            }

        })
    }

    private fun submitGameResult(userId: String) {
        httpDao?.submitGameRecord(userId, "1", object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(t: DefaultMsg?) {
                view?.hideProgress()
                // Only error_code ERROR_NONE counts as a successful join. A null body or any other
                // code shows the network error.
                if (t != null && t.error_code == ERROR_NONE) {
                    view?.showJoinSuccess()
                } else {
                    view?.showNetworkError()
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                view?.hideProgress()
                view?.showNetworkError()
            }

        })
    }

    /**
     * Always calls function exactly once. It uses server points on success and otherwise the
     * cached "TASK_CENTER_USER_POINT" value, which defaults to 0 if nothing was ever cached.
     */
    private fun queryUserPoint(function: (Int) -> Unit) {
        VeeuApiService.getIncentivePoint(object: Callback<VeeuIncentivePointBean>{
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                val point = BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
                function(point)
            }

            override fun onResponse(call: Call<VeeuIncentivePointBean>, response: Response<VeeuIncentivePointBean>) {
                val body = response.body()
                if(body != null) {
                    function(body.getCurrent_point())
                    // The cache is written after function runs, so the callback sees the fresh
                    // value before it is stored.
                    BaseSPHandler.getInstance().putInt("TASK_CENTER_USER_POINT", body.getCurrent_point())
                } else {
                    val point = BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0)
                    function(point)
                }
            }

        })
    }

    /**
     * Reports (true, total) only when tomorrow's first game entry has is_play == 0. Failure, null
     * data or an empty list all give (false, 0).
     */
    private fun loadTomorrowStepGame(function: (Boolean, Int) -> Unit) {
        val tomorrow = STDbUtils.getTomorrowDate()
        repository?.fetchGameData(tomorrow, object: HttpLoadCallback<StepGameBean>{
            override fun onFailed(e: HttpFailedException?) {
                function(false, 0)
            }

            override fun onLoaded(t: StepGameBean?) {
                if(t != null
                    && t.getData() != null
                    && t.getData().size > 0
                    && t.getData().get(0).is_play == 0) {
                    val item = t.getData().get(0)
                    // The total is cost times player count, for example a cost of 10 with 50
                    // players gives 500.
                    function(true, item.getCost() * item.getPlayer_count())
                } else {
                    function(false, 0)
                }
            }

        })
    }

    /**
     * Queries points first and then tomorrow's game, the reverse of the reward path. With no game,
     * the not-game dialog is shown whatever the point total. With a game, 99 points gives the
     * insufficient-coin dialog and 100 gives the completed dialog.
     */
    override fun refreshStatus() {
        queryUserPoint { point ->
            loadTomorrowStepGame { hasGame, tomorrowCount ->
                if (hasGame) {
                    if (point < POINT_THRESHOLD) {
                        view?.showChallengeCompletedCoinInsufficientDialog(tomorrowCount)
                    } else {
                        view?.showChallengeCompletedDialog(tomorrowCount)
                    }
                } else {
                    view?.showChallengeCompletedNotGameDialog()
                }
            }
        }
    }

    /**
     * Clearing view first means that pending HTTP callbacks reaching ?. calls afterwards do
     * nothing. Removing the observer stops further lifecycle events.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        view = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    companion object {
        /**
         * Minimum point total used by enroll, refreshStatus and the reward dialog choice.
         */
        const val POINT_THRESHOLD = 100
        const val ERROR_NONE = 0
        /**
         * Reward error code handled the same as ERROR_NONE in submitReward.
         */
        const val ERROR_ALREADY_REWARDED = 77011
    }
}
