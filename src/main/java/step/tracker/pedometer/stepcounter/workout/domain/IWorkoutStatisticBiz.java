package step.tracker.pedometer.stepcounter.workout.domain;

import java.util.List;

import javax.annotation.Nonnull;

import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;

/**
 * IWorkoutStatisticBiz
 * 
 * the business interface for getting statistical information.
 *
 */
public interface IWorkoutStatisticBiz {
	/**
	 * get the Workout statistics information.
	 */
	@Nonnull
	WorkoutStatisticsBean getWorkoutStatistics();
	
	/**
	 * update statistics
	 */
	WorkoutStatisticsBean updateStatistics(ExerciseRecord exerciseRecord);
	
	
	/**
	 * update and save statistics.
	 */
	void recordStatistics(List<ExerciseRecord> exerciseRecords);
	
	/**
	 * Returns the per-course summary for the course of the given exercise record.
	 */
	CourseWorkoutSummary getCourseSummary(ExerciseRecord exerciseRecord);
	
}
