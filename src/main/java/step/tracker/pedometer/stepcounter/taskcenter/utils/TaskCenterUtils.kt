/*
 * Tracks task-center progress and red-dot hints in a local database. Status and hint records are
 * keyed by task name, and only non-persistent tasks also store today's date, so their counts and
 * hints start fresh each day. hasPendingTasks reads the stored status rows and compares them with
 * live flags and counters from a routed TaskCompletedService. recordStatus and recordHint build a
 * record stamped with today's date and pass it to a private save method, which overwrites the row
 * a matching query finds or inserts a new one.
 */
package step.tracker.pedometer.stepcounter.taskcenter.utils

import com.alibaba.android.arouter.launcher.ARouter
import com.litesuits.orm.db.assit.QueryBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskConstant
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskHintRecords
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskStatusRecord

class TaskCenterUtils {
    /**
     * Resolved once per instance through the router path. hasPendingTasks checks it for null
     * before use.
     */
    private val taskCompletedService: TaskCompletedService? =
        ARouter.getInstance().build("/main/task_completed_service")
            .navigation() as TaskCompletedService

    /**
     * 获取当前的年月日
     */
    val currentDate: String
        get() {
            // Formatted as eight digits (year, month, day), which matches the value stored in the
            // date column that daily lookups filter on.
            val curDate = Date(System.currentTimeMillis())
            return dateFormat.format(curDate)
        }

    /**
     * 查看是否有待完成的任务
     */
    fun hasPendingTasks(): Boolean {
        if (null != taskCompletedService) {
            // 遍历任务
            for (taskName in TaskConstant.TASK_NAMES) {
                // A task with no row in its lookup scope is skipped, so a task never recorded, or
                // a daily task not recorded today, never counts as pending.
                val taskStatusRecord = queryStatusRecord(taskName) ?: continue
                // Five tasks (login, push, warm_up, stature, target) are pending when their reward
                // has not been given (rewardedTimes below 1) and the matching flag is true. combo
                // and level are pending while the service counter is ahead of the stored count,
                // e.g. dailyCoins 3 against rewardedTimes 2.
                if (("login" == taskStatusRecord.taskName && taskStatusRecord.rewardedTimes < 1 && STLoginManager.getInstance()
                        .isLoggedIn)
                    || ("push" == taskStatusRecord.taskName && taskStatusRecord.rewardedTimes < 1 && taskCompletedService.isInviteEnabled)
                    || ("combo" == taskStatusRecord.taskName && taskCompletedService.dailyCoins > taskStatusRecord.rewardedTimes)
                    || ("level" == taskStatusRecord.taskName && taskCompletedService.taskProgress > taskStatusRecord.rewardedTimes)
                    || ("warm_up" == taskStatusRecord.taskName && taskStatusRecord.rewardedTimes < 1 && taskCompletedService.isRewardAvailable)
                    || ("stature" == taskStatusRecord.taskName && taskStatusRecord.rewardedTimes < 1 && taskCompletedService.isSignedIn)
                    || ("target" == taskStatusRecord.taskName && taskStatusRecord.rewardedTimes < 1 && taskCompletedService.isShareCompleted)
                ) {
                    return true
                }
            }
        }
        // Reached when no task matched or the service is absent, so the method reports no
        // pending tasks.
        return false
    }

    /**
     * Upsert by task name: copying the found row's id makes update overwrite it instead of adding
     * a duplicate. For daily tasks the lookup includes today's date, so each new day gets its own
     * row.
     */
    private fun saveStatusRecord(taskStatusRecord: TaskStatusRecord?) {
        if (null == taskStatusRecord) return
        val record = queryStatusRecord(taskStatusRecord.taskName)
        // With no database handle the record is dropped silently.
        val liteOrm = DbHelper.getInstance().liteOrm ?: return
        if (null != record) {
            taskStatusRecord.id = record.id
            liteOrm.update(taskStatusRecord)
        } else {
            liteOrm.insert(taskStatusRecord)
        }
    }

