/*
 * Declares the user account calls: login and logout, reads and updates of the profile and stature,
 * history totals and short links. Most report through callbacks, while uploadHistoryStature and
 * getTotalHistory block and throw HttpFailedException instead.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import java.util.List;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ModifyUserAvatarParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ShortUrlBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalHistoryBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;

public interface IUserHttpDao {
    /**
     * STLoginManager.logout uses the String result as the new auth token.
     */
    void logout(HttpLoadCallback<String> callback);
    /**
     * STLoginManager saves the UserAccountInfo this returns, then calls getDetailUserInfo with its
     * user id before it treats the login as complete.
     */
    void loginThirdPlatform(String token, ThirdPlatform thirdPlatform, ThirdPlatformLoginParam param, HttpLoadCallback<UserAccountInfo> callback);
    /**
     * Takes the user id as a long, while updateStature and updateUserInfo take it as a String.
     */
    void getDetailUserInfo(long userId, HttpLoadCallback<DetailUserInfo> callback);
    void getStature(HttpLoadCallback<StatureInfo> callback);
    void updateStature(String userId, float weight, float height, float stride, HttpSimpleLoadCallback callback);
    void uploadHistoryStature(List<HistoryStatureInfo> statureInfoList) throws HttpFailedException;
    void updateUserName(String updateUserName, HttpSimpleLoadCallback callback);
    /**
     * Callback form of getTotalHistory over the same date range.
     */
    void getTotalHistoryAsync(String startDate, String endDate, HttpLoadCallback<TotalHistoryBean> callback);
    TotalHistoryBean getTotalHistory(String startDate, String endDate) throws HttpFailedException;
    void updateUserInfo(String userId, String avatar, String nickName, long birthday, HttpSimpleLoadCallback callback);
    void modifyAvatar(ModifyUserAvatarParam modifyUserAvatarParam, HttpLoadCallback<String> callback);
    void getShortUrl(String longUrl, HttpLoadCallback<ShortUrlBean> callback);
}
