/*
 * Sends the app's user-center requests. Most methods build a JSON body with org.json, post it to a
 * path under getEndpoint() through newAuthRequest, and hand the request to an HttpDao helper. The
 * asynchronous methods relay the outcome to the caller's callback, and some unwrap a small
 * response bean into a single string first. uploadHistoryStature and getTotalHistory take no
 * callback: they throw HttpFailedException or return the parsed bean directly. getAuthToken
 * supplies the credential that the auth requests use.
 */
package step.tracker.pedometer.stepcounter.data.dao.http.impl;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import step.tracker.pedometer.stepcounter.HttpDao;
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.IUserHttpDao;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.DetailUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ModifyUserAvatarParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ShortUrlBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.TotalHistoryBean;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;

/**
 * @description:用户中心服务器数据获取类
 */
public class UserHttpDaoImpl extends HttpDao implements IUserHttpDao {
    /**
     * Base path of the /user requests. With a server URL S, loginThirdPlatform posts to
     * S/user/login/v2 and getStature posts to S/user/stature/get.
     */
    @Override
    public String getEndpoint() {
        return getServerUrl() + "/user";
    }

    /**
     * TextUtils.isEmpty is true for null and for a zero-length string. A missing or blank cached
     * login token therefore falls back to the token TokenProvider gets from the application, and a
     * non-empty cached token is always preferred.
     */
    @Override
    protected String getAuthToken() {
        String authToken = LoginUserCache.getInstance().getAuthToken();
        return TextUtils.isEmpty(authToken) ? TokenProvider.getToken(bbase.getApplication()) : authToken;
    }

    @Override
    public void loginThirdPlatform(String accountToken, ThirdPlatform thirdPlatform, ThirdPlatformLoginParam param, final HttpLoadCallback<UserAccountInfo> callback) {
        // The body holds the account type, the platform token and each profile field of param. On
        // Android's org.json, putting a null value removes the key, so a getter that returns null
        // leaves that field out of the body instead of sending JSON null.
        JSONObject object = new JSONObject();
        String jsonStr;
        try {
            object.put("account_type", thirdPlatform.toString());
            object.put("account_token", accountToken);
            object.put("name", param.getName());
            object.put("age_range", param.getAgeRange());
            object.put("birthday", param.getBirthday());
            object.put("email", param.getEmail());
            object.put("first_name", param.getFirstName());
            object.put("gender", param.getGender());
            object.put("last_name", param.getLastName());
            object.put("link", param.getLink());
            object.put("locale", param.getLocale());
            object.put("picture_url", param.getPictureUrl());
            object.put("timezone", param.getTimezone());
            jsonStr = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(new HttpFailedException(e.getMessage()));
            return;
        }
        Request.Builder rb = newAuthRequest(getEndpoint() + "/login/v2", null).post(jsonBody(jsonStr));
        // The wrapper forwards both outcomes to the caller's callback unchanged.
        enqueueParsed(rb.build(), UserAccountInfo.class, new HttpLoadCallback<UserAccountInfo>() {
            @Override
            public void onLoaded(UserAccountInfo userAccountInfo) {
                callback.onLoaded(userAccountInfo);
            }

            @Override
            public void onFailed(HttpFailedException e) {
                callback.onFailed(e);
            }
        });
    }

    /**
     * Response body of logout. Gson's SerializedName binds the JSON key auth_token to authToken,
     * which logout passes on to its caller as a plain string.
     */
    private static class LogoutBean implements Serializable {
        @SerializedName("auth_token")
        private String authToken;

        public String getAuthToken() {
            return authToken;
        }

        public void setAuthToken(String authToken) {
            this.authToken = authToken;
        }
    }