    /**
     * Persistent tasks match on name alone. The others also match today's date. When several rows
     * match, the first one returned is used.
     */
    private fun queryStatusRecord(taskName: String?): TaskStatusRecord? {
        if (null == taskName) return null
        val queryBuilder: QueryBuilder<TaskStatusRecord>
        queryBuilder = if (isPersistentTask(taskName)) {
            QueryBuilder<TaskStatusRecord>(TaskStatusRecord::class.java)
                .whereEquals("task_name", taskName)
        } else {
            QueryBuilder<TaskStatusRecord>(TaskStatusRecord::class.java)
                .whereEquals("task_name", taskName)
                .whereAppendAnd()
                .whereEquals("date", currentDate)
        }
        val liteOrm = DbHelper.getInstance().liteOrm
            ?: return null
        val taskRecords = liteOrm.query(queryBuilder)
        return if (taskRecords != null && taskRecords.size > 0) {
            taskRecords[0]
        } else null
    }

    /**
     * Same upsert as saveStatusRecord, applied to hint rows.
     */
    private fun saveHintRecord(taskHintRecords: TaskHintRecords?) {
        if (null == taskHintRecords) return
        val record = queryHintRecord(taskHintRecords.taskName)
        val liteOrm = DbHelper.getInstance().liteOrm ?: return
        if (null != record) {
            taskHintRecords.id = record.id
            liteOrm.update(taskHintRecords)
        } else {
            liteOrm.insert(taskHintRecords)
        }
    }

    private fun queryHintRecord(taskName: String?): TaskHintRecords? {
        if (null == taskName) return null
        val queryBuilder: QueryBuilder<TaskHintRecords>
        queryBuilder = if (isPersistentTask(taskName)) {
            QueryBuilder<TaskHintRecords>(TaskHintRecords::class.java)
                .whereEquals("task_name", taskName)
        } else {
            QueryBuilder<TaskHintRecords>(TaskHintRecords::class.java)
                .whereEquals("task_name", taskName)
                .whereAppendAnd()
                .whereEquals("date", currentDate)
        }
        val liteOrm = DbHelper.getInstance().liteOrm
            ?: return null
        val taskRecords = liteOrm.query(queryBuilder)
        return if (taskRecords != null && taskRecords.size > 0) {
            taskRecords[0]
        } else null
    }

    /**
     * 记录小红点提示
     */
    fun recordHint(taskName: String?, hint: Boolean) {
        if (null == taskName) return
        // Because save looks up by name and, for daily tasks, today's date, a hint marked for a
        // daily task returns on the next day.
        val hintRecords = TaskHintRecords()
        hintRecords.date = currentDate
        hintRecords.isHint = hint
        hintRecords.taskName = taskName
        saveHintRecord(hintRecords)
    }

    /**
     * 是否展示小红点
     */
    fun shouldShowHint(taskName: String?): Boolean {
        if (null == taskName) return false
        val taskHintRecords = queryHintRecord(taskName)
        // No row means the hint was never recorded, so the dot shows. Once recordHint(name, true)
        // runs, isHint is true and the dot is hidden.
        return if (null != taskHintRecords) {
            !taskHintRecords.isHint
        } else true
    }

    /**
     * 记录任务状态
     */
    fun recordStatus(taskName: String?, completeTimes: Int) {
        if (null == taskName) return
        // The count passed in replaces the stored rewardedTimes rather than adding to it.
        val statusRecord = TaskStatusRecord()
        statusRecord.date = currentDate
        statusRecord.taskName = taskName
        statusRecord.rewardedTimes = completeTimes
        saveStatusRecord(statusRecord)
    }

    /**
     * Returns 0 for a null name or a missing row. For daily tasks that also means 0 on a new day.
     */
    fun getTaskCount(taskName: String?): Int {
        if (null != taskName) {
            val taskStatusRecord = queryStatusRecord(taskName)
            if (null != taskStatusRecord) {
                return taskStatusRecord.rewardedTimes
            }
        }
        return 0
    }

    /**
     * These five names keep a single row across days. Any other name, such as warm_up or target,
     * is tracked per day.
     */
    private fun isPersistentTask(taskName: String?): Boolean {
        return "login" == taskName || "stature" == taskName || "push" == taskName || "combo" == taskName || "level" == taskName
    }

    companion object {
        /**
         * Shared by all instances. Locale.US keeps the digits in ASCII whatever the device locale.
         */
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.US)
    }
}
