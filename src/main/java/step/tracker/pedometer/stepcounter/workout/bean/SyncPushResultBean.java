/*
 * Gson reads the reply's sync_tag into timestamp, the same name the pull result uses for its tag.
 */
package step.tracker.pedometer.stepcounter.workout.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A push's answer: the sync tag the server gave the pushed records.
 */
public class SyncPushResultBean implements Serializable {
    @SerializedName("sync_tag")
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }
}
