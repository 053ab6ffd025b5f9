/*
 * Decides which state the step game entry view shows. It draws on today's and tomorrow's
 * competition data, the user's incentive points and the competition history. Every request is
 * asynchronous, so each decision runs inside a callback. loadEntry can fall through to
 * checkEnrollment, showRules chains fetchPoints, queryTomorrowStepGame and loadTodayStepGame, and
 * startGame passes a history item to showStepGameStatus. The presenter registers itself on the
 * given lifecycle, and on destroy it drops the view and httpDao. After that, callbacks that arrive
 * late touch nothing on screen.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.presenter

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context

import com.daltedex.veeu.network.VeeuApiService
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.IStepGameHttpDao
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.IStepGameEnterView
import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameBean
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.stepgame.entrance.CompetitionEntranceRepositoryImpl
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameRepository
import step.tracker.pedometer.stepcounter.stepgame.history.CompetitionHistoryRepository
import step.tracker.pedometer.stepcounter.stepgame.history.CompetitionHistoryRepositoryImpl
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameHelper
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler

/**
 * Presenter for the step game entry: loads competitions and the user's points
 * and drives the entry view accordingly.
 */
class StepGameEntryPresenter(
    view: IStepGameEnterView,
    private var lifecycle: Lifecycle?
) : LifecycleObserver, IStepGameEntryPresenter {

    /**
     * Always assigned here but typed nullable, so every call goes through ?. and does nothing if
     * it is ever null.
     */
    private val repository: StepGameRepository? = CompetitionEntranceRepositoryImpl()
    private val historyRepository: CompetitionHistoryRepository = CompetitionHistoryRepositoryImpl()

    /**
     * Cleared in destroy, after which redeemStepGame silently sends nothing.
     */
    private var httpDao: IStepGameHttpDao? = STHttpDaoFactory.getStepGameHttpDao()
    /**
     * Kept nullable so destroy can release it; every view call uses ?., so responses arriving
     * after destroy are dropped instead of updating a dead screen.
     */
    private var view: IStepGameEnterView? = view

    init {
        // Without this registration destroy would never run automatically; a null lifecycle leaves
        // cleanup to the caller.
        lifecycle?.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        // View and DAO are cleared before unregistering so any callback still in flight sees
        // nulls.
        view = null
        httpDao = null
        lifecycle?.removeObserver(this)
        lifecycle = null
    }

    override fun loadEntry() {
        repository?.fetchGameData(STDbUtils.getTodayDate(), object : HttpLoadCallback<StepGameBean> {
            override fun onFailed(e: HttpFailedException?) {
                view?.showContent()
            }

            override fun onLoaded(bean: StepGameBean?) {
                // bean?.error_code != 0 is also true when bean is null, so a null bean, a nonzero
                // error code or an empty list all end in showContent; past this check bean and
                // data are known non-null.
                if (bean?.error_code != 0 || bean.data == null || bean.data.size <= 0) {
                    view?.showContent()
                    return
                }

                val item: StepGameItem? = bean.data[0]
                if (item == null) {
                    view?.showContent()
                    return
                }
                when {
                    // Status 1 with is_play 1 means today's game is running and joined:
                    // target_status 1 moves on to tomorrow's enrollment check, any other
                    // target_status shows the running item.
                    1 == item?.competition_status && 1 == item.is_play -> {
                        if (1 == item.target_status) {
                            checkEnrollment()
                        } else {
                            view?.showGameItem(item)
                        }
                    }
                    // Status 0 with is_play 1 goes straight to rewards; every other combination,
                    // e.g. status 1 with is_play 0, falls back to the enrollment check.
                    item?.competition_status == 0 && 1 == item?.is_play -> view?.showRewards(item)
                    else -> checkEnrollment()
                }
            }
        })
    }

    override fun checkEnrollment() {
        // Same validation as loadEntry but for tomorrow's date; only status 0 leads to a special
        // view, is_play 0 meaning join and 1 meaning rewards.
        repository?.fetchGameData(STDbUtils.getTomorrowDate(), object : HttpLoadCallback<StepGameBean> {
            override fun onFailed(e: HttpFailedException?) {
                view?.showContent()
            }

            override fun onLoaded(bean: StepGameBean?) {
                if (bean?.error_code != 0 || bean.data == null || bean.data.size <= 0) {
                    view?.showContent()
                    return
                }

                // A null first element is not rejected here; the ?. comparisons then evaluate
                // false and it reaches the else branch.
                val item: StepGameItem? = bean.data[0]
                when {
                    item?.competition_status == 0 && item.is_play == 0 -> view?.showJoinState(item)
                    item?.competition_status == 0 && 1 == item.is_play -> view?.showRewards(item)
                    else -> view?.showContent()
                }
            }
        })
    }

    private fun redeemStepGame(date: String) {
        // The success path calls showRetry and then hideRetry before reloading the entry, so the
        // screen is rebuilt from fresh data; a nonzero error code or failure ends in
        // showCompleted.
        httpDao?.submitGameRecord(date, "1", object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {
                view?.showRetry()
                if (msg?.error_code == 0) {
                    view?.hideRetry()
                    loadEntry()
                } else {
                    view?.showCompleted()
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                view?.showRetry()
                view?.showCompleted()
            }
        })
    }

    /**
     * Redeems the game for the given date only when the user has at least 100 points.
     */
    override fun openGame(context: Context, date: String) {
        view?.showError()
        VeeuApiService.getIncentivePoint(object : Callback<VeeuIncentivePointBean> {
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                view?.showRetry()
                view?.showCompleted()
            }

            override fun onResponse(
                call: Call<VeeuIncentivePointBean>,
                response: Response<VeeuIncentivePointBean>
            ) {
                val bean = response.body()
                if (bean != null) {
                    // Threshold is inclusive: 100 points redeems, 99 shows retry and hides
                    // progress without submitting anything.
                    if (bean.current_point >= 100) {
                        redeemStepGame(date)
                    } else {
                        view?.showRetry()
                        view?.hideProgress()
                    }
                } else {
                    view?.showRetry()
                    view?.showCompleted()
                }
            }
        })
    }

    /**
     * Fetches the user's points, falling back to the locally stored value when unavailable.
     */
    private fun fetchPoints(callback: (Int) -> Unit) {
        // Both a network failure and an empty body report the value stored under
        // TASK_CENTER_USER_POINT through BaseSPHandler, defaulting to 0, so the callback is always
        // invoked exactly once.
        VeeuApiService.getIncentivePoint(object : Callback<VeeuIncentivePointBean> {
            override fun onFailure(call: Call<VeeuIncentivePointBean>, t: Throwable) {
                callback(BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0))
            }

            override fun onResponse(
                call: Call<VeeuIncentivePointBean>,
                response: Response<VeeuIncentivePointBean>
            ) {
                val bean = response.body()
                if (bean != null) {
                    callback(bean.current_point)
                } else {
                    callback(BaseSPHandler.getInstance().getInt("TASK_CENTER_USER_POINT", 0))
                }
            }
        })
    }

    private fun queryTomorrowStepGame(callback: (Boolean) -> Unit) {
        repository?.fetchGameData(STDbUtils.getTomorrowDate(), object : HttpLoadCallback<StepGameBean> {
            override fun onFailed(e: HttpFailedException?) {
                callback(false)
            }

            override fun onLoaded(bean: StepGameBean?) {
                // True only when tomorrow's first item exists with is_play 0, i.e. not yet joined;
                // failures, null data and empty lists all report false.
                if (bean != null && bean.data != null && bean.data.size > 0 && bean.data[0].is_play == 0) {
                    callback(true)
                } else {
                    callback(false)
                }
            }
        })
    }

    override fun showRules() {
        // Points are fetched first, then tomorrow's state. Not joined with at least 100 points
        // shows the cost of the item, and fewer points shows the empty state. Joined or
        // unavailable, like a missing item, hides loading.
        fetchPoints { point ->
            queryTomorrowStepGame { ok ->
                if (ok) {
                    if (point >= 100) {
                        loadTodayStepGame { item ->
                            if (item != null) {
                                view?.showCost(item)
                            } else {
                                view?.hideLoading()
                            }
                        }
                    } else {
                        view?.showEmptyState()
                    }
                } else {
                    view?.hideLoading()
                }
            }
        }
    }

    fun receiveAward(date: String?, callback: (Boolean) -> Unit) {
        // Reports true only for error code 0; a null message, another code or a failure all report
        // false.
        repository?.receiveAward(date, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg?) {
                if (msg?.error_code == 0) {
                    callback(true)
                } else {
                    callback(false)
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                callback(false)
            }
        })
    }

    private fun loadTodayStepGame(callback: (StepGameItem?) -> Unit) {
        // Queries the same date as queryTomorrowStepGame and hands back its first item, or null
        // when the request fails or returns no data.
        repository?.fetchGameData(STDbUtils.getTomorrowDate(), object : HttpLoadCallback<StepGameBean> {
            override fun onFailed(e: HttpFailedException?) {
                callback(null)
            }

            override fun onLoaded(bean: StepGameBean?) {
                if (bean != null && bean.data != null && bean.data.size > 0) {
                    callback(bean.data[0])
                } else {
                    callback(null)
                }
            }
        })
    }

    override fun startGame() {
        // Signed-out users get no history request and no dialogs.
        if (!STLoginManager.getInstance().isLoggedIn) return

        // Failures and error responses end the flow silently; the arguments 20 and 1 are passed
        // through to the history repository unchanged.
        historyRepository.fetchHistory(20, 1, object : HttpLoadCallback<StepGameBean> {
            override fun onLoaded(bean: StepGameBean?) {
                if (bean?.error_code != 0 || bean.data == null || bean.data.size <= 0) return

                val todayDate = STDbUtils.getTodayDate()
                // The date string is compared as an integer against date_name; a non-numeric date
                // yields 0 and stops the flow.
                val today = try {
                    Integer.parseInt(todayDate)
                } catch (e: Exception) {
                    0
                }
                if (today <= 0) return

                val item = findStepGameItem(bean, today)
                showStepGameStatus(item)
            }

            override fun onFailed(e: HttpFailedException?) {}
        })
    }

    /**
     * Returns the first game in the history that is dated before [today].
     */
    private fun findStepGameItem(bean: StepGameBean, today: Int): StepGameItem? {
        // Takes the first match in list order, not the largest date: with today = 5 and date_name
        // values [5, 4, 3] it returns the item dated 4.
        var item: StepGameItem? = null
        for (gi in bean.data) {
            if (gi.date_name < today) {
                item = gi
                break
            }
        }
        return item
    }

    private fun showStepGameStatus(item: StepGameItem?) {
        // Points are fetched even when no item was found; the callback then exits without showing
        // anything.
        fetchPoints { points ->
            if (item == null) {
                return@fetchPoints
            }

            when {
                // The award is claimed only once the bonus dialog flag is unset. On success the
                // players view appears when tomorrow is not joined, and the prize view appears
                // otherwise. The flag is set only after a successful claim, so a failed claim is
                // retried on the next startGame.
                StepGameHelper.isRewardClaimable(item) -> {
                    queryTomorrowStepGame { tomorrowNotJoined ->
                        if (!StepGameHelper.isBonusDialogShown()) {
                            receiveAward("" + item.date_name) { received ->
                                if (received) {
                                    if (tomorrowNotJoined) {
                                        view?.showPlayers(item)
                                    } else {
                                        view?.showPrize(item)
                                    }
                                    StepGameHelper.setBonusDialogShown()
                                }
                            }
                        }
                    }
                }
                // The join prompt is shown at most once per date_name, because the flag is stored
                // under that date after showing. For example, with cost 50, 50 points shows the
                // status and 40 shows the date view.
                StepGameHelper.isJoinable(item) && !StepGameHelper.isErrorDialogShown(item.date_name.toString()) -> {
                    if (points >= item.cost) {
                        view?.showStatus(item)
                    } else {
                        view?.showDate(item)
                    }
                    StepGameHelper.setErrorDialogShown(item.date_name.toString())
                }
            }
        }
    }

    override fun onStepsUpdated(totalSteps: Int) {
        // Takes a DAO straight from the factory instead of the httpDao field, so it does not
        // depend on destroy not having run; both results are ignored.
        STHttpDaoFactory.getStepGameHttpDao().sendGameMessage(STDbUtils.getTodayDate(), totalSteps, object : HttpLoadCallback<DefaultMsg> {
            override fun onLoaded(msg: DefaultMsg) {}
            override fun onFailed(e: HttpFailedException) {}
        })
    }
}
