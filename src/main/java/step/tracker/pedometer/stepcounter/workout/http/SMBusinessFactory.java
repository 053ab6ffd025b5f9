/*
 * Hands out the business-logic objects for workouts, statistics, challenges, badges, data sync and
 * course configuration, each typed as its interface so callers depend only on that interface.
 * Every method builds a new instance per call and nothing is cached here, so two calls give two
 * separate objects.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import step.tracker.pedometer.stepcounter.workout.callback.IWorkoutBiz;
import step.tracker.pedometer.stepcounter.workout.domain.BadgeBizImpl;
import step.tracker.pedometer.stepcounter.workout.domain.ChallengeBizImpl;
import step.tracker.pedometer.stepcounter.workout.domain.IBadgeBiz;
import step.tracker.pedometer.stepcounter.workout.domain.IChallengeBiz;
import step.tracker.pedometer.stepcounter.workout.domain.ISyncDataBiz;
import step.tracker.pedometer.stepcounter.workout.domain.IWorkoutStatisticBiz;
import step.tracker.pedometer.stepcounter.workout.domain.SyncDataBizImpl;
import step.tracker.pedometer.stepcounter.workout.domain.WorkoutStatisticBizImpl;
import step.tracker.pedometer.stepcounter.workout.http.impl.CourseConfigBizImpl;
import step.tracker.pedometer.stepcounter.workout.logic.WorkoutBiz;

/**
 * 业务逻辑处理层工厂，对业务逻辑处理类的获取管理
 */
public class SMBusinessFactory {

    public static IWorkoutBiz createWorkoutBiz() {
        return new WorkoutBiz();
    }

    public static IWorkoutStatisticBiz createWorkoutStatisticBiz() {
        return new WorkoutStatisticBizImpl();
    }

    public static IChallengeBiz createChallengeBiz() {
        return new ChallengeBizImpl();
    }

    public static IBadgeBiz createBadgeBiz() {
        return new BadgeBizImpl();
    }

    public static ISyncDataBiz createSyncDataBiz() {
        return new SyncDataBizImpl();
    }

    /**
     * The course configuration implementation comes from the impl subpackage of this http package
     * and is returned as ICourseConfigBiz.
     */
    public static ICourseConfigBiz createCourseConfigBiz() {
        return new CourseConfigBizImpl();
    }
}
