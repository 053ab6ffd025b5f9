package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The timed reward's state (GET task_center/period_reward): whether a reward can be collected now.
 */
public class PeriodRewardBean implements Serializable {

    @SerializedName("error_code")
    private int error_code;
    @SerializedName("data")
    private List<PeriodRewardStatusBean> data;

    public int getError_code() {
        return error_code;
    }

    public List<PeriodRewardStatusBean> getData() {
        return data;
    }

    public static class PeriodRewardStatusBean implements Serializable {
        /** TaskConstant.PeriodRewardStatus: 1 a reward can be collected, 0 none. */
        @SerializedName("avalible")
        public int avalible;
    }
}
