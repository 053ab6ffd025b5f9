package step.tracker.pedometer.stepcounter.workout.domain;

import android.util.SparseArray;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;

/**
 * Badge BL.
 * 
 */
public interface IBadgeBiz {
	/**
	 * get upcoming badges.
	 */
	List<Badge> getNextBadges(WorkoutStatisticsBean workoutStatistics);
	
	/**
	 * get reached badges.
	 */
	List<Badge> getReachedBadges(WorkoutStatisticsBean workoutStatistics);
	
	/**
	 * save new badges, and return the new badges.
	 */
	List<Badge> saveNewBadges(WorkoutStatisticsBean workoutStatistics);
	
	/**
	 * get all badge values.
	 */
	SparseArray<Integer> getMaxBadgeValues();
	
	/**
	 * Check if there is any badges to get.
	 */
	boolean hasImminentBadge();
}
