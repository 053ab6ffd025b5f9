package step.tracker.pedometer.stepcounter.workout.domain;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;

/**
 * IChallengeBiz.
 * 
 */
public interface IChallengeBiz {
	/**
	 * get stage position for a multi-course
	 */
	int getStagePos(String courseId);
	
	/**
	 * ensure there is a started challenge record for a multi-course.
	 */
	void ensureChallengeRecord(ExerciseExt exerciseExt, long startTime);

	/**
	 * create a new challenge record.
	 */
	void createChallengeRecord(ExerciseExt exerciseExt, long startTime);

	/**
	 * update challenge record information for a multi-course.
	 */
	ChallengeRecord updateChallengeRecord(ExerciseExt exerciseExt, int stagePos, long startTime, long finishTime);
}
