/*
 * Gson fills the list from the records key, and the list is null when that key is missing.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * A page of encouragement records of a promotion.
 */
public class EncourageRecordsBean implements Serializable {
    @SerializedName("records")
    private java.util.List<EncourageRecord> records;

    public java.util.List<EncourageRecord> getRecords() {
        return records;
    }

    /**
     * One encouragement record.
     */
    public static class EncourageRecord implements Serializable {
    }
}
