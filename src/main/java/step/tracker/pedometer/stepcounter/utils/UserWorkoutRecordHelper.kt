/*
 * Counts today's exercise records through the shared LiteOrm instance, keeping rows whose end_time
 * falls strictly between the start and end of the current day. Both functions build the same range
 * query, and the second also requires is_completed. Any query failure is caught and reported as 0,
 * so an empty day and a database error look the same.
 */
package step.tracker.pedometer.stepcounter.utils

import com.litesuits.orm.db.assit.QueryBuilder
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper
import java.util.Date

object UserWorkoutRecordHelper {
    
    /**
     * 获取今天的运动记录总数
     * 
     * @return 今天进行的运动次数
     */
    @JvmStatic
    fun getTodayWorkoutCount(): Int {
        val todayStart = DateUtils.getStartOfDay(Date())
        val todayEnd = DateUtils.getEndOfDay(Date())
        
        // Only the id column is selected. The comparisons are strict, so a record ending exactly
        // at either bound is not counted.
        val builder = QueryBuilder(ExerciseRecord::class.java)
            .columns(arrayOf("id"))
            .whereGreaterThan("end_time", todayStart)
            .whereAppendAnd()
            .whereLessThan("end_time", todayEnd)
        
        return try {
            // queryCount returns a long, which is narrowed to Int here.
            SMDataHelper.getInstance().liteOrm.queryCount(builder).toInt()
        } catch (e: Exception) {
            0
        }
    }
    
    /**
     * 获取今天已完成的运动次数
     * 
     * @return 今天完成的运动次数
     */
    @JvmStatic
    fun getTodayCompletedWorkoutCount(): Int {
        val todayStart = DateUtils.getStartOfDay(Date())
        val todayEnd = DateUtils.getEndOfDay(Date())
        
        // Same range as getTodayWorkoutCount, narrowed to rows whose is_completed column equals
        // true.
        val builder = QueryBuilder(ExerciseRecord::class.java)
            .columns(arrayOf("id"))
            .whereGreaterThan("end_time", todayStart)
            .whereAppendAnd()
            .whereLessThan("end_time", todayEnd)
            .whereAppendAnd()
            .whereEquals("is_completed", true)
        
        return try {
            SMDataHelper.getInstance().liteOrm.queryCount(builder).toInt()
        } catch (e: Exception) {
            0
        }
    }
}
