/*
 * Decides which state a step game screen should show and keeps that state current: no network, an
 * old user who is settled, an enrolled game for today, or a game for tomorrow. checkGameStatus
 * classifies the user from an A/B variant, a server flag or local records, then applyGameState
 * loads items from StepGameRookieDao. Server counts are merged into those items by the requestInfo
 * callbacks and refreshRankStats. The gameSettled flag is shared by all of these, and once it is
 * true, updateFinishStep and refreshRankStats do nothing. Results reach the single registered
 * listener and, as MessageStepRookie posts, the EventBus.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model

import android.content.Context
import android.text.TextUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.MessageStepRookie
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.RookieCompetitionUserInfo
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieBean
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepRookieStatus
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.http.RookieStepGameHttpDaoImpl
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.StepHelper

/**
 * 类描述：处理StepGame界面数据的辅助类
 */
class StepGameInitHelper {

    /**
     * These values are written into the tomorrow item each time loadTomorrowGame builds it. They
     * replace whatever target, cost and reward a stored item held.
     */
    companion object {
        /**
         * 游戏静态数据
         */
        const val GAME_TARGET_STEP_VALUE = 2000
        const val GAME_COST_SCORE = 100
        const val GAME_REWARD_SCORE = 50
    }


    private var httpDao: RookieStepGameHttpDaoImpl = RookieStepGameHttpDaoImpl()

    //是否是老用户或今日游戏已经完成
    private var gameSettled = false

    /**
     * Today's enrolled local record. While it is non-null, tomorrow's game is not loaded, and step
     * updates and stats act on this item.
     */
    private var todayItem: StepGameRookieItem? = null

    // 明天的
    private var tomorrowItem: StepGameRookieItem? = null

    // 今天之前最新的
    private var lastItem: StepGameRookieItem? = null

    /**
     * Every call uses a safe call, so callbacks fired after clearListener or release are dropped,
     * while the EventBus posts still go out.
     */
    private var listener: StepGameListener? = null

