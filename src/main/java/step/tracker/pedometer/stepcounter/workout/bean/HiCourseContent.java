/*
 * One entry of a course's content array, read from JSON under Gson names: the entry's project
 * value serves as the id, and rest_duration fills restDuration.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HiCourseContent implements Serializable {
    public static final String COLUMN_PROJECT = "project";

    @SerializedName(COLUMN_PROJECT)
    String project;

    int duration;

    @SerializedName("rest_duration")
    int restDuration;

    /**
     * Returns the project field, so getId and setId read and write the "project" JSON value.
     */
    public String getId() {
        return project;
    }

    public void setId(String id) {
        this.project = id;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getRestDuration() {
        return restDuration;
    }

    public void setRestDuration(int restDuration) {
        this.restDuration = restDuration;
    }
}
