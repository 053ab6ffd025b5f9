/*
 * Keeps the step-threshold task rows for today and yesterday in line with the current step counts
 * and returns the rows whose rewards are still unclaimed. refreshTasks runs ensureTasks for both
 * dates, which inserts rows for thresholds the steps have reached. It then reads the unrewarded
 * rows back through FlowerStepTaskDao. refreshTasks does its database work on the calling thread,
 * while updateStepTask hands one save to an io thread and returns at once.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskType
import step.tracker.pedometer.stepcounter.taskcenter.utils.DateUtils

class FlowerStepTaskHelper {
	fun updateStepTask(taskBean: FlowerTaskBean?) {
		if (taskBean != null) { //更新数据
			var disposalbe: Disposable? = null
			// The save runs on the scheduler from Schedulers.io() and calls onComplete without
			// emitting any item. The Consumer therefore never runs, and the dispose inside it is
			// never reached.
			disposalbe = Observable.create(object : ObservableOnSubscribe<Any> {
				override fun subscribe(emitter: ObservableEmitter<Any>) {
					// The boolean result of saveTask is dropped, so the caller gets no sign of a
					// failed save.
					FlowerStepTaskDao.saveTask(taskBean)
					emitter.onComplete()
				}
			}).subscribeOn(Schedulers.io()).subscribe(object : Consumer<Any?> {
				override fun accept(tTask: Any?) {
					disposalbe?.let {
						if (!it.isDisposed) {
							it.dispose()
						}
					}
				}
			})
		}
	}

	fun refreshTasks(todaySteps: Int, yesterDaySteps: Int): ArrayList<FlowerTaskBean>? {

		//先结合数据库与当前步数更新任务列表
		ensureTasks(DateUtils.getTodayDate(), todaySteps)					//这里无法返回具体的数值，不过查数据库时可以根据步数-任务数，看哪些任务已经完成了
		ensureTasks(DateUtils.getYesterdayDate(), yesterDaySteps)

		//将未领取奖励的任务列表返回
		var storedTasks = FlowerStepTaskDao.queryUnrewardedTasks()

		return storedTasks
	}

	//确保任务已书为已完成
	private fun ensureTasks(date: String, doneSteps: Int) {
		// The number of stored rows for the date decides which thresholds are checked, not which
		// types those rows are. With 0 rows all three are checked, with 1 the 1000 and 2000 types,
		// with 2 only the 2000 type, and with 3 or more nothing. For example, one stored row and
		// doneSteps that reach the 1000 type's steps but not the 2000 type's give one insert.
		var storedTasksToday = FlowerStepTaskDao.queryTasksByDate(date)

		//判断当前传进来的doneSteps与本地数据对比，是否需要更新
		when (storedTasksToday?.size ?: 0) {
			0 -> {
				//无任何数据
				//看看达标了哪些 ，写入到数据库中
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_500.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_500, doneSteps, date)
				}
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_1000.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_1000, doneSteps, date)
				}
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_2000.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_2000, doneSteps, date)
				}
			}
			1 -> {
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_1000.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_1000, doneSteps, date)
				}
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_2000.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_2000, doneSteps, date)
				}
			}
			2 -> {
				if (doneSteps >= FlowerTaskType.FLOWER_TASK_STEP_2000.steps) {
					insertTask(FlowerTaskType.FLOWER_TASK_STEP_2000, doneSteps, date)
				}
			}
			else -> {
				//全部完成了，不用处理
			}
		}
	}


	/**
	 * Each row goes through saveTask, so a type already stored for that date is updated rather
	 * than duplicated. The type's coins, steps, name and sort are copied into the row.
	 */
	private fun insertTask(taskType: FlowerTaskType, doneStep: Int, date: String) {
		var bean = FlowerTaskBean()
		bean.doneStep = doneStep
		bean.rewardCoins = taskType.coins
		bean.taskDate = date
		bean.taskType = taskType.names
		bean.isHasGotRewards = false
		bean.targetStep = taskType.steps
		bean.sort = taskType.sort

		FlowerStepTaskDao.saveTask(bean)
	}
}
