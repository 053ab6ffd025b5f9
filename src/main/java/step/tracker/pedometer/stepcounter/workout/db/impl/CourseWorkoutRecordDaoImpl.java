/*
 * Queries per-course workout summaries three ways: by course and user, by course type, or as a
 * sorted list of summaries with at least one workout. Each method builds its own QueryBuilder on
 * the summary entity class and runs it on the base DAO's database, returning rows without further
 * processing.
 */
package step.tracker.pedometer.stepcounter.workout.db.impl;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.db.ICourseWorkoutRecordDao;
import step.tracker.pedometer.stepcounter.workout.db.SMBaseDbDao;

public class CourseWorkoutRecordDaoImpl extends SMBaseDbDao<CourseWorkoutSummary> implements ICourseWorkoutRecordDao {
    @Override
    protected Class<CourseWorkoutSummary> getEntityClass() {
        return CourseWorkoutSummary.class;
    }

    /**
     * The filter is course id plus user id; the limit of one row returns the first match or null.
     */
    @Override
    public CourseWorkoutSummary findByCourseAndUser(String courseId, String userId) {
        QueryBuilder query = new QueryBuilder<>(getEntityClass());
        query.whereEquals("course_id", courseId).whereAppendAnd().whereEquals("user_id", userId).limit(0, 1);
        List<CourseWorkoutSummary> result = getDatabase().query(query);
        return result != null && !result.isEmpty() ? (CourseWorkoutSummary) result.get(0) : null;
    }

    @Override
    public List<CourseWorkoutSummary> listByKind(int courseKind) {
        QueryBuilder query = new QueryBuilder<>(getEntityClass());
        // courseKind is compared against the course_type column, and the result list is returned
        // unchanged.
        query.whereEquals("course_type", courseKind);
        return getDatabase().query(query);
    }

    @Override
    public List<CourseWorkoutSummary> listBySortOrder(int sortOrder, int limit) {
        QueryBuilder query = new QueryBuilder<>(getEntityClass());
        // Rows with total_count of 0 or less are left out. sortOrder 1 sorts by last_finish_time
        // ascending and 2 descending; any other value leaves the database order. A limit of zero
        // or less returns every matching row.
        query.whereGreaterThan("total_count", 0);
        if (sortOrder == 1) {
            query.appendOrderAscBy("last_finish_time");
        } else if (sortOrder == 2) {
            query.appendOrderDescBy("last_finish_time");
        }
        if (limit > 0) {
            query.limit(0, limit);
        }
        return getDatabase().query(query);
    }
}
