/*
 * Stores badges through LiteOrm and merges sync batches into the table. Listings order by got_Time
 * and can be capped; sync queries and bulk status updates use the sync_status column. saveSynced
 * builds each badge's id first, looks up which ids already exist, then splits the batch into
 * inserts and column-limited updates.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;

import java.util.ArrayList;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.db.IBadgeDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class BadgeDbDaoImpl extends SMBaseDbDao<Badge> implements IBadgeDbDao {
	@Override
	protected Class<Badge> getEntityClass() {
		return Badge.class;
	}

	@Override
	public ArrayList<Badge> queryBySortAndLimit(int limit, int sort) {
		QueryBuilder<Badge> builder = new QueryBuilder<>(getEntityClass());
		// Sort 1 puts the oldest got_Time first and 2 the newest first; any other value leaves the
		// order to the database.
		if (sort == 1) {
			builder.appendOrderAscBy("got_Time");
		} else if (sort == 2) {
			builder.appendOrderDescBy("got_Time");
		}

		// A limit of zero or less returns every row; limit 5 takes five rows from offset 0.
		if (limit > 0) {
			builder.limit(0, limit);
		}
		return getDatabase().query(builder);
	}


	@Override
	public ArrayList<Badge> queryBySyncStatus(int status) {
		QueryBuilder<Badge> builder = new QueryBuilder<>(getEntityClass())
				.whereEquals("sync_status", status);
		return getDatabase().query(builder);
	}

	@Override
	public void saveSynced(List<Badge> records) {
		if (records == null || records.isEmpty()) {
			return;
		}
		// Ids are built here, after fillUserId and setBadgeName, so that one whereIn query can
		// find which are already stored.
		String[] ids = new String[records.size()];
		for (int i = 0; i < records.size(); i++) {
			Badge record = records.get(i);
			record.fillUserId();
			record.setBadgeName(record.getFakeBadgeId());
			record.buildId();
			ids[i] = record.getId();
		}
		QueryBuilder<Badge> builder = new QueryBuilder<>(Badge.class);
		builder.whereIn("id", ids);
		List<Badge> fromDb = getDatabase().query(builder);

		List<String> unsyncedIds = new ArrayList<>();
		List<String> syncedIds = new ArrayList<>();
		for (Badge record : fromDb) {
			if (record.getSyncStatus() == 0) {
				unsyncedIds.add(record.getId());
			} else {
				syncedIds.add(record.getId());
			}
		}

		// Stored rows with sync status 0 are kept; other known rows are updated, new ones inserted
		List<Badge> updateList = new ArrayList<>();
		List<Badge> insertList = new ArrayList<>();
		final long ts = System.currentTimeMillis();
		for (Badge record : records) {
			if (unsyncedIds.contains(record.getId())) {
				continue;
			}
			// Records failing isValid are dropped from the batch without notice.
			if (!record.isValid()) {
				continue;
			}
			if (syncedIds.contains(record.getId())) {
				record.setSyncStatus(1);
				updateList.add(record);
			} else {
				// One timestamp taken before the loop stamps both times on every new row of the
				// batch.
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
			// Only these columns are written to existing rows; every other stored column keeps its
			// value.
			String[] props = new String[]{
					"badge_name", "got_Time",
					"badge_value", "type",
					"sync_status","is_deleted"
			};
			ColumnsValue cv = new ColumnsValue(props, null);
			getDatabase().update(updateList, cv, ConflictAlgorithm.Fail);
		}
	}

	@Override
	public void updateSyncStatus(List<Badge> records, int status) {
		if (records == null || records.isEmpty()) {
			return;
		}
		String[] props = new String[]{
				"sync_status"
		};
		Object[] values = new Object[]{
				status
		};
		// A failed update is printed and swallowed, so callers get no sign that statuses were left
		// unchanged.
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
