/*
 * Gives the base DAO the statistics entity class and looks up a statistics row by the user id
 * passed to findById, returning whatever getByStringId yields.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.db.IWorkoutStatisticsDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class WorkoutStatisticsDaoImpl extends SMBaseDbDao<WorkoutStatisticsBean>
				implements IWorkoutStatisticsDao {
	
	@Override
	protected Class<WorkoutStatisticsBean> getEntityClass() {
		return WorkoutStatisticsBean.class;
	}
	
	@Override
	public WorkoutStatisticsBean findById(String userId) {
		//WorkoutStatistics ==> key is single string.
		return this.getByStringId(userId);
	}
}
