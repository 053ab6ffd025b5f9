/*
 * Data access for exercise records, combining the common table and sync operations with time-range
 * queries, sorted listings and a sorted listing returned as SMRecord values.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.ArrayList;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SMRecord;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;

public interface IWorkoutRecordDbDao extends ISMBaseDbDao<ExerciseRecord>,ISynchableDbDao<ExerciseRecord> {

	public ArrayList<ExerciseRecord> listBetween(long start, long end);

	public ArrayList<ExerciseRecord> listBetweenSorted(long start, long end, @SMCommonDefine.SortOption int sort);

	public long countBetween(long start, long end);

	public ArrayList<ExerciseRecord> listSorted(@SMCommonDefine.SortOption int sort);

	/**
	 * Unlike the other listings, this yields SMRecord rather than ExerciseRecord.
	 */
	ArrayList<SMRecord> listSummariesSorted(@SMCommonDefine.SortOption int sort);
}
