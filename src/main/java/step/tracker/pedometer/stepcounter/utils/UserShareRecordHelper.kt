/*
 * Counts the user's shares per calendar day in STSettings, keeping the date of the last share and
 * that day's count, and posts a web view refresh event after each share.
 */
package step.tracker.pedometer.stepcounter.utils

import org.greenrobot.eventbus.EventBus
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.activity.webview.StepCommonWebActivity
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils

object UserShareRecordHelper {
    private const val USER_SHARE_RECORD_DATE = "user_share_record_date"
    private const val USER_SHARE_RECORD_COUNT = "user_share_record_count"

    @JvmStatic fun recordUserShare() {
        val lastRecordDate = STSettings.getInstance().getString(
            USER_SHARE_RECORD_DATE, ""
        )

        val todayDate = STDbUtils.getTodayDate()

        // The same day increments the count, e.g. 2 becomes 3; any other stored date, including
        // the empty default, restarts at 1 with today's date.
        if (lastRecordDate == todayDate) {
            var shareCount: Int = STSettings.getInstance().getInt(
                USER_SHARE_RECORD_COUNT, 0
            )
            STSettings.getInstance().saveInt(USER_SHARE_RECORD_COUNT, shareCount + 1)
        } else {
            STSettings.getInstance().saveString(USER_SHARE_RECORD_DATE, todayDate)
            STSettings.getInstance().saveInt(USER_SHARE_RECORD_COUNT, 1)
        }

        EventBus.getDefault().post(StepCommonWebActivity.StepWebViewEvent.RefreshWebView)
    }

    @JvmStatic fun getTodayShareCount(): Int {
        val todayDate = STSettings.getInstance().getString(
            USER_SHARE_RECORD_DATE, ""
        )
        // A stored date other than today means no share yet today, so 0 is returned and the old
        // count is left in place.
        if (todayDate == STDbUtils.getTodayDate()) {
            return STSettings.getInstance().getInt(
                USER_SHARE_RECORD_COUNT, 0
            )
        } else {
            return 0
        }
    }
}
