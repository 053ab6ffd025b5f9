/*
 * Fetches and posts comments for a document over HTTP and turns the JSON replies into Comment
 * trees for display. A single instance sets up one OkHttpClient.Builder with 45-second timeouts, a
 * header-modifying interceptor, a body-logging interceptor and the connection pool from
 * FeedsManager. Each request builds a client from that builder and runs synchronously with
 * execute(), so callers must stay off the main thread. fetchCommentList parses the top_comments
 * and comments arrays through generateComment, which turns timestamps into dates with
 * deserializeToDate. submitComment and submitReplyComment post a JSON body and return the new
 * comment_id. When there is no network or the HTTP request fails, the fetch and submit methods
 * return empty lists or an empty id.
 */
package com.daltedex.veeu.comments.assist;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.comments.model.item.Comment;
import com.daltedex.veeu.comments.model.item.CommentItem;
import com.daltedex.veeu.comments.model.item.CommentUser;
import com.daltedex.veeu.comments.model.item.CommentsList;
import com.daltedex.veeu.comments.model.item.ReplyCommentBean;
import com.daltedex.veeu.feeds.model.FeedsManager;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.DeviceUtil;
import com.daltedex.veeu.util.NetworkUtil;
import com.daltedex.veeu.util.TLog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.bind.util.ISO8601Utils;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsInfoHelper {
    public static final String TAG = "CommentsInfoHelper";
    private static int counter;
    /**
     * Static, but assigned in the private constructor, so it is ready as soon as INSTANCE is
     * created during class initialization.
     */
    private static OkHttpClient.Builder mClientBuilder;
    private static final CommentsInfoHelper INSTANCE = new CommentsInfoHelper();
    /**
     * Both formats use medium date and time styles, one in the device's default locale and one
     * fixed to US English. deserializeToDate tries them in that order, and shares them under its
     * lock because DateFormat keeps state while parsing.
     */
    private final DateFormat enUsFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.US);
    private final DateFormat localFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

    private CommentsInfoHelper() {
        HttpLoggingInterceptor interceptor;
        // Logs request and response lines, bodies included, but only when TLog.DBG is on.
        interceptor = new HttpLoggingInterceptor(
                message -> {
                    if (TLog.DBG) TLog.i(TAG, "request message : " + message);
                }
        );
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The 45-second limits apply separately to connect, read and write. Every client built
        // from this builder shares the connection pool held by FeedsManager.
        mClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .writeTimeout(45, TimeUnit.SECONDS)
                .addInterceptor(VeeuApiService.InterceptorFactory.modifyRequestHeaderInterceptor())
                .addInterceptor(interceptor)
                .connectionPool(FeedsManager.getIns().getConnectionPool());
    }

    public static CommentsInfoHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Never returns null. When offline, on a non-2xx reply, or on an IO or JSON error, the lists
     * come back empty or hold only the items parsed before the error, because they live outside
     * the try. Top comments are retagged ITEM_TOP_COMMENTS, while regular comments keep the
     * ITEM_COMMENTS type set in generateComment.
     */
    public CommentsList fetchCommentList(String id) {
        TLog.i(TAG, "fetchCommentList");
        ArrayList<Comment> topCommentList = new ArrayList<Comment>();
        ArrayList<Comment> commentList = new ArrayList<Comment>();

        if (NetworkUtil.isConnected(BiuSdk.getContext())) {
            Request request = new Request.Builder()
                    .url(DeviceUtil.getServer() + "/v1.0/docs/" + id + "/comments?access_token=" + SPUtils.getIns().getToken())
                    .build();

            try {
                // Blocks until the reply arrives or a 45-second timeout fires. Each call builds a
                // fresh client from the shared builder.
                Response response = mClientBuilder.build().newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    String responseText = response.body().string();
                    JSONObject responseJsonObj = new JSONObject(responseText);

                    // optJSONArray returns null when the key is missing or is not an array, so
                    // either section may be absent without error.
                    JSONArray topCommentsArray = responseJsonObj.optJSONArray("top_comments");
                    if (topCommentsArray != null) {
                        for (int j = 0; j < topCommentsArray.length(); j++) {
                            // Each comment in this section gets the localized top-comments label
                            // as its group key.
                            String groupKeyName = BiuSdk.getContext().getResources().getString(R.string.top_comments);
                            Comment topComment = generateComment((JSONObject) topCommentsArray.get(j), groupKeyName);
                            topComment.setViewType(Comment.ITEM_TOP_COMMENTS);
                            topCommentList.add(topComment);
                        }
                    }

                    JSONArray commentsArray = responseJsonObj.optJSONArray("comments");
                    if (commentsArray != null) {
                        for (int j = 0; j < commentsArray.length(); j++) {
                            String groupKeyName = BiuSdk.getContext().getResources().getString(R.string.comments);
                            Comment comment = generateComment((JSONObject) commentsArray.get(j), groupKeyName);
                            commentList.add(comment);
                        }
                    }
                }
                // Closing returns the connection to the pool. body().string() already closes the
                // body on success, so this mainly matters for unsuccessful replies.
                response.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        CommentsList commentsList = new CommentsList();
        commentsList.setTopCommentsList(topCommentList);
        commentsList.setAllCommentsList(commentList);

        return commentsList;
    }

    /**
     * Builds a two-level tree: the comment's CommentItem sits in a Comment of type ITEM_COMMENTS,
     * and its children are one Comment per reply, each with view type 1 and no children. Missing
     * scalar fields fall back to the org.json defaults: empty string, false and 0. For example, a
     * comment with two reply_comments entries yields one Comment holding two child Comments, all
     * under groupKeyName.
     */
    private Comment generateComment(JSONObject commentJson, String groupKeyName) {
        CommentItem commentItem = new CommentItem();
        commentItem.setContent(commentJson.optString("comment_content"));
        commentItem.setPostTime(commentJson.optString("comment_time"));
        // A time string that none of the three formats accept, including the empty string returned
        // when comment_time is missing, makes deserializeToDate throw the unchecked
        // JsonSyntaxException. That exception passes up through fetchCommentList.
        commentItem.setDateTime(deserializeToDate(commentItem.getPostTime()));
        commentItem.setId(commentJson.optString("id"));
        commentItem.setLiked(commentJson.optBoolean("is_liked"));
        commentItem.setLikeCount(commentJson.optInt("like_count"));

        CommentUser commentUser = new CommentUser();
        // Each comment and reply is expected to carry a user object with nickname,
        // profile_picture_url and user_id.
        JSONObject commentUserJsonObj = commentJson.optJSONObject("user");
        commentUser.setNickName(commentUserJsonObj.optString("nickname"));
        commentUser.setProfileUrl(commentUserJsonObj.optString("profile_picture_url"));
        commentUser.setUserId(commentUserJsonObj.optString("user_id"));
        commentItem.setUser(commentUser);

        ArrayList<CommentItem> replyItems = new ArrayList<CommentItem>();
        JSONArray replyCommentsArray = commentJson.optJSONArray("reply_comments");
        if (replyCommentsArray != null) {
            for (int i = 0; i < replyCommentsArray.length(); i++) {
                JSONObject replyCommentJson = replyCommentsArray.optJSONObject(i);

                CommentItem replyCommentItem = new CommentItem();
                replyCommentItem.setContent(replyCommentJson.optString("comment_content"));
                replyCommentItem.setPostTime(replyCommentJson.optString("comment_time"));
                replyCommentItem.setDateTime(deserializeToDate(replyCommentItem.getPostTime()));
                replyCommentItem.setId(replyCommentJson.optString("id"));
                replyCommentItem.setLiked(replyCommentJson.optBoolean("is_liked"));
                replyCommentItem.setLikeCount(replyCommentJson.optInt("like_count"));

                CommentUser replyCommentsUser = new CommentUser();
                JSONObject replyCommentsUserJsonObj = replyCommentJson.optJSONObject("user");
                replyCommentsUser.setNickName(replyCommentsUserJsonObj.optString("nickname"));
                replyCommentsUser.setProfileUrl(replyCommentsUserJsonObj.optString("profile_picture_url"));
                replyCommentsUser.setUserId(replyCommentsUserJsonObj.optString("user_id"));
                replyCommentItem.setUser(replyCommentsUser);

                replyItems.add(replyCommentItem);
            }
            // setReply runs only when reply_comments is present; otherwise getReply below returns
            // whatever CommentItem starts with.
            commentItem.setReply(replyItems);
        }

        ArrayList<Comment> replyList = new ArrayList<>();
        // The replies are read back from the item, so the child Comments mirror exactly what was
        // stored. A null list leaves replyList empty.
        ArrayList<CommentItem> replies = commentItem.getReply();
        if (replies != null) {
            for (CommentItem replyComment : replies) {
                // Replies get an empty child list, so the tree never goes deeper than one level
                // below the top comment.
                Comment comment = new Comment(groupKeyName, new ArrayList<Comment>(), 1);
                comment.setItem(replyComment);
                replyList.add(comment);
            }
        }
        Comment comment = new Comment(groupKeyName, replyList, Comment.ITEM_COMMENTS);
        comment.setItem(commentItem);

        return comment;
    }

    /**
     * Posts bodyText as JSON to the document's comments endpoint and returns the comment_id that
     * Gson reads from the reply. Returns an empty string when offline, on a non-2xx status, when
     * comment_id is missing, or on any exception, so callers should test for emptiness rather than
     * null.
     */
    public String submitComment(String docId, String bodyText) {
        String commentId = "";
        if (NetworkUtil.isConnected(BiuSdk.getContext())) {
            RequestBody body = RequestBody.create(VeeuConstant.JSON, bodyText);
            Request request = new Request.Builder()
                    .url(DeviceUtil.getServer() + "/v1.0/docs/" + docId + "/comments?access_token=" + SPUtils.getIns().getToken())
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();

            try {
                Response response = mClientBuilder.build().newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    String responseText = response.body().string();
                    ReplyCommentBean commentBean = new Gson().fromJson(responseText, ReplyCommentBean.class);
                    if (commentBean != null) {
                        if (commentBean.getComment_id() != null) {
                            commentId = commentBean.getComment_id();
                        }
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return commentId;
    }

    /**
     * Follows the same flow as submitComment but posts to the endpoint of the comment named by
     * replyCommentId. It returns the comment_id from the reply, or an empty string on any failure.
     */
    public String submitReplyComment(String replyCommentId, String bodyText) {
        String commentId = "";
        if (NetworkUtil.isConnected(BiuSdk.getContext())) {
            RequestBody body = RequestBody.create(VeeuConstant.JSON, bodyText);
            Request request = new Request.Builder()
                    .url(DeviceUtil.getServer() + "/v1.0/comments/" + replyCommentId + "?access_token=" + SPUtils.getIns().getToken())
                    .addHeader("Content-Type", "application/json")
                    .post(body)
                    .build();

            try {
                Response response = mClientBuilder.build().newCall(request).execute();
                if (response != null && response.isSuccessful()) {
                    String responseText = response.body().string();
                    ReplyCommentBean commentBean = new Gson().fromJson(responseText, ReplyCommentBean.class);
                    if (commentBean != null) {
                        if (commentBean.getComment_id() != null) {
                            commentId = commentBean.getComment_id();
                        }
                    }
                }
                response.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return commentId;
    }

    /**
     * Tries the default-locale medium format, then the US medium format, then ISO 8601 starting at
     * position 0, and returns the first result that parses. If all three fail, the last
     * ParseException is wrapped in a JsonSyntaxException.
     */
    private synchronized Date deserializeToDate(String json) {
        try {
            return localFormat.parse(json);
        } catch (ParseException ignored) {
        }
        try {
            return enUsFormat.parse(json);
        } catch (ParseException ignored) {
        }
        try {
            return ISO8601Utils.parse(json, new ParsePosition(0));
        } catch (ParseException e) {
            throw new JsonSyntaxException(json, e);
        }
    }
}
