/*
 * Represents one day's step record in the step table, with steps, target, calories, distance,
 * active time and completion, plus a validDays counter that is not persisted. emptyStepData builds
 * a zeroed day for a timestamp, using the target from SMSettings. increase folds other records
 * into one, so a total over a range can start from an empty record and add each day.
 * stepCompleteProgress and getRealValidDays derive values without changing state.
 */
package step.tracker.pedometer.stepcounter.data.dao.db.bean;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.workout.SMSettings;

@Table("step")
public class StepData implements Serializable {
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    private int id;

    /**
     * 当天日期
     */
    @Column("today")
    private String today;

    /**
     * 当天已走步数
     */
    @Column("step")
    private int steps;

    /**
     * 目标步数
     */
    @Column("target_steps")
    private int targetSteps;

    /**
     * 步数对应的卡路里
     */
    private float calories;
    /**
     * 步数对应的距离
     */
    private float distance;
    /**
     * 活跃时间
     */
    @Column("active_time")
    private long activeTime;

    private float completion;


    /**
     * Kept out of the table, so every loaded row starts with 0 here and getRealValidDays falls
     * back to the step count.
     */
    @Ignore
    private int validDays;

    public int getValidDays() {
        return validDays;
    }

    public void setValidDays(int validDays) {
        this.validDays = validDays;
    }

    /**
     * When no aggregated count was set, a row with any steps counts as one day: steps 500 and
     * validDays 0 give 1.
     */
    public int getRealValidDays() {
        if (validDays > 0) {
            return validDays;
        }

        return steps > 0 ? 1 : 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getToday() {
        return today;
    }

    public void setToday(String today) {
        this.today = today;
    }

    public int getStep() {
        return steps;
    }

    public void setStep(int steps) {
        this.steps = steps;
    }

    public float getCalories() {
        return calories;
    }
    public void setCalories(float calories) {
        this.calories = calories;
    }
    public float getDistance() {
        return distance;
    }
    public void setDistance(float distance) {
        this.distance = distance;
    }
    public long getActiveTime() {
        return activeTime;
    }
    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }
    public float getCompletion() {
        return completion;
    }
    public void setCompletion(float completion) {
        this.completion = completion;
    }
    public int getTargetSteps() {
        return targetSteps;
    }
    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    @Override
    public String toString() {
        return "StepData{" +
                "id=" + id +
                ", today='" + today + '\'' +
                ", step='" + steps + '\'' +
                ", calories='" + calories + '\'' +
                ", distance='" + distance + '\'' +
                ", activeTime='" + activeTime + '\'' +
                ", completion='" + completion + '\'' +
                ", targetSteps='" + targetSteps + '\'' +
                '}';
    }


    public long getDateMills() {
        return SMDateUtils.parseCompactDate(today);
    }

    /**
     * Adds the sums and the other record's real day count, leaving today, id, target and
     * completion unchanged. This record's own validDays is the base, not its getRealValidDays:
     * from an empty record, adding days of 500 and 300 steps gives steps 800 and validDays 2.
     */
    public StepData increase(StepData another) {
        if (another == null) {
            return this;
        }

        this.steps += another.steps;
        this.calories += another.calories;
        this.distance += another.distance;
        this.activeTime += another.activeTime;
        this.validDays += another.getRealValidDays();

        return this;
    }

    public static StepData emptyStepData(long dateMills) {
        StepData data = new StepData();
        data.today = STDbUtils.formatDate(dateMills);
        data.targetSteps = SMSettings.getInstance().getTargetSteps();

        return data;
    }

    /**
     * Multiplying by 1.0f avoids integer division, and the ratio is not capped: 12000 of 10000
     * gives 1.2. With no target, any steps give 1.0.
     */
    public float stepCompleteProgress() {
        if (targetSteps > 0) {
            return steps * 1.0f / targetSteps;
        }

        return steps > 0 ? 1.0f: 0.0f;
    }
}
