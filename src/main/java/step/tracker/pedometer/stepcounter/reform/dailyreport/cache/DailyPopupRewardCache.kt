/*
 * Keeps one DailyPopupCacheBean row per day in the LiteOrm database, holding today's reward count
 * and an isUploaded flag. Every method queries rows whose date equals STDbUtils.getTodayDate() and
 * uses only the first match. The methods are synchronized on the companion, so their
 * query-then-update steps do not interleave. setRewardTimes creates or updates the row and resets
 * isUploaded to false, which makes isRewardAvailable true until setRewardClaimed(true) runs; it
 * then reports the write to DailyReportDataManager.
 */
package step.tracker.pedometer.stepcounter.reform.dailyreport.cache

import com.litesuits.orm.db.assit.QueryBuilder

import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.reform.dailyreport.http.ReceivePopupRewardHelper
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportDataManager

class DailyPopupRewardCache {

    companion object {

        @JvmStatic
        @Synchronized
        fun getRewardTimes(): Int {
            val date = STDbUtils.getTodayDate()
            val query = QueryBuilder(DailyPopupCacheBean::class.java)
                .whereEquals("date", date)
            val liteOrm = DbHelper.getInstance().getLiteOrm()
            if (liteOrm != null) {
                val data = liteOrm.query(query)
                if (null != data && data.size > 0) {
                    // If the database is unavailable or no row exists for today, this falls
                    // through to 0.
                    return data[0].clockInCount
                }
            }
            return 0
        }

        @JvmStatic
        @Synchronized
        fun isRewardAvailable(): Boolean {
            val date = STDbUtils.getTodayDate()
            val query = QueryBuilder(DailyPopupCacheBean::class.java)
                .whereEquals("date", date)
            val liteOrm = DbHelper.getInstance().getLiteOrm()
            if (liteOrm != null) {
                val data = liteOrm.query(query)
                if (null != data && data.size > 0) {
                    // A reward counts as available only while isUploaded is false. With no row
                    // today, the result is false, so setRewardTimes must run first.
                    return !data[0].isUploaded
                }
            }
            return false
        }

        // 设置今日激励视频金币是否已发放
        @JvmStatic
        @Synchronized
        fun setRewardClaimed(claimed: Boolean) {
            val date = STDbUtils.getTodayDate()
            val query = QueryBuilder(DailyPopupCacheBean::class.java)
                .whereEquals("date", date)
            val liteOrm = DbHelper.getInstance().getLiteOrm()
            if (liteOrm != null) {
                val data = liteOrm.query(query)
                // With no row for today, this does nothing; it never creates a row.
                if (null != data && data.size > 0) {
                    val cacheBean = data[0]
                    cacheBean.isUploaded = claimed
                    DbHelper.getInstance().update(cacheBean)
                }
            }
        }

        // 存储激励视频次数到本地数据库
        @JvmStatic
        @Synchronized
        fun setRewardTimes(rewardTimes: Int) {
            val date = STDbUtils.getTodayDate()
            val query = QueryBuilder(DailyPopupCacheBean::class.java)
                .whereEquals("date", date)
            val liteOrm = DbHelper.getInstance().getLiteOrm()
            // Records whether the database was reachable before the write; it does not reflect
            // whether save or update succeeded.
            val success = liteOrm != null
            // For example, setRewardTimes(3) on a day with no row saves a new row with count 3 and
            // isUploaded false. After that, getRewardTimes returns 3 and isRewardAvailable returns
            // true.
            if (liteOrm != null) {
                val data = liteOrm.query(query)
                if (null != data && data.size > 0) {
                    // 更新数据库中的次数
                    val cacheBean = data[0]
                    cacheBean.clockInCount = rewardTimes
                    cacheBean.isUploaded = false // 设置为可领取
                    DbHelper.getInstance().update(cacheBean)
                } else {
                    // 新增一条数据库数据
                    val cacheBean = DailyPopupCacheBean()
                    cacheBean.clockInCount = rewardTimes
                    cacheBean.date = date
                    cacheBean.isUploaded = false // 设置为可领取
                    DbHelper.getInstance().save(cacheBean)
                }
            }
            // 上报数据给埋点
            DailyReportDataManager.reportGetCoinsLocalCache(
                success,
                rewardTimes,
                ReceivePopupRewardHelper.getCoinsForDay(rewardTimes)
            )
        }
    }
}
