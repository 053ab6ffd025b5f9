/*
 * Gson model of a user-info response. The nested is_new_user flag lands in newUser, and data stays
 * null when the JSON has no data object.
 */
package step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean;

import com.google.gson.annotations.SerializedName;

public class RookieCompetitionUserInfo {

    @SerializedName("msg")
    public String message;
    @SerializedName("data")
    public DataBean data;
    @SerializedName("error_code")
    public int errorCode;

    public static class DataBean {

        @SerializedName("is_new_user")
        public boolean newUser;
    }
}
