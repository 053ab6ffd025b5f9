/*
 * Earnings payload whose single int is bound by Gson to the JSON key "total_income" and is exposed
 * through a getter and setter.
 */
package step.tracker.pedometer.stepcounter.stepgame.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StepGameEarnCoins implements Serializable {

    @SerializedName("total_income")
    private int totalIncome;

    public int getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(int totalIncome) {
        this.totalIncome = totalIncome;
    }
}
