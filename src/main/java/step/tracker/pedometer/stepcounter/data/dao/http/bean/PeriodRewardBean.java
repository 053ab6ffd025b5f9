/*
 * Gson fills the error code, message and list by their field names; only the code and the list
 * have getters.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The timed rewards of the task center and whether each can be claimed now.
 */
public class PeriodRewardBean implements Serializable {
    private int error_code;
    private String msg;
    private List<PeriodRewardStatusBean> data;

    public int getError_code() {
        return error_code;
    }

    public List<PeriodRewardStatusBean> getData() {
        return data;
    }

    /**
     * One timed reward; avalible is 1 when it can be claimed (the server's field name).
     */
    public static class PeriodRewardStatusBean implements Serializable {
        /**
         * A public int named as the server sends it; it is 0 when missing, so an absent field
         * reads as not claimable.
         */
        public int avalible;
    }
}
