/*
 * Reads and writes sub-course entities through the base DAO, calling prepareRead on each entity it
 * returns and prepareWrite on each one before saving, so callers get prepared objects. findByIds
 * builds on mapByIds: one IN query on course_id fetches every requested id, then the caller's id
 * list is walked so results come back in request order, with ids that have no stored row left out.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.bean.HiSubCourse;
import step.tracker.pedometer.stepcounter.workout.db.IConfigSubCourseDbDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class ConfigSubCourseDbDaoImpl extends SMBaseDbDao<HiSubCourse> implements IConfigSubCourseDbDao{

	@Override
	protected Class<HiSubCourse> getEntityClass() {
		return HiSubCourse.class;
	}

	@Override
	public HiSubCourse findById(String subId) {
		HiSubCourse subCourse = getByStringId(subId);
		if(subCourse != null) {
			subCourse.prepareRead();
		}
		return subCourse;
	}
	
	@Override
	public List<HiSubCourse> findByIds (List<String> subIds) {
		if (subIds == null || subIds.isEmpty()) {
			return new ArrayList<HiSubCourse>();
		}
		List<HiSubCourse> subCourseList = new ArrayList<HiSubCourse>();
		// Each entry of subIds looks up the map, so an id listed twice puts the same object into
		// the result twice.
		Map<String, HiSubCourse> courseIdMap = mapByIds(subIds);
		HiSubCourse subCourse;
		for (String subId : subIds) {
			subCourse = courseIdMap.get(subId);
			if (subCourse != null) {
				subCourseList.add(subCourse);
			}
		}
		courseIdMap.clear();
		return  subCourseList;
	}
	
	@Override
	public Map<String, HiSubCourse> mapByIds(List<String> subIds) {
		Map<String, HiSubCourse> subCourseMap = new HashMap<String, HiSubCourse>();
		if (subIds == null || subIds.isEmpty()) {
			return subCourseMap;
		}
		QueryBuilder query = new QueryBuilder(this.getEntityClass());
		Object[] values = new Object[subIds.size()];
		for (int i = 0; i < subIds.size(); i++) {
			values[i] = subIds.get(i); 
		}
		query.whereIn("course_id", values);
		List<HiSubCourse> taskList = getDatabase().query(query);
		if (taskList != null && !taskList.isEmpty()) {
			// The map is keyed by getCourseId of each row; if two rows share a course id, the
			// later one overwrites the earlier.
			for (HiSubCourse record : taskList) {
				record.prepareRead();
				subCourseMap.put(record.getCourseId(), record);
			}
			taskList.clear();
		}
		return subCourseMap;
	}

	@Override
	public void saveSubCourses(List<HiSubCourse> subCourseList) {
		if (subCourseList != null && !subCourseList.isEmpty()) {
			for(HiSubCourse subCourse : subCourseList) {
				subCourse.prepareWrite();
			}
			saveAll(subCourseList);
		}
	}

	@Override
	public List<HiSubCourse> listAll() {
		// Unlike findByIds, the list from queryAll is returned as it is, so a null from the base
		// comes back as null.
		List<HiSubCourse> subCourseList = queryAll();
		if(subCourseList != null && !subCourseList.isEmpty()) {
			for(HiSubCourse subCourse : subCourseList) {
				subCourse.prepareRead();
			}
		}
		return subCourseList;
	}
	
}
