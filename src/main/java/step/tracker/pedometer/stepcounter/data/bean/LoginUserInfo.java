/*
 * Extends the account record with a DetailUserInfo, so one object carries both the account fields
 * and the user detail.
 */
package step.tracker.pedometer.stepcounter.data.bean;

import com.google.gson.annotations.Expose;

import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;

public class LoginUserInfo extends UserAccountInfo {

    @Expose
    DetailUserInfo userInfo;

    /**
     * Copies the five account fields across. A null argument changes nothing, and userInfo is left
     * untouched in every case.
     */
    public void copyFrom(UserAccountInfo userAccountInfo) {
        if (userAccountInfo != null) {
            setUserId(userAccountInfo.getUserId());
            setAuthToken(userAccountInfo.getAuthToken());
            setLoginType(userAccountInfo.getLoginType());
            setInvitationCode(userAccountInfo.getInvitationCode());
            setReferrerShortUrl(userAccountInfo.getReferrerShortUrl());
        }
    }

    public DetailUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(DetailUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
