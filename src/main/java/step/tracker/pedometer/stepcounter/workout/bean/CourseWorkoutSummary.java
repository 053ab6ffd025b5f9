/*
 * Keeps one running summary per user and course, stored in a_course_summary and keyed by user id
 * plus course id. increaseExerciseRecord grows it by merging finished ExerciseRecord objects, one
 * at a time in the order they are passed, updating counts, total and consecutive day streaks, the
 * last start and finish times, calories and duration. fillUserId must run before buildId, because
 * buildId reads userId; otherwise the key starts with the text null.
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

import step.tracker.pedometer.stepcounter.workout.util.SMDataStorageHelper;
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils;

/**
 * 课程对应的运动汇总记录
 * course summary
 */
@Table("a_course_summary")
public class CourseWorkoutSummary implements Serializable
{
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_USER_ID = "user_id";
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_TOTAL_DAYS = "total_days";
    public static final String COLUMN_SUCCESSIVE_DAYS = "successive_days";
    public static final String COLUMN_TOTAL_COUNT = "total_count";
    public static final String COLUMN_LAST_START_TIME = "last_start_time";//上一次开始时间
    public static final String COLUMN_LAST_FINISH_TIME = "last_finish_time";//最后完成时间
    public static final String COLUMN_WORKOUT_START_COUNT = "workout_start_count";
    public static final String COLUMN_CALORIE = "k_calorie";
    public static final String COLUMN_TOTAL_WORKOUT_DURATION = "total_workout_duration";

    @SerializedName("course_id")
    @Expose
    @Column(value = COLUMN_COURSE_ID)
    private String courseId;

    @SerializedName("course_type")
    @Expose
    @Column(value = COLUMN_COURSE_TYPE)
    private int courseType;

    @SerializedName("workout_start_count")
    @Expose
    @Column(value = COLUMN_WORKOUT_START_COUNT)
    private int workoutStartCount;
    /**
     * The app assigns this key through buildId, not the database.
     */
    @PrimaryKey(AssignType.BY_MYSELF)
    @Column(value = COLUMN_ID)
    private String id;
    @Default("0")
    @Column(value = COLUMN_USER_ID)
    private String userId;
    @SerializedName("total_days")
    @Expose
    @Column(value = COLUMN_TOTAL_DAYS)
    private int totalDays;

    @SerializedName("successive_days")
    @Expose
    @Column(value = COLUMN_SUCCESSIVE_DAYS)
    private int successiveDays;

    /**
     * The JSON key total_times maps to the total_count column.
     */
    @SerializedName("total_times")
    @Expose
    @Column(value = COLUMN_TOTAL_COUNT)
    private int totalCount;

    @SerializedName("last_start_time")
    @Expose
    @Column(value = COLUMN_LAST_START_TIME)
    private long lastStartTime;

    @SerializedName("last_finish_time")
    @Expose
    @Column(value = COLUMN_LAST_FINISH_TIME)
    private long lastFinishTime;
    @SerializedName("total_kcal")
    @Expose
    @Column(value = COLUMN_CALORIE)
    private float kcalorie;//总卡路里
    @SerializedName("total_duration")
    @Expose
    @Column(value = COLUMN_TOTAL_WORKOUT_DURATION)
    private long totalWorkoutDuration;//总运动时长，单位秒

    public CourseWorkoutSummary()
    {
    }

    public void fillUserId()
    {
        userId = SMDataStorageHelper.getUserId();
    }

    public void buildId()
    {
        id = getUserId() + "_" + courseId;
    }

    /**
     * 合并运动记录
     */
    public void increaseExerciseRecord(ExerciseRecord record)
    {
        // A null record, or a record for another course, is ignored; TextUtils.equals also matches
        // when both ids are null.
        if (record == null || !TextUtils.equals(courseId, record.getCourseId()))
        {
            return;
        }
        // A summary with no accumulated duration yet is treated as empty, so its counters restart
        // at 1 instead of being incremented. This also happens if every record merged earlier had
        // zero duration.
        if (totalWorkoutDuration == 0)
        {
            setTotalCount(1);
            setTotalDays(1);
            setSuccessiveDays(1);
        } else
        {
            // Every later record adds one to totalCount, but the day counts change only when the
            // record ends on a different calendar day from the last finish.
            totalCount++;
            if (!SMDateUtils.isSameDay(record.getEndTime(), getLastFinishTime()))
            {
                setTotalDays(getTotalDays() + 1);

                // Moves the record's end time back one day in the default time zone to test
                // whether the last finish was on the day before. With a last finish on day D, a
                // record ending on D+1 raises totalDays and successiveDays by one. One ending on
                // D+3 raises totalDays and resets successiveDays to 1, and one ending on D changes
                // neither.
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(record.getEndTime());
                calendar.add(Calendar.DAY_OF_MONTH, -1);//判断是否是昨天
                if (SMDateUtils.isSameDay(calendar.getTimeInMillis(), getLastFinishTime()))
                {
                    successiveDays += 1;
                } else
                {
                    setSuccessiveDays(1);
                }
            }
        }
        // The last times are overwritten with this record's times even when it is older than the
        // previous last finish.
        setLastStartTime(record.getStartTime());
        setLastFinishTime(record.getEndTime());
        // workoutStartCount grows with every merged record, including the first one, where
        // totalCount is set to 1.
        workoutStartCount += 1;
        kcalorie += record.getKcalorie();
        // Uses the record's adjusted duration, which may come from its start and end times instead
        // of its stored value.
        totalWorkoutDuration += record.getWorkoutDuration();
    }

    public String getCourseId()
    {
        return courseId;
    }

    public void setCourseId(String courseId)
    {
        this.courseId = courseId;
    }

    public int getCourseType()
    {
        return courseType;
    }

    public void setCourseType(int courseType)
    {
        this.courseType = courseType;
    }

    public int getTotalCount()
    {
        return totalCount;
    }

    public void setTotalCount(int totalCount)
    {
        this.totalCount = totalCount;
    }

    public int getTotalDays()
    {
        return totalDays;
    }

    public void setTotalDays(int totalDays)
    {
        this.totalDays = totalDays;
    }

    public int getSuccessiveDays()
    {
        return successiveDays;
    }

    public void setSuccessiveDays(int successiveDays)
    {
        this.successiveDays = successiveDays;
    }

    public long getLastStartTime()
    {
        return lastStartTime;
    }

    public void setLastStartTime(long lastStartTime)
    {
        this.lastStartTime = lastStartTime;
    }

    public long getLastFinishTime()
    {
        return lastFinishTime;
    }

    public void setLastFinishTime(long lastFinishTime)
    {
        this.lastFinishTime = lastFinishTime;
    }

    public int getWorkoutStartCount()
    {
        return workoutStartCount;
    }

    public void setWorkoutStartCount(int workoutStartCount)
    {
        this.workoutStartCount = workoutStartCount;
    }

    public float getKcalorie()
    {
        return kcalorie;
    }

    public void setKcalorie(float kcalorie)
    {
        this.kcalorie = kcalorie;
    }

    public long getTotalWorkoutDuration()
    {
        return totalWorkoutDuration;
    }

    public void setTotalWorkoutDuration(long totalWorkoutDuration)
    {
        this.totalWorkoutDuration = totalWorkoutDuration;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }
}
