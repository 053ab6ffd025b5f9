/*
 * Turns repeated pollingAction calls into background jobs on four tiers: every minute, every 10
 * minutes, hourly and every six hours. Each tier compares SystemClock.elapsedRealtime against its
 * own last-run field, and nothing runs during the first minute after the first call. The tiers
 * then apply their own limits, kept as wall-clock values in STSettings or flags in BaseSPHandler,
 * so uploads and notifications are sent once per day or once per threshold. Lookups run through
 * RxJava on the io scheduler, and each consumer disposes its own subscription after it acts. All
 * timing state is in plain object fields with no synchronization.
 */
package step.tracker.pedometer.stepcounter.bbase

import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import android.text.format.DateUtils

import com.daltedex.business.bbase
import com.daltedex.business.daemon.IBBasePolling

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.util.Calendar
import java.util.TimeZone

import step.tracker.pedometer.stepcounter.STNavigator
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.bbase.material.FnMaterial
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean
import step.tracker.pedometer.stepcounter.google_fit.GoogleFitMgr
import step.tracker.pedometer.stepcounter.notification.NotificationHelper
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper
import step.tracker.pedometer.stepcounter.reform.main.flower.FlowerNotiActivity
import step.tracker.pedometer.stepcounter.reform.main.ads.StepAdsHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.DrinkWaterHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.HomeFlowerTaskHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkType
import step.tracker.pedometer.stepcounter.reform.utils.Utils
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerTaskHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterABHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper
import step.tracker.pedometer.stepcounter.utils.AppUtils
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper
import step.tracker.pedometer.stepcounter.workout.util.HiUsageRecorder

object BbasePolling : IBBasePolling {

    /**
     * Zero means polling has not started. It is set on the first call and never reset, so the
     * warm-up delay applies once per process.
     */
    private var firstPollingTime = 0L
    private const val FIRST_IDLE_INTERVAL = 60000L

    /**
     * 3 × 60 × 60 × 1000 = 10,800,000 ms (three hours). It is compared with a wall-clock time
     * saved in STSettings, so unlike the elapsed-realtime fields below it still holds after a
     * restart.
     */
    private const val UPLOAD_COMMON_STATUS_INTERVAL = 3 * 60 * 60 * 1000L
    /**
     * These are elapsedRealtime values of each tier's last run. Zero means the tier has not run in
     * this process, so the first call after warm-up runs every tier.
     */
    private var lastTimePollingSixHour = 0L
    private var lastTimePollingHour = 0L
    private var lastTimePolling10Minite = 0L
    private var lastTimePollingMinite = 0L

    /**
     * Required by IBBasePolling. It is empty, so no work depends on the day.
     */
    override fun pollingActionByDay(hour12OrGreater: Boolean) {
    }

    override fun pollingAction() {
        bbase.logDebug("BbasePolling", "pollingAction")
        // One snapshot is used for all four tier checks, so tiers that fire on the same call share
        // the same timestamp.
        val now = SystemClock.elapsedRealtime()
        bbase.logDebug("BbasePolling", "lastTimePollingMinite : $lastTimePollingMinite, now : $now")
        // The first call only records the start time and returns, so no tier runs on that call
        // even though every timestamp is still zero.
        if (firstPollingTime == 0L) {
            firstPollingTime = SystemClock.elapsedRealtime()
            return
        }

        // Example: the first call is at 5,000 ms. Calls before 65,000 ms return here, and a call
        // at 65,001 ms runs all four tiers.
        if (SystemClock.elapsedRealtime() - firstPollingTime < FIRST_IDLE_INTERVAL) {
            return
        }

        //每分钟
        if (lastTimePollingMinite == 0L || Math.abs(now - lastTimePollingMinite) > 60_000) {
            lastTimePollingMinite = now
            pollingMinite()
        }
        //每10分钟
        if (lastTimePolling10Minite == 0L || Math.abs(now - lastTimePolling10Minite) > 10 * 60_000) {
            lastTimePolling10Minite = now
            polling10Minite()
        }

        //每小时
        if (lastTimePollingHour == 0L || Math.abs(now - lastTimePollingHour) > 3600_000) {
            lastTimePollingHour = now
            pollingHour()
        }

        //每6小时
        if (lastTimePollingSixHour == 0L || Math.abs(now - lastTimePollingSixHour) > 6 * 3600_000) {
            lastTimePollingSixHour = now
            pollingSixHour()
        }

    }

