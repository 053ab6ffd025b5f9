/*
 * Coordinates login and logout through one IUserHttpDao, with LoginUserCache holding the stored
 * login state. A third-party login runs two calls in sequence: loginThirdPlatform's result is
 * saved along with the platform name, and then getDetailUserInfo loads the profile. The user id
 * and auth token are set and the push manager is refreshed only when both calls succeed, and then
 * the callback gets the cached user. Logout sends the request, records the request and the
 * response through LoginDataRecordHelper, and notifies at most one LogoutListener.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.impl.UserHttpDaoImpl;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FacebookApi;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.FbUserProfile;
import step.tracker.pedometer.stepcounter.data.dao.http.thirdlogin.facebook.impl.FacebookApiImpl;

public class STLoginManager {

    private IUserHttpDao userHttpDao;
    private FacebookApi facebookApi;
    /**
     * A single slot: setting a new listener replaces the previous one, and null turns notification
     * off.
     */
    private LogoutListener logoutListener;
    private static class Holder {
        private static STLoginManager INSTANCE = new STLoginManager();
    }


    private STLoginManager() {
        userHttpDao = new UserHttpDaoImpl();
    }

    public static STLoginManager getInstance() {
        return Holder.INSTANCE;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    /**
     * True exactly when the cache holds a current user, so it reflects what the login flow saved,
     * not a server check.
     */
    public boolean isLoggedIn() {
        return getLoginUserCache().getCurrentUser() != null;
    }

    public LoginUserInfo getLoginUser() {
        return getLoginUserCache().getCurrentUser();
    }

    public LoginUserCache getLoginUserCache() {
        return LoginUserCache.getInstance();
    }

    public void loginWithThirdPlatform(String token, ThirdPlatform platform, ThirdPlatformLoginParam param, LoadCallback<LoginUserInfo> callback) {
        // A null param fails at once through onError, and no request is made.
        if (param != null) {
            userHttpDao.loginThirdPlatform(token, platform, param, new HttpLoadCallback<UserAccountInfo>() {
                @Override
                public void onLoaded(UserAccountInfo info) {
                    // These two run before the null check, so a null info is also passed to
                    // saveAccountInfo and the platform is still stored.
                    getLoginUserCache().saveAccountInfo(info);
                    getLoginUserCache().setLoginPlatform(platform.name());
                    // With a null info, the cache is cleared and the caller gets an error.
                    if (info != null) {
                        userHttpDao.getDetailUserInfo(info.getUserId(), new HttpLoadCallback<DetailUserInfo>() {
                            @Override
                            public void onLoaded(DetailUserInfo detail) {
                                // Session values are set only after the detail load succeeds, so a
                                // failed detail load leaves them as they were.
                                bbase.lamech().setUserId(String.valueOf(info.getUserId()));
                                bbase.setAuthToken(info.getAuthToken());
                                bbase.getPushManager().refresh();
                                getLoginUserCache().saveUserDetail(detail);
                                // The caller receives the user as read back from the cache after
                                // saveUserDetail, not the raw detail bean.
                                callback.onLoaded(getInstance().getLoginUser());
                            }

                            @Override
                            public void onFailed(HttpFailedException e) {
                                // Both failure paths clear the cached login user before onError,
                                // matching the null-info path.
                                getLoginUserCache().clearLoginUser();
                                callback.onError(e);
                            }
                        });
                    } else {
                        getLoginUserCache().clearLoginUser();
                        callback.onError(new Exception("account info is empty"));
                    }
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    getLoginUserCache().clearLoginUser();
                    callback.onError(e);
                }
            });
        } else {
            callback.onError(new Exception("local facebook user info is empty"));
        }
    }

    public void loginWithFacebookProfile(String token, FbUserProfile fbUserProfile, LoadCallback<LoginUserInfo> callback) {
        if (fbUserProfile != null) {
            ThirdPlatformLoginParam param = new ThirdPlatformLoginParam();
            // copyFrom fills the login param from the profile, and the platform is fixed to
            // FaceBook.
            param.copyFrom(fbUserProfile);
            loginWithThirdPlatform(token, ThirdPlatform.FaceBook, param, callback);
        } else {
            callback.onError(new Exception("local facebook user info is empty"));
        }
    }

    public void logout(boolean fromUser) {
        String platform = getLoginUserCache().getLoginPlatform();
        // A missing or empty stored platform is logged as "facebook", so the request and response
        // records always carry a platform name.
        if (platform == null || "".equals(platform)) {
            platform = "facebook";
        }
        LoginDataRecordHelper.logLogoutStepRequest(platform, "logout");
        final String loginPlatform = platform;
        userHttpDao.logout(new HttpLoadCallback<String>() {
            @Override
            public void onLoaded(String result) {
                // On success the user id is set to an empty string and the server's result string
                // becomes the auth token, and then the push manager is refreshed.
                bbase.lamech().setUserId("");
                bbase.setAuthToken(result);
                bbase.getPushManager().refresh();
                if (logoutListener != null) {
                    logoutListener.onLogout(result, fromUser);
                }
                LoginDataRecordHelper.logLogoutStepResponse(loginPlatform, "logout", true, "");
            }

            @Override
            public void onFailed(HttpFailedException e) {
                if (logoutListener != null) {
                    logoutListener.onLogoutFailed(e);
                }
                // A failure with no message is recorded as "unknown error"; as on success, the
                // listener is told before the record is written.
                LoginDataRecordHelper.logLogoutStepResponse(loginPlatform, "logout", false,
                        e.getMessage() == null ? "unknown error" : e.getMessage());
            }
        });

    }

    public FacebookApi getFacebookApi() {
        // Created on the first call and reused after that.
        if (facebookApi == null) {
            facebookApi = new FacebookApiImpl();
        }
        return facebookApi;
    }
}
