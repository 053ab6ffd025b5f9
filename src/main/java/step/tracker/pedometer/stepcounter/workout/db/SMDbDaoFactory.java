/*
 * Hands out the data access objects, with one static method per entity interface, each returning a
 * new instance of its implementation. Callers depend only on the interfaces, so an implementation
 * can be replaced here without changing them. SMBaseDbDao keeps no fields and looks the database
 * up on each call, so instances built on it work on the same stored data and need not be cached.
 */
package step.tracker.pedometer.stepcounter.workout.db;

import step.tracker.pedometer.stepcounter.workout.db.impl.BadgeDbDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.ChallengeCourseDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.ConfigCourseActionDbDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.ConfigCourseDbImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.ConfigSubCourseDbDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.CourseWorkoutRecordDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.SyncDataMarkDbDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.WorkoutRecordDbDaoImpl;
import step.tracker.pedometer.stepcounter.workout.db.impl.WorkoutStatisticsDaoImpl;

public class SMDbDaoFactory {

	/**
	 * A new object is built on every call; nothing is pooled or reused.
	 */
	public static IWorkoutRecordDbDao createWorkoutRecordDao(){
		return new WorkoutRecordDbDaoImpl();
	}

	public static IChallengeCourseDao createChallengeCourseDao(){
		return new ChallengeCourseDaoImpl();
	}

	public static ICourseWorkoutRecordDao createCourseWorkoutRecordDao(){
		return new CourseWorkoutRecordDaoImpl();
	}

	public static IWorkoutStatisticsDao createWorkoutStatisticsDao(){
		return new WorkoutStatisticsDaoImpl();
	}

	public static IBadgeDbDao createBadgeDao(){
		return new BadgeDbDaoImpl();
	}

	public static ISyncDataMarkDbDao createSyncDataMarkDao(){
		return new SyncDataMarkDbDaoImpl();
	}

	public static IConfigCourseDbDao createConfigCourseDao(){
		return new ConfigCourseDbImpl();
	}

	public static IConfigSubCourseDbDao createConfigSubCourseDao(){
		return new ConfigSubCourseDbDaoImpl();
	}

	public static IConfigCourseActionDbDao createConfigCourseActionDao() {
		return new ConfigCourseActionDbDaoImpl();
	}

}
