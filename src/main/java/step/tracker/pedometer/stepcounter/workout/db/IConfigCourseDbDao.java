/*
 * Data access for course configuration, with listing, lookup by a single id or by several course
 * ids, and bulk saving.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.HiCourse;

public interface IConfigCourseDbDao extends ISMBaseDbDao<HiCourse> {

	public List<HiCourse> listAll();

	public HiCourse findById(String id);

	public List<HiCourse> findByCourseIds(String... courseIds);

	public void saveCourses(List<HiCourse> list);
}
