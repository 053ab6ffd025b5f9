/*
 * Declares the pull and push calls that sync one user's data with the server, with one pair per
 * data kind: exercise records, course workout summaries, challenge records, workout statistics and
 * badges. Each pull takes the user id and answers with a SyncPullListResultBean of typed items,
 * except workout statistics, which come back as a single SyncPullSingleResultBean. Each push sends
 * local data and answers with a SyncPushResultBean. The two generic methods take the data kind as
 * a string, so one code path can pull into any item class or push raw JSON.
 * SMHttpDaoFactory.createSyncDataHttpDao returns SyncDataHttpDaoImpl.
 */
package step.tracker.pedometer.stepcounter.workout.http;

import java.util.List;

import org.json.JSONArray;

import step.tracker.pedometer.stepcounter.workout.bean.Badge;
import step.tracker.pedometer.stepcounter.workout.bean.ChallengeRecord;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullListResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPullSingleResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.SyncPushResultBean;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.callback.SMLoadCallback;

/**
 * No method returns a value: both results and failures come back through the SMLoadCallback passed
 * last.
 */
public interface ISyncDataHttpDao {

    /**
     * 从服务端拉取锻炼记录并存储在本地
     */
    void pullExerciseRecords(long userId, SMLoadCallback<SyncPullListResultBean<ExerciseRecord>> callback);

    /**
     * 将本地的锻炼记录信息推送到服务端
     */
    void pushExerciseRecords(long userId, List<ExerciseRecord> records, SMLoadCallback<SyncPushResultBean> callback);

    /**
     * 从服务端拉取课程锻炼记录并存储在本地
     */
    void pullCourseSummaries(long userId, SMLoadCallback<SyncPullListResultBean<CourseWorkoutSummary>> callback);

    /**
     * 将本地的课程锻炼记录信息推送到服务端
     */
    void pushCourseSummaries(long userId, List<CourseWorkoutSummary> summaries, SMLoadCallback<SyncPushResultBean> callback);

    /**
     * 从服务端拉取闯关记录并存储在本地
     */
    void pullChallengeRecords(long userId, SMLoadCallback<SyncPullListResultBean<ChallengeRecord>> callback);

    /**
     * 将本地的闯关记录信息推送到服务端
     */
    void pushChallengeRecords(long userId, List<ChallengeRecord> records, SMLoadCallback<SyncPushResultBean> callback);

    /**
     * 从服务端拉取运动统计数据(总里程与卡路里消耗)
     */
    void pullWorkoutStatistics(long userId, SMLoadCallback<SyncPullSingleResultBean<WorkoutStatisticsBean>> callback);

    /**
     * 将本地的运动统计数据推送到服务端
     */
    void pushWorkoutStatistics(long userId, WorkoutStatisticsBean statistics, SMLoadCallback<SyncPushResultBean> callback);

    /**
     * 从服务端拉取徽章记录并存储在本地
     */
    void pullBadges(long userId, SMLoadCallback<SyncPullListResultBean<Badge>> callback);

    /**
     * 将本地的徽章记录信息推送到服务端
     */
    void pushBadges(long userId, List<Badge> badges, SMLoadCallback<SyncPushResultBean> callback);

    /**
     * 按数据类型从服务端拉取数据列表
     */
    <ResultDataType> void pullDataList(String syncDataType, long userId, Class<ResultDataType> resultDateClassType, SMLoadCallback<SyncPullListResultBean<ResultDataType>> callback);

    /**
     * 按数据类型将本地的json数据推送到服务端
     */
    void pushJsonData(String syncDataType, long userId, JSONArray jsonArray, SMLoadCallback<SyncPushResultBean> callback);
}
