/*
 * Keeps the running workout summary for a user as one row of a_workout_summary, read from JSON
 * using the server's field names and updated on the device. increaseExerciseRecord folds one
 * finished exercise into the counters, the day streak and the last start and finish times.
 * getMinutes converts the stored seconds into minutes. fillUserId sets the key to "0", the same
 * value as the column default.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.Calendar;

import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils;

@Table("a_workout_summary")
public class WorkoutStatisticsBean implements Serializable {

    /**
     * 总开始锻炼数
     */
    public static final String COLUMN_WORKOUT_START_COUNT = "workout_start_count";
    /**
     * 最后一次完成锻炼的时间 (服务器数据)
     */
    public static final String COLUMN_LAST_FINISH_TIME = "column_last_finish__time";
    /**
     * 最后一次开始锻炼的时间 (服务器数据)
     */
    public static final String COLUMN_LAST_START_TIME = "column_last_start_time";
    /**
     * 连续锻炼天数 (服务器数据)
     */
    public static final String COLUMN_SUCCESSIVE_DAYS = "successive_days";
    /**
     * 累计锻炼天数 (服务器数据)
     */
    public static final String COLUMN_TOTAL_DAYS = "total_days";
    /**
     * 累计完成锻炼数 (服务器数据)
     */
    public static final String COLUMN_TOTAL_COUNT = "total_count";
    /**
     * 累计消耗的卡路里 (服务器数据)
     */
    public static final String COLUMN_CALORIE = "k_calorie";
    /**
     * 用户ID
     */
    public static final String COLUMN_USER_ID = "user_id";
    /**
     * 总训练时长(秒)
     */
    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "total_workout_duration";


    /**
     * The caller sets this key rather than the database generating it; both the column default and
     * fillUserId use "0".
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(COLUMN_USER_ID)
    @Default("0")
    private String userId;

    @Column(COLUMN_TOTAL_COUNT)
    @Expose
    @SerializedName("total_times")
    private int totalCount;

    @Column(COLUMN_TOTAL_DAYS)
    @Expose
    @SerializedName("total_days")
    private int totalDays;

    @Column(COLUMN_SUCCESSIVE_DAYS)
    @Expose
    @SerializedName("successive_days")
    private int successiveDays;

    @Column(COLUMN_LAST_START_TIME)
    @Expose
    @SerializedName("last_start_time")
    private long lastStartTime;

    @Column(COLUMN_LAST_FINISH_TIME)
    @Expose
    @SerializedName("last_finish_time")
    private long lastFinishTime;

    @Column(COLUMN_WORKOUT_START_COUNT)
    @Expose
    @SerializedName("workout_start_count")
    private int workoutStartCount;

    @Column(COLUMN_CALORIE)
    @Expose
    @SerializedName("total_kcal")
    private float kcalorie;

    @Column(COLUMN_TOTAL_WORKOUT_DURATION)
    @Expose
    @SerializedName("total_duration")
    private long totalWorkoutDuration;

    public void fillUserId() {
        userId = "0";
    }

    /**
     * Updates the summary in place and does nothing for a null record or one without a course id.
     * A summary whose accumulated duration is still 0 is treated as having no earlier workout, so
     * total count, total days and streak are set to 1 rather than increased. Otherwise total count
     * rises by one. Total days and the streak change only when SMDateUtils.isSameDay reports the
     * new end time and the last finish on different days.
     */
    public void increaseExerciseRecord(ExerciseRecord exerciseRecord) {
        if (exerciseRecord == null || TextUtils.isEmpty(exerciseRecord.getCourseId())) {
            return;
        }
        if (totalWorkoutDuration == 0) {
            setTotalCount(1);
            setTotalDays(1);
            setSuccessiveDays(1);
        } else {
            totalCount++;
            if (!SMDateUtils.isSameDay(exerciseRecord.getEndTime(), getLastFinishTime())) {
                // 1, 判断是否需要增加总天数
                setTotalDays(getTotalDays() + 1);
                // 2, 判断是否需要增加连续天数
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(exerciseRecord.getEndTime());
                // Moving the end time back one calendar day tests whether the previous finish was
                // the day before. A Tuesday finish after a Monday finish extends the streak, for
                // example from 3 to 4, while a Tuesday finish after a Saturday finish resets it to
                // 1.
                calendar.add(Calendar.DATE, -1);
                if (SMDateUtils.isSameDay(calendar.getTimeInMillis(), getLastFinishTime())) {
                    successiveDays++;
                } else {
                    setSuccessiveDays(1);
                }
            }
        }
        // These assignments must come after the day checks, which compare against the previous
        // finish time. Placed earlier, the checks would compare the new end time with itself.
        setLastStartTime(exerciseRecord.getStartTime());
        setLastFinishTime(exerciseRecord.getEndTime());
        // Start count, calories and duration grow for every accepted record, including the first,
        // whatever the day checks decided.
        workoutStartCount++;
        kcalorie += exerciseRecord.getKcalorie();
        totalWorkoutDuration += exerciseRecord.getWorkoutDuration();
    }

    /**
     * Rounds seconds to the nearest minute, with halves going up, so 90 gives 2, 89 gives 1 and 29
     * gives 0. Math.round returns a long here, which is cast to int.
     */
    public int getMinutes() {
        return (int) Math.round(totalWorkoutDuration / 60d);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalDays() {
        return totalDays;
    }

    public void setTotalDays(int totalDays) {
        this.totalDays = totalDays;
    }

    public int getSuccessiveDays() {
        return successiveDays;
    }

    public void setSuccessiveDays(int successiveDays) {
        this.successiveDays = successiveDays;
    }

    public long getLastStartTime() {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime) {
        this.lastStartTime = lastStartTime;
    }

    public long getLastFinishTime() {
        return lastFinishTime;
    }

    public void setLastFinishTime(long lastFinishTime) {
        this.lastFinishTime = lastFinishTime;
    }

    public int getWorkoutStartCount() {
        return workoutStartCount;
    }

    public void setWorkoutStartCount(int workoutStartCount) {
        this.workoutStartCount = workoutStartCount;
    }

    public float getKcalorie() {
        return kcalorie;
    }

    public void setKcalorie(float kcalorie) {
        this.kcalorie = kcalorie;
    }

    public long getTotalWorkoutDuration() {
        return totalWorkoutDuration;
    }

    public void setTotalWorkoutDuration(long totalWorkoutDuration) {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }
}
