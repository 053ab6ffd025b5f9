/*
 * Decides which one tip card the home screen shows today and records what the user did with a
 * shown tip. refreshTips reads today's date and, on the IO scheduler, walks a priority chain:
 * weekly report, then the target-setting tip, then login, notification permission and body-info
 * tips, through buildTipsDesc, selectTipsType and pickFallbackTipsType. recordTipsAction stores a
 * MainTipsBean for a tip and date, and the checks that follow read those records back to avoid
 * repeating tips. The result reaches the listener on the main thread, so a listener must be set
 * first, and clearListener makes late results get dropped.
 */
package step.tracker.pedometer.stepcounter.reform.main.home.model

import android.support.v4.app.NotificationManagerCompat
import com.daltedex.business.bbase
import com.litesuits.orm.db.assit.QueryBuilder
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsActionType
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsBean
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsDesc
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.MainTipsType
import step.tracker.pedometer.stepcounter.utils.NetworkUtil
import step.tracker.pedometer.stepcounter.utils.SMDateUtils
import step.tracker.pedometer.stepcounter.weekly.WeeklyCaches
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper
import java.util.Calendar

class MainTipsHelper {

    interface MainTipsListener {
        fun onTipsLoaded(tipsDesc: MainTipsDesc)
    }

    private var listener: MainTipsListener? = null
    /**
     * Updated only by refreshTips, so it holds the permission state from the last refresh;
     * checkNotificationsEnabled asks the system again instead.
     */
    var isNotificationsEnabled = true
        private set

    fun setListener(l: MainTipsListener) {
        listener = l
    }

    fun clearListener() {
        listener = null
    }

    fun checkNotificationsEnabled(): Boolean {
        return areNotificationsEnabled()
    }

