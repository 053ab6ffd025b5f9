/*
 * Keeps step-game flags in the step-game preference file and interprets competition items. Each
 * dialog-shown flag stores a date string and is true only while that value equals the date being
 * checked, so it lapses when the date changes. The going flag is mirrored in cachedStatus, so
 * repeated reads skip the preferences. Two formatters turn yyyyMMdd strings into display dates.
 */
package step.tracker.pedometer.stepcounter.stepgame.utils

import java.text.SimpleDateFormat
import java.util.Locale

import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem

class StepGameHelper {
    companion object {
        private const val STATUS_UNKNOWN = -1
        private const val STATUS_GOING = 1
        private const val STATUS_NOT_GOING = 2

        private const val KEY_SHOWED_ERROR_DIALOG = "is_showed_error_dialog"
        private const val KEY_SHOWED_BONUS_DIALOG = "is_showed_bonus_dialog"
        private const val KEY_STEP_IS_GOING = "step_is_going"

        private const val KEY_TODAY_FAILED_IS_SHOW = "today_step_game_failed_is_show"

        private var shortFormat = SimpleDateFormat("dd MMM", Locale.US)
        private var parseFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
        private var formatSec = SimpleDateFormat("dd/MM/yyyy", Locale.US)

        /**
         * Stays at -1 until the first read. isStepGoing loads it from preferences once, and
         * setStepGoing keeps the cache and the stored value equal.
         */
        var cachedStatus = STATUS_UNKNOWN

        /**
         * The date comes from the caller here, while the bonus and today-failed flags always
         * compare against today's date.
         */
        fun isErrorDialogShown(date: String): Boolean {
            val showed = StepGameSharePreference.getSharedPreferences().getString(KEY_SHOWED_ERROR_DIALOG, "")
            return showed != null && showed == date
        }

        fun setErrorDialogShown(date: String) {
            StepGameSharePreference.getSharedPreferences().edit().putString(KEY_SHOWED_ERROR_DIALOG, date).apply()
        }

        fun isBonusDialogShown(): Boolean {
            val showed = StepGameSharePreference.getSharedPreferences().getString(KEY_SHOWED_BONUS_DIALOG, "")
            return showed != null && showed == STDbUtils.getTodayDate()
        }

        fun setBonusDialogShown() {
            StepGameSharePreference.getSharedPreferences().edit().putString(KEY_SHOWED_BONUS_DIALOG, STDbUtils.getTodayDate()).apply()
        }

        /**
         * All three checks require competition_status == 2. Joinable also needs is_play 1 and
         * target_status 0. Reached needs target_status 1, and claimable additionally needs
         * reward_status 0.
         */
        fun isJoinable(item: StepGameItem): Boolean {
            return item.competition_status == 2 && 1 == item.is_play && item.target_status == 0
        }

        fun isRewardClaimable(item: StepGameItem): Boolean {
            return item.competition_status == 2 && item.target_status == 1 && item.reward_status == 0
        }

        fun isTargetReached(item: StepGameItem): Boolean {
            return item.competition_status == 2 && item.target_status == 1
        }

        fun isStepGoing(): Boolean {
            //如果当前未能更新状态，则直接从sp中取
            if (cachedStatus == STATUS_UNKNOWN) {
                // A missing key defaults to not going, so isStepGoing returns false until
                // setStepGoing(true) is called.
                cachedStatus = StepGameSharePreference.getSharedPreferences().getInt(KEY_STEP_IS_GOING, STATUS_NOT_GOING)
            }
            return cachedStatus == STATUS_GOING
        }

        fun setStepGoing(going: Boolean) {
            val statusValue = if (going) STATUS_GOING else STATUS_NOT_GOING
            cachedStatus = statusValue
            StepGameSharePreference.getSharedPreferences().edit().putInt(KEY_STEP_IS_GOING, statusValue).apply()
        }

        fun isTodayFailedShown(): Boolean {
            val date = StepGameSharePreference.getSharedPreferences().getString(KEY_TODAY_FAILED_IS_SHOW, "")
            return STDbUtils.getTodayDate() == date
        }

        fun setTodayFailedShown() {
            StepGameSharePreference.getSharedPreferences().edit().putString(KEY_TODAY_FAILED_IS_SHOW, STDbUtils.getTodayDate()).apply()
        }

        /**
         * Parses the eight-digit year-month-day input and reformats it as the day plus an English
         * month abbreviation. Any parse failure is logged and returns an empty string.
         */
        fun formatShortDate(date: String): String {
            return try {
                shortFormat.format(parseFormat.parse(date))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Uses the same parse but outputs day/month/year separated by slashes, with the same
         * empty-string fallback.
         */
        fun formatSecDate(date: String): String {
            return try {
                formatSec.format(parseFormat.parse(date))
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }
    }
}