    private fun polling10Minite() {
        checkDrinkWaterPush()
        checkFlowerPopTaskNotification()
    }


    /**
     * The weekly and daily-report checks run on an io thread. The emitter never signals success,
     * so the Single only serves to move the block off the caller's thread. The step-upload check
     * and the remote config fetch below run on the calling thread.
     */
    private fun pollingMinite() {
        Single.create(SingleOnSubscribe<String> {
            bbase.logDebug("log4", "pollingMinite")

            if (AbTest.isStyleEnabled()) {
                WeeklyHelper.triggerWeeklyPushCheck()
            }

            if (!AbTest.isPopupEnabled()) {
                dailyReportNotify()
            }

        }).subscribeOn(Schedulers.io()).subscribe()

        checkUploadStepData()

        RemoteConfigHelper.fetchRemoteConfig()
    }

    /**
     * uploadUserStates is called every hour but limits itself to every three hours.
     * uploadStepDataByHour uploads every time it is called.
     */
    private fun pollingHour() {
        uploadUserStates()
        checkFlowerOverDayNotification()
        uploadStepDataByHour()

        // 每小时记录一次 fallback 缓存状态
        if (FnMaterial.FALLBACK_PLACEMENT_POPUP.isOpen()) {
            val params = HashMap<String, Any>()
            params["cached"] = FnMaterial.FALLBACK_PLACEMENT_POPUP.isCached()
            HiUsageRecorder.record("common_status_popup_fallback", params)
        }
    }

    private fun pollingSixHour() {
        StepAdsHelper.refreshAutoCache()
        AbTest.resetStyleGroup(false)
    }

    /**
     * This runs only when the AB flag allows the guide, the guide has been shown (default false)
     * and drink-water notifications are on (default true).
     */
    private fun checkDrinkWaterPush() {
        if (!AbTest.shouldShowDrinkWaterGuide()) return
        // The consumer captures this variable and disposes the subscription after it shows the
        // notification. If the variable is still null at that moment, disposal is skipped.
        var disposable: Disposable? = null
        val hasShowGuide =
            STSettings.getInstance().getBoolean("has_show_drink_water_guide", false)
        val isNotify = STSettings.getInstance().getBoolean("notifications_drink_water", true)
        if (!hasShowGuide || !isNotify) return
        disposable = Observable.create<WaterDrinkType> { e ->
            val calendar = Calendar.getInstance()
            val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
            val currentMinutes = calendar.get(Calendar.MINUTE)
            // The slot is chosen from the local hour and minute. A null or NONE result emits
            // nothing, so no notification is shown.
            val drinkWaterType = DrinkWaterHelper.getWaterDrinkType(currentHour, currentMinutes)
            if (drinkWaterType != null && drinkWaterType != WaterDrinkType.DRINK_TYPE_NONE) {
                // Today's slot is marked as pushed on the io thread before the value is emitted.
                DrinkWaterHelper.setWaterBeanPushed(STDbUtils.getTodayDate(), drinkWaterType)
                e.onNext(drinkWaterType)
            }
        }.subscribeOn(Schedulers.io()).subscribe(Consumer<WaterDrinkType> {
            NotificationHelper.showDrinkWaterNotification(
                bbase.getApplication(),
                "daltedex.steps.sport.notification.drink.water",
                it
            )
            MainOptRecordHelper.logDrinkWaterPush("should_show", it.index.toString())
            val current = disposable
            if (current != null && !current.isDisposed)
                current.dispose()
        })
    }

