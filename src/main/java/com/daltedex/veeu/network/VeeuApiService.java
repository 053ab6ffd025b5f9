/*
 * Wraps a Retrofit interface over the app's v1.0 REST endpoints in static helpers. Each helper
 * attaches the stored access token, plus locale, timezone or location where the endpoint needs
 * them. Most helpers enqueue a call with the caller's callback, while feed, log and server-config
 * requests can also run synchronously. A static initializer builds the shared OkHttp client and
 * api once, and every request sent through api or the nested factory passes a header interceptor
 * that times the call for monitoring and turns error codes in 400 bodies into token-invalid or
 * need-login events. Each request helper except getPostList first calls meetCondition and returns
 * without invoking the callback when it fails. Shared state lives in SPUtils preferences (token,
 * login entries, last location, success and failure counters) and in static fields for the api,
 * the logging interceptor and the last handled 400 time.
 */
package com.daltedex.veeu.network;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.model.FeedsManager;
import com.daltedex.veeu.network.api.VeeuApi;
import com.daltedex.veeu.network.bean.BigWheelCommitInfo;
import com.daltedex.veeu.network.bean.BigWheelTaskFeedbackBean;
import com.daltedex.veeu.network.bean.CategoryBean;
import com.daltedex.veeu.network.bean.CheckinTaskFeedbackBean;
import com.daltedex.veeu.network.bean.DocReportRequest;
import com.daltedex.veeu.network.bean.FeedbackInfo;
import com.daltedex.veeu.network.bean.HostUserInfo;
import com.daltedex.veeu.network.bean.InviteInfo;
import com.daltedex.veeu.network.bean.LocationInfo;
import com.daltedex.veeu.network.bean.PostVideoInfo;
import com.daltedex.veeu.main.message.elements.PromoResponse;
import com.daltedex.veeu.network.bean.ServerConfig;
import com.daltedex.veeu.network.bean.TaskBean;
import com.daltedex.veeu.network.bean.TaskBeanDeserializer;
import com.daltedex.veeu.network.bean.TaskCommitInfo;
import com.daltedex.veeu.network.bean.TaskFeedbackBean;
import com.daltedex.veeu.network.bean.TaskListBean;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.network.bean.ThirdPartyInfo;
import com.daltedex.veeu.network.bean.UserFeatureInfo;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuIncentiveContributionBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointBean;
import com.daltedex.veeu.network.bean.VeeuIncentivePointSingleBean;
import com.daltedex.veeu.network.bean.VeeuInviteeCountBean;
import com.daltedex.veeu.network.bean.VeeuNoteCommentsListBean;
import com.daltedex.veeu.network.bean.VeeuNoteFansListBean;
import com.daltedex.veeu.network.bean.VeeuNoteLikesListBean;
import com.daltedex.veeu.network.bean.VeeuOperationBean;
import com.daltedex.veeu.network.bean.VeeuPostListBean;
import com.daltedex.veeu.network.bean.VeeuUpdateInfoBean;
import com.daltedex.veeu.network.bean.VeeuUserBean;
import com.daltedex.veeu.network.bean.VeeuUserChannelListBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;
import com.daltedex.veeu.network.bean.VipLevelUpInfo;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DateUtil;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.PackageUtil;
import com.daltedex.veeu.util.TLog;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class VeeuApiService {

    /**
     * Compared with the "code" field of a 400 response body; when it matches, the header
     * interceptor broadcasts a need-login event.
     */
    public static final int NEED_LOGIN = 4004;
    /**
     * Compared with the "code" field of a 400 response body; outside SDK mode a match ends the
     * local login session and notifies the SDK callback of an invalid token.
     */
    public static final int TOKEN_INVALID = 4003;


    /**
     * Shared by the main client and every client VeeuApiFactory builds; the constructor sets it,
     * so it must exist before buildApiService or the factory adds it to a client.
     */
    private static HttpLoggingInterceptor sLoggingInterceptor;

    /**
     * Marks the user as logged out and drops the cached host user and the stored third-party login
     * entries; the header interceptor calls this when a 400 body reports an invalid token for a
     * logged-in user.
     */
    public static void clearCaches() {
        SPUtils.getIns().putBoolean("LOGIN_STATUS", false);
        SPUtils.getIns().remove("HOST_USER_INFO");
        SPUtils.getIns().remove("HOST_USER_ID");
        SPUtils.getIns().remove("THIRD_PARTY_TOKEN");
        SPUtils.getIns().remove("THIRD_PARTY_TYPE");
        SPUtils.getIns().remove("THIRD_PARTY_UID");
        SPUtils.getIns().remove("THIRD_PARTY_ACCOUNT_NAME");
    }

    /**
     * Only created so that its constructor runs; every other member of the class is static and
     * reached without this instance.
     */
    private static VeeuApiService service;

    // double check single instance
    static {
        if (service == null) {
            synchronized (VeeuApiService.class) {
                if (service == null) {
                    service = new VeeuApiService();
                }
            }
        }
    }

    private static final String TAG = "VeeuApiService";

    private static VeeuApi api;
    private static long sLastClickTime = 0;

    /**
     * Sends each OkHttp log line to Logcat only while TLog.DBG is set; level BODY logs headers and
     * full bodies. It is created before buildApiService because the client built there adds it.
     */
    private VeeuApiService() {
        sLoggingInterceptor = new HttpLoggingInterceptor(message -> {
            if (TLog.DBG)
                Log.d(TAG, "request message : " + message);
        });
        sLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        buildApiService();

    }


    /**
     * Connect, read and write timeouts in seconds for the main client only; VeeuApiFactory clients
     * set just a connect timeout (its argument) or none at all.
     */
    public static final int CONNECT_TIMEOUT_SEC = 45;
    public static final int READ_TIMEOUT_SEC = 45;
    public static final int WRITE_TIMEOUT_SEC = 45;

    /**
     * Keeps the interceptor in one place so the main client and both VeeuApiFactory builders add
     * the same behaviour.
     */
    public static class InterceptorFactory {
        /**
         * Returns a new interceptor on each call; the returned lambda holds no state of its own
         * and shares the click throttle through isClickExpired.
         */
        public static Interceptor modifyRequestHeaderInterceptor() {
            return chain -> {
                Request request = chain.request();
                request = request.newBuilder().addHeader("Connection", "close").build();
                // The measured duration covers everything after this interceptor in the chain,
                // including the logging interceptor added after it and the network round trip.
                long startTime = System.currentTimeMillis();
                okhttp3.Response response = chain.proceed(request);
                long endTime = System.currentTimeMillis();
                long duration = endTime - startTime;
                TLog.d(TAG, "request message : " + request.toString() + duration);
                if (!request.url().toString().contains("/v1.0/log?auth_token=")) { // 数据打点不统计
                    MonitorAssist.recordInterface(duration, request, response);
                }

                // Only 400 responses have their body inspected; all other codes pass straight
                // through.
                if (response.code() == 400) {
                    // peekBody copies up to 1 MiB without consuming the body, so the Retrofit
                    // converter further up can still read it; a longer body is cut off and then
                    // fails the JSON parse below.
                    String msg = response.peekBody(1024 * 1024L).string();
                    // Throttles the handling: within 1200 ms of the last handled 400 the response
                    // is returned untouched, so a burst of failing calls triggers at most one
                    // broadcast in that window.
                    if (!isClickExpired()) {
                        return response;
                    }

                    try {
                        // optInt yields 0 when "code" is missing, which matches neither constant;
                        // a body that is not JSON throws JSONException, which is only printed.
                        JSONObject data = new JSONObject(msg);
                        int code = data.optInt("code");
                        // In SDK mode a TOKEN_INVALID code does nothing at all, because the
                        // else-if below only matches NEED_LOGIN.
                        if (code == VeeuApiService.TOKEN_INVALID && (!PackageUtil.isSDK())) {

                            // isLogIn itself calls meetCondition, so the broadcast and cache
                            // clearing happen only while the token is present, the network is up
                            // and the token lacks the "cn01" prefix; the SDK callback below fires
                            // either way.
                            if (VeeuApiService.isLogIn()) { // token invalid
                                VeeuIntentMaker.tokenInvalidBroadcast();
                                VeeuApiService.clearCaches();
                            }
                            BiuSdk.getBiuCallback().onTokenInvalid();
                        } else if (code == VeeuApiService.NEED_LOGIN) { // need to login
                            VeeuIntentMaker.needLoginBroadcast();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Non-400 responses and handled 400s alike are returned unchanged, so the caller's
                // callback still sees the original response.
                return response;
            };
        }
    }

    /**
     * Returns false when the last accepted call was 1 to 1199 ms ago and leaves sLastClickTime as
     * it was; otherwise stores the current time and returns true. Example: accepted at 10,000; at
     * 10,500 the gap of 500 gives false; at 11,300 the gap of 1,300 gives true and stores 11,300.
     * A gap of 0, or a negative gap after the clock moves back, also counts as expired.
     */
    private static boolean isClickExpired() {
        long current = System.currentTimeMillis();
        if (0 < (current - sLastClickTime) && (current - sLastClickTime) < 1200L) {
            return false;
        }
        sLastClickTime = current;
        return true;
    }


    /**
     * Reads DeviceUtil.getServer() at call time, so calling this again after the server changes
     * points later api requests at the new base URL; clients already cached in VeeuApiFactory keep
     * the URL they were built with. The client retries on connection failure and follows redirects
     * that switch between HTTP and HTTPS.
     */
    public static void buildApiService() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT_SEC, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT_SEC, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT_SEC, TimeUnit.SECONDS)
                .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(sLoggingInterceptor)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .build();

        api = new Retrofit.Builder()
                .baseUrl(DeviceUtil.getServer() + "/v1.0/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build().create(VeeuApi.class);
    }

    /**
     * FOLLOWING_UPDATE is set as soon as the call is enqueued, before any result arrives, so it is
     * set even when the follow fails; unfollow never sets it.
     */
    public static void follow(String uid, Callback<Void> callback) {
        if (!meetCondition())
            return;
        api.follow(uid, SPUtils.getIns().getToken()).enqueue(callback);
        SPUtils.getIns().putBoolean("FOLLOWING_UPDATE", true);
    }

    public static void unfollow(String uid, Callback<Void> callback) {
        if (!meetCondition())
            return;
        api.unFollow(uid, SPUtils.getIns().getToken()).enqueue(callback);
    }


    public static void getUserFollower(String uid, Callback<VeeuUserFollowerBean> callback) {
        if (!meetCondition())
            return;
        api.getUserFollower(uid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getUserFollowing(String uid, Callback<VeeuUserFollowingBean> callback) {
        if (!meetCondition())
            return;
        api.getUserFollowing(uid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Needs no uid; the server resolves the user from the token alone.
     */
    public static void getMeFollowing(Callback<VeeuUserFollowingBean> callback) {
        if (!meetCondition())
            return;
        api.getMeFollowing(SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getUser(@NonNull String uid, @NonNull Callback<VeeuUserBean> callback) {
        if (!meetCondition())
            return;
        api.getUserInfo(uid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Returns false whenever meetCondition fails, for example offline with a valid session, and
     * when no login callback is registered; otherwise the SDK's login callback decides.
     */
    public static boolean isLogIn() {
        if (!meetCondition())
            return false;
        return BiuSdk.getLoginCallback() != null ? BiuSdk.getLoginCallback().isLogin() : false;
    }

    /**
     * Reads the host user from the JSON cached under HOST_USER_INFO rather than the network;
     * returns null when isLogIn is false or nothing is cached, and malformed JSON makes Gson
     * throw.
     */
    public static HostUserInfo getHostUser() {
        if (!isLogIn())
            return null;
        String info = SPUtils.getIns().getString("HOST_USER_INFO");
        if (TextUtils.isEmpty(info)) {
            return null;
        }

        Gson gson = new Gson();
        return gson.fromJson(info, HostUserInfo.class);
    }

    /**
     * Fetches the host user from the server; this overload does not write the result into the
     * HOST_USER_INFO cache.
     */
    public static void getHostUser(Callback<VeeuUserBean> callback) {
        if (!meetCondition())
            return;
        api.getHostUser(SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Posts the third-party login details together with the current token and receives the host
     * user in the callback.
     */
    public static void getHostUserByPost(ThirdPartyInfo info, Callback<HostUserInfo> callback) {
        if (!meetCondition())
            return;
        api.getHostUserByPost(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Blocking feed fetch, since Retrofit's execute waits for the response, so it must run off the
     * main thread. It checks only the token, not the network or the "cn01" prefix. It returns the
     * parsed body, or null when the token is missing, an IOException occurs, or the response is
     * unsuccessful (Retrofit's body() is null then).
     */
    public static VeeuPostListBean getPostList(@NonNull VeeuConstant.FeedsType type, @NonNull String uid,
                                               int startIndex, int count,
                                        String source, HashMap<String, String> params) {
        String token = SPUtils.getIns().getToken();
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "token not available ");
            return null;
        }
        String typeStr = type.toString();
        Map<String, String> paramMap = new HashMap<>();
        // For the related and push types listed, the enum's string form must hold the page type
        // and source page joined by "&": "x&y" gives page_type "x" and source_page "y", and a
        // string without "&" throws ArrayIndexOutOfBoundsException at index 1. Every other type
        // sends its whole string as page_type.
        switch (type) {
            case RELATED_FOR_YOU: {
                paramMap.put("page_type", typeStr.split("&")[0]);
                paramMap.put("source_page", typeStr.split("&")[1]);
                break;
            }
            case RELATED_PUSH: {
                paramMap.put("page_type", typeStr.split("&")[0]);
                paramMap.put("source_page", typeStr.split("&")[1]);
                break;
            }
            case RELATED_CHANNEL: {
                paramMap.put("page_type", typeStr.split("&")[0]);
                paramMap.put("source_page", typeStr.split("&")[1]);
                break;
            }
            case RELATED_ARTICLE: {
                paramMap.put("page_type", typeStr.split("&")[0]);
                paramMap.put("source_page", typeStr.split("&")[1]);
                break;
            }
            case CHANNEL_PUSH:
            case COMMUNITY_PUSH: {
                paramMap.put("page_type", typeStr.split("&")[0]);
                paramMap.put("source_page", typeStr.split("&")[1]);
                break;
            }
            default: {
                paramMap.put("page_type", typeStr);
                break;
            }
        }
        // startIndex and count travel as decimal strings, so 20 and 10 become "20" and "10".
        paramMap.put("id", uid);
        paramMap.put("start", String.valueOf(startIndex));
        paramMap.put("count", String.valueOf(count));


        // The token was already checked as non-empty above, so access_token is always added here.
        if (token != null) {
            paramMap.put("access_token", token);
        }

        // source is sent as session_id and left out when null.
        if (source != null) {
            paramMap.put("session_id", source);
        }
        paramMap.put("locale", DateUtil.getLocaleString());

        // Copied last, so caller entries replace any key of the same name set above, including id,
        // start, count and access_token.
        if (params != null) {
            for (Map.Entry entry : params.entrySet()) {
                paramMap.put((String) entry.getKey(), (String) entry.getValue());
            }
        }

        try {
            Response<VeeuPostListBean> response = api.getPostList(paramMap).execute();
            // Each outcome is counted in preferences: a successful response adds one to
            // feeds_request_success, any other adds one to feeds_request_failure and reports the
            // status code to MonitorAssist.
            if (response.isSuccessful()) {
                SPUtils.getIns().putInt("feeds_request_success", SPUtils.getIns().getInt("feeds_request_success") + 1);
            } else {
                SPUtils.getIns().putInt("feeds_request_failure", SPUtils.getIns().getInt("feeds_request_failure") + 1);
                MonitorAssist.onFeedsRequestFailed(String.format("response_code:%s", response.code()));
            }
            return response.body();
        } catch (IOException e) {
            // IO failures count as feed failures too; the message sent to MonitorAssist is empty
            // when the exception has none.
            e.printStackTrace();
            MonitorAssist.onFeedsRequestFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
            SPUtils.getIns().putInt("feeds_request_failure", SPUtils.getIns().getInt("feeds_request_failure") + 1);
        }

        return null;
    }

    /**
     * Sends no token, yet meetCondition still requires one before the call is made.
     */
    public static void getPromoRes(@NonNull Callback<PromoResponse> callback) {
        if (!meetCondition())
            return;
        api.getPromoResponse().enqueue(callback);
    }

    /**
     * The three note requests differ only in endpoint and result type; each one is keyed by the
     * token alone.
     */
    public static void getNoteFans(@NonNull Callback<VeeuNoteFansListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getNoteFans(SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getNoteLikes(@NonNull Callback<VeeuNoteLikesListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getNoteLikes(SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getNoteComments(@NonNull Callback<VeeuNoteCommentsListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getNoteComments(SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Adds the current locale string to the uid and token.
     */
    public static void getMainListChannels(@NonNull String uid, @NonNull Callback<CategoryBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getMainListChannels(uid, SPUtils.getIns().getToken(), DateUtil.getLocaleString()).enqueue(callback);
    }

    public static void getAllChannels(@NonNull Callback<CategoryBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getAllChannels(SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Overload that adds a channel id to the token-only request above.
     */
    public static void getAllChannels(@NonNull String cid, @NonNull Callback<CategoryBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getAllChannels(cid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getDocInfoById(@NonNull String did, @NonNull Callback<VeeuDocListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getDocById(did, SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * source is forwarded as given, including null.
     */
    public static void getOperation(@NonNull String did, Callback<VeeuOperationBean> callback, String source) {
        if (!meetCondition()) {
            return;
        }
        api.getOperation(did, SPUtils.getIns().getToken(), source).enqueue(callback);
    }

    public static void getUserChannels(@NonNull String uid, @NonNull Callback<VeeuUserChannelListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getUserChannels(uid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void getMeChannels(@NonNull Callback<VeeuUserChannelListBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getMeChannels(SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * Sets FOLLOWING_UPDATE on enqueue, as follow does; unFollowChannel does not.
     */
    public static void followChannel(@NonNull String cid, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.followChannel(cid, SPUtils.getIns().getToken()).enqueue(callback);
        SPUtils.getIns().putBoolean("FOLLOWING_UPDATE", true);
    }

    public static void unFollowChannel(@NonNull String cid, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.unFollowChannel(cid, SPUtils.getIns().getToken()).enqueue(callback);
    }

    public static void report(@NonNull String did, DocReportRequest report, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.report(did, SPUtils.getIns().getToken(), report).enqueue(callback);
    }

    /**
     * isLike picks the endpoint: true likes the document, false dislikes it; both send did and the
     * token.
     */
    public static void likeDocEvent(@NonNull boolean isLike, @NonNull String did, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        if (isLike) {
            api.likeDoc(did, SPUtils.getIns().getToken()).enqueue(callback);
        } else {
            api.disLikeDoc(did, SPUtils.getIns().getToken()).enqueue(callback);
        }
    }

    /**
     * cid is sent only on the like path; the dislike path sends did and the token alone.
     */
    public static void likeCommentEvent(@NonNull boolean isLike, @NonNull String did, Callback<Void> callback, String cid) {
        if (!meetCondition()) {
            return;
        }
        if (isLike) {
            api.likeComment(did, SPUtils.getIns().getToken(), cid).enqueue(callback);
        } else {
            api.disLikeComment(did, SPUtils.getIns().getToken()).enqueue(callback);
        }
    }

    /**
     * Both paths send likeEvent and message, with the token last, unlike likeCommentEvent where
     * the token comes second.
     */
    public static void likeComment(@NonNull boolean isLike, @NonNull long likeEvent, @NonNull String message, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        if (isLike) {
            api.likeComment(likeEvent, message, SPUtils.getIns().getToken()).enqueue(callback);
        } else {
            api.disLikeComment(likeEvent, message, SPUtils.getIns().getToken()).enqueue(callback);
        }
    }

    public static void postVideo(PostVideoInfo info, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.postVideo(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    public static void deleteHostUserDoc(String did, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.deleteHostUserDoc(did, SPUtils.getIns().getToken()).enqueue(callback);
    }

    /**
     * The query map holds token, locale and timezone; the same three keys start the maps of the
     * other incentive and task requests below.
     */
    public static void getIncentivePoint(Callback<VeeuIncentivePointBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("locale", DateUtil.getLocaleString());
        params.put("timezone", timezone);
        api.getIncentivePoint(params).enqueue(callback);
    }

    /**
     * Asks for points of the fixed task name "watch_video_ball_01" with the standard token, locale
     * and timezone map.
     */
    public static void getWatchingIncomeIncentivePoint(Callback<VeeuIncentivePointSingleBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("locale", DateUtil.getLocaleString());
        params.put("timezone", timezone);
        api.getIncentivePointByTask("watch_video_ball_01", params).enqueue(callback);
    }

    /**
     * Posts the level-up info with the token; the result arrives as a single incentive-point bean.
     */
    public static void postVip(VipLevelUpInfo info, Callback<VeeuIncentivePointSingleBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.postNewUserLevelUp(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    public static void getIncentiveContribution(Callback<VeeuIncentiveContributionBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("locale", DateUtil.getLocaleString());
        params.put("timezone", timezone);
        api.getIncentiveContributions(params).enqueue(callback);
    }

    /**
     * Latitude and longitude are added independently, each only when its key is stored, as the
     * string form of the float, so 31.5f becomes "31.5". The call goes through a client built with
     * TaskBeanDeserializer's Gson, and a new client and Retrofit instance are built on every call.
     */
    public static void getDailyTaskList(Callback<TaskListBean> callback) {
        if (!meetCondition()) {
            return;
        }

        String timezone = DateUtil.getTimezoneName();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("locale", DateUtil.getLocaleString());
        params.put("timezone", timezone);

        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE")) {
            params.put("latitude", String.valueOf(SPUtils.getIns().getFloat("LAST_TIME_LATITUDE")));
        }
        if (SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            params.put("longitude", String.valueOf(SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE")));
        }

        VeeuApiFactory.create(TaskBeanDeserializer.createGson()).getTaskList(params).enqueue(callback);
    }

    /**
     * Same query map as getDailyTaskList, but sent through the shared api with its default Gson.
     */
    public static void getTaskByName(String taskName, Callback<TaskBean> callback) {
        if (!meetCondition()) {
            return;
        }

        String timezone = DateUtil.getTimezoneName();
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("locale", DateUtil.getLocaleString());
        params.put("timezone", timezone);

        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE")) {
            params.put("latitude", String.valueOf(SPUtils.getIns().getFloat("LAST_TIME_LATITUDE")));
        }
        if (SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            params.put("longitude", String.valueOf(SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE")));
        }

        api.getCheckinTask(taskName, params).enqueue(callback);
    }

    /**
     * Location is sent only when both coordinates are stored; otherwise both are null. The fourth
     * argument is always an empty string. The call uses a client built with TaskBeanDeserializer's
     * Gson, created fresh each time.
     */
    public static void commitTask(String taskId, Callback<TaskFeedbackBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();

        TaskCommitInfo info;
        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE") && SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            float latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
            float longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", latitude, longitude);
        } else {
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", null, null);
        }
        VeeuApiFactory.create(TaskBeanDeserializer.createGson()).commitTask(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Builds the same commit info as commitTask and also uses a fresh client with
     * TaskBeanDeserializer's Gson, but posts to the reward-ball endpoint.
     */
    public static void commitRewardBallTask(String taskId, Callback<TaskRewardBallBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();

        TaskCommitInfo info;
        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE") && SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            float latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
            float longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", latitude, longitude);
        } else {
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", null, null);
        }
        VeeuApiFactory.create(TaskBeanDeserializer.createGson()).commitRewardBallTask(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Same commit info as commitTask, but sent through the shared api with its default Gson.
     */
    public static void commitCheckinTask(String taskId, Callback<CheckinTaskFeedbackBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();

        TaskCommitInfo info;
        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE") && SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            float latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
            float longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", latitude, longitude);
        } else {
            info = new TaskCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", null, null);
        }
        api.commitCheckinTask(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Like commitCheckinTask, with amount added to the commit info.
     */
    public static void commitBigWheelTask(String taskId, int amount, Callback<BigWheelTaskFeedbackBean> callback) {
        if (!meetCondition()) {
            return;
        }
        String timezone = DateUtil.getTimezoneName();

        BigWheelCommitInfo info;
        if (SPUtils.getIns().contains("LAST_TIME_LATITUDE") && SPUtils.getIns().contains("LAST_TIME_LONGITUDE")) {
            float latitude = SPUtils.getIns().getFloat("LAST_TIME_LATITUDE");
            float longitude = SPUtils.getIns().getFloat("LAST_TIME_LONGITUDE");
            info = new BigWheelCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", latitude, longitude, amount);
        } else {
            info = new BigWheelCommitInfo(DateUtil.getLocaleString(), timezone, taskId, "", null, null, amount);
        }
        api.commitBigWheelTask(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    public static void commitAppFeatureInfo(UserFeatureInfo info, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.commitUserFeature(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * create(5L) returns the cached client with a 5 second connect timeout whose Gson serializes
     * nulls, so null fields in feedbackInfo are sent as JSON nulls.
     */
    public static void feedback(FeedbackInfo feedbackInfo, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        VeeuApiFactory.create(5L).feedback(SPUtils.getIns().getToken(), feedbackInfo).enqueue(callback);
    }

    /**
     * Posts the location info with the token through the shared api.
     */
    public static void reportLocationInfo(LocationInfo info, Callback<Void> callback) {
        if (!meetCondition()) {
            return;
        }
        api.reportLocationInfo(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Posts the JSON array's text to the log endpoint outside Retrofit, with the token in the
     * query, and builds a new client from FeedsManager's builder on each call. The URL contains
     * the prefix that the header interceptor leaves out of monitoring.
     */
    public static void sendLog(JSONArray eventInfoList, okhttp3.Callback callback) {
        if (!meetCondition())
            return;
        MediaType JSON = VeeuConstant.JSON;
        RequestBody body = RequestBody.create(JSON, eventInfoList.toString());
        Request request = new Request.Builder()
                .url(DeviceUtil.getServer() + "/v1.0/log?auth_token=" + SPUtils.getIns().getToken())
                .post(body)
                .build();
        FeedsManager.getIns().getOkHttpClientBuilder().build().newCall(request).enqueue(callback);
    }

    /**
     * Blocking variant; returns the HTTP status code, or -1 when meetCondition fails or the call
     * throws.
     */
    public static int sendLog(JSONArray eventInfoList) {
        if (!meetCondition())
            return -1;
        try {
            MediaType JSON = VeeuConstant.JSON;
            RequestBody body = RequestBody.create(JSON, eventInfoList.toString());
            Request request = new Request.Builder()
                    .url(DeviceUtil.getServer() + "/v1.0/log?auth_token=" + SPUtils.getIns().getToken())
                    .post(body)
                    .build();
            okhttp3.Response response = FeedsManager.getIns().getOkHttpClientBuilder().build().newCall(request).execute();
            try {
                if (response.isSuccessful()) {
                    // A successful response adds one to LOG_UPLOAD_SUCCESS; any other adds one to
                    // LOG_UPLOAD_FAILURE and reports the code.
                    SPUtils.getIns().putInt("LOG_UPLOAD_SUCCESS", SPUtils.getIns().getInt("LOG_UPLOAD_SUCCESS") + 1);
                } else {
                    SPUtils.getIns().putInt("LOG_UPLOAD_FAILURE", SPUtils.getIns().getInt("LOG_UPLOAD_FAILURE") + 1);
                    MonitorAssist.logUploadFailed(String.format("response_code:%s", response.code()));
                }
                // The status is read before the finally block closes the response, so it is still
                // returned once the body is released.
                return response.code();
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // Exceptions count as upload failures with their message, or an empty string; an Error
            // is only printed, and both fall through to -1.
            e.printStackTrace();
            SPUtils.getIns().putInt("LOG_UPLOAD_FAILURE", SPUtils.getIns().getInt("LOG_UPLOAD_FAILURE") + 1);
            MonitorAssist.logUploadFailed(String.format("error_message:%s", e.getMessage() != null ? e.getMessage() : ""));
        } catch (Error e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Blocking; returns null when meetCondition fails, on an IOException, or when the response is
     * unsuccessful and Retrofit's body() is null.
     */
    public static ServerConfig getServerConfig() {
        if (!meetCondition())
            return null;
        try {
            ServerConfig serverConfig = api.getServerConfig(SPUtils.getIns().getToken()).execute().body();
            return serverConfig;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void postMeInviter(InviteInfo info, Callback<Void> callback) {
        if (!meetCondition())
            return;
        api.postInviter(SPUtils.getIns().getToken(), info).enqueue(callback);
    }

    /**
     * Sends the version code with the platform "android" and the current time in milliseconds as
     * ts.
     */
    public static void getVeeuUpdateInfo(int versionCode, Callback<VeeuUpdateInfoBean> callback) {
        if (!meetCondition()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("access_token", SPUtils.getIns().getToken());
        params.put("version", String.valueOf(versionCode));
        params.put("platform", "android");
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        api.getUpdateInfo(params).enqueue(callback);
    }

    public static void getInviteeCount(Callback<VeeuInviteeCountBean> callback) {
        if (!meetCondition()) {
            return;
        }
        api.getInviteeCount(SPUtils.getIns().getToken()).enqueue(callback);
    }


    /**
     * Checks run in order and stop at the first failure: non-empty token, a connected network,
     * then a token without the "cn01" prefix. Each failure only logs a warning, so helpers that
     * return on false give their callback no sign of it.
     */
    public static boolean meetCondition() {
        String token = SPUtils.getIns().getToken();
        if (TextUtils.isEmpty(token)) {
            Log.w(TAG, "token not available ");
            return false;
        }
        if (!NetworkUtil.isConnected(BiuSdk.getContext())) {
            Log.w(TAG, "network not available ");
            return false;
        }

        if (isCNtoken()) {
            Log.w(TAG, "cn token");
            return false;
        }
        return true;
    }

    /**
     * True only when the token is non-empty and starts with "cn01"; the token is written to Logcat
     * while TLog.DBG is set.
     */
    public static boolean isCNtoken() {
        String token = SPUtils.getIns().getToken();
        if (TLog.DBG)
            Log.d(TAG, "token : " + token);
        if (!TextUtils.isEmpty(token)) {
            return token.startsWith("cn01");
        } else {
            return false;
        }
    }

    /**
     * Builds api instances with settings that differ from the main client; both builders share
     * FeedsManager's connection pool and add the same two interceptors.
     */
    static final class VeeuApiFactory {

        /**
         * Keyed by connect timeout in seconds; entries are never removed, so each cached instance
         * keeps the base URL that was in effect when it was built.
         */
        private static HashMap<Long, VeeuApi> cache = new HashMap<>();

        /**
         * Example: the first create(5L) builds a client with a 5 second connect timeout and stores
         * it under 5, and later create(5L) calls return that same instance. Read and write
         * timeouts stay at OkHttp's defaults, and the Gson serializes nulls.
         */
        public static VeeuApi create(long timeout) {

            if (cache.containsKey(timeout)) {
                return cache.get(timeout);
            }

            OkHttpClient client1 = new OkHttpClient.Builder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                    .addInterceptor(sLoggingInterceptor)
                    .connectionPool(FeedsManager.getIns().getConnectionPool())
                    .build();

            VeeuApi api1 = new Retrofit.Builder()
                    .baseUrl(DeviceUtil.getServer() + "/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(new GsonBuilder()
                            .serializeNulls()
                            .create()))
                    .client(client1)
                    .build().create(VeeuApi.class);

            cache.put(timeout, api1);

            return api1;
        }

        /**
         * Nothing is cached: each call builds a new client and Retrofit instance around the given
         * Gson, with OkHttp's default timeouts.
         */
        public static VeeuApi create(@NonNull Gson gson) {

            OkHttpClient client1 = new OkHttpClient.Builder()
                    .addInterceptor(InterceptorFactory.modifyRequestHeaderInterceptor())
                    .addInterceptor(sLoggingInterceptor)
                    .connectionPool(FeedsManager.getIns().getConnectionPool())
                    .build();

            VeeuApi api1 = new Retrofit.Builder()
                    .baseUrl(DeviceUtil.getServer() + "/v1.0/")
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .client(client1)
                    .build().create(VeeuApi.class);
            return api1;
        }
    }
}
