/*
 * Stores one finished exercise as a row of the record table, with times in milliseconds and with
 * circuits and kcal kept as text. copyFrom builds a row from an ExerciseRecord. The getters derive
 * durations and numeric values and fall back to fixed numbers when data is missing or malformed.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import android.text.TextUtils;

import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@Table("record")
@Deprecated
public class SMRecord implements Serializable {
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_CREATE_TIME = "createTime";
    public static final String COLUMN_END_TIME = "endTime";

    @PrimaryKey(AssignType.AUTO_INCREMENT)
    public int _id;

    public String p_id;

    /**
     * 开始时间
     */
    public long createTime;
    /**
     * 结束时间
     */
    public long endTime;
    /**
     * 所用时间
     */
    public long duringTime;

    /**
     * 锻炼的轮次
     */
    public String circuits;

    /**
     * 消耗的卡路里
     */
    public String kcal;

    /**
     * 当前年月日
     */
    public String currentDay;

    /**
     * Elapsed whole seconds between createTime and endTime; integer division drops the remainder,
     * so 1000 and 62500 give 61. A zero or negative span returns 420 instead.
     */
    public long getDuringSeconds() {
        long during = (getEndTime() - getCreateTime()) / 1000;
        return during > 0 ? during : 420;
    }

    /**
     * Same computation, but a zero or negative span returns 0, so equal start and end give 0 here
     * and 420 in getDuringSeconds.
     */
    public long getRealDuringSeconds() {
        long during = (getEndTime() - getCreateTime()) / 1000;
        return during > 0 ? during : 0;
    }

    public long getDuringTime() {
        return duringTime;
    }

    public void setDuringTime(long duringTime) {
        this.duringTime = duringTime;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getCircuits() {
        return circuits;
    }

    public void setCircuits(String circuits) {
        this.circuits = circuits;
    }

    public String getKcal() {
        return kcal;
    }

    public void setKcal(String kcal) {
        this.kcal = kcal;
    }

    public String getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(String currentDay) {
        this.currentDay = currentDay;
    }

    /**
     * Parses whole numbers only: "35" gives 35, while "35.5" throws NumberFormatException and
     * gives 0, as do empty and null values.
     */
    public long getKcalValue() {
        if (!TextUtils.isEmpty(kcal)) {
            try {
                return Long.parseLong(kcal);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0l;
    }

    public long getCircuitsValue() {
        if (!TextUtils.isEmpty(circuits)) {
            try {
                return Long.parseLong(circuits);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return 0l;
    }

    @Ignore
    private DateFormat mDateFormat;

    // 数据变换
    public void copyFrom(ExerciseRecord exerciseRecord) {
        p_id = exerciseRecord.getCourseId();
        createTime = exerciseRecord.getStartTime();
        endTime = exerciseRecord.getEndTime();
        // Divides the workout duration by 60 and rounds, so 89 gives 1 and 29 gives 0.
        duringTime = (int) Math.round(exerciseRecord.getWorkoutDuration() / 60d);
        // A positive duration that rounded to 0, such as 29, is raised to 1, so any positive
        // duration yields at least 1; a duration of 0 stays 0.
        if (duringTime == 0) {
            if (exerciseRecord.getWorkoutDuration() > 0) {
                duringTime = 1;
            }
        }
        circuits = "1";
        kcal = exerciseRecord.getKcal();
        if (mDateFormat == null) {
            mDateFormat = new SimpleDateFormat("yyyy/MM/dd");
        }
        // Formats the end time, not the start time, in the default time zone, so a workout that
        // ends just after midnight is filed under the new day.
        currentDay = mDateFormat.format(new Date(endTime));
    }
}
