/*
 * Stores challenge records through LiteOrm and answers per-course questions about them. Queries
 * filter on course_id, c_state and start_time, and the time-based ones put the newest start first;
 * findCurrentByCourse and countCompletedByCourse reuse the list queries rather than building their
 * own. saveSynced builds ids, finds which already exist, drops invalid records, then inserts new
 * rows and updates a fixed column set on known ones.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.db.IChallengeCourseDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class ChallengeCourseDaoImpl extends SMBaseDbDao<ChallengeRecord> implements IChallengeCourseDao {

	@Override
	protected Class<ChallengeRecord> getEntityClass() {
		return ChallengeRecord.class;
	}

	@Override
	public ChallengeRecord findCurrentByCourse(String courseId) {
		// Takes every record of the course started before now, newest first, and looks only at the
		// head; if the newest started record has state 2 the result is null, even when an older
		// one has another state.
		List<ChallengeRecord> list = listByCourseBefore(courseId, System.currentTimeMillis());
		ChallengeRecord record = null;
		if (list != null && !list.isEmpty()) {
			record = list.get(0);
			if (record != null && record.getState() == 2) {
				record = null;
			}
		}
		return record;
	}

	@Override
	public ChallengeRecord findLatestPendingByCourse(String courseId) {
		// The start must be strictly earlier than now and the state 0; sorting by start descending
		// with limit 1 picks the most recently started such record.
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("course_id", courseId).whereAppendAnd()
				.whereEquals("c_state", 0).whereAppendAnd()
				.whereLessThan("start_time", System.currentTimeMillis())
				.appendOrderDescBy("start_time")
				.limit(0, 1);
		List<ChallengeRecord> list = getDatabase().query(builder);
		ChallengeRecord record = null;
		if (list != null && !list.isEmpty()) {
			record = list.get(0);
		}
		return record;
	}

	@Override
	public List<ChallengeRecord> listByCourseBefore(String courseId, long dateTime) {
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("course_id", courseId).whereAppendAnd()
				.whereLessThan("start_time", dateTime)
				.appendOrderDescBy("start_time");
		return getDatabase().query(builder);
	}

	@Override
	public List<ChallengeRecord> listByCourseAndState(String courseId, int state) {
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("course_id", courseId).whereAppendAnd()
				.whereEquals("c_state", state);
		return getDatabase().query(builder);
	}

	@Override
	public List<ChallengeRecord> listByCourseStateBefore(String courseId, int state, long dateTime) {
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("course_id", courseId).whereAppendAnd()
				.whereLessThan("start_time", dateTime).whereAppendAnd()
				.whereEquals("c_state", state);
		return getDatabase().query(builder);
	}

	@Override
	public int countCompletedByCourse(String courseId) {
		// Counts in memory by loading every state-1 record of the course; a null or empty result
		// gives 0.
		List<ChallengeRecord> list = listByCourseAndState(courseId, 1);
		if (list == null || list.isEmpty()) {
			return 0;
		}
		return list.size();
	}

	@Override
	public ArrayList<ChallengeRecord> queryBySyncStatus(int syncStatus) {
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("sync_status", syncStatus);
		return getDatabase().query(builder);
	}

	@Override
	public void saveSynced(List<ChallengeRecord> records) {
		if (records == null || records.isEmpty()) {
			return;
		}
		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			ChallengeRecord record = records.get(i);
			// Ids are built before the lookup so that the whereIn query can match stored rows.
			record.fillUserId();
			record.buildId();
			ids[i] = record.getId();
		}
		QueryBuilder<ChallengeRecord> builder = new QueryBuilder<>(ChallengeRecord.class);
		builder.whereIn("id", ids);
		List<ChallengeRecord> fromDb = getDatabase().query(builder);

		List<String> unsyncedIds = new ArrayList<>();
		List<String> syncedIds = new ArrayList<>();
		for (ChallengeRecord record : fromDb) {
			if (record.getSyncStatus() == 0) {
				unsyncedIds.add(record.getId());
			} else {
				syncedIds.add(record.getId());
			}
		}

		// Stored rows with sync status 0 are kept; other known rows are updated, new ones inserted
		List<ChallengeRecord> updateList = new ArrayList<>();
		List<ChallengeRecord> insertList = new ArrayList<>();
		final long ts = System.currentTimeMillis();
		for (ChallengeRecord record : records) {
			if (unsyncedIds.contains(record.getId())) {
				continue;
			}
			// Invalid records are dropped without notice.
			if (!record.isValid()) {
				continue;
			}
			if (syncedIds.contains(record.getId())) {
				record.setSyncStatus(1);
				updateList.add(record);
			} else {
				// One timestamp taken before the loop stamps the create and update time of every
				// new row.
				record.setUpdateTime(ts);
				record.setCreateTime(ts);
				record.setSyncStatus(1);
				insertList.add(record);
			}
		}
		if (!insertList.isEmpty()) {
			getDatabase().insert(insertList);
		}
		if (!updateList.isEmpty()) {
			// Only these columns are written to existing rows; any other stored column keeps its
			// value.
			String[] props = new String[]{
					"course_id", "start_time", "finish_time", "last_end_time", "stage_pos", "stage_count",
					"completed", "sync_status","is_deleted"};
			ColumnsValue cv = new ColumnsValue(props, null);
			getDatabase().update(updateList, cv, ConflictAlgorithm.Fail);
		}
	}

	@Override
	public void updateSyncStatus(List<ChallengeRecord> records, int status) {
		if (records == null || records.isEmpty()) {
			return;
		}
		String[] props = new String[]{
				"sync_status"
		};
		Object[] values = new Object[]{
				status
		};
		// Exceptions are printed and swallowed, so a failed status update is invisible to callers.
		try {
			ColumnsValue cv = new ColumnsValue(props, values);

			getDatabase().update(
					records, cv, ConflictAlgorithm.Fail
			);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
