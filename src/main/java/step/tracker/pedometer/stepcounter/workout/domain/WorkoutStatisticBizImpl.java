/*
 * Maintains per-user workout statistics and per-course summaries in DAOs from SMDbDaoFactory,
 * keyed by SMDataStorageHelper.getUserId(). getCourseSummary and updateStatistics each load the
 * stored record or create a fresh one, add one ExerciseRecord and save it back. recordStatistics
 * instead rebuilds everything from a full list of records: it builds a new statistics bean, groups
 * records by course id into new summaries, saves the bean and replaces all stored course
 * summaries. getWorkoutStatistics only reads and returns an empty bean rather than null.
 */
package step.tracker.pedometer.stepcounter.workout.domain;

import android.text.TextUtils;

import com.daltedex.business.bbase;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import step.tracker.pedometer.stepcounter.workout.bean.CourseWorkoutSummary;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.db.ICourseWorkoutRecordDao;
import step.tracker.pedometer.stepcounter.workout.db.IWorkoutStatisticsDao;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.util.SMDataStorageHelper;

public class WorkoutStatisticBizImpl implements IWorkoutStatisticBiz {

    private static final String TAG = WorkoutStatisticBizImpl.class.getSimpleName();

    /**
     * Created once per instance, while the course DAO is created anew in each method that needs
     * it.
     */
    IWorkoutStatisticsDao statisticsDao = SMDbDaoFactory.createWorkoutStatisticsDao();

    @Override
    public CourseWorkoutSummary getCourseSummary(ExerciseRecord workoutRecord) {
        // A null or invalid record yields null and touches no storage. recordStatistics does not
        // call isValid and filters on an empty course id instead.
        if (workoutRecord == null || !workoutRecord.isValid()) {
            return null;
        }
        ICourseWorkoutRecordDao courseWorkoutRecordDao = SMDbDaoFactory.createCourseWorkoutRecordDao();
        CourseWorkoutSummary summary = courseWorkoutRecordDao.findByCourseAndUser(workoutRecord.getCourseId(), SMDataStorageHelper.getUserId());
        // A new summary gets its course id, type and user id before buildId is called, the same
        // order recordStatistics uses.
        if (summary == null) {
            summary = new CourseWorkoutSummary();
            summary.setCourseId(workoutRecord.getCourseId());
            summary.setCourseType(workoutRecord.getCourseType());
            summary.fillUserId();
            summary.buildId();
        }
        summary.increaseExerciseRecord(workoutRecord);
        courseWorkoutRecordDao.save(summary);
        return summary;
    }

    @Override
    public WorkoutStatisticsBean getWorkoutStatistics() {
        // Unlike updateStatistics, a missing row yields a bean without fillUserId, and nothing is
        // saved.
        WorkoutStatisticsBean statistics = statisticsDao.findById(SMDataStorageHelper.getUserId());
        if (statistics == null) {
            statistics = new WorkoutStatisticsBean();
        }
        return statistics;
    }

    @Override
    public WorkoutStatisticsBean updateStatistics(ExerciseRecord workoutRecord) {
        WorkoutStatisticsBean statistics = statisticsDao.findById(SMDataStorageHelper.getUserId());
        if (statistics == null) {
            statistics = new WorkoutStatisticsBean();
            statistics.fillUserId();
        }
        statistics.increaseExerciseRecord(workoutRecord);
        statisticsDao.save(statistics);
        return statistics;
    }

    @Override
    public void recordStatistics(List<ExerciseRecord> workoutRecords) {
        // A null list is treated as empty, which still saves a fresh bean and deletes every course
        // summary.
        List<ExerciseRecord> temp = workoutRecords == null ? new ArrayList<ExerciseRecord>() : workoutRecords;
        // Starts from a new bean rather than the stored one, so the saved statistics reflect only
        // the given list.
        WorkoutStatisticsBean statisticsBean = new WorkoutStatisticsBean();
        statisticsBean.fillUserId();
        HashMap<String, CourseWorkoutSummary> summaries = new HashMap<>();
        for (ExerciseRecord record : temp) {
            // Records whose course id is null or empty are left out of both the totals and the
            // course summaries.
            if (TextUtils.isEmpty(record.getCourseId())) {
                continue;
            }
            statisticsBean.increaseExerciseRecord(record);
            // Summaries are grouped by course id. For example, records for courses A, A and B give
            // two summaries, with A holding two records and B holding one.
            CourseWorkoutSummary summary = summaries.get(record.getCourseId());
            if (summary == null) {
                summary = new CourseWorkoutSummary();
                summary.setCourseId(record.getCourseId());
                summary.setCourseType(record.getCourseType());
                summary.fillUserId();
                summary.buildId();
                summaries.put(record.getCourseId(), summary);
            }
            summary.increaseExerciseRecord(record);
        }
        // Logs only; the values are read from the bean after all records have been added.
        bbase.logDebug(TAG, "updateWorkoutStatistic: total days :" + statisticsBean.getTotalDays());
        bbase.logDebug(TAG, "updateWorkoutStatistic: successiveDays days :" + statisticsBean.getSuccessiveDays());
        bbase.logDebug(TAG, "updateWorkoutStatistic: total count :" + statisticsBean.getTotalCount());

        statisticsDao.save(statisticsBean);

        final ICourseWorkoutRecordDao courseWorkoutRecordDao = SMDbDaoFactory.createCourseWorkoutRecordDao();
        //全部删除一遍后重新写入
        courseWorkoutRecordDao.deleteAll();
        Collection<CourseWorkoutSummary> clazzSummaries = summaries.values();
        // saveAll is skipped for an empty map, which leaves the course table empty after
        // deleteAll.
        if (!clazzSummaries.isEmpty()) {
            bbase.logDebug(TAG, "updateWorkoutStatistic: course " + clazzSummaries.size());
            courseWorkoutRecordDao.saveAll(clazzSummaries);
        }
    }
}
