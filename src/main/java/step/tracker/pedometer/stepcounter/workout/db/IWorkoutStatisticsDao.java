/*
 * Data access for workout statistics, adding a lookup of one entry by string id.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;

public interface IWorkoutStatisticsDao extends ISMBaseDbDao<WorkoutStatisticsBean> {

	public WorkoutStatisticsBean findById(String id);
}
