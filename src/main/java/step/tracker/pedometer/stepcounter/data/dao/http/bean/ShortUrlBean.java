/*
 * A single field filled from short_url. The getter keeps the server's underscored name, and the
 * value is null when the key is missing.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A short link the server made for a long one.
 */
public class ShortUrlBean implements Serializable {
    @SerializedName("short_url")
    private String short_url;

    public String getShort_url() {
        return short_url;
    }
}
