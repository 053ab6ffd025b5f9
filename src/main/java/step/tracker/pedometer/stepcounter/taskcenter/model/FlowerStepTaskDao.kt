/*
 * Stores and reads FlowerTaskBean rows through the LiteOrm instance from DbHelper, where a row is
 * identified by its task_date and task_type columns. saveTask upserts by that pair and queryTask
 * finds one row. The two list queries serve the helper that builds daily step tasks and lists the
 * unrewarded ones. When DbHelper has no LiteOrm, queries return null and writes are skipped.
 */
package step.tracker.pedometer.stepcounter.taskcenter.model

import android.text.TextUtils

import com.litesuits.orm.db.assit.QueryBuilder

import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean
import step.tracker.pedometer.stepcounter.taskcenter.utils.DateUtils

/**
 * 步数和浇水的任务dao
 */
object FlowerStepTaskDao {

	@JvmStatic
	fun saveTask(taskBean: FlowerTaskBean?): Boolean {
		if (taskBean == null) {
			return false
		} else {
			var success = false
			val date = taskBean.taskDate
			val taskType = taskBean.taskType

			// An empty date or type makes queryTask return null, so such a bean is always inserted
			// as a new row.
			val originBean = queryTask(date, taskType)

			try {
				if (originBean != null) {
					//存在，则拿到id，然后数据库更新
					taskBean.id = originBean.id

					// Zero means "not given" here. For example, saving doneStep 0 over a stored
					// 1200 keeps 1200, so a real zero never replaces a stored non-zero value.
					if (taskBean.doneStep == 0) {
						taskBean.doneStep = originBean.doneStep
					}
					if (taskBean.targetStep == 0) {
						taskBean.targetStep = originBean.targetStep
					}
					if (taskBean.rewardCoins == 0) {
						taskBean.rewardCoins = originBean.rewardCoins
					}

					DbHelper.getInstance().getLiteOrm()?.update(taskBean)
				} else {//不存在则插入
					DbHelper.getInstance().getLiteOrm()?.insert(taskBean)
				}

				success = true
			} catch (e: Exception) {
				// An ORM exception is printed and reported as false rather than thrown.
				e.printStackTrace()
			}

			return success
		}
	}


	@JvmStatic
	fun queryTask(date: String?, taskType: String): FlowerTaskBean? {
		if (TextUtils.isEmpty(date) || TextUtils.isEmpty(taskType)) {
			return null
		} else {
			val builder = QueryBuilder(FlowerTaskBean::class.java)
				.whereEquals("task_date", date)
				.whereAppendAnd()
				.whereEquals("task_type", taskType)

			var list: ArrayList<FlowerTaskBean>? = null

			list = DbHelper.getInstance().getLiteOrm()?.query(builder)

			if (list != null && list.size > 0) {
				// If several rows share the date and type, only the first match is returned.
				return list[0]
			} else {
				return null
			}
		}
	}


	@JvmStatic
	fun queryTasksByDate(date: String?): ArrayList<FlowerTaskBean>? {
		if (TextUtils.isEmpty(date)) {
			return null
		} else {
			var list: ArrayList<FlowerTaskBean>? = null
			// Ascending target_step puts the lower step thresholds first.
			val builder = QueryBuilder(FlowerTaskBean::class.java)
				.whereEquals("task_date", date)
				.appendOrderAscBy("target_step")

			list = DbHelper.getInstance().getLiteOrm()?.query(builder)

			return list
		}
	}


	@JvmStatic
	fun queryUnrewardedTasks(): ArrayList<FlowerTaskBean>? {
		val yesterDay = DateUtils.getYesterdayDate()
		val today = DateUtils.getTodayDate()
		// Covers only today and yesterday, the two dates the helper refreshes.
		val builder = QueryBuilder(FlowerTaskBean::class.java)
			.where("(task_date = ? OR task_date = ?)"
				, today, yesterDay)
			.whereAppendAnd()
			.whereEquals("has_got_rewards", false)
		return DbHelper.getInstance().getLiteOrm()?.query(builder)
	}
}
