/*
 * Gson parses two parts: extra_info into the ExtraInfo totals, and invite_list into one
 * InviteUserBean per friend. All fields are read-only and keep the server's key spellings, such as
 * first_complate and complate_time, which must match the reply exactly.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.List;

/**
 * The friends a user invited in a promotion, with the totals.
 */
public class InviteListBean implements Serializable {
    /**
     * Null when the reply has no extra_info, so code that reads the totals has to check it first.
     */
    @SerializedName("extra_info")
    private ExtraInfo extraInfo;
    @SerializedName("invite_list")
    private java.util.List<InviteUserBean> inviteList;

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public java.util.List<InviteUserBean> getInviteList() {
        return inviteList;
    }

    /**
     * Totals of the user's invitations.
     */
    public static class ExtraInfo implements Serializable {
        @SerializedName("show_num")
        private int showNum;
        /**
         * Kept as the string sent, not as a boolean or a time; nothing here parses it.
         */
        @SerializedName("first_complate")
        private String firstComplate;
        @SerializedName("total_invite")
        private int totalInvite;
        /**
         * totalRank and showNum are 0 when their keys are missing.
         */
        @SerializedName("total_rank")
        private int totalRank;

        public int getShowNum() {
            return showNum;
        }

        public String getFirstComplate() {
            return firstComplate;
        }

        public int getTotalInvite() {
            return totalInvite;
        }

        public int getTotalRank() {
            return totalRank;
        }
    }

    /**
     * One invited friend.
     */
    public static class InviteUserBean implements Serializable {
        /**
         * Each friend's fields are as sent, with null for missing text and 0 for missing numbers.
         */
        @SerializedName("country_code")
        private String countryCode;
        @SerializedName("head_img")
        private String headImg;
        @SerializedName("total_steps")
        private int totalSteps;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("complate_time")
        private long complateTime;

        public String getCountryCode() {
            return countryCode;
        }

        public String getHeadImg() {
            return headImg;
        }

        public int getTotalSteps() {
            return totalSteps;
        }

        public String getNickName() {
            return nickName;
        }

        public long getComplateTime() {
            return complateTime;
        }
    }
}
