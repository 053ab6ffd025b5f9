/*
 * Declares how achievements are fetched for an AchievementParam: in a blocking form that throws
 * HttpFailedException, or in an async form that reports TotalAchievementBean through an
 * HttpLoadCallback.
 */
package step.tracker.pedometer.stepcounter.data.dao.http;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.AchievementParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean;

public interface IAchievementDao {
    TotalAchievementBean getAchievement(AchievementParam param) throws HttpFailedException;
    void getAchievementAsync(AchievementParam param, HttpLoadCallback<TotalAchievementBean> callback);
}
