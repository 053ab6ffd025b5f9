/*
 * Filled by Gson from the server keys, set field by field, or copied from a local StepData by
 * copyFrom. Rank comes only from the server or from setRank, because copyFrom never touches it.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;

/**
 * One day's step record, as the server keeps it or as built from the local table.
 */
public class StepsRecordBean implements Serializable {
    @SerializedName("date_name")
    private String dateName;
    @SerializedName("steps")
    private int steps;
    @SerializedName("target_steps")
    private int targetSteps;
    @SerializedName("distance")
    private int distance;
    @SerializedName("energy")
    private int energy;
    @SerializedName("duration")
    private int duration;
    /**
     * A record built with copyFrom keeps whatever rank it already had, which is 0 for a new
     * object.
     */
    @SerializedName("rank")
    private int rank;

    public String getDateName() {
        return dateName;
    }

    public void setDateName(String dateName) {
        this.dateName = dateName;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getTargetSteps() {
        return targetSteps;
    }

    public void setTargetSteps(int targetSteps) {
        this.targetSteps = targetSteps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getEnergy() {
        return energy;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Overwrites every field except rank. A null stepData throws on the first read, before any
     * field has changed.
     */
    public void copyFrom(StepData stepData) {
        dateName = stepData.getToday();
        steps = stepData.getStep();
        targetSteps = stepData.getTargetSteps();
        // Each value is cast to int; for a floating value the fraction is dropped, so 1234.9
        // becomes 1234.
        distance = (int) stepData.getDistance();
        energy = (int) stepData.getCalories();
        duration = (int) stepData.getActiveTime();
    }
}
