/*
 * Response wrapper that inherits its other fields from DefaultMsg and maps the JSON data object to
 * a single StepGameRookieItem.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import step.tracker.pedometer.stepcounter.stepgame.bean.DefaultMsg;

public class StepGameRookieBean extends DefaultMsg implements Serializable {


    /**
     * Null when the response carries no data key.
     */
    @SerializedName("data")
    private StepGameRookieItem rookieItem;

    public StepGameRookieItem getRookieItem() {
        return rookieItem;
    }

    public void setRookieItem(StepGameRookieItem rookieItem) {
        this.rookieItem = rookieItem;
    }

}
