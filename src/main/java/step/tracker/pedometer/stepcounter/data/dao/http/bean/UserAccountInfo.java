/*
 * Receives the server's login reply through Gson, which maps each snake_case key named in
 * @SerializedName onto a camelCase field. Setters sit beside the getters, so an instance can also
 * be built or changed in code. Being Serializable, it can travel in an Intent or Bundle.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.bean;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * The account the server answers a login with.
 */
public class UserAccountInfo implements Serializable {
    /**
     * This is a primitive long, so a reply without user_id leaves it at 0 rather than null.
     */
    @SerializedName("user_id")
    private long userId;
    /**
     * Gson leaves this and the other String fields null when their keys are absent from the reply.
     */
    @SerializedName("auth_token")
    private String authToken;
    @SerializedName("login_type")
    private String loginType;
    @SerializedName("invitation_code")
    private String invitationCode;
    @SerializedName("referrer_short_url")
    private String referrerShortUrl;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getReferrerShortUrl() {
        return referrerShortUrl;
    }

    public void setReferrerShortUrl(String referrerShortUrl) {
        this.referrerShortUrl = referrerShortUrl;
    }
}
