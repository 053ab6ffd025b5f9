/*
 * Answers task-completion questions by reading achievement rows through LiteOrm, boolean flags
 * through STSettings, a saved step goal through SharePreUtils, and step and workout counts through
 * helpers. Both tier methods run the same query shape. Each picks the completed row with the
 * highest level for one achievement name and maps it to a small tier number. The result is 0 when
 * the database is unavailable, no row matches, or the level is not in the table. No state is kept
 * in the instance, so calls can come in any order.
 */
package step.tracker.pedometer.stepcounter.componentservicesimpl

import com.daltedex.business.utils.SharePreUtils
import com.litesuits.orm.LiteOrm
import com.litesuits.orm.db.assit.QueryBuilder
import step.tracker.pedometer.stepcounter.STSettings
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean
import step.tracker.pedometer.stepcounter.utils.StepHelper
import step.tracker.pedometer.stepcounter.utils.UserWorkoutRecordHelper

/**
 * 数据收集统一在这个文件
 */
class TaskCompleteStatusUtils {

    companion object {
        /**
         * isDefaultPlanReached also requires this minimum, so a goal set below 1000 still needs
         * 1000 steps.
         */
        const val stepLimit = 1000
    }


    /**
     * 0 未完成
     * 1完成3 连胜
     * 2 完成5 连胜
     * 3 完成7 连胜  ->成绩
     * ...
     */
    fun getComboLevel(): Int {

        var query: QueryBuilder<STAchievementBean> = QueryBuilder(STAchievementBean::class.java)

        // Keeps only completed combo rows (complete_times > 0), highest achievement_level first,
        // and takes one row, so the best completed streak decides the tier.
        query = query.whereEquals("achievement_name", "combo")
                .whereAppendAnd()
                .whereGreaterThan("complete_times", 0)
                .appendOrderDescBy("achievement_level")
                .limit(0, 1)

        // A null LiteOrm falls through to the final return 0 instead of failing.
        val liteOrm: LiteOrm? = DbHelper.getInstance().liteOrm
        if (liteOrm != null) {
            val achievementBeanList: java.util.ArrayList<STAchievementBean>? = liteOrm.query(query)
            if (achievementBeanList != null && achievementBeanList.size > 0) {
                val bean = achievementBeanList[0]

                return toComboTier(bean)
            }
        }

        return 0
    }

    private fun toComboTier(bean: STAchievementBean?): Int {
        if (bean != null) {
            // Exact matches only: a streak level of 14 gives tier 4, while an unlisted level such
            // as 10 gives 0 even though a completed row exists.
            return when (bean.achievement_level) {
                3 -> 1
                5 -> 2
                7 -> 3
                14 -> 4
                21 -> 5
                30 -> 6
                50 -> 7
                100 -> 8
                365 -> 9
                else -> 0
            }
        }

        return 0
    }

    /**
     * 0 未完成
     * 1 达成1万步
     * 2 达成2万步
     * 3 达成5万步
     * 4 10万步
     * 5 25 万步
     * 6 50万步
     * 7 100万步
     */
    private fun toLevelTier(bean: STAchievementBean?): Int {
        if (bean != null) {
            // Exact matches only: level 250000 gives tier 5, and any level not listed gives 0.
            return when (bean.achievement_level) {
                1 -> 1
                20000 -> 2
                50000 -> 3
                100000 -> 4
                250000 -> 5
                500000 -> 6
                1000000 -> 7
                else -> 0
            }
        }

        return 0
    }

    fun getLevelTier(): Int {
        var query: QueryBuilder<STAchievementBean> = QueryBuilder(STAchievementBean::class.java)

        // Same query as getComboLevel but for the level achievement: the highest completed
        // achievement_level wins.
        query = query.whereEquals("achievement_name", "level").whereAppendAnd()
                .whereGreaterThan("complete_times", 0)
                .appendOrderDescBy("achievement_level")
                .limit(0, 1)

        val liteOrm: LiteOrm? = DbHelper.getInstance().liteOrm
        if (liteOrm != null) {
            val achievementBeanList: java.util.ArrayList<STAchievementBean>? = liteOrm.query(query)
            if (achievementBeanList != null && achievementBeanList.size > 0) {
                val bean = achievementBeanList[0]

                return toLevelTier(bean)
            }
        }

        return 0
    }

    /**
     * 健康数据是否设置了
     */
    fun isHealthDataSet(): Boolean {
        // Reads the key that setHealthDataSet writes, and is false until it has been saved.
        return STSettings.getInstance().getBoolean("is_set_health_data", false)
    }

    /**
     * 推送提醒是否设置了
     */
    fun isPushReminderSet(): Boolean {
        // Reads the key that setPushReminderSet writes, and is false until it has been saved.
        return STSettings.getInstance().getBoolean("is_set_push_reminder", false)
    }

    /**
     * 健康数据是否设置
     */
    fun setHealthDataSet(isSet: Boolean) {
        STSettings.getInstance().saveBoolean("is_set_health_data", isSet)

    }

    /**
     * 推送提醒是否设置了
     */
    fun setPushReminderSet(isSet: Boolean) {
        STSettings.getInstance().saveBoolean("is_set_push_reminder", isSet)
    }

    /**
     * 引导设置的目标步数达成了
     */
    fun isDefaultPlanReached(): Boolean {
        val settings = SharePreUtils.getInstance()
        // The goal is 2000 when none was saved. With a goal of 500 and 800 steps the result is
        // false, because stepLimit 1000 is not reached. With a goal of 2000 and 2500 steps it is
        // true.
        val defaultStepPlan = settings.getInt("default_plan_step", 2000)
        val currentSteps = StepHelper().getCurrentStepCount()
        return currentSteps >= defaultStepPlan && currentSteps >= stepLimit
    }

    /*
    * 今天有运动记录了
    * */
    fun hasWorkoutRecord(): Boolean {
        // True once today's workout count is at least 1.
        return UserWorkoutRecordHelper.getTodayWorkoutCount() > 0
    }

    fun getTodaySteps(): Int {
        return StepHelper().getCurrentStepCount()
    }

    fun getYesterdayStep(): Int {
        // Reads yesterday's rows and takes the first one. Returns 0 when there are none.
        val stepList = STDbUtils.queryStepDataByDay(STDbUtils.getYesterdayDate())
        return if (stepList.isNullOrEmpty()) 0 else {
            stepList[0].step
        }
    }
}