    fun registerListener(listener: StepGameListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    //检测游戏状态
    fun checkGameStatus(context: Context?) {
        // The network check comes first. Without a network no user state is decided, gameSettled
        // stays as it was, and nothing is posted.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            listener?.onNetworkError()
            return
        }

        // When the country variant equals "1", the user is settled as an old user at once: no
        // request is made, the today card gets null, and the status carries an empty item.
        if (TextUtils.equals(
                AbTest.getCountryVariant(),
                "1"
            )
        ) {
            gameSettled = true
            listener?.onTodayGameLoaded(null)
            EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.STEP_GAME_OLD_USER, StepGameRookieItem()))
            return
        }

        // For a logged-in user, known means the response has data whose newUser flag is false; a
        // null result or null data counts as new. A failed request also takes the new-user path. A
        // logged-out user is known once the DAO reports any finished win.
        if (STLoginManager.getInstance().isLoggedIn) {
            httpDao.requestNewUserInfo(object : HttpLoadCallback<RookieCompetitionUserInfo> {
                override fun onLoaded(result: RookieCompetitionUserInfo?) {
                    applyGameState(result?.data != null && !result.data.newUser, true)
                }

                override fun onFailed(e: HttpFailedException?) {
                    // 请求失败时按新用户流程处理
                    applyGameState(false, false)
                }
            })
        } else {
            applyGameState(StepGameRookieDao.hasWonAnyFinished(), false)
        }
    }

    //用户状态处理
    private fun applyGameState(isKnownUser: Boolean, isLoggedIn: Boolean) {
        // A known user is always settled. Logged-in known users get a null card and the old-user
        // status, while logged-out ones are shown their local today record, if there is one.
        if (isKnownUser) {
            gameSettled = true
            if (isLoggedIn) {
                // 已登录老用户：不再拉取游戏数据
                listener?.onTodayGameLoaded(null)
                EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.STEP_GAME_OLD_USER, StepGameRookieItem()))
            } else {
                // 本地老用户：仅用本地数据渲染卡片，不拉取游戏数据
                todayItem = queryLocalTodayItem()
                listener?.onTodayGameLoaded(StepGameRookieDao.toStepGameItem(todayItem))
                // With no local record, the old-user status is posted. Otherwise the status is
                // completed only when the item is finished and finishStep reaches targetStep: with
                // a target of 2000, 2100 gives completed and 1900 gives going.
                if (todayItem == null) {
                    EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.STEP_GAME_OLD_USER, StepGameRookieItem()))
                } else {
                    todayItem?.let {
                        if (it.isHasFinished && it.finishStep >= it.targetStep) {
                            EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.WITH_TODAY_COMPLETED, it))
                        } else {
                            EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.WITH_TODAY_GOING, it))
                        }
                    }
                }
            }
        } else {
            // 新用户：正常走流程
            gameSettled = false
            // loadTomorrowGame picks between the today and tomorrow items and may itself set
            // gameSettled, before the lines below run.
            loadTomorrowGame()
        }
        // This runs on every path. The latest record before today reaches the listener only when
        // one exists.
        lastItem = queryLastItem()
        if (lastItem != null) {
            listener?.onLastItemUpdated(StepGameRookieDao.toStepGameItem(lastItem))
        }
        // Passes the current step count in once. updateFinishStep returns at once when gameSettled
        // is true, so this only acts for unsettled users who have an enrolled today item.
        updateFinishStep(StepHelper().getCurrentStepCount())
    }

    //查询今日是否已经报名了
    fun isTodayEnrolled(): Boolean? {
        // Gives false when todayItem is null, so the result is never null despite the nullable
        // type.
        return todayItem != null && todayItem?.isHasEnrolled == true
    }

    //明天的游戏报名
    fun enrollTomorrow() {
        // Does nothing while tomorrowItem is null, which stays the case until loadTomorrowGame has
        // run with no today record. If today's date string does not parse, enrollDate is stored as
        // -1.
        tomorrowItem?.let { item ->
            val todayDate = STDbUtils.getTodayDate()
            item.enrollDate = try {
                todayDate.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                -1
            }
            item.isHasEnrolled = true
            //本地乐观+1来展示
            item.joinedPeople = item.getJoinedPeople() + 1
            if (StepGameRookieDao.saveItem(item)) {
                listener?.onEnrolled()
                EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.NO_TODAY_WITH_TOMORROW_ENROLLED, item))
            } else {
                listener?.onNotEnrolled()
                EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.NO_TODAY_WITH_TOMORROW_NONE_ENROLLED, item))
            }
        }
    }

    //今天参赛，更新步数
    fun updateFinishStep(currentStep: Int) {
        //已结算则不再处理
        if (gameSettled) return

        // Without an enrolled today item, nothing is saved or posted.
        if (todayItem == null) return
        todayItem?.let { item ->
            if (!item.isHasEnrolled) return
            //这里是不需要考虑item.getFinishStep() < step这个条件的
            if (currentStep < item.targetStep || item.isHasFinished) {
                //未达到目标或已完成，限频写库
                if ((System.currentTimeMillis() - lastUpdateTime) >= 3 * 1000) {
                    // Below the target, or already finished, the database write is throttled to
                    // once per 3 seconds. Because lastUpdateTime starts at -1, the first call
                    // always writes: a target of 2000 with 1500 steps saves once, then again only
                    // after 3 s.
                    lastUpdateTime = System.currentTimeMillis()
                    item.finishStep = currentStep
                    StepGameRookieDao.saveItem(item)
                }
            } else {
                //完成了游戏
                item.finishStep = currentStep
                item.isHasFinished = true
                gameSettled = true
                var d: Disposable? = null
                d = Observable.create<Any?> { emitter ->
                    StepGameRookieDao.saveItem(item)
                    emitter.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .subscribe { d?.let { if (!it.isDisposed) it.dispose() } }
            }

            //设置时还是设置finish的值
            item.finishStep = currentStep
            // finishStep is set in memory on every pass, even when the write was skipped, so the
            // posted status always carries the live count.
            if (item.isHasFinished) {
                EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.WITH_TODAY_COMPLETED, item))
            } else {
                EventBus.getDefault().post(MessageStepRookie(StepRookieStatus.WITH_TODAY_GOING, item))
            }
        }
    }

    // 异步拉取服务端最新参与人数/奖池/获奖人数并回调 UI 刷新。
    fun refreshRankStats() {
        if (gameSettled) return // 老用户或已完赛时不请求

        // Today's date is used when a today item exists, tomorrow's when only a tomorrow item
        // exists, and today's otherwise; the last case updates nothing, because both branches
        // below need an item.
        val date = when {
            todayItem != null -> STDbUtils.getTodayDate()
            tomorrowItem != null -> STDbUtils.getTomorrowDate()
            else -> STDbUtils.getTodayDate()
        }

        httpDao.requestInfo(date, object : HttpLoadCallback<StepGameRookieBean> {
            override fun onLoaded(bean: StepGameRookieBean?) {
                // A null bean or item changes nothing. joinedPeople keeps the larger value (local
                // 12 and server 10 give 12), but winnerCount and totalRewards are taken from the
                // server as they are, unlike applyTodayStats, which max-merges all three.
                val rookie = bean?.rookieItem ?: return
                //参与人数取本地与服务端的最大值
                if (todayItem != null) {
                    todayItem?.apply {
                        joinedPeople = if (joinedPeople >= rookie.joinedPeople)
                            joinedPeople else rookie.joinedPeople
                        winnerCount = rookie.winnerCount
                        totalRewards = rookie.totalRewards
                    }
                    listener?.onTodayUpdated(StepGameRookieDao.toStepGameItem(todayItem))
                } else if (tomorrowItem != null) {
                    tomorrowItem?.apply {
                        joinedPeople = if (joinedPeople >= rookie.joinedPeople)
                            joinedPeople else rookie.joinedPeople
                        winnerCount = rookie.winnerCount
                        totalRewards = rookie.totalRewards
                    }
                    listener?.onTomorrowUpdated(StepGameRookieDao.toStepGameItem(tomorrowItem))
                }
            }

            override fun onFailed(e: HttpFailedException?) {
                // 失败时保留现有数据
            }
        })
    }

    fun isGameSettled(): Boolean {
        return gameSettled
    }

    /**
     * Setting true from outside blocks updateFinishStep and refreshRankStats in the same way that
     * finishing does.
     */
    fun setGameSettled(settled: Boolean) {
        gameSettled = settled
    }

    fun getTodayGameItem(): StepGameItem? {
        return StepGameRookieDao.toStepGameItem(todayItem)
    }

    /**
     * Only clears the listener. Requests already in flight still update the items and post
     * EventBus messages.
     */
    fun release() {
        clearListener()
    }

    /**
     * Time of the last throttled save in updateFinishStep. It is kept per helper, not per item.
     */
    private var lastUpdateTime = -1L

    /***************************内部数据****************************/
    private fun loadTomorrowGame() {
        // queryLocalTodayItem may raise finishStep and set gameSettled as side effects before the
        // branch below is chosen.
        todayItem = queryLocalTodayItem()
        if (todayItem == null) {
            tomorrowItem = queryTomorrowItem()
            if (tomorrowItem == null) {
                // A stored tomorrow record keeps its enrollment and counts; otherwise a fresh item
                // starts the same way.
                tomorrowItem = StepGameRookieItem()
            }
            // Tomorrow's date string is both the request key and, once parsed, gameDate; if
            // parsing fails, gameDate becomes -1.
            val today = STDbUtils.getTomorrowDate()
            var todayDate = -1
            try {
                todayDate = today.toInt()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            tomorrowItem?.gameDate = (todayDate)
            tomorrowItem?.costCoins = (GAME_COST_SCORE)
            tomorrowItem?.targetStep = (GAME_TARGET_STEP_VALUE)
            tomorrowItem?.rewardCoins = (GAME_REWARD_SCORE)
            
            //下面发明天的请求
            httpDao.requestInfo(today, object : HttpLoadCallback<StepGameRookieBean> {
                override fun onLoaded(result: StepGameRookieBean?) {
                    if (result != null && result.rookieItem != null) {
                        val rookieItem = result.rookieItem
                        rookieItem?.let {
                            applyTomorrowStats(
                                it.joinedPeople,
                                it.winnerCount,
                                it.totalRewards
                            )
                        }
                    } else {
                        // A missing item and a failed request both fall back to 0, 0 and 10000000,
                        // which then pass through the max-merge, so any larger local count
                        // survives.
                        applyTomorrowStats(0, 0, 10000000)
                    }
                }

                override fun onFailed(e: HttpFailedException?) {
                    applyTomorrowStats(0, 0, 10000000)
                }
            })
        } else {
            //如果今天完成了游戏，进入结算状态
            if (todayItem!!.isHasFinished && todayItem!!.finishStep >= todayItem!!.targetStep) {
                gameSettled = true
            }
            // The stats for today's item are requested with today's date, the same key that
            // refreshRankStats uses for today's item.
            val today = STDbUtils.getTodayDate()
            //下面请求统计数据并更新今天的游戏
            httpDao.requestInfo(today, object : HttpLoadCallback<StepGameRookieBean> {
                override fun onLoaded(result: StepGameRookieBean?) {
                    if (result != null && result.rookieItem != null) {
                        val rookieItem = result.rookieItem
                        rookieItem?.let {
                            applyTodayStats(
                                it.joinedPeople,
                                it.winnerCount,
                                it.totalRewards
                            )
                        }
                    } else {
                        applyTodayStats(0, 0, 10000000)
                    }
                }

                override fun onFailed(e: HttpFailedException?) {
                    applyTodayStats(0, 0, 10000000)
                }
            })
        }
    }

    /**
     * Each counter keeps the larger of the local and incoming values: a local count of 5 against 8
     * gives 8, while 9 against 8 gives 9. The result goes to onTodayUpdated, then a completed or
     * going status follows the same finish rule used elsewhere.
     */
    private fun applyTodayStats(joinedPeople: Int, winnerCount: Int, totalRewards: Int) {
        if (todayItem != null) {
            todayItem?.apply {
                this.joinedPeople = if (this.joinedPeople >= joinedPeople)
                        this.joinedPeople else joinedPeople
                this.winnerCount = if (this.winnerCount >= winnerCount)
                    this.winnerCount else winnerCount
                this.totalRewards = if (this.totalRewards >= totalRewards)
                    this.totalRewards else totalRewards
            }
            listener?.onTodayUpdated(StepGameRookieDao.toStepGameItem(todayItem))
            if (todayItem!!.isHasFinished && todayItem!!.finishStep >= todayItem!!.targetStep) {
                EventBus.getDefault().post(
                    MessageStepRookie(
                        StepRookieStatus.WITH_TODAY_COMPLETED,
                        todayItem!!
                    )
                )
            } else {
                EventBus.getDefault().post(
                    MessageStepRookie(
                        StepRookieStatus.WITH_TODAY_GOING,
                        todayItem!!
                    )
                )
            }
        }
    }

    /**
     * Same max-merge as for today's item, applied to tomorrowItem. It reports through
     * onTomorrowUpdated, and posts the enrolled or not-enrolled status according to isHasEnrolled.
     */
    private fun applyTomorrowStats(joinedPeople: Int, winnerCount: Int, totalRewards: Int) {
        if (tomorrowItem != null) {
            tomorrowItem?.apply {
                this.joinedPeople = if (this.joinedPeople >= joinedPeople)
                        this.joinedPeople else joinedPeople
                this.winnerCount = if (this.winnerCount >= winnerCount)
                    this.winnerCount else winnerCount
                this.totalRewards = if (this.totalRewards >= totalRewards)
                    this.totalRewards else totalRewards
            }
            listener?.onTomorrowUpdated(StepGameRookieDao.toStepGameItem(tomorrowItem))
            if (tomorrowItem!!.isHasEnrolled) {
                EventBus.getDefault().post(
                    MessageStepRookie(
                        StepRookieStatus.NO_TODAY_WITH_TOMORROW_ENROLLED,
                        tomorrowItem!!
                    )
                )
            } else {
                EventBus.getDefault().post(
                    MessageStepRookie(
                        StepRookieStatus.NO_TODAY_WITH_TOMORROW_NONE_ENROLLED,
                        tomorrowItem!!
                    )
                )
            }
        }
    }

    /**
     * When today's record is enrolled and the live step count is above the stored finishStep, the
     * count is raised, isHasFinished is recomputed and the save runs on the io scheduler. With a
     * target of 2000, a stored 1200 and a live 2050, the item finishes and gameSettled becomes
     * true. A live count at or below the stored one leaves the record unchanged.
     */
    private fun queryLocalTodayItem(): StepGameRookieItem? {
        val item = StepGameRookieDao.findTodayEnrolled()
        item?.let {
            // 本地补偿：把当前最新步数合并进 finishStep 并异步写回 DB
            val currentStep = StepHelper().getCurrentStepCount()
            if (it.isHasEnrolled && currentStep > it.finishStep) {
                it.finishStep = currentStep
                it.isHasFinished = it.finishStep >= it.targetStep
                if (it.isHasFinished) {
                    gameSettled = true
                }
                var d: Disposable? = null
                d = Observable.create<Any?> { emitter ->
                    StepGameRookieDao.saveItem(it)
                    emitter.onComplete()
                }
                    .subscribeOn(Schedulers.io())
                    .subscribe { d?.let { disposable -> if (!disposable.isDisposed) disposable.dispose() } }
            }
        }
        return item
    }

    private fun queryTomorrowItem(): StepGameRookieItem? {
        return StepGameRookieDao.findTomorrowEnrolled()
    }

    private fun queryLastItem(): StepGameRookieItem? {
        return StepGameRookieDao.findLatestBeforeToday()
    }

    /**
     * Callbacks that take an item receive the result of StepGameRookieDao.toStepGameItem.
     * onTodayGameLoaded can also receive a plain null for old users.
     */
    interface StepGameListener {
        fun onTodayUpdated(item: StepGameItem?)
        fun onTomorrowUpdated(item: StepGameItem?)
        fun onTodayGameLoaded(item: StepGameItem?)
        fun onEnrolled()
        fun onNotEnrolled()
        fun onLastItemUpdated(item: StepGameItem?)
        fun onNetworkError()
    }
}
