/*
 * Keeps the logged-in user in memory and mirrors it to the st_login_user preferences as two JSON
 * strings, one for the account and one for the detail, plus a login platform name. The singleton
 * builds currentUser at creation, and only when both stored strings are non-empty. saveAccountInfo
 * creates currentUser if it is missing, but saveUserDetail only attaches the detail to an existing
 * one. Saving the detail first therefore stores its JSON without putting it in memory until the
 * next load. clearLoginUser empties memory and all three keys.
 */
package step.tracker.pedometer.stepcounter.data.dao.cache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.JsonTools;

import java.io.IOException;

import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;

public class LoginUserCache {
    private static final String LOGIN_PREFS_NAME = "st_login_user";

    private static final String KEY_ACCOUNT_INFO = "key_current_account_info";
    private static final String KEY_USER_DETAIL_INFO = "key_current_user_detail_info";
    private static final String KEY_LOGIN_PLATFORM = "key_login_platform";
    private static final String FACEBOOK_PLATFORM = "facebook";
    /**
     * Field initializers run before the constructor body, so cache is ready when the constructor
     * reads from it.
     */
    SharePreCache cache = new SharePreCache(bbase.getApplication(), LOGIN_PREFS_NAME);

    private LoginUserInfo currentUser;

    public static LoginUserCache getInstance() {
        return Holder.INSTANCE;
    }

    private LoginUserCache() {
        String accountInfo = cache.getString(KEY_ACCOUNT_INFO, "");
        String userInfo = cache.getString(KEY_USER_DETAIL_INFO, "");
        // A stored account without a detail, or a detail without an account, leaves currentUser
        // null.
        if (!TextUtils.isEmpty(accountInfo) && !TextUtils.isEmpty(userInfo)) {
            currentUser = JsonTools.fromJson(accountInfo, LoginUserInfo.class);
            currentUser.setUserInfo(JsonTools.fromJson(userInfo, DetailUserInfo.class));
        }
    }

    public LoginUserInfo getCurrentUser() {
        return currentUser;
    }

    @Nullable
    public String getAuthToken() {
        // Returns "" rather than null when nobody is logged in, although the token of an existing
        // user may still be null.
        return getCurrentUser() == null ? "" : getCurrentUser().getAuthToken();
    }

    public void saveAccountInfo(@Nullable UserAccountInfo userInfo) {
        if (currentUser == null) {
            currentUser = new LoginUserInfo();
        }
        // copyFrom ignores null, so saving null keeps the old fields in memory while the stored
        // account JSON becomes "".
        currentUser.copyFrom(userInfo);

        String userInfoJson = "";
        if (userInfo != null) {
            try {
                userInfoJson = JsonTools.toJson(userInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cache.putString(KEY_ACCOUNT_INFO, userInfoJson);
    }

    public void saveUserDetail(@Nullable DetailUserInfo detailUserInfo) {
        // With no current user, the detail is only persisted and is not kept in memory.
        if (currentUser != null) {
            currentUser.setUserInfo(detailUserInfo);
        }

        String userDetailInfoJson = "";
        if (detailUserInfo != null) {
            try {
                userDetailInfoJson = JsonTools.toJson(detailUserInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        cache.putString(KEY_USER_DETAIL_INFO, userDetailInfoJson);
    }

    public String getLoginPlatform() {
        return cache.getString(KEY_LOGIN_PLATFORM, "");
    }

    public void setLoginPlatform(String platform) {
        cache.putString(KEY_LOGIN_PLATFORM, platform);
    }

    public boolean isFacebookLogin() {
        // The comparison ignores case, so "Facebook" matches. An unset platform reads as "" and
        // gives false.
        return FACEBOOK_PLATFORM.equalsIgnoreCase(getLoginPlatform());
    }

    public void clearLoginUser() {
        currentUser = null;
        // Writes empty strings rather than removing the keys, and the constructor's emptiness
        // check treats the two the same way.
        cache.putString(KEY_ACCOUNT_INFO, "");
        cache.putString(KEY_USER_DETAIL_INFO, "");
        cache.putString(KEY_LOGIN_PLATFORM, "");
    }

    private static class Holder {
        private static LoginUserCache INSTANCE = new LoginUserCache();
    }
}
