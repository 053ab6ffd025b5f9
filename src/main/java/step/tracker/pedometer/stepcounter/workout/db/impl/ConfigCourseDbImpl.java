/*
 * Reads and writes course configuration through LiteOrm, running prepareWrite before saving and
 * prepareRead on courses returned by findById, listAll and findByCourseIds. The multi-id lookup
 * issues a single whereIn query on course_id and returns the matches in request order.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;
import step.tracker.pedometer.stepcounter.workout.db.IConfigCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class ConfigCourseDbImpl extends SMBaseDbDao<HiCourse> implements IConfigCourseDbDao {

	@Override
	@Deprecated
	protected Class<HiCourse> getEntityClass() {
		return HiCourse.class;
	}

	@Override
	public HiCourse findById(String id) {
		// Uses the base string-id lookup; a missing row returns null without calling prepareRead.
		HiCourse record = getByStringId(id);
		if (record != null) {
			record.prepareRead();
		}
		return record;
	}

	@Override
	public void saveCourses(List<HiCourse> list) {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (HiCourse course : list) {
			course.prepareWrite();
		}
		saveAll(list);
	}

	@Override
	public List<HiCourse> listAll() {
		List<HiCourse> list = queryAll();
		if (list != null && !list.isEmpty()) {
			for (HiCourse record : list) {
				record.prepareRead();
			}
		}
		return list;
	}

	@Override
	public List<HiCourse> findByCourseIds(String... courseIds) {
		// Null or empty input returns a fresh empty list rather than querying.
		if (courseIds == null || courseIds.length < 1) {
			return new ArrayList<>();
		}
		QueryBuilder<HiCourse> builder = new QueryBuilder<>(getEntityClass());
		Object[] params = new Object[courseIds.length];
		for (int i = 0; i < courseIds.length; i++) {
			params[i] = courseIds[i];
		}
		builder.whereIn("course_id", params);
		List<HiCourse> list = getDatabase().query(builder);
		List<HiCourse> courseList = new ArrayList<>();
		if (list != null && !list.isEmpty()) {
			// Return the courses in the order of the requested ids
			Map<String, HiCourse> map = new HashMap<>();
			for (HiCourse record : list) {
				record.prepareRead();
				map.put(record.getCourseId(), record);
			}
			list.clear();
			// For example, asking for [x, y] when only y is stored gives [y]; when two rows share
			// a course id, the one read last wins.
			for (String id : courseIds) {
				HiCourse record = map.get(id);
				if (record != null) {
					courseList.add(record);
				}
			}
			map.clear();
		}
		return courseList;
	}
}