    // 浮动任务气泡时间通知
    private fun checkFlowerPopTaskNotification() {
        if (!TaskCenterABHelper.isVariantEnabled()) return
        val isNotify = STSettings.getInstance().getBoolean("notifications_flower_reminder", true)
        if (!isNotify) return
        // This holds the wall-clock ms of the last pop push. A value of 0 is not today, so the
        // first run goes on.
        val lastUpload = STSettings.getInstance().getLong("flower_pop_push_daily_times", 0)
        // 每日一次
        if (DateUtils.isToday(lastUpload)) return
        val calendar = Calendar.getInstance()
        val currentHour = calendar.get(Calendar.HOUR_OF_DAY)
        //如果在20-22点，则弹一下
        if (currentHour !in 20..21) return
        var disposable: Disposable? = null
        disposable = Observable.create<Boolean> { e ->
            val helper = HomeFlowerTaskHelper()
            helper.updateFromCheckIn(FlowerTaskHelper.getCachedCheckInInfo())
            val hasTask = helper.hasAvailableFlowerTask()
            e.onNext(hasTask)
        }.subscribeOn(Schedulers.io()).subscribe(Consumer<Boolean> {
            if (it) {
                // Only one of the two presentations is chosen, depending on which group matches
                // getVariant(). When neither matches, nothing is shown, but the daily timestamp is
                // still saved.
                if (TextUtils.equals(TaskCenterABHelper.getVariant(), TaskCenterABHelper.getGroupOne())) {
                    NotificationHelper.showTaskNotification(
                        bbase.getApplication(),
                        "daltedex.steps.sport.notification.task.flower.reward.pop"
                    )
                    MainOptRecordHelper.logCoinBubbleNotification("should_show")
                } else if (TextUtils.equals(TaskCenterABHelper.getVariant(), TaskCenterABHelper.getGroupTwo())) {
                    FlowerNotiActivity.start(bbase.getApplication(), true)
                    MainOptRecordHelper.logCoinBubbleNotification("should_show")
                }
                // The timestamp is saved only when a task exists. When none exists, the check
                // repeats every 10 minutes while the hour window is open.
                STSettings.getInstance()
                    .saveLong("flower_pop_push_daily_times", System.currentTimeMillis())
            }

            val current = disposable
            if (current != null && !current.isDisposed)
                current.dispose()
        })
    }

