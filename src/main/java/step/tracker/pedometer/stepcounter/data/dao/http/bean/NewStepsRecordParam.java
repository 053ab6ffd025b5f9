/*
 * A plain holder, with setters, of one day's values: the date name and five ints. It matches
 * StepsRecordBean's values but has no rank and no serialized-name annotations.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;

/**
 * One day's record to add or change on the server.
 */
public class NewStepsRecordParam implements Serializable {
    private String dateName;
    private int steps;
    private int targetSteps;
    /**
     * Distance, energy and duration are whole ints, so any fractional value has to be rounded or
     * cut before it is set.
     */
    private int distance;
    private int energy;
    private int duration;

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
}
