/*
 * Gson fills two read-only floats from height and weight. Both stay 0 when the reply lacks them,
 * so a 0 can come from a missing key.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The user's height (cm) and weight (kg) as the server keeps them.
 */
public class StatureInfo implements Serializable {
    @SerializedName("height")
    private float height;
    @SerializedName("weight")
    private float weight;

    public float getHeight() {
        return height;
    }

    public float getWeight() {
        return weight;
    }
}
