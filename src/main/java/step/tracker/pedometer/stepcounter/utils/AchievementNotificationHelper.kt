/*
 * Raises one notification per reached daily step threshold, each shown at most once per time
 * window. The list of AchievementNotification entries is filled once in init. checkAchievements
 * compares each entry's value with today's step count. For each entry that qualifies, shouldShow
 * decides by type: type 1 by a saved day string, type 2 through operatingActivitiesHelper, type 3
 * through WalkCoinsHelper. showNotification then posts a custom-layout notification whose tap goes
 * as a broadcast to NotificationReceiver. Finally markShown records the showing through the same
 * store or helper that shouldShow asked, so the next check is suppressed.
 */
package step.tracker.pedometer.stepcounter.utils

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.widget.RemoteViews
import com.daltedex.business.bbase
import com.daltedex.business.utils.SharePreUtils
import step.tracker.pedometer.stepcounter.R
import step.tracker.pedometer.stepcounter.common.config.UsageConstant
import step.tracker.pedometer.stepcounter.data.bean.AchievementNotification
import step.tracker.pedometer.stepcounter.notification.NotificationReceiver
import step.tracker.pedometer.stepcounter.operatingactivities.OperatingActivitiesHelper
import step.tracker.pedometer.stepcounter.operatingactivities.walkcoins.WalkCoinsHelper
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class AchievementNotificationHelper {

    /**
     * Holds entries in non-decreasing threshold order (1000, 2000, 2000, 5000, 5000, 10000 …
     * 50000). Every entry has its own notificationId, so several can be posted in one pass without
     * replacing each other.
     */
    private val achievements: MutableList<AchievementNotification> = mutableListOf()

    /**
     * Any type other than 1, 2 or 3 is never shown. For type 1, the entry shows when nothing is
     * saved under localSaveKey or the saved day string differs from today's. If it equals today's
     * yyyyMMdd, the result is false until the date changes.
     */
    private fun shouldShow(notification: AchievementNotification?) = when {
        notification == null -> false
        notification.type == 1 -> with(Calendar.getInstance()) {
            val currentDate = dateFormat.format(time)
            val lastDate = SharePreUtils.getInstance().getString(notification.localSaveKey, null)
            currentDate != null && (lastDate == null || currentDate != lastDate)
        }
        notification.type == 2 -> operatingActivitiesHelper.shouldShowActivity()
        notification.type == 3 -> WalkCoinsHelper.isEnabled()
        else -> false
    }

    /**
     * Must mirror shouldShow type by type. For type 1 it saves today's yyyyMMdd under the same
     * localSaveKey that shouldShow reads.
     */
    private fun markShown(notification: AchievementNotification?) = when {
        notification == null -> {}
        notification.type == 1 -> with(Calendar.getInstance()) {
            SharePreUtils.getInstance().putString(notification.localSaveKey, dateFormat.format(time))
        }
        notification.type == 2 -> operatingActivitiesHelper.markNotificationShowed()
        notification.type == 3 -> WalkCoinsHelper.markNotificationShown()
        else -> {}
    }

    /**
     * Yields 8-digit day strings used as the type-1 once-per-day marker. The single
     * SimpleDateFormat instance is shared by shouldShow and markShown, and that class keeps
     * internal state, so these should not run concurrently.
     */
    @Suppress("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)

    /**
     * A public var, so the object that shouldShow and markShown consult for type-2 entries can be
     * swapped. Both calls must go to the same instance.
     */
    var operatingActivitiesHelper: OperatingActivitiesHelper = OperatingActivitiesHelper()

    /**
     * The seven-argument entries pass value, icon, title, subtitle, notificationId and the click
     * and show usage keys. The nine-argument ones add a leading type and a localSaveKey before the
     * usage keys.
     */
    init {
        with(achievements) {
            add(AchievementNotification(1000, R.drawable.c_steps_per_day_1k,
                    R.string.notification_bar_1k_title,
                    R.string.notification_bar_1k_sub_title,
                    20021,
                    "Notification_1k_Achievement_Click",
                    "Notification_1k_Achievement_Show"))

            add(AchievementNotification(2000, R.drawable.c_steps_per_day_2k,
                    R.string.notification_bar_2k_title,
                    R.string.notification_bar_2k_sub_title,
                    20004,
                    "Notification_2k_Achievement_Click",
                    "Notification_2k_Achievement_Show"))

            add(AchievementNotification(
                    3, 2000, R.drawable.walk_coints,
                    R.string.walk_coins_notice_title,
                    R.string.walk_coins_notice_content,
                    20015,
                    "NotificationIsShowWalkCoins",
                    "Notification_2k_WalkCoins_Achievement_Click",
                    "Notification_2k_WalkCoins_Achievement_Show"))

            add(AchievementNotification(5000, R.drawable.c_steps_per_day_half,
                    R.string.notification_bar_5k_title,
                    R.string.notification_bar_2k_sub_title,
                    20005,
                    "Notification_5k_Achievement_Click",
                    "Notification_5k_Achievement_Show"))

            add(AchievementNotification(
                    2, 5000, R.drawable.turkey_badge,
                    R.string.notification_bar_thanksgiving,
                    R.string.notification_bar_2k_sub_title,
                    20014,
                    "NotificationIsShowThanksgiving",
                    "Notification_Thanksgiving_Achievement_Click",
                    "Notification_Thanksgiving_Achievement_Show"))


            add(AchievementNotification(10000, R.drawable.c_steps_per_day_01,
                    R.string.notification_bar_10k_title,
                    R.string.notification_bar_2k_sub_title,
                    20009,
                    "Notification_10k_Achievement_Click",
                    "Notification_10k_Achievement_Show"))

            add(AchievementNotification(20000, R.drawable.c_steps_per_day_02,
                    R.string.notification_bar_20k_title,
                    R.string.notification_bar_2k_sub_title,
                    20010,
                    "Notification_20k_Achievement_Click",
                    "Notification_20k_Achievement_Show"))

            add(AchievementNotification(30000, R.drawable.c_steps_per_day_03,
                    R.string.notification_bar_30k_title,
                    R.string.notification_bar_2k_sub_title,
                    20011,
                    "Notification_30k_Achievement_Click",
                    "Notification_30k_Achievement_Show"))

            add(AchievementNotification(40000, R.drawable.c_steps_per_day_04,
                    R.string.notification_bar_40k_title,
                    R.string.notification_bar_2k_sub_title,
                    20012,
                    "Notification_40k_Achievement_Click",
                    "Notification_40k_Achievement_Show"))

            add(AchievementNotification(50000, R.drawable.c_steps_per_day_05,
                    R.string.notification_bar_50k_title,
                    R.string.notification_bar_2k_sub_title,
                    20013,
                    "Notification_50k_Achievement_Click",
                    "Notification_50k_Achievement_Show"))
        }
    }

    /**
     * 检查并显示通知
     */
    fun checkAchievements(todaySteps: Int) {
        // With an empty list there is nothing to compare.
        if (achievements.size == 0) {
            return
        }

        // Example: with todaySteps = 5500, entries at 1000, 2000 and 5000 pass the value test
        // (including the type-3 and type-2 ones), while 10000 and above do not. Each passing entry
        // still needs shouldShow before it is posted.
        achievements.forEach { notification ->
            notification?.let {
                if (it.value <= todaySteps && shouldShow(it)) {
                    showNotification(bbase.getApplication(), it)
                    // Marking runs only after showNotification returns, so an exception while
                    // posting leaves the entry unmarked and eligible next time.
                    markShown(it)
                }
            }
        }
    }

    /**
     * Returns quietly on a null context or achievement. Records a generic show event, plus an
     * extra one for type 3, before posting.
     */
    private fun showNotification(context: Context?, achievement: AchievementNotification?) {
        context ?: return
        achievement ?: return

        bbase.getUsage().recordEvent("Notification_Achievement_Show")
        if (achievement.type == 3) {
            bbase.getUsage().recordEvent("Step_Earn_Notification_Show")
        }
        // The click usage key and the type travel as extras under the companion constants, so the
        // receiver must read them with those same names.
        val notificationIntent = Intent(context, NotificationReceiver::class.java)
        notificationIntent.putExtra(ACHIEVEMENT_CLICK_USAGE_KEY, achievement.usageClickNotificationKey)
        notificationIntent.putExtra(ACHIEVEMENT_TYPE_KEY, achievement.type)
        notificationIntent.action = "daltedex.steps.sport.notification.achievement"
        // notificationId doubles as the PendingIntent request code, which keeps one distinct
        // pending broadcast per achievement. FLAG_UPDATE_CURRENT replaces its extras when the same
        // achievement is posted again.
        val contentIntent = PendingIntent.getBroadcast(context, achievement.notificationId,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT)
        val mNotificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On Android 8+ a notification needs a channel. The id here must equal the one passed to
        // the builder below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(NotificationChannel(
                    "achievement_01",
                    "achievement",
                    NotificationManager.IMPORTANCE_HIGH
            ))
        }

        val builder = NotificationCompat.Builder(context, "achievement_01")

        builder.setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setTicker(achievement.title)

        // From here on, context names the RemoteViews and shadows the Context parameter. The
        // remaining lines fill this layout with the title, subtitle and icon.
        val context = RemoteViews(context.packageName, R.layout.custom_notification)
        context.setTextViewText(R.id.notification_seven_title, achievement.title)
        context.setTextViewText(R.id.notification_seven_context, achievement.subTitle)
        context.setImageViewResource(R.id.progress_img, achievement.resId)

        var notification: Notification = builder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        // On API 16 and above the notification is rebuilt from the builder, whose
        // setAutoCancel(true) already carries auto-cancel. The expanded view is then set to the
        // same layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build()
            notification.bigContentView = context
        }
        notification.contentView = context
        // Posting under notificationId replaces any earlier notification from the same
        // achievement. The per-achievement show event is recorded only after posting.
        mNotificationManager.notify(achievement.notificationId, notification)
        bbase.getUsage().recordEventValue(achievement.usageShowNotificationKey, UsageConstant.getDefaultValue())
    }

    /**
     * The two key strings name the extras placed on the click broadcast intent.
     */
    companion object {
        const val STEP_GOAL_1K = 1000
        const val STEP_GOAL_2K = 2000
        const val STEP_GOAL_5K = 5000
        const val STEP_GOAL_10K = 10000
        const val STEP_GOAL_20K = 20000
        const val STEP_GOAL_30K = 30000
        const val STEP_GOAL_40K = 40000
        const val STEP_GOAL_50K = 50000
        const val ACHIEVEMENT_TYPE_KEY = "achievement_type"
        const val ACHIEVEMENT_CLICK_USAGE_KEY = "achievement_click_usage"
    }

}
