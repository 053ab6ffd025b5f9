/*
 * Data access for course workout summaries, adding listing by kind, a sorted listing from an
 * offset, and lookup of one summary by course id and user id.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.common.SMCommonDefine;

public interface ICourseWorkoutRecordDao extends ISMBaseDbDao<CourseWorkoutSummary> {
	public List<CourseWorkoutSummary> listByKind(int kind);

	public List<CourseWorkoutSummary> listBySortOrder(@SMCommonDefine.SortOption int sortOption,
													  int offset);

	public CourseWorkoutSummary findByCourseAndUser(String courseId, String userId);
}