    /**
     * Uploads at most once per day, at the first minute poll at or after today's 23:30 plus a
     * random offset.
     */
    private fun checkUploadStepData() {
        val lastUpload = STSettings.getInstance().getLong("last_upload_step_data", 0)
        // 每日上传一次
        if (DateUtils.isToday(lastUpload)) return

        // Builds today's 23:30:00.000 in the default time zone.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        calendar.timeZone = TimeZone.getDefault()
        //如果在23:30以后，则需要上传
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 30)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)

        // The offset is chosen once and kept across minute polls until the upload runs, so the
        // target does not move each minute. A generated 0 is chosen again on the next call.
        if (uploadStepDataRandomOffset == 0L) {
            uploadStepDataRandomOffset = generateRandomOffset()
        }

        val checkMillis = calendar.timeInMillis + uploadStepDataRandomOffset
        val now = System.currentTimeMillis()
        // Example: with an offset of 420,000 ms, the upload runs at the first poll at or after
        // 23:37:00. There is no catch-up: after midnight the target becomes the new day's 23:30.
        if (now >= checkMillis) {
            STNavigator.uploadData(bbase.getApplication())
            STNavigator.uploadFriendsInfo(bbase.getApplication())
            // After this save, DateUtils.isToday stays true for the rest of the day, which blocks
            // further uploads.
            STSettings.getInstance().saveLong("last_upload_step_data", System.currentTimeMillis())
            uploadStepDataRandomOffset = 0L
        }
    }


    /**
     * Holds 0 to 1,199,000 ms. Zero means no offset has been chosen.
     */
    private var uploadStepDataRandomOffset = 0L


    private fun uploadStepDataByHour() {
        STNavigator.uploadData(bbase.getApplication())
    }


    /**
     * Math.random() × 1200 is in [0, 1200) seconds and is cut to whole seconds before × 1000. For
     * example, 0.5 gives 600 s, which is 600,000 ms.
     */
    private fun generateRandomOffset(): Long {
        // 生成0-20分钟之间的随机毫秒数
        val randomMillis = (Math.random() * (20 * 60)).toLong() * 1000
        return randomMillis
    }

    // 每日报告推送
    internal fun dailyReportNotify() {
        // Notifications are on by default.
        val isNotify = STSettings.getInstance().getBoolean("notifications_daily_report", true)
        if (!isNotify) {
            return
        }
        if (DailyReportHelper.isDayChanged()
            && !DailyReportHelper.isDailyReportShownToday()
            && !DailyReportHelper.isDailyReportNotifiedToday()
        ) {
            val nowTime = System.currentTimeMillis()

            var queryDate: String? = null
            // Despite its name, parseLong holds the current hour of the day.
            val parseLong =
                step.tracker.pedometer.stepcounter.utils.DateUtils.getCurrentHour().toLong()
            val lastScreenOnTime = STSettings.getInstance().getLong("last_screen_on_time", 0L)
            val lastScreenOffTime = STSettings.getInstance().getLong("last_screen_off_time", 0L)
            bbase.logDebug(
                "log4",
                "lastScreenOnTime : $lastScreenOnTime, lastScreenOffTime : $lastScreenOffTime"
            )
            // Before 05:00 nothing is sent. From 12:00 yesterday is queried. From 05:00 to 11:59
            // yesterday is queried only when the last screen-on time is later than the last
            // screen-off time. Otherwise queryDate stays null and no query is made.
            if (parseLong < 5) {
                return
            } else if (parseLong > 11) {
                queryDate = step.tracker.pedometer.stepcounter.utils.DateUtils.getYesterday()
            } else {
                if (lastScreenOnTime > lastScreenOffTime) {
                    queryDate = step.tracker.pedometer.stepcounter.utils.DateUtils.getYesterday()
                }
            }

            bbase.logDebug("log4", "dailyReportNotify date : $queryDate")

            if (queryDate != null) {
                queryMyStepRecord(queryDate, nowTime)
            }
        } else {
            bbase.logDebug("log4", "has push or show")
        }
    }

    /**
     * The step record is fetched on the io thread. When no record is found nothing is emitted, so
     * the notify time is not saved and no notification is shown.
     */
    private fun queryMyStepRecord(queryDate: String, nowTime: Long) {
        var disposable: Disposable? = null
        disposable = Observable.create<StepsRecordBean> { e ->
            val bean = STHttpDaoFactory.getRecordHttpDao().findStepsRecord(queryDate)
            if (bean != null) {
                e.onNext(bean)
            }
        }.subscribeOn(Schedulers.io()).subscribe(Consumer<StepsRecordBean> {
            if (it != null) {
                // The notify time is saved before the notification is shown. After that the AB
                // overrides are cleared, and the exit interstitial is preloaded when the feature
                // is available.
                DailyReportHelper.setDailyReportNotifyTime(nowTime)
                NotificationHelper.showDailyReportNotification(bbase.getApplication(), it)

                AbTest.clearDailyOverrides()

                if (AbTest.isFeatureAvailable()) {
                    DailyReportHelper.preloadExitInterstitial()
                }
            }
            val current = disposable
            if (current != null && !current.isDisposed)
                current.dispose()
        })
    }

    /**
     * Sends one reminder when 24 hours have passed since the last flower task and another at 48
     * hours, each guarded by its own flag. It is skipped when the MVP flag is set or flower
     * reminders are off.
     */
    private fun checkFlowerOverDayNotification() {
        if (!TaskCenterABHelper.isVariantEnabled()) return
        val isNotify = STSettings.getInstance().getBoolean("notifications_flower_reminder", true)
        if (BaseSPHandler.getInstance()
                .getBoolean("FLOWER_TASK_LEVEL_MVP", false) || !isNotify
        ) return
        try {
            val currentHour =
                step.tracker.pedometer.stepcounter.utils.DateUtils.getCurrentHour().toLong()
            // Reminders go out only from 07:00 to 21:59.
            if (currentHour >= 22 || currentHour <= 6) return
            // The stored string is read as epoch milliseconds. A non-numeric value makes toLong
            // throw, and the catch below handles it.
            val levelTakeTime = BaseSPHandler.getInstance().getStringOrDefault("LAST_FLOWER_TASK_TIME", "")
            if (!TextUtils.isEmpty(levelTakeTime)) {
                val flowerLastTaskSecond = if (levelTakeTime != null) levelTakeTime.toLong() else 0L
                val now = System.currentTimeMillis()
                // Integer division rounds down. For example, 90,000,000 ms gives 25 hours.
                val hour = (now - flowerLastTaskSecond) / 1000 / 60 / 60
                val isOver24 = BaseSPHandler.getInstance().getBoolean(
                    "LAST_FLOWER_TASK_TIME_OVER_24", false
                )
                val isOver48 = BaseSPHandler.getInstance().getBoolean(
                    "LAST_FLOWER_TASK_TIME_OVER_48", false
                )
                val lastFlowerTaskLevel =
                    BaseSPHandler.getInstance().getInt("FLOWER_TASK_LEVEL", 0)
                // The flag is set before the notification is shown. Example: at 50 hours with
                // level 2 and no flags set, the 48h reminder is sent even though the 24h one never
                // was. On later calls the 24h branch then fails because isOver48 is true and the
                // level is above 0.
                if (hour >= 48 && !isOver48 && lastFlowerTaskLevel > 0) {
                    BaseSPHandler.getInstance().putBoolean(
                        "LAST_FLOWER_TASK_TIME_OVER_48", true
                    )
                    NotificationHelper.showTaskNotification(
                        bbase.getApplication(),
                        "daltedex.steps.sport.notification.task.flower.two"
                    )
                    TaskCenterDataRecordHelper.reportFlowerPush("show", "48h")
                } else if (hour >= 24 && !isOver24 && (!isOver48 || lastFlowerTaskLevel <= 0)) {
                    BaseSPHandler.getInstance().putBoolean(
                        "LAST_FLOWER_TASK_TIME_OVER_24", true
                    )
                    NotificationHelper.showTaskNotification(
                        bbase.getApplication(),
                        "daltedex.steps.sport.notification.task.flower.one"
                    )
                    TaskCenterDataRecordHelper.reportFlowerPush("show", "24h")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun uploadUserStates() {
        val lastUploadLoginStatus =
            STSettings.getInstance().getLong("last_time_upload_login_status", 0)
        val now = System.currentTimeMillis()
        // Math.abs also lets the events fire when the clock has moved backwards by more than three
        // hours. The time is saved before the four status events are recorded.
        if (Math.abs(now - lastUploadLoginStatus) > UPLOAD_COMMON_STATUS_INTERVAL) {
            STSettings.getInstance()
                .saveLong("last_time_upload_login_status", now)
            val loginParams = HashMap<String, Any>()
            loginParams["is_login"] = STLoginManager.getInstance().isLoggedIn
            val loginCache = LoginUserCache.getInstance()
            loginParams["platform"] = loginCache.loginPlatform
            HiUsageRecorder.record("common_status_login", loginParams)

            // Below API 23 this is reported as false. Otherwise it is true when the app is not
            // ignoring battery optimizations.
            val optOut =
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) !AppUtils.isIgnoringBatteryOptimizations(
                    bbase.getApplication()
                ) else false
            val batteryParams = HashMap<String, Any>()
            batteryParams["optimize"] = optOut
            HiUsageRecorder.record("common_status_battery", batteryParams)

            val googleFit = GoogleFitMgr.isFitAuthorized(bbase.getApplication())
            val googleFitParams = HashMap<String, Any>()
            googleFitParams["enable"] = googleFit
            HiUsageRecorder.record("common_status_googlefit", googleFitParams)

            val shealthInstalled = Utils.isSHealthInstalled(bbase.getApplication())
            val shealthParams = HashMap<String, Any>()
            shealthParams["installed"] = shealthInstalled
            HiUsageRecorder.record("common_status_shealth_installed", shealthParams)
        }
    }
}
