/*
 * Builds the sorted list of flower reward tasks from three sources: a check-in entry, the step
 * tasks refreshed by FlowerStepTaskHelper, and server tasks cached as JSON in BaseSPHandler
 * preferences. Cached tasks pass through a fixed pipeline: parse the task list and reward status,
 * merge the reward counts into the tasks, split them into rookie, daily and special groups, then
 * keep the claimable ones. The group getters change the TasksBean objects they receive by setting
 * hasDone, hasEarned and grade, so applyCoinRewards has to run before them. setTagNames is a
 * separate pass that fills localized labels into a finished list.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import android.content.Context
import android.support.v4.app.NotificationManagerCompat
import android.text.TextUtils
import com.daltedex.business.bbase
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import step.tracker.pedometer.stepcounter.common.componentservices.TaskCompletedService
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager
import step.tracker.pedometer.stepcounter.taskcenter.R
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CheckInInfo
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.CoinRewards
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.PeriodReward
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskSignDayType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskType
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.Tasks
import step.tracker.pedometer.stepcounter.taskcenter.utils.FeatureHelper

/**
 * 花朵任务辅助操作类
 */
class FlowerTaskHelper {
    companion object {

        /**
         * 合并所有任务，并排序
         */
        @JvmStatic
        fun calAllTaskWithAutoSort(signBean: FlowerTaskBean?,
                                     cups: Int,
                                     todaysTotalStep: Int,
                                     service: TaskCompletedService?,
                                     context: Context?): ArrayList<FlowerTaskBean>? {
            val arrayList = ArrayList<FlowerTaskBean>()
            // Step tasks come back nullable and are handled with ?.let further down, so a null
            // result just adds no step entries.
            val stepTasks = FlowerStepTaskHelper().refreshTasks(cups, todaysTotalStep)
            // When logged out, a placeholder check-in entry is built from the day-one reward and
            // its index; when logged in, only the caller's signBean is used, and no check-in entry
            // appears if it is null.
            if (!STLoginManager.getInstance().isLoggedIn) {//未登录
                val loginTasks = FlowerTaskBean()
                loginTasks.rewardCoins = TaskSignDayType.TASK_SIGN_DAY_ONE.rewards//获取默认签到任务连续一天的奖励的花朵数
                loginTasks.sort = FlowerTaskType.FLOWER_TASK_SIGN.sort
                loginTasks.taskType = FlowerTaskType.FLOWER_TASK_SIGN.names
                loginTasks.taskDate = "${TaskSignDayType.TASK_SIGN_DAY_ONE.index}"
                arrayList.add(loginTasks)
            } else {
                if (signBean != null) {//签到
                    arrayList.add(signBean)
                }
            }
            //步数任务
            stepTasks?.let {
                for (task in it) {
                    // Only the 500, 1000 and 2000 step types get a sort value here; any other step
                    // task keeps the sort it already had.
                    if (TextUtils.equals(task.taskType, FlowerTaskType.FLOWER_TASK_STEP_500.names)) {
                        task.sort = FlowerTaskType.FLOWER_TASK_STEP_500.sort
                    } else if (TextUtils.equals(task.taskType, FlowerTaskType.FLOWER_TASK_STEP_1000.names)) {
                        task.sort = FlowerTaskType.FLOWER_TASK_STEP_1000.sort
                    } else if (TextUtils.equals(task.taskType, FlowerTaskType.FLOWER_TASK_STEP_2000.names)) {
                        task.sort = FlowerTaskType.FLOWER_TASK_STEP_2000.sort
                    }
                }
                arrayList.addAll(it)
            }
            //转换任务列表
            val taskList = convertUnfinishedTasks(service, context)
            taskList?.let {
                arrayList.addAll(it)
            }
            //排序
            if (arrayList.size > 1) {
                arrayList.sortBy {
                    it.sort
                }
            }
            return arrayList
        }

        /**
         * 将接口数据转换为本地对象
         */
        private fun convertUnfinishedTasks(service: TaskCompletedService?, context: Context?): ArrayList<FlowerTaskBean> {
            // Maps each claimable TasksBean into a FlowerTaskBean with a fixed taskDate of "1",
            // the task's coins and rewarded_times. The matching uses FlowerTaskType names, while
            // the filtering used TaskType names.
            val bean = ArrayList<FlowerTaskBean>()
            val taskList = getUnfinishedTasks(service, context) //从SP里面获取任务列表
            taskList?.let {
                for (task in it) {
                    val reSetTask = FlowerTaskBean()
                    reSetTask.taskDate = "1"
                    reSetTask.taskType = task.name
                    reSetTask.rewardCoins = task.coins
                    reSetTask.rewardTimes = task.rewarded_times
                    // Names outside these eight cases, such as a watch-feeds daily task that
                    // passed the filter, keep the sort value a new FlowerTaskBean starts with.
                    when (task.name) {
                        FlowerTaskType.FLOWER_TASK_DAILY_TARGET.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_DAILY_TARGET.sort
                        }
                        FlowerTaskType.FLOWER_TASK_OPEN_PUSH.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_OPEN_PUSH.sort
                        }
                        FlowerTaskType.FLOWER_TASK_SET_STATURE.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_SET_STATURE.sort
                        }
                        FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.sort
                        }
                        FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.sort
                        }
                        FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_STEP_LEVEL.sort
                        }
                        FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_TIME_REWARD.sort
                        }
                        FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.names -> {
                            reSetTask.sort = FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.sort
                        }
                    }
                    bean.add(reSetTask)
                }
            }
            return bean
        }

        /**
         * 过滤已完成但未领取奖励的任务
         */
        private fun getUnfinishedTasks(service: TaskCompletedService?, context: Context?): ArrayList<Tasks.TasksBean> {
            val taskList = ArrayList<Tasks.TasksBean>()
            //从SP里面获取任务列表
            val allTasks = getCachedTasks()
            //从SP里面获取单次奖励类/打卡奖励类任务状态
            val coins = getCachedCoinRewards()
            // The reward counts must be merged before the group getters run, because those getters
            // and the filters below read hasEarned and rewarded_times.
            applyCoinRewards(allTasks, coins)
            //获取三个任务列表
            val rookieTaskList = getRookieTaskList(allTasks, service, context) //新手任务
            val dailyTaskList = getDailyTaskList(allTasks, service)            //每日任务
            val specialTaskList = getSpecialTaskList(allTasks, service)        //特殊任务


            bbase.logDebug("flower_pop rookie tasks:" + Gson().toJson(rookieTaskList))
            bbase.logDebug("flower_pop daily tasks:" + Gson().toJson(dailyTaskList))
            bbase.logDebug("flower_pop special tasks:" + Gson().toJson(specialTaskList))

            //过滤
            for (task in rookieTaskList) {
                if (task.hasDone && !task.hasEarned) {
                    taskList.add(task)
                }
            }

            for (task in dailyTaskList) {
                // The time reward ignores hasDone and depends on the first entry of the cached
                // PeriodReward, whose rewardAmount replaces the task's coins. If the cache is
                // missing or its data list is empty, the task is left out; return@let leaves only
                // the inner let.
                if (task.name == TaskType.TASK_TIME_REWARD.names) {
                    val timeCache = getCachedTimeReward()
                    timeCache?.let {
                        timeCache.data?.let {
                            if (timeCache.data.isEmpty())
                                return@let
                            val data = timeCache.data[0]
                            task.coins = data.rewardAmount

                            // The task is added when the countdown has elapsed or avalible is
                            // non-zero, and it is unearned or avalible is non-zero. Example:
                            // nextTimeStamp 1000, timeStamp 1200, avalible 0, hasEarned false
                            // gives a difference of -200, so the task is added; the same values
                            // with hasEarned true skip it.
                            if ((data.nextTimeStamp - data.timeStamp <= 0 || data.avalible != 0) && (!task.hasEarned || data.avalible != 0)) {
                                taskList.add(task)
                            }
                        }
                    }
                    bbase.logDebug("flower_pop time reward task cache:" + Gson().toJson(timeCache))
                } else if (!task.hasEarned && task.hasDone) {
                    taskList.add(task)
                }
            }

            for (task in specialTaskList) {
                if (task.name == TaskType.TASK_LIGHT_UP_BADGE.names) {
                    // rewarded_times is capped at 9 and compared with grade, which
                    // getSpecialTaskList set from the service. Example: rewarded_times 4 and grade
                    // 6 give 4 < 6, so the task is added; rewarded_times 12 caps to 9 and is
                    // skipped whatever the grade.
                    val whichLevel = if (task.rewarded_times >= 9) 9 else task.rewarded_times//以最高9级为准
                    if (whichLevel >= task.grade || whichLevel == 9) { //如果点亮级别大于等于领取级别 或者 点亮级别等于最后一级：9

                    } else {
                        taskList.add(task)
                    }
                } else if (task.name == TaskType.TASK_STEP_LEVEL.names) {
                    // Same rule as the badge task, but capped at 7: rewarded_times 7 or more is
                    // never added, and rewarded_times 3 with grade 5 is added.
                    val whichLevel = if (task.rewarded_times >= 7) 7 else task.rewarded_times//以最高7级为准
                    if (whichLevel >= task.grade || whichLevel == 7) { //如果点亮级别大于等于领取级别 或者 点亮级别等于最后一级：7

                    } else {
                        taskList.add(task)
                    }
                }
            }
            return taskList
        }

        /**
         * Copies each cached reward count onto every task with the same name and marks the task
         * earned when the count is at least 1. A null or empty task list, or null reward data,
         * leaves the tasks unchanged. When reward names repeat, the last matching record wins.
         */
        fun applyCoinRewards(allTasks: Tasks?, coins: CoinRewards?) {
            allTasks?.data?.tasks?.let {
                if (it.size == 0) {
                    return
                }
                coins?.data?.let { rewards ->
                    for (reward in rewards) {
                        for (task in it) {
                            if (TextUtils.equals(task.name, reward.task_name)) {
                                task.hasEarned = reward.rewarded_times >= 1
                                task.rewarded_times = reward.rewarded_times
                            }
                        }
                    }
                }
            }
        }

        private fun getCachedCoinRewards(): CoinRewards? {
            // An empty string, whether the key is absent or stored empty, skips parsing. A parse
            // exception is printed and yields null, so callers must accept a null CoinRewards.
            val s = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TASK_REWARDS_CACHE", "")
            var coins: CoinRewards? = null
            if (!TextUtils.isEmpty(s)) {
                try {
                    coins = Gson().fromJson(s, object : TypeToken<CoinRewards>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            bbase.logDebug("flower_pop task coins status cache:" + Gson().toJson(coins))
            return coins
        }

        private fun getCachedTasks(): Tasks? {
            // Follows the same read-and-parse rule as the reward cache: an empty value or a failed
            // parse gives null. A null result makes every group getter return an empty list.
            val s = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TASK_LIST_CACHE", "")
            var tasks: Tasks? = null
            if (!TextUtils.isEmpty(s)) {
                try {
                    tasks = Gson().fromJson(s, object : TypeToken<Tasks>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return tasks
        }

        private fun getCachedTimeReward(): PeriodReward? {
            var reward: PeriodReward? = null
            // Parsed the same way; a null result means the time-reward task is never added in
            // getUnfinishedTasks.
            val s = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_TIME_REWARD_CACHE", "")
            if (!TextUtils.isEmpty(s)) {
                try {
                    reward = Gson().fromJson(s, object : TypeToken<PeriodReward>() {}.type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return reward
        }

        fun getCachedCheckInInfo(): CheckInInfo? {
            // Parsed with the class object rather than a TypeToken; an empty value or a failed
            // parse returns null.
            val s = BaseSPHandler.getInstance().getStringOrDefault("TASK_CENTER_CHECK_IN_CACHE", "")
            var checkIn: CheckInInfo? = null
            if (!TextUtils.isEmpty(s)) {
                try {
                    checkIn = Gson().fromJson(s, CheckInInfo::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return checkIn
        }

        /**
         * 新手任务
         */
        @JvmStatic
        fun getRookieTaskList(allTasks: Tasks?, service: TaskCompletedService?, context: Context?): List<Tasks.TasksBean> {
            val list = ArrayList<Tasks.TasksBean>()
            allTasks?.data?.tasks?.let {
                if (it.size == 0) {
                    return list
                }
                for (task in it) {
                    if (!task.enabled) {
                        continue
                    }
                    //置灰任务
                    when (task.name) {
                        TaskType.TASK_USER_FIRST_LOGIN.names -> {
                            task.hasDone = STLoginManager.getInstance().isLoggedIn
                            list.add(task)
                        }
                        TaskType.TASK_SET_STATURE.names -> {
                            // Only a true isSignedIn counts as done; a null service makes the
                            // comparison false.
                            task.hasDone = service?.isSignedIn == true
                            list.add(task)
                        }
                        TaskType.TASK_OPEN_PUSH.names -> {
                            // A null context makes the notification check false, so open-push is
                            // not done. The service's isInviteEnabled flag must also be true.
                            val notificationManager = context?.run {
                                val manager = NotificationManagerCompat.from(this)
                                manager?.areNotificationsEnabled() ?: true
                            } ?: false
                            task.hasDone = service?.isInviteEnabled == true && notificationManager
                            list.add(task)
                        }
                        else -> {
                        }
                    }
                }
                //是否全部完成、是否显示新手任务component
                if (list.all { it.hasEarned }) {
                    list.clear()
                }
            }
            return list
        }

        /**
         * 获取每日任务
         */
        @JvmStatic
        fun getDailyTaskList(allTasks: Tasks?, service: TaskCompletedService?): List<Tasks.TasksBean> {
            // Returns enabled daily tasks, with inclusion of some types depending on the feature
            // flag.
            val list = ArrayList<Tasks.TasksBean>()
            allTasks?.data?.tasks?.let {
                if (it.size == 0) {
                    return list
                }
                for (task in it) {
                    if (!task.enabled) {
                        continue
                    }
                    //置灰任务
                    when (task.name) {
                        TaskType.TASK_DAILY_TARGET.names -> {
                            task.hasDone = service?.isShareCompleted == true
                            list.add(task)
                        }
                        TaskType.TASK_COURSE_WORKOUT.names -> {
                            //判断是否有锻炼任务，进而控制是否到添加进任务列表
                            if (FeatureHelper.isFeatureOn()) {
                                task.hasDone = service?.isRewardAvailable == true
                                list.add(task)
                            } else {
                                //隐藏锻炼任务
                            }
                        }
                        TaskType.TASK_WATCH_FEEDS.names -> {
                            if (FeatureHelper.isFeatureOff()) {
                                list.add(task)
                            }
                        }
                        // The time-reward task is always listed here with hasDone untouched;
                        // getUnfinishedTasks decides from the PeriodReward cache whether it is
                        // claimable.
                        TaskType.TASK_TIME_REWARD.names -> {
                            list.add(task)
                        }
                    }
                }
            }
            return list
        }

        /**
         * 获取特殊任务
         */
        @JvmStatic
        fun getSpecialTaskList(allTasks: Tasks?, service: TaskCompletedService?): List<Tasks.TasksBean> {
            // Returns the enabled badge and step-level tasks after deriving grade, hasEarned and
            // hasDone from the service.
            val list = ArrayList<Tasks.TasksBean>()
            allTasks?.data?.tasks?.let {
                if (it.size == 0) {
                    return list
                }
                for (task in it) {
                    if (!task.enabled) {
                        continue
                    }
                    //置灰任务
                    when (task.name) {
                        TaskType.TASK_LIGHT_UP_BADGE.names -> {
                            // With a null service, grade keeps its cached value. hasEarned and
                            // hasDone are always opposites. Example: grade 5 and rewarded_times 3
                            // give hasDone true and hasEarned false.
                            service?.let { s -> task.grade = s.dailyCoins }
                            task.hasEarned = task.grade <= task.rewarded_times
                            task.hasDone = task.grade > task.rewarded_times
                            list.add(task)
                        }
                        TaskType.TASK_STEP_LEVEL.names -> {
                            // The step-level grade comes from taskProgress, and done and earned
                            // are decided the same way as for the badge task.
                            service?.let { s -> task.grade = s.taskProgress }
                            task.hasEarned = task.grade <= task.rewarded_times
                            task.hasDone = task.grade > task.rewarded_times
                            list.add(task)
                        }
                    }
                }
            }
            return list
        }

        /**
         * Sets a localized tagName for each known taskType. A null context or list does nothing,
         * and unmatched types keep their current tagName.
         */
        fun setTagNames(list: ArrayList<FlowerTaskBean>?, context: Context?) {
            context ?: return
            list?.let {
                for (task in it) {
                    when (task.taskType) {
                        FlowerTaskType.FLOWER_TASK_DAILY_TARGET.names -> {
                            task.tagName = context.getString(R.string.flower_pop_target)
                        }

                        FlowerTaskType.FLOWER_TASK_OPEN_PUSH.names -> {
                            task.tagName = context.getString(R.string.flower_pop_push)
                        }

                        FlowerTaskType.FLOWER_TASK_SET_STATURE.names -> {
                            task.tagName = context.getString(R.string.flower_pop_stature)
                        }

                        FlowerTaskType.FLOWER_TASK_COURSE_WORKOUT.names -> {
                            task.tagName = context.getString(R.string.flower_pop_workout)
                        }

                        FlowerTaskType.FLOWER_TASK_LIGHT_UP_BADGE.names -> {
                            task.tagName = context.getString(R.string.flower_pop_achievement)
                        }

                        FlowerTaskType.FLOWER_TASK_STEP_LEVEL.names -> {
                            task.tagName = context.getString(R.string.flower_pop_level)
                        }

                        FlowerTaskType.FLOWER_TASK_TIME_REWARD.names -> {
                            task.tagName = context.getString(R.string.flower_pop_time_reward)
                        }

                        FlowerTaskType.FLOWER_TASK_USER_FIRST_LOGIN.names -> {
                            task.tagName = context.getString(R.string.flower_pop_login)
                        }

                        FlowerTaskType.FLOWER_TASK_SIGN.names -> {
                            task.tagName = context.getString(R.string.flower_pop_check_in)
                        }

                        FlowerTaskType.FLOWER_TASK_STEP_500.names -> {
                            // The three step tasks share one format string and fill in their own
                            // step count from FlowerTaskType.
                            task.tagName = context.getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_500.steps)
                        }

                        FlowerTaskType.FLOWER_TASK_STEP_1000.names -> {
                            task.tagName = context.getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_1000.steps)
                        }

                        FlowerTaskType.FLOWER_TASK_STEP_2000.names -> {
                            task.tagName = context.getString(R.string.flower_pop_steps_low, FlowerTaskType.FLOWER_TASK_STEP_2000.steps)
                        }
                    }
                }
            }
        }
    }
}
