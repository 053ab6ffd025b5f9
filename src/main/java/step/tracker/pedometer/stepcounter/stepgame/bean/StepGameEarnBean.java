/*
 * Response bean that adds an earnings object, read from the JSON "data" key, to the inherited
 * error code and message.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepGameEarnBean extends DefaultMsg implements Serializable {

    @SerializedName("data")
    private StepGameEarnCoins earnCoins;

    public StepGameEarnCoins getEarnCoins() {
        return earnCoins;
    }

    public void setEarnCoins(StepGameEarnCoins earnCoins) {
        this.earnCoins = earnCoins;
    }
}
