/*
 * Requests the user's total achievement data from the server's achievement "get" path, with one
 * method that reports through a callback and one that blocks and returns the result. Both methods
 * build the same JSON body. The origin falls back to "me" when the parameter's origin is empty,
 * and user_id is sent only when it is nonzero. Errors while building the body become
 * HttpFailedException, which the callback form passes to onFailed and the blocking form throws.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import android.text.TextUtils;

import okhttp3.Request;

import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.BaseHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.IAchievementDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.AchievementParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalAchievementBean;

public class AchievementInfoImpl extends BaseHttpDao implements IAchievementDao {
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/achievement";
    }

    @Override
    public void getAchievementAsync(AchievementParam param, HttpLoadCallback<TotalAchievementBean> callback) {
        // newAuthRequest sits outside the try, so anything it throws reaches the caller rather
        // than the callback.
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null);
            try {
                JSONObject jsonObject = new JSONObject();
                if (!TextUtils.isEmpty(param.getOrigin())){
                    jsonObject.put("origin", param.getOrigin());
                } else {
                    jsonObject.put("origin", "me");
                }

                // A user id of 0 leaves user_id out of the body entirely; for example, an empty
                // origin and id 0 send just {"origin":"me"}.
                if (param.getUserId() != 0) {
                    jsonObject.put("user_id", param.getUserId());
                }

                builder.post(jsonBody(jsonObject.toString()));
                enqueueParsed(builder.build(), TotalAchievementBean.class, new HttpLoadCallback<TotalAchievementBean>() {
                    @Override
                    public void onLoaded(TotalAchievementBean obj) {
                        // A null parsed result stops here, so the caller then hears from neither
                        // onLoaded nor onFailed.
                        if (callback != null && obj != null) {
                            callback.onLoaded(obj);
                        }
                    }

                    @Override
                    public void onFailed(HttpFailedException e) {
                        if (callback != null) {
                            callback.onFailed(e);
                        }
                    }
                });
            } catch (Exception e) {
                // Covers failures while filling the JSON body or enqueuing, and the exception's
                // message becomes the HttpFailedException text.
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailed(new HttpFailedException(e.getMessage()));
                }
            }


    }

    @Override
    public TotalAchievementBean getAchievement(AchievementParam param) throws HttpFailedException {
        // Uses the same body rules as the async form, and whatever executeParsed yields is
        // returned without the null check the async form applies.
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(param.getOrigin())){
                jsonObject.put("origin", param.getOrigin());
            } else {
                jsonObject.put("origin", "me");
            }

            if (param.getUserId() != 0) {
                jsonObject.put("user_id", param.getUserId());
            }

            builder.post(jsonBody(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
        TotalAchievementBean totalAchievementBean = executeParsed(builder.build(), TotalAchievementBean.class);
        return totalAchievementBean;
    }
}