    /**
     * Every action marks the tip as shown, and operate or close also sets its own flag. If today's
     * date string is not numeric, showDate stays -1 and the record is saved under that date.
     */
    fun recordTipsAction(actionType: MainTipsActionType, type: MainTipsType?) {
        if (type == null) return
        val tipsBean = MainTipsBean()
        tipsBean.setTipsIndex(type.index)
        tipsBean.setTipsName(type.names)
        val todayStr = STDbUtils.getTodayDate()
        var showDate = -1
        try {
            showDate = Integer.parseInt(todayStr)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        tipsBean.setShowDate(showDate)
        tipsBean.setTipsUniqueKey(tipsBean.selfKey)
        when (actionType) {
            MainTipsActionType.TIPS_TYPE_ACTION_SHOW -> tipsBean.setHadShown(true)
            MainTipsActionType.TIPS_TYPE_ACTION_OPERATE -> {
                tipsBean.setHadShown(true)
                tipsBean.setClickOperate(true)
            }
            MainTipsActionType.TIPS_TYPE_ACTION_CLOSE -> {
                tipsBean.setHadShown(true)
                tipsBean.setClickClose(true)
            }
        }

        // Fire-and-forget: the save runs on the IO scheduler and the caller gets no result or
        // error back.
        var disposable: Disposable? = null
        disposable = Observable.create(ObservableOnSubscribe<Any> { emitter ->
            MainTipsDao.saveTip(tipsBean)
            emitter.onComplete()
        }).subscribeOn(Schedulers.io())
            .subscribe { disposable?.let { nn ->
                if (!nn.isDisposed) {
                    nn.dispose()
                }
            } }
    }

    fun refreshTips() {
        // Read on the calling thread before the background work starts, so the field is current as
        // soon as this returns.
        isNotificationsEnabled = areNotificationsEnabled()

        var disposable: Disposable? = null
        // The database work runs on the Schedulers.io() scheduler. The listener is called on the
        // main thread, and only if one is still set when the result arrives.
        disposable = Observable.create(ObservableOnSubscribe<MainTipsDesc> { emitter ->
            val tipsDesc = MainTipsDesc()
            val todayStr = STDbUtils.getTodayDate()
            var showDate = -1
            try {
                showDate = Integer.parseInt(todayStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Only an explicit false builds a tip; in any other case an empty MainTipsDesc is
            // sent, so nothing is offered again on a day when a tip was closed.
            if (MainTipsDao.hasClosedTipOnDate(showDate) == false) {
                var bestTips = buildTipsDesc(showDate)
                emitter.onNext(bestTips)
            } else {
                emitter.onNext(tipsDesc)
            }
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { tipsDesc ->
                listener?.onTipsLoaded(tipsDesc)
                disposable?.let { nn ->
                    if (!nn.isDisposed) {
                        nn.dispose()
                    }
                }
            }
    }

    /**
     * The weekly report wins whenever its checks pass; in every other case the type comes from
     * selectTipsType and only the type is filled, with no title, content or button.
     */
    private fun buildTipsDesc(showDate: Int): MainTipsDesc {
        val tipsDesc = MainTipsDesc()
        // 是否显示周报提示
        val weeklyTips = MainTipsDao.listTipsByName(MainTipsType.TIPS_TYPE_WEEKLY_REPORT.names, "desc")
        val calendar = Calendar.getInstance()
        // All three must hold: a Sunday report is due, the local hour is 8 or later, and
        // WeeklyCaches.isWeeklyDisplayDue is false. At 07:59 the hour is 7, so the report is not
        // offered yet.
        var isShowWeekReport = WeeklyHelper.isSundayReportDue() && calendar.get(Calendar.HOUR_OF_DAY) >= 8 && !WeeklyCaches.isWeeklyDisplayDue
        if (isShowWeekReport && weeklyTips != null && !weeklyTips.isEmpty()) {
            // The first element is treated as the latest record of this tip, relying on the "desc"
            // order passed to the query.
            val lastBean = weeklyTips.first()
            val lastShowDate = SMDateUtils.parseCompactDate(lastBean.getShowDate().toString() + "")
            val lastShowCal = System.currentTimeMillis()
            if (lastBean.isHadShown() && SMDateUtils.isToday(lastShowDate)) {
                // 今天已经显示过，显示其它的tips
                isShowWeekReport = false
            }
            // lastShowCal is the current time in millis; minus 604,800,000 ms is one week ago. A
            // report acted on during last week is held back for this week.
            if (lastBean.isHadShown() && SMDateUtils.isSameWeek(lastShowDate, lastShowCal - (7 * 24 * 60 * 60 * 1000L))
                && lastBean.isClickOperate()) {
                // 上一周操作了显示，本周显示一次其它的tips
                isShowWeekReport = false
            }
            // Minus fourteen days: a report closed in the week two weeks ago also keeps it off
            // this week.
            if (lastBean.isHadShown() && SMDateUtils.isSameWeek(lastShowDate, lastShowCal - (14 * 24 * 60 * 60 * 1000L))
                && lastBean.isClickClose()) {
                // 两周前关闭了显示，本周不再显示
                isShowWeekReport = false
            }
        }
        if (isShowWeekReport) {
            tipsDesc.type = MainTipsType.TIPS_TYPE_WEEKLY_REPORT
            val bmwd = WeeklyHelper.getTwoWeekData()
            // The subtitle compares this week with the last one, using the growth rate from
            // getTwoWeekData.
            tipsDesc.content = WeeklyHelper.buildCompareText(bbase.getApplication(), bmwd.growthRate).subtitle
            tipsDesc.title = bbase.getApplication().getString(R.string.check_full_report)
            tipsDesc.button = bbase.getApplication().getString(R.string.to_check)
        } else {
            tipsDesc.type = selectTipsType(showDate)
        }
        return tipsDesc
    }

    private fun selectTipsType(showDate: Int): MainTipsType {
        // Any record of the target tip for today with any flag set sends the choice to the
        // fallback chain, so it appears at most once a day.
        val bean = MainTipsDao.findTipByNameAndDate(MainTipsType.TIPS_TYPE_TARGET_SET.names, showDate)
        if (bean != null && (bean.isHadShown || bean.isClickClose || bean.isClickOperate)) {
            return pickFallbackTipsType(showDate)
        }
        // A closed or operated target tip found by these lookups, with the thresholds 21 and 5
        // passed to them, also moves on to the fallback chain.
        val closedBean = MainTipsDao.findLatestClosedTipAfter(MainTipsType.TIPS_TYPE_TARGET_SET.names, 21)
        if (closedBean != null) {
            return pickFallbackTipsType(showDate)
        }
        val operatedBean = MainTipsDao.findLatestOperatedTipAfter(MainTipsType.TIPS_TYPE_TARGET_SET.names, 5)
        if (operatedBean != null) {
            return pickFallbackTipsType(showDate)
        }
        // After five days of met targets, a target tip that was closed repeatedly gives NONE
        // rather than falling back, so no other tip shows that day.
        if (hasMetTargetsForFiveDays()) {
            return if (MainTipsDao.hasRepeatedClosedTip(MainTipsType.TIPS_TYPE_TARGET_SET.names) == false) {
                MainTipsType.TIPS_TYPE_TARGET_SET
            } else {
                MainTipsType.TIPS_TYPE_NONE
            }
        }
        return pickFallbackTipsType(showDate)
    }

    private fun pickFallbackTipsType(showDate: Int): MainTipsType {
        var tipsType = MainTipsType.TIPS_TYPE_NONE
        // Login is offered only when the user is logged out and the network is up. Otherwise the
        // order is notification permission, then body info. Example: logged in, notifications on,
        // no height stored gives STATURE if shouldShowStature agrees.
        if (!STLoginManager.getInstance().isLoggedIn && NetworkUtil.isNetworkAvailable(bbase.getApplication())) {
            if (shouldShowLogin(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_LOGIN
            } else if (!areNotificationsEnabled() && shouldShowNotification(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_NOTIFICATION
            } else if (!hasValidBodyInfo() && shouldShowStature(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_STATURE
            }
        } else if (!areNotificationsEnabled()) {
            if (shouldShowNotification(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_NOTIFICATION
            } else if (!hasValidBodyInfo() && shouldShowStature(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_STATURE
            }
        } else if (!hasValidBodyInfo()) {
            if (shouldShowStature(showDate)) {
                tipsType = MainTipsType.TIPS_TYPE_STATURE
            }
        }
        return tipsType
    }

    private fun shouldShowLogin(showDate: Int): Boolean {
        val todayTips = MainTipsDao.findTipByNameAndDate(MainTipsType.TIPS_TYPE_LOGIN.names, showDate)
        val clickedLogin = MainTipsDao.hasClickedTip(MainTipsType.TIPS_TYPE_LOGIN.names)
        // True when today has no record or one with no flag set, and the login tip was never
        // clicked before; a null click result counts as not clicked.
        return (todayTips == null || (!todayTips.isHadShown && !todayTips.isClickOperate && !todayTips.isClickClose)) && clickedLogin != true
    }

    private fun shouldShowNotification(showDate: Int): Boolean {
        val todayTips = MainTipsDao.findTipByNameAndDate(MainTipsType.TIPS_TYPE_NOTIFICATION.names, showDate)
        val clickedNotification = MainTipsDao.hasClickedTip(MainTipsType.TIPS_TYPE_NOTIFICATION.names)
        return (todayTips == null || (!todayTips.isHadShown && !todayTips.isClickOperate && !todayTips.isClickClose)) && clickedNotification != true
    }

    private fun shouldShowStature(showDate: Int): Boolean {
        val todayTips = MainTipsDao.findTipByNameAndDate(MainTipsType.TIPS_TYPE_STATURE.names, showDate)
        val clickedStature = MainTipsDao.hasClickedTip(MainTipsType.TIPS_TYPE_STATURE.names)
        // Looser than the other two: a record that was shown but neither operated nor closed still
        // passes. Example: hadShown true, operate false, close false gives true, so the tip may
        // show again the same day.
        return (todayTips == null || !todayTips.isHadShown || (!todayTips.isClickOperate && !todayTips.isClickClose)) && clickedStature != true
    }

    /**
     * The earliest history entry is tried first. If either value is zero or less, both are
     * replaced from the latest BMI record. Example: weight 70 and height 0 with no BMI record
     * gives false.
     */
    private fun hasValidBodyInfo(): Boolean {
        var weight = 0.0f
        var height = 0.0f
        val firstHistory = STDbUtils.queryEarliestHistory()
        if (firstHistory != null) {
            weight = firstHistory.weight
            height = firstHistory.height
        }
        if (weight <= 0.0f || height <= 0.0f) {
            val bmiItem = STDbUtils.queryLatestBmi()
            if (bmiItem != null) {
                weight = bmiItem.getWeightInKg()
                height = bmiItem.getHeightInCm()
            }
        }
        return weight > 0.0f && height > 0.0f
    }

    private fun areNotificationsEnabled(): Boolean {
        val compat = NotificationManagerCompat.from(bbase.getApplication())
        // A null manager counts as notifications disabled.
        return compat?.areNotificationsEnabled() ?: false
    }

    /**
     * Rows whose date lies strictly between the start date and today, both excluded, are read.
     * Exactly five rows are needed, so a missing or duplicated day gives false, and any row with
     * steps below its target gives false.
     */
    private fun hasMetTargetsForFiveDays(): Boolean {
        val end = STDbUtils.getTodayDate()
        val start = STDbUtils.getDateDaysAgo(6)
        val builder = QueryBuilder<StepData>(StepData::class.java)
            .whereLessThan("today", end)
            .whereAppendAnd()
            .whereGreaterThan("today", start)
        // A null database handle leaves ret null, so the result stays false.
        val ret = DbHelper.getInstance().getLiteOrm()?.query(builder)
        var result = false
        if (ret != null && ret.size == 5) {
            result = true
            for (data in ret) {
                if (data.getStep() < data.getTargetSteps()) {
                    result = false
                    break
                }
            }
        }
        return result
    }

}
