/*
 * Data access for sub-course configuration: listing, lookup by one id or an id list, bulk saving,
 * and a lookup that returns a map from string to sub-course.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.List;
import java.util.Map;

import step.tracker.pedometer.stepcounter.workout.bean.HiSubCourse;

public interface IConfigSubCourseDbDao extends ISMBaseDbDao<HiSubCourse> {

	public List<HiSubCourse> listAll();

	public List<HiSubCourse> findByIds(List<String> subCourseIds);

	public HiSubCourse findById(String id);

	public Map<String, HiSubCourse> mapByIds(List<String> subCourseIds);

	public void saveSubCourses(List<HiSubCourse> list);
}
