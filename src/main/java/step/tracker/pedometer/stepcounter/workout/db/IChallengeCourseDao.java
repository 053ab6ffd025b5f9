/*
 * Data access for challenge records kept per course, adding to the base table and sync operations
 * lookups by course id, challenge state and start time.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.common.WorkoutConst;

public interface IChallengeCourseDao extends ISMBaseDbDao<ChallengeRecord>,ISynchableDbDao<ChallengeRecord> {

	public List<ChallengeRecord> listByCourseAndState(String courseId, int state);

	public List<ChallengeRecord> listByCourseStateBefore(String courseId, @WorkoutConst.ChallengeState int state, long dateTime);

	public List<ChallengeRecord> listByCourseBefore(String courseId, long dateTime);

	/**
	 * Returns the record that counts as current for the course, or null when none applies.
	 */
	public ChallengeRecord findCurrentByCourse(String courseId);

	public ChallengeRecord findLatestPendingByCourse(String courseId);

	public int countCompletedByCourse(String courseId);
}
