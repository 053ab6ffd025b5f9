/*
 * Contract for a workout business layer: it reads exercise statistics, builds a course composite
 * from course-with-exercise data, and keeps two separate string id lists, one for downloaded
 * courses (set/get) and one for recorded courses (record/get).
 */
package step.tracker.pedometer.stepcounter.workout.callback;

import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutExerciseStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseCache;

public interface IWorkoutBiz {
    WorkoutExerciseStatisticsBean getExerciseStatistics();

    HiCourseCache.CoursesCompBean buildCoursesComp(
            List<CourseWithExerciseData> courseWithExerciseDataList
    );

    void setDownloadedIds(List<String> downloadedCourseIdList);

    List<String> getDownloadedIds();

    void recordCourse(String courseId);

    List<String> getCourseIds();

}