    @Override
    public void logout(final HttpLoadCallback<String> callback) {
        // The body is an empty JSON object {}, so only the path and what newAuthRequest adds
        // describe this call.
        String jsonStr = new JSONObject().toString();
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/logout/v2", null).post(jsonBody(jsonStr));
        try {
            enqueueParsed(Builder.build(), LogoutBean.class, new HttpLoadCallback<LogoutBean>() {
                @Override
                public void onLoaded(LogoutBean value) {
                    callback.onLoaded(value.getAuthToken());
                }

                // Failures are rewrapped as a new HttpFailedException that holds only the message,
                // so no other detail of the original exception reaches the caller.
                @Override
                public void onFailed(HttpFailedException e) {
                    callback.onFailed(new HttpFailedException(e.getMessage()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }

    @Override
    public void getDetailUserInfo(long userId, final HttpLoadCallback<DetailUserInfo> callback) {
        JSONObject object = new JSONObject();
        String jsonString;
        try {
            object.put("user_id", userId);
            // origin is fixed to me here, as it is in getStature and both history queries.
            object.put("origin", "me");
            jsonString = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            callback.onFailed(new HttpFailedException(e.getMessage()));
            return;
        }
        Request.Builder builder = newAuthRequest(getEndpoint() + "/get", null).post(jsonBody(jsonString));
        enqueueParsed(builder.build(), DetailUserInfo.class, new HttpLoadCallback<DetailUserInfo>() {
            @Override
            public void onLoaded(DetailUserInfo value) {
                callback.onLoaded(value);
            }

            @Override
            public void onFailed(HttpFailedException e) {
                callback.onFailed(e);
            }
        });
    }

    @Override
    public void modifyAvatar(ModifyUserAvatarParam param, final HttpLoadCallback<String> callback) {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // The image is sent only when its bytes are non-null, and image_type only when it is
            // non-empty. A param with neither posts {} to /modify.
            if (param.getImgBytes() != null) {
                jsonObject.put("image", param.getImgBytes());
            }
            // 选填字段
            if (!TextUtils.isEmpty(param.getImageType())) {
                jsonObject.put("image_type", param.getImageType());
            }
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            enqueueParsed(Builder.build(), PictureUrlBean.class, new HttpLoadCallback<PictureUrlBean>() {
                @Override
                public void onLoaded(PictureUrlBean value) {
                    // Only the picture_url string of the PictureUrlBean reply reaches the caller.
                    callback.onLoaded(value.getPictureUrl());
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    callback.onFailed(new HttpFailedException(e.getMessage()));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));

        }
    }

    @Override
    public void updateUserName(String userName, final HttpSimpleLoadCallback callback) {
        // Uses the same /modify path as modifyAvatar; the two calls differ only in their body
        // fields.
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // 必传字段
            jsonObject.put("locale", userName);
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            // The caller's HttpSimpleLoadCallback is passed directly with no wrapper, because no
            // response value is unwrapped.
            enqueueSimple(Builder.build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }

    @Override
    public void getStature(final HttpLoadCallback<StatureInfo> callback) {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/stature/get", null);
        try {
            JSONObject jsonObject = new JSONObject();
            // 必传字段
            jsonObject.put("origin", "me");
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            enqueueParsed(Builder.build(), StatureInfo.class, new HttpLoadCallback<StatureInfo>() {
                @Override
                public void onLoaded(StatureInfo value) {
                    callback.onLoaded(value);
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    callback.onFailed(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }

    @Override
    public void updateStature(String dateName, float height, float weight, float targetWeight, final HttpSimpleLoadCallback callback) {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/stature/modify", null);
        try {
            JSONObject jsonObject = new JSONObject();
            //必传字段
            jsonObject.put("date_name", dateName);
            // JSONObject.put widens each float to double and throws JSONException for NaN or
            // infinity. So updateStature(d, Float.NaN, 70f, 65f, cb) goes to the catch and to
            // cb.onFailed, and no request is sent.
            jsonObject.put("height", height);
            jsonObject.put("weight", weight);
            jsonObject.put("target_weight", targetWeight);
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            enqueueSimple(Builder.build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }


    @Override
    public void getTotalHistoryAsync(String startDateName, String endDateName, final HttpLoadCallback<TotalHistoryBean> callback) {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/stature/history", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_date", startDateName);
            jsonObject.put("end_date", endDateName);
            jsonObject.put("origin", "me");
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            enqueueParsed(Builder.build(), TotalHistoryBean.class, new HttpLoadCallback<TotalHistoryBean>() {
                @Override
                public void onLoaded(TotalHistoryBean value) {
                    // Unlike most methods here, both outcomes check callback for null, so passing
                    // null simply discards the result.
                    if (callback == null) {
                        return;
                    }
                    callback.onLoaded(value);
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    if (callback == null) {
                        return;
                    }
                    callback.onFailed(e);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }

    @Override
    public void updateUserInfo(String promotionName, String fbToken, String inviter, long inviter_user_id, final HttpSimpleLoadCallback callback) {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/bind", null);
        try {
            JSONObject jsonObject = new JSONObject();
            //必传字段
            jsonObject.put("inviter", inviter);
            jsonObject.put("inviter_user_id", inviter_user_id);
            jsonObject.put("promotion_name", promotionName);
            //选传参数
            if (!TextUtils.isEmpty(fbToken)) {
                jsonObject.put("invitee", fbToken);
            }
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
            enqueueSimple(Builder.build(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            if (callback == null) {
                return;
            }
            callback.onFailed(new HttpFailedException(e.getMessage()));
        }

    }

    @Override
    public void uploadHistoryStature(List<HistoryStatureInfo> statureInfoList) throws HttpFailedException {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/stature/batch_new", null);
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            // Every record goes into one batch body shaped like
            // {records:[{date_name,height,weight,target_weight},...]}. An empty list posts an
            // empty records array. A null list fails in this loop and surfaces as a thrown
            // HttpFailedException.
            for (HistoryStatureInfo info : statureInfoList) {
                JSONObject object = new JSONObject();
                object.put("date_name", info.getDate_name());
                object.put("height", info.getHeight());
                object.put("weight", info.getWeight());
                object.put("target_weight", info.getTargetWeightInKg());
                jsonArray.put(object);
            }
            jsonObject.put("records", jsonArray);
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));
        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
        // This runs after the try, so nothing it throws is wrapped by the catch above. Its return
        // value is discarded.
        executeForBody(Builder.build());

    }

    @Override
    public TotalHistoryBean getTotalHistory(String startDateName, String endDateName) throws HttpFailedException {
        Request.Builder Builder = newAuthRequest(getEndpoint() + "/stature/history", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("start_date", startDateName);
            jsonObject.put("end_date", endDateName);
            jsonObject.put("origin", "me");
            String jsonStr = jsonObject.toString();
            Builder.post(jsonBody(jsonStr));

        } catch (Exception e) {
            e.printStackTrace();
            throw new HttpFailedException(e.getMessage());
        }
        return executeParsed(Builder.build(), TotalHistoryBean.class);
    }

    /**
     * Reply of modifyAvatar; Gson binds picture_url to pictureUrl.
     */
    private static class PictureUrlBean implements Serializable {
        @SerializedName("picture_url")
        private String pictureUrl;

        public String getPictureUrl() {
            return pictureUrl;
        }

        public void setPictureUrl(String pictureUrl) {
            this.pictureUrl = pictureUrl;
        }
    }

    @Override
    public void getShortUrl(String long_url, final HttpLoadCallback<ShortUrlBean> callback) {
        // Built with newRequest rather than newAuthRequest and sent to a fixed host outside
        // getEndpoint, so this is not a /user call. The body carries api_key, a type of
        // step_tracker and the long URL.
        Request.Builder builder = newRequest("http://shorturl.example", null);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("api_key","YOUR_API_KEY");
            jsonObject.put("type","step_tracker");
            jsonObject.put("long_url",long_url);
            String jsonStr = jsonObject.toString();
            builder.post(jsonBody(jsonStr));
            // The reply goes through enqueueBean instead of enqueueParsed, and both outcomes
            // tolerate a null callback.
            enqueueBean(builder.build(), ShortUrlBean.class, new HttpLoadCallback<ShortUrlBean>() {
                @Override
                public void onLoaded(ShortUrlBean value) {
                    if (callback == null) {
                        return;
                    }
                    callback.onLoaded(value);
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    if (callback == null) {
                        return;
                    }
                    callback.onFailed(e);
                }
            });}catch (Exception e) {
                e.printStackTrace();
                if (callback == null) {
                    return;
                }
                callback.onFailed(new HttpFailedException(e.getMessage()));
            }
        }
}
