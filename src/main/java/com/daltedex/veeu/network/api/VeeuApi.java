/*
 * Declares the app's REST calls as a Retrofit interface. Each method becomes an HTTP request whose
 * relative path resolves against the base URL of the Retrofit instance that creates it. Most calls
 * pass the session token as the access_token query parameter. Calls returning Call<Void> ignore
 * any response body. Some resources share one path under different verbs, such as PUT to follow or
 * like and DELETE to undo it. Nothing runs until the caller executes or enqueues the returned
 * Call.
 */
package com.daltedex.veeu.network.api;

import android.support.annotation.NonNull;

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
import com.daltedex.veeu.network.bean.VeeuUserFavoriteBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowerBean;
import com.daltedex.veeu.network.bean.VeeuUserFollowingBean;
import com.daltedex.veeu.network.bean.VipLevelUpInfo;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface VeeuApi {

    /**
     * The app segment is fixed in the path. The overload below takes it as a parameter instead.
     */
    @GET("app/veeu/channels")
    Call<CategoryBean> getAllChannels(@Query("access_token") String token);

    @GET("app/{app_name}/channels")
    Call<CategoryBean> getAllChannels(@Path("app_name") @NonNull String appName, @Query("access_token") String token);

    /**
     * A null locale is dropped from the query string by Retrofit, not sent as empty.
     */
    @GET("app/{app_name}/main_channels")
    Call<CategoryBean> getMainListChannels(@Path("app_name") @NonNull String appName, @Query("access_token") String token,
                                           @Query("locale") String locale);

    /**
     * The banner_position segment is filled from the bannerId argument.
     */
    @GET("operation/banner/{banner_position}")
    Call<VeeuOperationBean> getOperation(@Path("banner_position") @NonNull String bannerId, @Query("access_token") String token,
                                         @Query("locale") String locale);

    /**
     * An absolute URL overrides the base URL, so this request goes to a separate host and carries
     * no token.
     */
    @GET("https://cdn.promo.example/android/app/promo/config.json")
    Call<PromoResponse> getPromoResponse();

    /**
     * The body is serialized by whichever converter the Retrofit instance was built with.
     */
    @POST("users/feature")
    Call<Void> commitUserFeature(@Query("access_token") String token, @Body UserFeatureInfo userFeatureInfo);

    @GET("config")
    Call<ServerConfig> getServerConfig(@Query("access_token") String token);

    @POST("feedback")
    Call<Void> feedback(@Query("access_token") String token, @Body FeedbackInfo feedbackInfo);

    /**
     * The same channels/{channel_id} path is used with PUT here and DELETE in unFollowChannel.
     */
    @PUT("channels/{channel_id}")
    Call<Void> followChannel(@Path("channel_id") String channelId, @Query("access_token") String token);

    @DELETE("channels/{channel_id}")
    Call<Void> unFollowChannel(@Path("channel_id") String channelId, @Query("access_token") String token);

    @GET("users/{user_id}/channels")
    Call<VeeuUserChannelListBean> getUserChannels(@Path("user_id") @NonNull String userId, @Query("access_token") String token);

    /**
     * Takes no user id, unlike getUserInfo below, which names the user in the path.
     */
    @GET("me")
    Call<VeeuUserBean> getHostUser(@Query("access_token") String token);

    @GET("users/{user}")
    Call<VeeuUserBean> getUserInfo(@Path("user") String userId,@Query("access_token")String token);

    @GET("notifications/comments")
    Call<VeeuNoteCommentsListBean> getNoteComments(@Query("access_token") String token);

    @GET("notifications/fans")
    Call<VeeuNoteFansListBean> getNoteFans(@Query("access_token") String token);

    @GET("notifications/likes")
    Call<VeeuNoteLikesListBean> getNoteLikes(@Query("access_token") String token);

    /**
     * This uses the same "me" path as getHostUser but with POST, a ThirdPartyInfo body and a
     * different response type, HostUserInfo.
     */
    @POST("me")
    Call<HostUserInfo> getHostUserByPost(@Query("access_token") String token, @Body ThirdPartyInfo thirdPartyInfo);

    @GET("users/{user_id}/fans")
    Call<VeeuUserFollowerBean> getUserFollower(@Path("user_id") @NonNull String userId, @Query("access_token") String token);

    @GET("users/{user_id}/follows")
    Call<VeeuUserFollowingBean> getUserFollowing(@Path("user_id") @NonNull String userId, @Query("access_token") String token);

    @GET("me/follows")
    Call<VeeuUserFollowingBean> getMeFollowing(@Query("access_token") String token);

    @GET("me/channels")
    Call<VeeuUserChannelListBean> getMeChannels(@Query("access_token") String token);

    @GET("users/{user_id}/likes")
    Call<VeeuUserFavoriteBean> getUserFavorite(@Path("user_id") @NonNull String userId, @Query("access_token") String token);

    /**
     * Every query parameter, including any token, must be in the map. Retrofit fails the call on a
     * null key or value.
     */
    @GET("docs")
    Call<VeeuPostListBean> getPostList(@QueryMap Map<String, String> options);

    @GET("docs/{doc_id}")
    Call<VeeuDocListBean> getDocById(@Path("doc_id") @NonNull String docId, @Query("access_token") String token);

    /**
     * userIds fills a single encoded path segment. Whatever string is given is sent as one
     * segment.
     */
    @PUT("users/{user_id}/follows")
    Call<Void> follow(@Path("user_id") String userIds, @Query("access_token") String token);

    @DELETE("users/{user_id}/follows")
    Call<Void> unFollow(@Path("user_id") String userIds, @Query("access_token") String token);

    /**
     * Paired with disLikeDoc, which sends DELETE to the same path.
     */
    @PUT("docs/{doc_id}/likes")
    Call<Void> likeDoc(@Path("doc_id") String docId, @Query("access_token") String token);

    /**
     * Overloaded at likeComment(String,...) below. This version takes a numeric id and puts doc_id
     * before access_token, and query order in the URL follows parameter order.
     */
    @PUT("comments/{comment_id}/likes")
    Call<Void> likeComment(@Path("comment_id") long commentId, @Query("doc_id") String docId, @Query("access_token") String token);

    @DELETE("docs/{doc_id}/likes")
    Call<Void> disLikeDoc(@Path("doc_id") String docId, @Query("access_token") String token);

    @POST("docs")
    Call<Void> postVideo(@Query("access_token") String token, @Body PostVideoInfo postVideoInfo);

    /**
     * The placeholder is named "docs", yet it is bound to the docId argument.
     */
    @DELETE("docs/{docs}")
    Call<Void> deleteHostUserDoc(@Path("docs") String docId, @Query("access_token") String token);

    /**
     * The long overload sends doc_id; the String overload further down does not.
     */
    @DELETE("comments/{comment_id}/likes")
    Call<Void> disLikeComment(@Path("comment_id") long commentId, @Query("doc_id") String docId, @Query("access_token") String token);

    /**
     * The report details travel in the body, while the document id is in the path.
     */
    @POST("docs/{doc_id}/reports")
    Call<Void> report(@Path("doc_id") String docId, @Query("access_token") String token, @Body DocReportRequest report);

    /**
     * This String-id overload puts access_token before doc_id in the URL, the reverse of the
     * long-id version above.
     */
    @PUT("comments/{comment_id}/likes")
    Call<Void> likeComment(@Path("comment_id") String commentId, @Query("access_token") String token, @Query("doc_id") String docId);

    @DELETE("comments/{comment_id}/likes")
    Call<Void> disLikeComment(@Path("comment_id") String commentId, @Query("access_token") String token);

    /** get task list **/
    @GET("incentive/tasks")
    Call<TaskListBean> getTaskList(@QueryMap Map<String, String> params);

    // get specific task
    @GET("incentive/task/{task_name}")
    Call<TaskBean> getCheckinTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    /** commit **/
    // commit check in task
    @POST("incentive/tasks")
    Call<CheckinTaskFeedbackBean> commitCheckinTask(@Query("access_token") String token, @Body TaskCommitInfo request);
    // commit big wheel task
    @POST("incentive/tasks")
    Call<BigWheelTaskFeedbackBean> commitBigWheelTask(@Query("access_token") String token, @Body BigWheelCommitInfo request);
    // commit reward ball task
    @POST("incentive/tasks")
    Call<TaskRewardBallBean> commitRewardBallTask(@Query("access_token") String token, @Body TaskCommitInfo request);
    // commit a generic task
    @POST("incentive/tasks")
    Call<TaskFeedbackBean> commitTask(@Query("access_token") String token, @Body TaskCommitInfo request);

    /** get points **/
    @GET("incentive/point")
    Call<VeeuIncentivePointBean> getIncentivePoint(@QueryMap Map<String, String> params);

    /**
     * The task name goes in the path, and all other parameters, including the token if needed,
     * come from the map.
     */
    @GET("incentive/point/{task_name}")
    Call<VeeuIncentivePointSingleBean> getIncentivePointByTask(@Path("task_name") String taskName, @QueryMap Map<String, String> params);

    /**
     * Like the other map-based incentive calls, it has no separate token argument.
     */
    @GET("incentive/contributions")
    Call<VeeuIncentiveContributionBean> getIncentiveContributions(@QueryMap Map<String, String> params);

    /** new user level up (vip) */
    @POST("incentive/point/vip")
    Call<VeeuIncentivePointSingleBean> postNewUserLevelUp(@Query("access_token") String token, @Body VipLevelUpInfo levelUpInfo);

    /** invite **/
    // get user's current invitees count
    @GET("incentive/invitees/count")
    Call<VeeuInviteeCountBean> getInviteeCount(@Query("access_token") String token);

    //post user's inviters user_id
    @POST("me/inviter")
    Call<Void> postInviter(@Query("access_token") String token, @Body InviteInfo inviteInfo);

    /**
     * All query parameters come from the map, so the caller must add anything the server expects.
     */
    @GET("config/update")
    Call<VeeuUpdateInfoBean> getUpdateInfo(@QueryMap Map<String, String> params);

    /**
     * Sends the location as the request body to the me/extra path; any response body is discarded.
     */
    @POST("me/extra")
    Call<Void> reportLocationInfo(@Query("access_token") String token, @Body LocationInfo locationInfo);

}
