package step.tracker.pedometer.stepcounter.workout.http;

import step.tracker.pedometer.stepcounter.workout.callback.SMSimpleLoadCallback;

/**
 * 上传课程锻炼
 */
public interface IStatisticsCourseHttpDao {

    /**
     * 上传课程锻炼记录
     *
     * @param listener 监听回调
     */
    void reportCourseStatistics(int activeTime, String courseId, long calories, boolean updateLastTime, SMSimpleLoadCallback listener);
}
