/*
 * Decides whether to show the daily clock-in dialog and stores the flags behind that decision in
 * shared preferences. The closed-dialog, clock-in and sync flags are stored as today's date from
 * STDbUtils.getTodayDate(). Each one counts only on the day it was written. shouldShowClockIn
 * combines these flags with the morning time window, and both showDialogIfNeeded and
 * isRecentlyShown rely on it. The companion also holds one dialog reference and the last show
 * time, which all callers share, and isRecentlyShown can only report true after recordShowTime has
 * been called.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.content.Context
import android.os.SystemClock
import android.support.v4.app.NotificationManagerCompat
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import com.daltedex.business.utils.SharePreUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils

class ClockInHelper {

    class ABTestValue {

        companion object {
            const val VARIANT_ONE = "1"
            const val VARIANT_TWO = "2"
        }
    }

    companion object {

        private const val CLOCK_IN_DATE_KEY = "clock_in_date"
        private const val IS_JOIN_CLOCK_IN_KEY = "is_join_clock_in"

        private const val SYNC_TODAY_CLOCK_IN_KEY = "sync_today_clock_in"

        private const val IS_FIRST_SHOW_CLOCK_IN_KEY = "is_first_show_clock_in"

        private const val IS_SHOW_CLOCK_IN_FLOAT_VIEW_KEY = "is_show_clock_in_float_view"

        private const val IS_SHOW_CLOCK_IN_NOTIFICATION_KEY = "is_show_clock_in_notification"

        private const val IS_USER_CLOSE_CLOCK_IN_DIALOG_KEY = "is_user_close_clock_in_dialog"
        private const val IS_SHOW_NOTIFICATION_PERMISSION_DIALOG_KEY = "is_show_notification_permission_dialog"

        /**
         * Formats only the hour of day as two digits, which isInClockInTimeWindow parses back into
         * an int from 0 to 23.
         */
        private val hourFormat = SimpleDateFormat("HH")

        /**
         * Always returns VARIANT_TWO, so the variant-one check in syncTodayClockIn never skips the
         * sync.
         */
        fun getClockInVariant() : String? {
            return ABTestValue.VARIANT_TWO
        }

        /**
         * True only when the date saved by markDialogClosedToday is today, so closing the dialog
         * holds it back until the next day.
         */
        private fun hasClosedDialogToday() : Boolean {
            return TextUtils.equals(SharePreUtils.getInstance().getString(
                IS_USER_CLOSE_CLOCK_IN_DIALOG_KEY,""),
                STDbUtils.getTodayDate())
        }

        fun markDialogClosedToday() {
            SharePreUtils.getInstance().putString(
                IS_USER_CLOSE_CLOCK_IN_DIALOG_KEY, STDbUtils.getTodayDate())
        }

        fun showDialogIfNeeded(activity: AppCompatActivity, forShow : Boolean = false) {
            // This only drops the reference; a dialog already on screen is dismissed by
            // showDialog, not here.
            clearDialog()
            // Passing forShow as true skips every rule in shouldShowClockIn.
            if (shouldShowClockIn() || forShow) {
                showDialog(activity)
            }
        }

        var dialog: ClockInDialog? = null
        var lastShowTime: Long = 0

        fun recordShowTime() {
            lastShowTime = SystemClock.elapsedRealtime()
        }

        /**
         * True only while the dialog should still show and recordShowTime ran less than 60 s ago.
         * For example, a show at elapsedRealtime 100000 checked at 150000 gives 50000 < 60000, so
         * true; checked at 170000 it is false and the reference is cleared.
         */
        fun isRecentlyShown() : Boolean {
            if (!shouldShowClockIn()) {
                return false
            }
            // Zero means recordShowTime has not run since the process started.
            if (lastShowTime <= 0) {
                clearDialog()
                return false
            }
            // elapsedRealtime keeps counting through sleep and ignores wall-clock changes, so
            // moving the clock cannot reset this 60 s span.
            if (SystemClock.elapsedRealtime() - lastShowTime < 60 * 1000) {
                return true
            }
            clearDialog()
            return false
        }

        /**
         * Reloads clock-in data only when the sync key holds today's date, which
         * setSyncTodayClockIn(false) writes.
         */
        fun syncTodayClockIn() {
            val version = getClockInVariant()
            if (!TextUtils.equals(ABTestValue.VARIANT_ONE, version)) {
                // V2 才有的功能
                val date = SharePreUtils.getInstance().getString(SYNC_TODAY_CLOCK_IN_KEY, null)
                if (TextUtils.equals(date, STDbUtils.getTodayDate())) {
                    ClockInPresenter(null, null).loadClockInData()
                }
            }
        }

        fun setShowClockInNotification(isShow: Boolean) {
            SharePreUtils.getInstance().putBoolean(IS_SHOW_CLOCK_IN_NOTIFICATION_KEY, isShow)
        }

        fun isShowClockInNotification() : Boolean {
            return SharePreUtils.getInstance().getBoolean(IS_SHOW_CLOCK_IN_NOTIFICATION_KEY, false)
        }

        /**
         * The float view is on by default until disableFloatView stores false.
         */
        fun isShowClockInFloatView() : Boolean {
            return SharePreUtils.getInstance().getBoolean(IS_SHOW_CLOCK_IN_FLOAT_VIEW_KEY, true)
        }

        fun disableFloatView() {
            SharePreUtils.getInstance().putBoolean(IS_SHOW_CLOCK_IN_FLOAT_VIEW_KEY, false)
        }

        /**
         * The flag is inverted: true clears the stored date, while false stores today's date, the
         * value that makes syncTodayClockIn reload.
         */
        fun setSyncTodayClockIn(isSync : Boolean) {
            if (isSync) {
                SharePreUtils.getInstance().putString(SYNC_TODAY_CLOCK_IN_KEY, "")
            } else {
                SharePreUtils.getInstance().putString(SYNC_TODAY_CLOCK_IN_KEY, STDbUtils.getTodayDate())
            }
        }

        fun markClockInDate() {
            SharePreUtils.getInstance().putString(
                CLOCK_IN_DATE_KEY, STDbUtils.getTodayDate())
        }

        fun setJoinClockIn(isJoin : Boolean) {
            SharePreUtils.getInstance().putBoolean(IS_JOIN_CLOCK_IN_KEY, isJoin)
        }

        fun isJoinClockIn() : Boolean {
            return SharePreUtils.getInstance().getBoolean(IS_JOIN_CLOCK_IN_KEY, false)
        }

        /**
         * Stays true until markFirstShowDone runs, and while true it lets shouldShowClockIn skip
         * the time and join checks.
         */
        fun isFirstShowClockIn() : Boolean {
            return SharePreUtils.getInstance().getBoolean(IS_FIRST_SHOW_CLOCK_IN_KEY, true)
        }

        fun markFirstShowDone() {
            SharePreUtils.getInstance().putBoolean(IS_FIRST_SHOW_CLOCK_IN_KEY, false)
        }

        /**
         * Order matters: a close today beats everything, and the first-show flag beats the window,
         * join and clocked-in checks. So a first show at 15:00 returns true, while a later 15:00
         * check returns false.
         */
        private fun shouldShowClockIn() : Boolean {
            if (hasClosedDialogToday()) {
                return false
            }
            if (isFirstShowClockIn()) {
                return true
            }
            if (!isInClockInTimeWindow()) {
                return false
            }
            if (!isJoinClockIn()) {
                return false
            }
            if (isClockedInToday()) {
                return false
            }
            return true
        }

        private fun isClockedInToday() : Boolean {
            val date = SharePreUtils.getInstance().getString(CLOCK_IN_DATE_KEY, null)
            return STDbUtils.getTodayDate() == date
        }

        /**
         * The window runs from 05:00 through 09:00 inclusive. For example, 08:59 gives hour 8,
         * inside; 09:00 is inside; 09:01 and 04:59 are outside. The hour and minute come from two
         * separate clock reads.
         */
        fun isInClockInTimeWindow() : Boolean {
            val hour = Integer.parseInt(hourFormat.format(Date()))
            val calendar = Calendar.getInstance()
            // 09:00 exactly still counts as inside the window
            if (hour == 9 && calendar[Calendar.MINUTE] == 0) {
                return true
            }

            return hour in 5..8
        }

        /**
         * Dismisses any dialog still showing before replacing it, so this reference never leaves a
         * second one open.
         */
        fun showDialog(activity: AppCompatActivity) {
            if (dialog != null && dialog!!.isShowing) {
                dialog?.dismiss()
            }
            dialog = ClockInDialog(activity, activity.lifecycle)
            dialog?.display()
        }

        private fun clearDialog() {
            if (dialog != null) {
                dialog = null
            }
        }

        /**
         * True only when system notifications are off and markNotificationPermissionDialogShown
         * has not stored false yet.
         */
        fun shouldShowNotificationPermissionDialog(context : Context) : Boolean {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            val enable = notificationManagerCompat.areNotificationsEnabled()
            if (enable) {
                return false
            }
            return SharePreUtils.getInstance()
                .getBoolean(
                    IS_SHOW_NOTIFICATION_PERMISSION_DIALOG_KEY,
                    true
                )
        }

        fun markNotificationPermissionDialogShown() {
            SharePreUtils.getInstance().putBoolean(IS_SHOW_NOTIFICATION_PERMISSION_DIALOG_KEY, false)
        }

    }
}
