/*
 * Keeps challenge records for multi-course workouts through the challenge course DAO.
 * ensureChallengeRecord creates a record at the start of a workout unless one in state 0 already
 * exists for the course before the start time. updateChallengeRecord loads the current record, or
 * builds one if none is found, adds the workout's kcal and finished sub-course index, moves the
 * stage and state forward, and saves it. New records start in state 0; states 1 and 3 are set only
 * by updateChallengeRecord, under the rules below.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseExt;
import step.tracker.pedometer.stepcounter.workout.db.IChallengeCourseDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;

/**
 * Challenge BL.
 * 
 */
public class ChallengeBizImpl implements IChallengeBiz {
	private IChallengeCourseDao challengeCourseDao;
	
	public ChallengeBizImpl() {
		this.challengeCourseDao = SMDbDaoFactory.createChallengeCourseDao();
	}

	@Override
	public int getStagePos(String courseId) {
		ChallengeRecord record = challengeCourseDao.findCurrentByCourse(courseId);
		// A course with no current record reports stage 0.
		return record == null ? 0 : record.getStagePos();
	}

	@Override
	public void ensureChallengeRecord(ExerciseExt exerciseExt, long startTime) {
		if (exerciseExt != null && exerciseExt.isMultiCourse()) {
			// Looks for records of this course in state 0 before startTime; a null or
			// non-multi-course input does nothing.
			List<ChallengeRecord> cachedRecords = challengeCourseDao.listByCourseStateBefore(
					exerciseExt.getCourseId(), 0, startTime);
			
			if (cachedRecords == null || cachedRecords.isEmpty()) {
				createChallengeRecord(exerciseExt, startTime);
			}
		}
	}

	@Override
	public void createChallengeRecord(ExerciseExt exerciseExt, long startTime) {
		// exerciseExt must not be null here, unlike in ensureChallengeRecord; user id, course id
		// and start time are all set before buildId runs.
		ChallengeRecord record = new ChallengeRecord();
		record.fillUserId();
		record.setCourseId(exerciseExt.getCourseId());
		record.setStartTime(startTime);
		record.buildId();
		record.setUpdateTime(startTime);
		record.setCreateTime(startTime);
		record.setCourseType(exerciseExt.getType());
		record.setStageCount(exerciseExt.getSubCourseCount());
		record.setValidCourseCount(exerciseExt.getValidSubCourseCount());
		record.setState(0);
		record.setSyncStatus(0);
		challengeCourseDao.insert(record);
	}
	
	@Override
	public ChallengeRecord updateChallengeRecord(ExerciseExt exerciseExt, int stagePos, long startTime, long
					finishTime) {
		String courseId = exerciseExt.getCourseId();
		ChallengeRecord record = challengeCourseDao.findCurrentByCourse(courseId);
		// A missing current record gets the same first fields that createChallengeRecord sets,
		// except that create and update time take finishTime rather than startTime.
		if (record == null) {
			record = new ChallengeRecord();
			record.fillUserId();
			record.setCourseId(courseId);
			record.setStartTime(startTime);
			record.buildId();
			record.setUpdateTime(finishTime);
			record.setCreateTime(finishTime);
			record.setState(0);
		}
		record.setCourseType(exerciseExt.getType());
		record.setStageCount(exerciseExt.getSubCourseCount());
		record.setValidCourseCount(exerciseExt.getValidSubCourseCount());
		// Each call adds this workout's kcal to the stored total, so calling twice for the same
		// workout counts its kcal twice.
		record.setKcal(record.getKcal() + exerciseExt.getCourseWrapper().getKcalValue());
		
		Set<Integer> subCourseIds = record.getFinishSubIdSet();
		// The finished set is stored in its Arrays.toString form, for example "[0, 2]" for a set
		// holding 0 and 2 in that order; a repeated index changes neither the set nor the stored
		// string.
		if (!subCourseIds.contains(exerciseExt.getChallengeIndex())) {
			subCourseIds.add(exerciseExt.getChallengeIndex());
			record.setFinishSubIds(Arrays.toString(subCourseIds.toArray()));
		}
		
		// The stored stage position only moves forward, but the state checks below use the
		// stagePos argument, not the stored position.
		if (record.getStagePos() < stagePos) {
			record.setStagePos(stagePos);
		}
		
		// Type 1 reaches state 1 once stagePos reaches the stage count, for example stage 5 of 5.
		// For type 2, finishing all valid sub-courses gives state 1 even before the last stage,
		// while reaching the last stage with some still missing gives 3, for example 4 of 5 valid
		// done at stage 6 of 6.
		if (record.getCourseType() == 1) {
			if (stagePos >= record.getStageCount()) {
				record.setState(1);
			}
		} else if (record.getCourseType() == 2) {
			if (subCourseIds.size() == record.getValidCourseCount()) {
				record.setState(1);
			} else if (stagePos >= record.getStageCount()) {
				record.setState(3);
			}
		}
		
		record.setFinishTime(finishTime);
		record.setLastEndTime(finishTime);
		// Every update sets the sync status back to 0, the same value new records get.
		record.setSyncStatus(0);
		challengeCourseDao.save(record);
		
		return record;
	}
}
