/*
 * Holds one user's attempt at a staged course challenge, stored as a challenge_record row through
 * the litesuits ORM annotations and exchanged as JSON through the Gson names, where only @Expose
 * fields take part when Gson is built to honor that annotation. buildId composes the id from the
 * user id, course id and start time, so startTime and courseId must be set before it is called.
 * Progress is kept as a stage position and count, a string of finished sub-course indexes, and a
 * state code that the V2 status methods read together with the userStop flag. getTargetFinishTime
 * and isTimeOut turn startTime and stageCount into a deadline.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Default;
import com.litesuits.orm.db.annotation.NotNull;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import step.tracker.pedometer.stepcounter.workout.common.WorkoutConst;
import step.tracker.pedometer.stepcounter.workout.util.HiArraysUtils;
import step.tracker.pedometer.stepcounter.workout.util.SMDateUtils;

@Table("challenge_record")
public class ChallengeRecord extends BaseDbBean implements Serializable
{
    public static final int CHALLENGE_STAGE_COUNT = 28;
    public static final String COLUMN_USER_STOP = "user_stop";
    public static final String COLUMN_STATE = "c_state";
    public static final String COLUMN_VALID_COURSE_COUNT = "valid_course_count";
    public static final String COLUMN_COURSE_ID = "course_id";
    public static final String COLUMN_STAGE_POS = "stage_pos";
    public static final String COLUMN_STAGE_COUNT = "stage_count";
    public static final String COLUMN_COMPLETED = "completed";
    public static final String COLUMN_START_TIME = "start_time";
    public static final String COLUMN_FINISH_TIME = "finish_time";
    public static final String COLUMN_LAST_END_TIME = "last_end_time";
    public static final String COLUMN_FINISH_SUB_IDS = "finish_sub_ids";//已完成的子课程任务index集合
    public static final String COLUMN_COURSE_TYPE = "course_type";
    public static final String COLUMN_CALORIE = "k_calorie";
    @SerializedName("course_id")
    @Expose
    @Column(value = COLUMN_COURSE_ID)
    @NotNull
    private String courseId;

    @SerializedName("stage_pos")
    @Expose
    @Column(value = COLUMN_STAGE_POS)
    private int stagePos;

    @SerializedName("stage_count")
    @Expose
    @Column(value = COLUMN_STAGE_COUNT)
    private int stageCount;

    /**
     * This deprecated flag is still mapped to its column and JSON key, but the V2 status methods
     * ignore it and read state and userStop instead.
     */
    @Deprecated
    @SerializedName("is_completed")
    @Expose
    @Column(value = COLUMN_COMPLETED)
    private boolean completed;

    /**
     * The app assigns this key (AssignType.BY_MYSELF), not the database, and buildId is what fills
     * it.
     */
    @Column("id")
    @PrimaryKey(AssignType.BY_MYSELF)
    private String id;

    @SerializedName("start_time")
    @Expose
    @Column(value = COLUMN_START_TIME)
    private long startTime;

    @SerializedName("finish_time")
    @Expose
    @Column(value = COLUMN_FINISH_TIME)
    private long finishTime;

    @SerializedName("last_end_time")
    @Expose
    @Column(value = COLUMN_LAST_END_TIME)
    private long lastEndTime;

    @SerializedName("finish_sub_ids")
    @Expose
    @Column(value = COLUMN_FINISH_SUB_IDS)
    private String finishSubIds;//子课程id，逗号分割

    @SerializedName("course_type")
    @Expose
    @Column(value = COLUMN_COURSE_TYPE)
    @Default("1")
    private int courseType;

    /**
     * The V2 methods compare this code with 0, 1 and 2: 0 counts as unfinished unless userStop is
     * set, 1 is read as completed, and 2 as stopped by the user.
     */
    @SerializedName("state")
    @Expose
    @Column(value = COLUMN_STATE)
    @WorkoutConst.ChallengeState
    private int state;

    @SerializedName("valid_course_count")
    @Expose
    @Column(value = COLUMN_VALID_COURSE_COUNT)
    private int validCourseCount;

    @SerializedName("user_stop")
    @Expose
    @Column(value = COLUMN_USER_STOP)
    private boolean userStop;

    /**
     * The JSON key is kcal while the column is k_calorie.
     */
    @SerializedName("kcal")
    @Expose
    @Column(value = COLUMN_CALORIE)
    private int kcal;

    @Override
    public void buildId()
    {
        // Joins the parts with underscores: user u1, course c7 and start 1000 give u1_c7_1000. A
        // null part appears as the text null, and two records that differ only in start time get
        // distinct keys.
        id = getUserId() + "_" + courseId + "_" + startTime;
    }

    public boolean isValid()
    {
        // A record is valid only with a positive start time and a non-empty course id, which are
        // the same inputs buildId uses.
        return startTime > 0 && !TextUtils.isEmpty(courseId);
    }

    public String getCourseId()
    {
        return courseId;
    }

    public void setCourseId(String courseId)
    {
        this.courseId = courseId;
    }

    public int getStagePos()
    {
        return stagePos;
    }

    public void setStagePos(int stagePos)
    {
        this.stagePos = stagePos;
    }

    public int getStageCount()
    {
        return stageCount;
    }

    public void setStageCount(int stageCount)
    {
        this.stageCount = stageCount;
    }

    @Deprecated
    public boolean isCompleted()
    {
        return completed;
    }

    /**
     * A record counts as finished when the user stopped it or when state holds any non-zero code,
     * so states 1 and 2 both count.
     */
    public boolean isFinishedV2()
    {
        return userStop || state != 0;
    }

    /**
     * Completion depends only on state 1; the deprecated completed flag is not consulted.
     */
    public boolean isCompletedV2()
    {
        return state == 1;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public void setStartTime(long startTime)
    {
        this.startTime = startTime;
    }

    public long getFinishTime()
    {
        return finishTime;
    }

    public void setFinishTime(long finishTime)
    {
        this.finishTime = finishTime;
    }

    public long getLastEndTime()
    {
        return lastEndTime;
    }

    public void setLastEndTime(long lastEndTime)
    {
        this.lastEndTime = lastEndTime;
    }

    public int getFinishSubCourseSize()
    {
        // Counts distinct indexes, because duplicates collapse in the set from getFinishSubIdSet;
        // when parsing returns null the count is 0.
        return getFinishSubIdSet().size();
    }

    public String getFinishSubIds()
    {
        return finishSubIds;
    }

    public void setFinishSubIds(String finishSubIds)
    {
        this.finishSubIds = finishSubIds;
    }

    /**
     * Parses finishSubIds on every call and returns a new mutable set, so changes to that set are
     * not written back to the field. For example, if parsing yields [2, 5, 5], the result is {2,
     * 5}.
     */
    public Set<Integer> getFinishSubIdSet()
    {
        int[] indexes = HiArraysUtils.parseIntArray(finishSubIds);
        Set<Integer> result = new HashSet<>();
        // A null array from the parser leaves the set empty rather than failing.
        if (indexes != null)
        {
            for (int i = 0; i < indexes.length; i++)
            {
                result.add(indexes[i]);
            }
        }
        return result;
    }

    public int getCourseType()
    {
        return courseType;
    }

    public void setCourseType(int courseType)
    {
        this.courseType = courseType;
    }

    public int getState()
    {
        return state;
    }

    public void setState(int state)
    {
        this.state = state;
    }

    public int getValidCourseCount()
    {
        return validCourseCount;
    }

    public void setValidCourseCount(int validCourseCount)
    {
        this.validCourseCount = validCourseCount;
    }

    /**
     * 课程结束时间
     */
    public long getTargetFinishTime()
    {
        // Without a start time, or with no stages, there is no deadline, and 0 stands for none;
        // isTimeOut relies on that 0.
        if (startTime == 0 || stageCount <= 0)
        {
            return 0;
        }
        // Adds stageCount days in milliseconds, then returns one millisecond before the day-start
        // value SMDateUtils gives for the moment reached; 28 stages add 2,419,200,000 ms. The L
        // suffix keeps the product in long, since 25 stages as int would give 2,160,000,000, past
        // the int maximum.
        return SMDateUtils.getDayStart(startTime + stageCount * 86400000L) - 1;
    }

    /**
     * 是否超过结束时间
     */
    public boolean isTimeOut()
    {
        long targetTime = getTargetFinishTime();
        // Compares against the device clock; a record with no deadline (0) never times out.
        return targetTime > 0 && System.currentTimeMillis() > targetTime;
    }

    public int getKcal()
    {
        return kcal;
    }

    public void setKcal(int kcal)
    {
        this.kcal = kcal;
    }

    public boolean isStopByUserV2()
    {
        // A stop by the user means the flag is set or state is 2. State 1 does not count here,
        // although isFinishedV2 counts it.
        return userStop || state == 2;
    }

    public boolean isUserStop()
    {
        return userStop;
    }

    public void setUserStop(boolean userStop)
    {
        this.userStop = userStop;
    }
}
