/*
 * Reads and writes exercise records: time-range queries on end_time, sync-status queries, and a
 * merge of records that came from a remote sync. Sort options are 1 for ascending and 2 for
 * descending end time; any other value, including the 0 that listBetween passes, leaves the order
 * to the database. saveSynced and updateSyncStatus both work on the sync_status column, which the
 * merge treats as 0 for unsynced local changes and sets to 1 on rows it writes.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SMRecord;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;
import step.tracker.pedometer.stepcounter.workout.db.IWorkoutRecordDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class WorkoutRecordDbDaoImpl extends SMBaseDbDao<ExerciseRecord> 
implements IWorkoutRecordDbDao {

	@Override
	protected Class<ExerciseRecord> getEntityClass() {
		return ExerciseRecord.class;
	}

	@Override
	public ArrayList<ExerciseRecord> listBetween(long startTime, long endTime) {
		return listBetweenSorted(startTime, endTime, 0);
	}

	@Override
	public ArrayList<ExerciseRecord> listBetweenSorted(long startTime,
			long endTime, @SMCommonDefine.SortOption int sortOption) {
		QueryBuilder qb = new QueryBuilder(this.getEntityClass());
		// Both bounds are exclusive: a record whose end_time equals startTime or endTime is not
		// returned.
		qb.whereGreaterThan("end_time", startTime).whereAppendAnd()
			.whereLessThan("end_time", endTime);
		if (sortOption == 1) {
			qb.appendOrderAscBy("end_time");
		} else if (sortOption == 2) {
			qb.appendOrderDescBy("end_time");
		}
		return this.getDatabase().query(qb);
	}

	@Override
	public long countBetween(long startTime, long endTime) {
		QueryBuilder qb = new QueryBuilder(this.getEntityClass());
		// Only the id column is selected because just the row count is needed; the range is
		// exclusive at both ends, as in listBetweenSorted.
		qb.columns(new String[] {"id"})
			.whereGreaterThan("end_time", startTime).whereAppendAnd()
			.whereLessThan("end_time", endTime);
		return getDatabase().queryCount(qb);
	}

	@Override
	public ArrayList<ExerciseRecord> listSorted(int sortOption) {
		QueryBuilder qb = new QueryBuilder(this.getEntityClass());
		if (sortOption == 1) {
			qb.appendOrderAscBy("end_time");
		} else if (sortOption == 2) {
			qb.appendOrderDescBy("end_time");
		}
		return this.getDatabase().query(qb);
	}

	@Override
	public ArrayList<SMRecord> listSummariesSorted(int sortOption) {
		// This queries the SMRecord entity rather than ExerciseRecord, so it orders by endTime,
		// not end_time.
		QueryBuilder qb = new QueryBuilder(SMRecord.class);
		if (sortOption == 1) {
			qb.appendOrderAscBy("endTime");
		} else if (sortOption == 2) {
			qb.appendOrderDescBy("endTime");
		}
		
		return this.getDatabase().query(qb);
	}

	@Override
	public ArrayList<ExerciseRecord> queryBySyncStatus(int syncStatus) {
		QueryBuilder qb = new QueryBuilder(this.getEntityClass());
		qb.whereEquals("sync_status", syncStatus);
		return this.getDatabase().query(qb);
	}

	@Override
	public void saveSynced(List<ExerciseRecord> records) {
		if (records == null || records.isEmpty()) {
			return;
		}

		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			// fillUserId runs before buildId on each record; the ids collected here are then used
			// to find which incoming records are already stored.
			records.get(i).fillUserId();
			records.get(i).buildId();
			ids[i] = records.get(i).getId();
		}

		QueryBuilder qb = new QueryBuilder(ExerciseRecord.class);
		qb.whereIn("id", ids);
		List<ExerciseRecord> dbRecords = getDatabase().query(qb);

		// stored records with unsynced local changes are kept as they are
		List<String> conflictedIds = new ArrayList<String>();
		List<String> abnormalIds = new ArrayList<String>();
		// Any stored row whose status is not 0 is marked to be overwritten by its remote copy
		// below.
		for (ExerciseRecord record : dbRecords) {
			if (record.getSyncStatus() == 0) {
				conflictedIds.add(record.getId());
			} else {
				abnormalIds.add(record.getId());
			}
		}

		List<ExerciseRecord> recordsToUpdate = new ArrayList<ExerciseRecord>();
		List<ExerciseRecord> recordsToInsert = new ArrayList<ExerciseRecord>();
		long curTime = System.currentTimeMillis();
		// Example: with incoming A, B and C, where A is stored with status 0, B is stored with
		// status 1 and C is not stored, A is skipped, B is updated and C is inserted.
		for (ExerciseRecord remoteRecord : records) {
			if (conflictedIds.contains(remoteRecord.getId())) {
				// ignored
			} else if (remoteRecord.isValid()) {
				if (abnormalIds.contains(remoteRecord.getId())) {
					remoteRecord.setSyncStatus(1);
					recordsToUpdate.add(remoteRecord);
				} else {
					// New rows get the current time as both create and update time; updated rows
					// keep their stored times because those columns are not in the update list
					// below.
					remoteRecord.setUpdateTime(curTime);
					remoteRecord.setCreateTime(curTime);

					remoteRecord.setSyncStatus(1);
					recordsToInsert.add(remoteRecord);
				}
			}
		}

		if (!recordsToInsert.isEmpty()) {
			getDatabase().insert(recordsToInsert);
		}
		if (!recordsToUpdate.isEmpty()) {
			String[] columns = new String[] {
					"course_id", "course_type", "is_completed", "action_pos", "action_count",
					"course_kcal","start_time", "end_time", "workout_duration",
					"target_duration", "sync_status", "is_deleted"};
			// Only the listed columns are written, so fields outside the list, such as create and
			// update time, keep their stored values.
			ColumnsValue cv = new ColumnsValue(columns, null);
			getDatabase().update(recordsToUpdate, cv, ConflictAlgorithm.Fail);
		}
	}

	@Override
	public void updateSyncStatus(List<ExerciseRecord> records,
			int syncStatus) {
		if (records == null || records.isEmpty()) {
			return;
		}
		String[] columns = new String[] {
				"sync_status"
		};
		Object[] values = new Object[] {
				syncStatus
		};
		// An exception during the update is caught and printed, so callers are not told whether
		// the status changed.
		try {
			getDatabase().update(records, new ColumnsValue(columns, values), ConflictAlgorithm.Fail);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
