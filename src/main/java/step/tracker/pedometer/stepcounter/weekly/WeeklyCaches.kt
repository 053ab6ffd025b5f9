/*
 * Stores timestamps and a counter for the weekly report card, the detail page and the report push
 * in STSettings under fixed keys, and each reads 0 when unset. isWeeklyDisplayDue is true when any
 * of three of these timestamps falls in the current week. WeeklyCardFragment writes the card
 * timestamp each time its tab becomes visible.
 */
package step.tracker.pedometer.stepcounter.weekly

import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.utils.SMDateUtils

object WeeklyCaches {
    @JvmStatic
    val isWeeklyDisplayDue: Boolean
        get() {
            // The checks short-circuit in the order detail, card, push click. An unset key passes
            // 0 to isSameWeekAsNow.
            if (SMDateUtils.isSameWeekAsNow(this.weekDetailShowTime)) {
                return true
            }
            return if (SMDateUtils.isSameWeekAsNow(this.weekCardDisplayTime)) {
                true
            } else {
                SMDateUtils.isSameWeekAsNow(this.weekReportPushClickTime)
            }
        }

    /**
     * Holds milliseconds from System.currentTimeMillis, as written by WeeklyCardFragment.
     */
    @JvmStatic
    var weekCardDisplayTime: Long
        get() = STSettings.getInstance().getLong("week_card_display_time_v2", 0L)
        set(time) {
            STSettings.getInstance().saveLong("week_card_display_time_v2", time)
        }

    @JvmStatic
    var weekDetailShowTime: Long
        get() = STSettings.getInstance().getLong("week_detail_show_time_v2", 0L)
        set(time) {
            STSettings.getInstance().saveLong("week_detail_show_time_v2", time)
        }

    @JvmStatic
    var weekReportPushClickTime: Long
        get() =
            STSettings.getInstance().getLong("week_report_push_click_time_v2", 0L)
        set(value) {
            STSettings.getInstance().saveLong("week_report_push_click_time_v2", value)
        }

    /**
     * This value, weekReportPushRemoveTime and weekReportPushRemoveCount do not feed into
     * isWeeklyDisplayDue.
     */
    @JvmStatic
    var weekReportPushTime: Long
        get() = STSettings.getInstance().getLong("week_report_push_time_v2", 0L)
        set(value) {
            STSettings.getInstance().saveLong("week_report_push_time_v2", value)
        }

    @JvmStatic
    var weekReportPushRemoveTime: Long
        get() = STSettings.getInstance().getLong("week_report_push_remove_time_v2", 0L)
        set(value) {
            STSettings.getInstance().saveLong("week_report_push_remove_time_v2", value)
        }

    @JvmStatic
    var weekReportPushRemoveCount: Int
        get() = STSettings.getInstance().getInt("week_report_push_remove_count_v2", 0)
        set(value) {
            STSettings.getInstance().saveInt("week_report_push_remove_count_v2", value)
        }
}
