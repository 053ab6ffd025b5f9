/*
 * Keeps clock-in data in process-wide companion state, backed by database tables so values survive
 * restarts and memory pressure. Today's clock-in count sits behind a SoftReference tagged with the
 * date it was stored, the user count uses -1 to mean not loaded, and achievements are held in a
 * list. Each setter updates memory first, then, under the shared lock, replaces its table's
 * contents with deleteAll followed by save.
 */
package step.tracker.pedometer.stepcounter.clockin

import android.text.TextUtils
import java.lang.ref.SoftReference
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.AchievementDbBean
import step.tracker.pedometer.stepcounter.data.dao.db.bean.ClockInCountDbBean
import step.tracker.pedometer.stepcounter.data.dao.db.bean.UserCountDbBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ClockInCountBean
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean

class UserClockInCache() {
    companion object {

        /**
         * Serializes the setters' database rewrites; the getters never acquire it.
         */
        private val lock = Object()
        private var cachedCountRef: SoftReference<ClockInCountBean>? = null
        private var cachedCountDate: String? = null
        private var achievementCache: MutableList<TotalAchievementBean.AchievementBean>? = mutableListOf()
        private var cachedUserCount = -1


        /**
         * Returns today's bean, or null when neither memory nor the database holds one dated
         * today.
         */
        fun getClockInCount(): ClockInCountBean? {
            // Reloads when the reference is missing, has been cleared or was cached on another day.
            if (cachedCountRef == null || cachedCountRef?.get() == null
                || !TextUtils.equals(cachedCountDate, STDbUtils.getTodayDate())
            ) {
                // The reference is cleared first, so a stale reference is never returned when the
                // database has no usable row.
                cachedCountRef = null
                val queryAll = DbHelper.getInstance().queryAll(ClockInCountDbBean::class.java)
                // Only the first row is read, and it is used only if it is dated today; for
                // example, a row saved yesterday makes the method return null.
                if (queryAll != null && queryAll.size > 0
                    && TextUtils.equals(queryAll.get(0).date, STDbUtils.getTodayDate())
                ) {
                    val clockInCountBean = ClockInCountBean()
                    clockInCountBean.clock_in_today = queryAll.get(0).clock_in_today
                    clockInCountBean.count = queryAll.get(0).count
                    cachedCountRef = SoftReference(clockInCountBean)
                    cachedCountDate = queryAll.get(0).date
                }
            }
            return cachedCountRef?.get()
        }

        fun setClockInCount(result: ClockInCountBean?) {
            // Memory is updated even for a null result; the SoftReference then yields null, so the
            // next getClockInCount reads the database, which a null result leaves untouched.
            cachedCountRef = SoftReference(result)
            cachedCountDate = STDbUtils.getTodayDate()
            synchronized(lock) {
                if (result != null) {
                    val any = ClockInCountDbBean()
                    any.date = STDbUtils.getTodayDate()
                    any.clock_in_today = result.clock_in_today
                    any.count = result.count
                    DbHelper.getInstance().deleteAll(ClockInCountDbBean::class.java)
                    DbHelper.getInstance().save(any)
                }
            }
        }

        fun getUserCount(): Int {
            // Since -1 doubles as the empty value, an empty table leaves it at -1, and every later
            // call queries the database again.
            if (cachedUserCount == -1) {
                val queryAll = DbHelper.getInstance().queryAll(UserCountDbBean::class.java)
                if (queryAll != null && queryAll.size > 0 && queryAll[0] != null) {
                    cachedUserCount = queryAll[0].count
                }
            }
            return cachedUserCount
        }

        fun setUserCount(count: Int) {
            cachedUserCount = count
            synchronized(lock) {
                var userCountDbBean = UserCountDbBean()
                // The stored date is not compared when the count is read back.
                userCountDbBean.date = STDbUtils.getTodayDate()
                userCountDbBean.count = count
                DbHelper.getInstance().deleteAll(UserCountDbBean::class.java)
                DbHelper.getInstance().save(userCountDbBean)
            }
        }

        fun setAchievements(beanList: List<TotalAchievementBean.AchievementBean>?) {
            synchronized(lock) {
                // A null or empty list is ignored, which keeps the previous achievements in memory
                // and in the table.
                if (beanList != null && !beanList.isEmpty()) {
                    achievementCache?.clear()
                    achievementCache?.addAll(beanList)
                    DbHelper.getInstance().deleteAll(AchievementDbBean::class.java)
                    for (it in beanList) {
                        val any = AchievementDbBean()
                        any.achievement_level = it.achievement_level
                        any.achievement_name = it.achievement_name
                        any.date_name = it.date_name
                        any.user_id = it.user_id
                        DbHelper.getInstance().save(any)
                    }
                }
            }
        }

        fun getAchievements(): MutableList<TotalAchievementBean.AchievementBean>? {
            if (achievementCache != null && achievementCache?.size!! > 0) {
                // This returns the cache list itself, so changes a caller makes to it alter the
                // cache.
                return achievementCache
            } else {
                val queryAll = DbHelper.getInstance().queryAll(AchievementDbBean::class.java)
                if (queryAll != null && !queryAll.isEmpty()) {
                    // The list built from the database is not stored in achievementCache, so each
                    // call repeats the query until setAchievements fills the cache.
                    val beanList = mutableListOf<TotalAchievementBean.AchievementBean>()
                    for (it in queryAll) {
                        val bean = TotalAchievementBean.AchievementBean()
                        bean.achievement_level = it.achievement_level
                        bean.achievement_name = it.achievement_name
                        bean.date_name = it.date_name
                        bean.user_id = it.user_id
                        beanList.add(bean)
                    }
                    return beanList
                }
            }
            return null
        }
    }
}
