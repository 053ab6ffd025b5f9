/*
 * Holds the animation request that Gson reads from the flower page's JSON, keyed by "action" and
 * "to_level".
 */
package step.tracker.pedometer.stepcounter.taskcenter.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * An animation the flower page asks the app to show: action "levelup" (with the level reached) or
 * "resurrection".
 */
public class FlowerActionAnimation implements Serializable {

    @SerializedName("action")
    private String action;
    /**
     * When to_level is missing from the JSON, this stays 0.
     */
    @SerializedName("to_level")
    private int toLevel;

    public String getAction() {
        return action;
    }

    public int getToLevel() {
        return toLevel;
    }
}
