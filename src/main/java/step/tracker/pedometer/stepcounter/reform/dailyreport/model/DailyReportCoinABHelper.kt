/*
 * Exposes a static switch for the daily report coin reward, which always returns false.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.model

/**
 * @description: 用于管理日报奖励的ab test
 */
class DailyReportCoinABHelper {
    companion object {

        // 全量关闭金币活动
        @JvmStatic
        fun isCoinEnabled() = false
    }
}
