/*
 * Records one workout session of a course, stored in exercise_record and exchanged as JSON through
 * the Gson names, keyed by user id, course id and start time through buildId. copyFrom converts an
 * SMRecord into this form with fixed progress and duration values. When the stored workout
 * duration exceeds a positive target, getWorkoutDuration reports the elapsed time between start
 * and end instead. CourseWorkoutSummary merges these records into its running totals, and the
 * deprecated methods delegate to or format the current fields.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

@Table("exercise_record")
public class ExerciseRecord extends BaseDbBean implements Serializable
{
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_END_TIME = "end_time";
    public static final String COLUMN_WORKOUT_DURATION = "workout_duration";
    public static final String COLUMN_TARGET_DURATION = "target_duration";
    public static final String COLUMN_COMPLETE = "is_completed";
    public static final String COLUMN_KCAL = "course_kcal";
    public static final String COLUMN_ACTION_POS = "action_pos";
    public static final String COLUMN_ACTION_COUNT = "action_count";
    @PrimaryKey(AssignType.BY_MYSELF)
    public String id;
    @SerializedName("course_id")
    @Expose
    @Column(value = COLUMN_COURSE_ID)
    private String courseId;
    @SerializedName("course_type")
    @Expose
    @Column(value = COLUMN_COURSE_TYPE)
    private int courseType;
    @SerializedName("start_time")
    @Expose
    @Column(value = COLUMN_START_TIME)
    private long startTime;
    @SerializedName("end_time")
    @Expose
    @Column(value = COLUMN_END_TIME)
    private long endTime;
    /**
     * Stored in seconds, like the value getWorkoutDuration returns, and compared against
     * targetDuration when read.
     */
    @SerializedName("workout_duration")
    @Expose
    @Column(value = COLUMN_WORKOUT_DURATION)
    private long workoutDuration;
    @SerializedName("target_duration")
    @Expose
    @Column(value = COLUMN_TARGET_DURATION)
    private long targetDuration;
    @SerializedName("is_completed")
    @Expose
    @Column(value = COLUMN_COMPLETE)
    private boolean isComplete;
    @SerializedName("kcal")
    @Expose
    @Column(value = COLUMN_KCAL)
    private float kcalorie;
    @SerializedName("action_pos")
    @Expose
    @Column(value = COLUMN_ACTION_POS)
    private int actionPos;
    @SerializedName("action_count")
    @Expose
    @Column(value = COLUMN_ACTION_COUNT)
    private int actionCount;

    public ExerciseRecord()
    {
    }

    @Override
    public void buildId()
    {
        // Uses the same key scheme as ChallengeRecord, for example u1_c7_1000; a null course id
        // gives the text null.
        this.id = getUserId() + "_" + this.courseId + "_" + startTime;
    }

    public boolean isValid()
    {
        return startTime > 0 && !TextUtils.isEmpty(courseId);
    }

    public void copyFrom(SMRecord smRecord)
    {
        courseId = smRecord.getP_id();
        // Course type is 1 when SMDataHelper reports the id as a multi-course, and 0 otherwise.
        courseType = SMDataHelper.getInstance().isMultiCourse(smRecord.getP_id()) ? 1 : 0;
        startTime = smRecord.getCreateTime();
        endTime = smRecord.getEndTime();
        // The action counts and the duration 420 are fixed here rather than taken from the source
        // record. Because targetDuration equals workoutDuration, getWorkoutDuration returns 420.
        actionCount = 10;
        actionPos = 10;
        isComplete = true;
        kcalorie = smRecord.getKcalValue();
        workoutDuration = 420L;
        targetDuration = workoutDuration;
    }

    public String getId()
    {
        return id;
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

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setEndTime(long endTime)
    {
        this.endTime = endTime;
    }

    /**
     * 运动时长（秒）；超过目标时长时改用起止时间之差
     */
    public long getWorkoutDuration()
    {
        // Falls back to the elapsed time only when a positive target exists and the stored value
        // exceeds it. With target 300, stored 500, start 1,000,000 and end 1,450,000, the result
        // is (1,450,000 - 1,000,000) / 1000 = 450; with target 0, the stored 500 is returned.
        if (targetDuration > 0 && workoutDuration > targetDuration)
        {
            return (endTime - startTime) / 1000;
        }
        return workoutDuration;
    }

    public void setWorkoutDuration(long workoutDuration)
    {
        this.workoutDuration = workoutDuration;
    }

    public long getTargetDuration()
    {
        return targetDuration;
    }

    public void setTargetDuration(long targetDuration)
    {
        this.targetDuration = targetDuration;
    }

    public boolean isComplete()
    {
        return isComplete;
    }

    public void setComplete(boolean complete)
    {
        isComplete = complete;
    }

    public float getKcalorie()
    {
        return kcalorie;
    }

    public void setKcalorie(float kcalorie)
    {
        this.kcalorie = kcalorie;
    }

    public int getActionPos()
    {
        return actionPos;
    }

    public void setActionPos(int actionPos)
    {
        this.actionPos = actionPos;
    }

    public int getActionCount()
    {
        return actionCount;
    }

    public void setActionCount(int actionCount)
    {
        this.actionCount = actionCount;
    }

    @Deprecated
    public long getDuringTime()
    {
        return getWorkoutDuration();
    }

    @Deprecated
    public void setDuringTime(long duringTime)
    {
        setWorkoutDuration(duringTime);
    }

    @Deprecated
    public String getCurrentDay()
    {
        // Creates a new formatter on each call, using the default locale and time zone, to turn
        // endTime into a year/month/day string.
        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        return mSimpleDateFormat.format(new Date(endTime));
    }

    @Deprecated
    public String getKcal()
    {
        // The cast truncates toward zero, so 12.9 becomes "12".
        return "" + (int) kcalorie;
    }
}
