/*
 * Decides whether each of four step-game notifications should be shown and records when one has
 * been. Every should-check requires a logged-in user and an enabled competition. The today checks
 * compare stepCount with 5000 and need the going flag, while the yesterday checks need a status
 * value stored by the mark...Status methods. Each notified flag is saved in STSettings as the date
 * it applies to and cached in memory as STATE_YES or STATE_NO. Callers mark a flag after showing
 * the notification and call resetCachedFlags when the day may have changed.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

import kotlin.jvm.JvmStatic

import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.stepgame.CompetitionHelper
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

object StepGameNotificationHelper {
    /**
     * These are tri-state cache values. Unset means the stored date has not been read since the
     * process started or since the last reset.
     */
    const val STATE_UNSET = -1
    const val STATE_YES = 1
    const val STATE_NO = 2

    private const val KEY_UNCOMPLETED_TODAY_NOTIFICATION = "un_completed_today_step_game_notification"
    private const val KEY_COMPLETED_TODAY_NOTIFICATION = "completed_today_step_game_notification"
    private const val KEY_UNCOMPLETED_YESTERDAY_NOTIFICATION = "un_completed_yesterday_step_game_notification"
    private const val KEY_COMPLETED_YESTERDAY_NOTIFICATION = "completed_yesterday_step_game_notification"

    private const val KEY_UNCOMPLETED_YESTERDAY_STATUS = "un_completed_yesterday_step_game_status"
    private const val KEY_COMPLETED_YESTERDAY_STATUS = "completed_yesterday_step_game_status"
    private const val KEY_YESTERDAY_STATUS = "st_yesterday_step_game_status"

    @JvmStatic
    var currentItem: StepGameItem? = null

    /**
     * Once a cache is filled it is not re-read, even after the date changes. A cached STATE_YES
     * therefore keeps suppressing its notification until resetCachedFlags runs.
     */
    private var cachedUncompletedToday: Int = STATE_UNSET
    private var cachedCompletedToday: Int = STATE_UNSET
    private var cachedUncompletedYesterday: Int = STATE_UNSET
    private var cachedCompletedYesterday: Int = STATE_UNSET

    /**
     * Should show step game completed today notification
     */
    @JvmStatic
    fun shouldShowTodayGoalNotification(stepCount: Int): Boolean {
        // Returns true at most once per marked day, because markCompletedTodayNotified makes the
        // isCompletedTodayNotified guard return false. For example, logged in, enabled, going,
        // unmarked and stepCount 6000 gives true, and stepCount 4999 gives false.
        if (!STLoginManager.getInstance().isLoggedIn) {
            return false
        }
        if (!CompetitionHelper.isCompetitionEnabled()) {
            return false
        }
        //只提示1次
        if (isCompletedTodayNotified()) {
            return false
        }

        return StepGameHelper.isStepGoing() && stepCount >= 5000
    }

    @JvmStatic
    fun isCompletedTodayNotified(): Boolean {
        if (cachedCompletedToday == STATE_UNSET) {
            // STATE_YES only when the stored value equals today's date. A date saved on an earlier
            // day gives STATE_NO.
            cachedCompletedToday = if (STDbUtils.getTodayDate() == STSettings.getInstance().getString(KEY_COMPLETED_TODAY_NOTIFICATION, "")) STATE_YES else STATE_NO
        }
        return cachedCompletedToday == STATE_YES
    }

    @JvmStatic
    fun markCompletedTodayNotified() {
        cachedCompletedToday = STATE_YES
        STSettings.getInstance().saveString(KEY_COMPLETED_TODAY_NOTIFICATION, STDbUtils.getTodayDate())
    }

    //if true , show step game not completed today notification
    @JvmStatic
    fun shouldShowUncompletedNotification(stepCount: Int): Boolean {
        //达到今日目标之后不再发送该提醒
        if (stepCount >= 5000) {
            return false
        }

        // Reached only when stepCount is below 5000, so 4999 gets here and 5000 has already
        // returned false. The remaining guards match the completed-today check.
        if (!STLoginManager.getInstance().isLoggedIn) {
            return false
        }
        if (!CompetitionHelper.isCompetitionEnabled()) {
            return false
        }
        //只提示一次
        if (isUncompletedTodayNotified()) {
            return false
        }
        return StepGameHelper.isStepGoing()
    }

    @JvmStatic
    fun isUncompletedTodayNotified(): Boolean {
        if (cachedUncompletedToday == STATE_UNSET) {
            cachedUncompletedToday = if (STDbUtils.getTodayDate() == STSettings.getInstance().getString(KEY_UNCOMPLETED_TODAY_NOTIFICATION, "")) STATE_YES else STATE_NO
        }
        return cachedUncompletedToday == STATE_YES
    }

    @JvmStatic
    fun markUncompletedTodayNotified() {
        cachedUncompletedToday = STATE_YES
        STSettings.getInstance().saveString(KEY_UNCOMPLETED_TODAY_NOTIFICATION, STDbUtils.getTodayDate())
    }

    @JvmStatic
    fun shouldShowYesterdayCompletedNotification(): Boolean {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return false
        }
        if (!CompetitionHelper.isCompetitionEnabled()) {
            return false
        }

        //只提示一次
        if (isCompletedYesterdayNotified()) {
            return false
        }

        // True only when markCompletedYesterdayStatus stored the same value getYesterdayDate
        // returns now, so a status saved on an earlier day no longer matches.
        return STDbUtils.getYesterdayDate() == STSettings.getInstance().getString(KEY_COMPLETED_YESTERDAY_STATUS, "")
    }

    @JvmStatic
    fun isCompletedYesterdayNotified(): Boolean {
        if (cachedCompletedYesterday == STATE_UNSET) {
            // Compared against yesterday's date, which is the date the mark function stores.
            cachedCompletedYesterday = if (STDbUtils.getYesterdayDate() == STSettings.getInstance().getString(KEY_COMPLETED_YESTERDAY_NOTIFICATION, "")) STATE_YES else STATE_NO
        }
        return cachedCompletedYesterday == STATE_YES
    }

    @JvmStatic
    fun markCompletedYesterdayNotified() {
        cachedCompletedYesterday = STATE_YES
        // Stores yesterday's date rather than today's, so the yesterday flags are keyed by the day
        // being reported on.
        STSettings.getInstance().saveString(KEY_COMPLETED_YESTERDAY_NOTIFICATION, STDbUtils.getYesterdayDate())
    }

    @JvmStatic
    fun markCompletedYesterdayStatus() {
        STSettings.getInstance().saveString(KEY_COMPLETED_YESTERDAY_STATUS, STDbUtils.getYesterdayDate())
    }

    @JvmStatic
    fun shouldShowUncompletedYesterdayNotification(): Boolean {
        if (!STLoginManager.getInstance().isLoggedIn) {
            return false
        }
        if (!CompetitionHelper.isCompetitionEnabled()) {
            return false
        }

        //只提示一次
        if (isUncompletedYesterdayNotified()) {
            return false
        }

        // Runs the same test against the uncompleted status key. Both status keys can match at
        // once, and then both checks return true.
        return STDbUtils.getYesterdayDate() == STSettings.getInstance().getString(KEY_UNCOMPLETED_YESTERDAY_STATUS, "")
    }

    @JvmStatic
    fun isUncompletedYesterdayNotified(): Boolean {
        if (cachedUncompletedYesterday == STATE_UNSET) {
            // Compares the stored value with yesterday's date, which
            // markUncompletedYesterdayNotified stores.
            cachedUncompletedYesterday = if (STDbUtils.getYesterdayDate() == STSettings.getInstance().getString(KEY_UNCOMPLETED_YESTERDAY_NOTIFICATION, "")) STATE_YES else STATE_NO
        }
        return cachedUncompletedYesterday == STATE_YES
    }

    @JvmStatic
    fun markUncompletedYesterdayNotified() {
        cachedUncompletedYesterday = STATE_YES
        STSettings.getInstance().saveString(KEY_UNCOMPLETED_YESTERDAY_NOTIFICATION, STDbUtils.getYesterdayDate())
    }

    @JvmStatic
    fun markUncompletedYesterdayStatus() {
        STSettings.getInstance().saveString(KEY_UNCOMPLETED_YESTERDAY_STATUS, STDbUtils.getYesterdayDate())
    }

    @JvmStatic
    fun getYesterdayStatus(): Int {
        // Unlike the date flags, this int is not cached in memory. It reads STATE_UNSET when never
        // saved, and setYesterdayStatus stores any int unchanged.
        return STSettings.getInstance().getInt(KEY_YESTERDAY_STATUS, STATE_UNSET)
    }

    @JvmStatic
    fun setYesterdayStatus(status: Int) {
        STSettings.getInstance().saveInt(KEY_YESTERDAY_STATUS, status)
    }

    /**
     * Clears all four caches so the next checks reload from STSettings. Cached values never expire
     * on their own, so this must run after the date changes.
     */
    fun resetCachedFlags() {
        cachedCompletedToday = -1
        cachedUncompletedYesterday = -1
        cachedCompletedYesterday = -1
        cachedUncompletedToday = -1
    }

    @JvmStatic
    fun doNothing() {

    }
}
