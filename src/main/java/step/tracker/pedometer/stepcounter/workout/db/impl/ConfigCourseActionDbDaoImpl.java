/*
 * Reads and writes course actions through LiteOrm, calling prepareWrite on each action before
 * saving and prepareRead on each action that listAll or the id lookups hand out. Lookups by
 * several action ids run one whereIn query and then rebuild the result in the order the ids were
 * requested.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.bean.HiCourseAction;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseActionDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class ConfigCourseActionDbDaoImpl extends SMBaseDbDao<HiCourseAction> implements IConfigCourseActionDbDao {
	@Override
	protected Class<HiCourseAction> getEntityClass() {
		return HiCourseAction.class;
	}

	@Override
	public List<HiCourseAction> findByActionIdArray(String... actionIds) {
		List<String> list = new ArrayList<>();
		// A null array yields an empty list, which findByActionIds answers without querying.
		if (actionIds != null) {
			for (int i = 0; i < actionIds.length; i++) {
				list.add(actionIds[i]);
			}
		}
		return findByActionIds(list);
	}

	@Override
	public List<HiCourseAction> findByActionIds(List<String> actionIds) {
		// Empty or null input gives a fresh empty list and no database access.
		if (actionIds == null || actionIds.isEmpty()) {
			return new ArrayList<>();
		}
		List<HiCourseAction> actionList = new ArrayList<>();
		QueryBuilder<HiCourseAction> builder = new QueryBuilder<>(getEntityClass());
		Object[] params = new Object[actionIds.size()];
		for (int i = 0; i < actionIds.size(); i++) {
			params[i] = actionIds.get(i);
		}
		builder.whereIn("action_id", params);
		List<HiCourseAction> list = getDatabase().query(builder);
		if (list != null && !list.isEmpty()) {
			// Return the actions in the order of the requested ids
			Map<String, HiCourseAction> map = new HashMap<>();
			for (HiCourseAction record : list) {
				record.prepareRead();
				// If two rows share an action id, the later one in the query result replaces the
				// earlier.
				map.put(record.getActionId(), record);
			}
			list.clear();
			// For example, a request for [b, a, c] with only a and b stored gives [b, a]; unknown
			// ids are dropped, and a repeated id returns the same object twice.
			for (String id : actionIds) {
				HiCourseAction record = map.get(id);
				if (record != null) {
					actionList.add(record);
				}
			}
			map.clear();
		}
		return actionList;
	}

	@Override
	public void saveActions(List<HiCourseAction> actions) {
		if (actions == null || actions.isEmpty()) {
			return;
		}
		for (HiCourseAction action : actions) {
			action.prepareWrite();
		}
		saveAll(actions);
	}

	@Override
	public List<HiCourseAction> listAll() {
		List<HiCourseAction> list = queryAll();
		if (list != null && !list.isEmpty()) {
			for (HiCourseAction record : list) {
				record.prepareRead();
			}
		}
		return list;
	}
}
