/*
 * Builds and fires the intents that move a user between the SDK's screens, plus the local
 * broadcasts that announce SDK events. Most screen launches create a "veeu.intent.action.VIEW"
 * intent whose data URI names the target page, usually limit it to the host package, attach
 * extras, and start it only after resolveActivity finds a matching default activity. Feed items
 * reach detail and immersion pages either as Gson JSON that leaves out player and view types or,
 * for the full-screen page, as the item's post bean. Notification taps first fetch the document
 * over the network and route it by content type when the response arrives. Event methods send
 * fixed action strings through LocalBroadcastManager, so receivers in the same process must
 * register those exact actions.
 */
package com.daltedex.veeu.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.feeds.view.items.VeeuPicTextItem;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.TaskRewardBallBean;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.player.VideoPlayer;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.util.TLog;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VeeuIntentMaker {
    private static final String TAG = "VeeuIntentMaker";

    /**
     * Guard used before nearly every startActivity here. Starting an intent that nothing resolves
     * throws ActivityNotFoundException, so callers check first and silently do nothing when this
     * returns false.
     */
    public static boolean resolveActivity(Context context, Intent intent) {
        boolean resolved = false;
        // A null context cannot reach a PackageManager, so it counts as unresolved rather than
        // throwing.
        if (context == null) {
            return false;
        }
        // MATCH_DEFAULT_ONLY considers only activities whose filters include CATEGORY_DEFAULT.
        // That is the set startActivity can actually launch for an implicit intent.
        resolved = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        return resolved;
    }

    /**
     * Explicit launch by class through the SDK-wide context, passing the user id and display name
     * under the keys "user_id" and "userName".
     */
    public static void startWithUid(@NonNull Class<? extends Activity> activity, @NonNull String uid, @NonNull String userName) {
        Context context = BiuSdk.getContext();
        Intent intent = new Intent(context, activity);
        // The SDK context may not be an Activity, and Android requires NEW_TASK when an activity
        // is started from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", uid);
        intent.putExtra("userName", userName);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the community center page through the SDK-wide context, passing user id, name, banner
     * image URL and the follow count as extras.
     */
    public static void startCommunityCenter(@NonNull String uid, @NonNull String userName, @NonNull String imageUrl, @NonNull int follow) {

        Context context = BiuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        // Setting the package limits resolution to activities of this app, so another app
        // declaring the same action and URI cannot take the launch.
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/community_center_page"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_id", uid);
        intent.putExtra("userName", userName);
        intent.putExtra("banner_image_url", imageUrl);
        // The follow argument travels under the key "fanCount". The receiving page must read that
        // key, not one named after the parameter.
        intent.putExtra("fanCount", follow);

        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * The suffix is appended to the page URI as raw text, so it must carry its own separator, such
     * as a leading '?' for a query. An empty suffix opens the bare page, and a null suffix becomes
     * the literal text "null" through string concatenation.
     */
    public static void startCommunityCenterFromPush(Activity context, String suffix) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/community_center_page" + suffix));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Same raw-suffix rule as startCommunityCenterFromPush, but for the contest page. setFlags
     * replaces any flags already on the intent rather than adding to them.
     */
    public static void startBannerDetailFromPush(Activity activity, String suffix) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(activity.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/booty_contest_page" + suffix));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the video selection page inside this app, with no extras.
     */
    public static void post(Activity activity) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/select_video_page"));
        intent.setPackage(activity.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the user's own video page inside this app, with no extras.
     */
    public static void startPersonalVideo(Activity context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/personal_video_page"));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Plain ACTION_VIEW with no package set, so any installed app that handles the URL's scheme
     * may open it. Nothing is started when none does.
     */
    public static void launchBrowser(Context context, String url) {

        final Uri uri = Uri.parse(url);
        // No NEW_TASK flag is added here, so the context passed in should be an Activity.
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the in-app web page. The receiver gets the page URL, an optional title and a
     * "LAUNCH_WEB_FROM" tag naming the entry point.
     */
    public static void launchWebview(Context context, String title, String url, String from) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/web_page"));
        intent.setPackage(context.getPackageName());
        // An empty or null title is left out entirely, so the receiver sees the extra as absent,
        // not as an empty string.
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        // url and from are put even when null. Unlike the title, they are always present as keys.
        intent.putExtra("url", url);
        intent.putExtra("LAUNCH_WEB_FROM", from);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Wraps launchWebview with a localized title and an invitation page URL. The stored access
     * token is appended as the last query value, so the request goes out as the current user.
     */
    public static void launchInviteFriendWeb(Context context) {
        launchWebview(context,
                context.getResources().getString(R.string.veeu_invite_friends),
                "https://www.app.example/page/invitation_v2.html?access_token=" + SPUtils.getIns().getToken(),
                "invite_friends");
    }

    /**
     * Opens the immersive comment page for a feed video. The item crosses the activity boundary as
     * JSON, with a caller-supplied origin code and feed type.
     */
    public static void gotoImmersiveComment(Activity activity,
                                            VeeuVideoItem item,
                                            int from,
                                            VeeuConstant.FeedsType feedsType) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/immersive_comment_page"));
        intent.setPackage(activity.getApplicationContext().getPackageName());
        // the player and views cannot be serialized into the item's JSON
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                // The test uses == on the class object, so it matches fields declared exactly as
                // VideoPlayer or View, not fields declared as a subclass of either.
                if (clazz == VideoPlayer.class) {
                    return true;
                }

                if (clazz == View.class) {
                    return true;
                }
                return false;
            }
        }).create();
        // setFlags replaces any flags set earlier, so NO_ANIMATION is the only flag on this
        // intent, and NEW_TASK is not set.
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // The exclusion-aware Gson is used here. A default Gson would try to walk the player and
        // view object graphs held by the item.
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
        intent.putExtra("COMMENT_FROM", from);
        intent.putExtra("feedsType", feedsType);

        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Opens the detail page carrying the full item as JSON, plus the origin code and whether the
     * page should scroll on open.
     */
    public static void gotoComment(Context context, VeeuVideoItem item, int from, boolean needScroll) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/detail_page"));
        intent.setPackage(context.getApplicationContext().getPackageName());
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                if (clazz == VideoPlayer.class) {
                    return true;
                }
                if (clazz == View.class) {
                    return true;
                }
                return false;
            }
        }).create();
        // Runs before serialization, so whatever it records on the item is included in the JSON
        // the detail page receives.
        item.saveCurrentProgress();
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
        intent.putExtra("COMMENT_FROM", from);
        intent.putExtra("COMMENT_NEED_SCROLL", needScroll);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Convenience overload with no feature type or id. Those extras are then left off the intent.
     */
    public static void gotoCommentByDocId(Context context, String docId, int from, boolean needScroll) {
        gotoCommentByDocId(context, docId, from, needScroll, null, null);
    }

    /**
     * Opens the detail page by document id alone, without a serialized item. Optional feature type
     * and id extras are added only when non-empty.
     */
    public static void gotoCommentByDocId(Context context,
                                          String docId,
                                          int from,
                                          boolean needScroll,
                                          String featureType,
                                          String featureId) {
        // An empty or null docId makes the call a no-op, with no log and no launch.
        if (!TextUtils.isEmpty(docId)) {
            Intent intent = new Intent("veeu.intent.action.VIEW");
            intent.setData(Uri.parse("daltedex://veeu/detail_page"));
            intent.setPackage(context.getApplicationContext().getPackageName());
            intent.putExtra("COMMENT_DOC_ID", docId);
            intent.putExtra("COMMENT_FROM", from);
            intent.putExtra("COMMENT_NEED_SCROLL", needScroll);
            // NEW_TASK lets this run from a non-Activity context, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (!TextUtils.isEmpty(featureId)) {
                intent.putExtra("feature_id", featureId);
            }
            if (!TextUtils.isEmpty(featureType)) {
                intent.putExtra("feature_type", featureType);
            }
            if (resolveActivity(context, intent)) {
                context.startActivity(intent);
            }

        }
    }

    /**
     * Opens the current user's fans page inside this app, with no extras and no NEW_TASK flag.
     */
    public static void gotoMeFans(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/me_fans_page"));
        intent.setPackage(context.getApplicationContext().getPackageName());
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the immersion page for a feed video. It passes the user id, the item as JSON with its
     * progress saved first, the feed type, and a fixed "feedslist" origin.
     */
    public static void goImmersion(Activity activity,
                                   String uid,
                                   VeeuVideoItem item,
                                   VeeuConstant.FeedsType feedsType) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/immersion_page"));
        intent.setPackage(activity.getApplicationContext().getPackageName());
        intent.putExtra("user_id", uid);
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {

            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                if (clazz == VideoPlayer.class) {
                    return true;
                }
                // ViewGroup is listed here in addition to View because the class test is exact: a
                // ViewGroup-typed field would not match View.class.
                if (clazz == ViewGroup.class) {
                    return true;
                }
                if (clazz == View.class) {
                    return true;
                }
                return false;
            }
        }).create();
        // Progress is saved before toJson so the serialized item reflects it.
        item.saveCurrentProgress();
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
        intent.putExtra("feedsType", feedsType);
        intent.putExtra("from", "feedslist");
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Entry used from feed lists. It rejects an item with no post bean, then delegates with origin
     * code 1 and no feature type or id.
     */
    public static void goFullScreenImmersion(Activity activity,
                                             VeeuVideoItem item,
                                             VeeuConstant.FeedsType feedsType) {

        if (item == null || item.getPostBean() == null) {
            TLog.e(TAG, "Illegal arguments!!");
            return;
        }

        // The delegate repeats the null check, so this early return only keeps the error log at
        // this level.
        goFullScreenImmersion(activity,
                item,
                1,
                null,
                null,
                feedsType);
    }

    /**
     * Opens the full-screen immersion page. The post bean is passed directly, without Gson,
     * alongside the played position so playback can resume there.
     */
    public static void goFullScreenImmersion(Context activity,
                                             VeeuVideoItem item,
                                             int from,
                                             String featureType,
                                             String featureId,
                                             VeeuConstant.FeedsType feedsType) {
        if (item == null || item.getPostBean() == null) {
            TLog.e(TAG, "Illegal arguments!!");
            return;
        }

        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/full_immersion_page"));
        intent.setPackage(activity.getApplicationContext().getPackageName());
        // Only the post bean is sent, not the item, so no exclusion strategy is needed here, and
        // item state outside the bean is not carried.
        intent.putExtra("FEEDS_BASE_ITEM", item.getPostBean());
        intent.putExtra("feedsType", feedsType);
        // Sent as its own extra because the post bean alone carries no playback position from the
        // item.
        intent.putExtra("PLAYED_POSITION", item.getPlayedPosition());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!TextUtils.isEmpty(featureId)) {
            intent.putExtra("feature_id", featureId);
        }
        if (!TextUtils.isEmpty(featureType)) {
            intent.putExtra("feature_type", featureType);
        }
        intent.putExtra("FROM", from);

        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Variant for a signed-out viewer. The user id is the fixed "veeusdk_not_login" value, and the
     * origin tag comes from the caller as filled.
     */
    public static void goImmersion(Activity activity, VeeuVideoItem item, String filled,
                                   VeeuConstant.FeedsType feedsType) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("daltedex://veeu/immersion_page"));
        intent.setPackage(activity.getApplicationContext().getPackageName());
        // A fixed user id marks the session as signed out for the immersion page, in place of a
        // real uid.
        intent.putExtra("user_id", "veeusdk_not_login");
        intent.putExtra("feedsType", feedsType);
        Gson gson = new GsonBuilder().addSerializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                if (clazz == VideoPlayer.class) {
                    return true;
                }

                if (clazz == ViewGroup.class) {
                    return true;
                }

                if (clazz == View.class) {
                    return true;
                }

                return false;
            }
        }).create();

        // Progress is saved before serialization, as in the other item-carrying launches.
        item.saveCurrentProgress();
        intent.putExtra("FEEDS_BASE_ITEM", gson.toJson(item));
        intent.putExtra("from", filled);
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }

    }

    /**
     * Handles a notification tap. It fetches the document by id asynchronously and opens the page
     * matching its content type once the response arrives. Nothing opens on failure or on an
     * unrecognized type.
     */
    public static void goFeedsDetailFromNoti(Activity activity,
                                             String docId,
                                             VeeuConstant.FeedsType feedsType) {
        // The callback runs later, so the activity may have finished by the time the launch
        // happens. The network call does not check this.
        VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {
            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {
                TLog.d(TAG, "response code = [%s]", response.code());
                // A non-2xx response falls to the else branch, which only logs.
                if (response.isSuccessful()) {
                    List<VeeuPostBean> postBeanList = response.body().getDoc_list();
                    if (postBeanList == null) {
                        TLog.d(TAG, "NotificationReceiver.onResponse()  doc list is null");
                        return;
                    }

                    // The whole list is scanned. Every bean whose id equals docId triggers a
                    // launch, so duplicates in the response would open more than one page. Each
                    // non-matching bean logs once.
                    for (VeeuPostBean bean : postBeanList) {
                        if (docId.equals(bean.getDoc_id())) {

                            String contentType = bean.getContent_type();

                            TLog.d(TAG, "content_type = [%s]", contentType);

                            // "short_video" goes to full-screen immersion with the notification
                            // origin code. Both image-news types share the news detail page. Any
                            // other content type is dropped.
                            switch (contentType) {
                                case "short_video":
                                    VeeuIntentMaker.goFullScreenImmersion(activity,
                                            new VeeuVideoItem(bean),
                                            VeeuConstant.ITEM_NOTIFICATION,
                                            null,
                                            null,
                                            feedsType);
                                    break;
                                case "single_image_news":
                                case "three_image_news":
                                    VeeuIntentMaker.goNewsDetail(activity,
                                            "notification",
                                            new VeeuPicTextItem(bean),
                                            feedsType);

                                    break;
                                default:
                                    break;
                            }
                        } else {
                            TLog.d(TAG, "no right doc id return from server");
                        }
                    }

                } else {
                    TLog.d(TAG, "NotificationReceiver.onResponse()  fail to get video by doc id");
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable t) {
                TLog.d(TAG, "NotificationReceiver.onFailure() " + "throwable=" + t);
            }
        });
    }

    /**
     * Opens the news detail page for a picture-and-text item. Fields of its post bean are copied
     * into individual extras rather than serialized as one object.
     */
    public static void goNewsDetail(Activity activity,
                                    String from,
                                    VeeuPicTextItem picTextItem,
                                    VeeuConstant.FeedsType feedsType) {
        // A null item or activity stops the launch with a log message and no exception.
        if (picTextItem == null || activity == null) {
            TLog.d(TAG, "goNewsDetail fail ! picTextItem is null or context is null . ");
            return;
        }

        VeeuPostBean bean = picTextItem.getPostBean();
        TLog.d(TAG, "goNewsDetail ! bean = " + bean.toString());

        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(activity.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/news_detail_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from", from);
        intent.putExtra("feedsType", feedsType);

        // Each DETAIL_EXTRA_* key must match what the detail page reads. The values come straight
        // from the bean and may be null.
        intent.putExtra("DETAIL_EXTRA_TITLE'", bean.getTitle());
        intent.putExtra("DETAIL_EXTRA_CONTENT_URL", bean.getContent_url());
        intent.putExtra("DETAIL_EXTRA_SHARE_URL", bean.getShare_url());
        intent.putExtra("DETAIL_EXTRA_PUBLISH_NAME", bean.getPublisher_name());
        intent.putExtra("DETAIL_EXTRA_DOC_ID", bean.getDoc_id());

        intent.putExtra("DETAIL_EXTRA_VIEW_TYPE", bean.getView_type());
        intent.putExtra("DETAIL_EXTRA_CONTENT_TYPE", bean.getContent_type());
        intent.putExtra("DETAIL_EXTRA_LIKE_COUNT", bean.getLike_count());

        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }

    }


    /**
     * Like every broadcast below, this goes through LocalBroadcastManager. Only receivers
     * registered in this process for the exact action string see it, and delivery is posted to the
     * main looper, not run inline.
     */
    public static void postVideoBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_UPLOAD_VIDEO"));
    }

    public static void loginBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_LOGIN_SUCCESS"));
    }

    public static void logoutBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_LOGOUT_SUCCESS"));
    }

    public static void tokenInvalidBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_TOKEN_INVALID"));
    }


    public static void needLoginBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_NEED_LOGIN"));
    }

    /**
     * Relays an onActivityResult call to local listeners, keeping the request code, result code
     * and result intent together.
     */
    public static void activityResultBroadcast(int requestCode, int resultCode, Intent data) {
        Intent intent = new Intent("INTENT_ACTION_ACTIVITY_RESULT");
        intent.putExtra("request_code", requestCode);
        intent.putExtra("result_code", resultCode);
        // The result intent is nested as a Parcelable extra. It may be null when the finishing
        // activity set no data.
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(intent);
    }

    public static void shareVideoBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_SHARE_VIDEO"));
    }

    public static void rewardWatchVideoBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_WATCH_VIDEO"));
    }

    public static void rewardInviteFriendWatchVideoBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_INVITE_FRIEND_WATCH_VIDEO"));
    }


    public static void levelUpBroadcast() {
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(new Intent("INTENT_ACTION_LEVEL_UP"));
    }


    /**
     * Carries the earned amount under "point". rewardRewardBroadcast uses the same key with a
     * different action, so receivers distinguish the two by action.
     */
    public static void rewardBroadcast(int point) {
        Intent intent = new Intent("INTENT_ACTION_REWARD");
        intent.putExtra("point", point);
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(intent);
    }

    /**
     * Same payload as rewardBroadcast, sent under the reward-ball action.
     */
    public static void rewardRewardBroadcast(int point) {
        Intent intent = new Intent("INTENT_ACTION_REWARD_BALL");
        intent.putExtra("point", point);
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(intent);
    }

    public static void incentiveAdBroadcast() {
        Intent intent = new Intent("INTENT_ACTION_INCENTIVE_AD");
        LocalBroadcastManager.getInstance(BiuSdk.getContext()).sendBroadcast(intent);
    }

    /**
     * Opens the community page through the SDK-wide context. NEW_TASK is required because that
     * context need not be an Activity.
     */
    public static void gotoExploreCommunities() {
        Context context = BiuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/community_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void gotoFeedBack(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/feedback_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the SDK main page. No package is set here, so any app declaring this action and URI
     * can also match.
     */
    public static void launchVeeu(Activity activity) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/main_page"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    public static void gotoTaskCenter(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/task_center_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void gotoWatchIncome(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/watch_income_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    public static void gotoLuckyWheel(Context context) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/lucky_wheel_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens the level-up page. The VIP level and multiplier are read from the task's extra data,
     * and the bean must carry task, extra and vip objects for these calls to return values.
     */
    public static void showLevelUpVip(TaskRewardBallBean taskRewardBallBean, Activity activity) {
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(activity.getPackageName());
        intent.setData(Uri.parse("daltedex://veeu/level_up_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two values are copied out as separate extras, so the receiving page never sees the
        // rest of the reward bean.
        intent.putExtra("TASK_BEAN_VIP_LEVEL", taskRewardBallBean.getTask().getExtra().getVip().getVip_level());
        intent.putExtra("TASK_BEAN_MULTIPLIER", taskRewardBallBean.getTask().getExtra().getVip().getMultiplier());
        if (resolveActivity(activity, intent)) {
            activity.startActivity(intent);
        }
    }

    /**
     * Same target as launchVeeu, but started from the SDK-wide context, which is why NEW_TASK is
     * set.
     */
    public static void gotoHome() {
        Context context = BiuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setData(Uri.parse("daltedex://veeu/main_page"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Launches any caller-given URI with the in-app view action, limited to this app's package.
     * Only URIs that one of this app's activities declares will resolve.
     */
    public static void gotoOperationBannerDetail(String url) {
        Context context = BiuSdk.getContext();
        Intent intent = new Intent("veeu.intent.action.VIEW");
        intent.setPackage(context.getPackageName());
        intent.setData(Uri.parse(url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (resolveActivity(context, intent)) {
            context.startActivity(intent);
        }
    }

    /**
     * Opens an app store listing. A given URL is used as is, and with none the listing for this
     * app's own package is built.
     */
    public static void jumpGooglePlay(String url) {
        Context context = BiuSdk.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A non-null url is started directly, with no resolve check.
        if (url != null) {
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } else {
            intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
            // Uses Intent.resolveActivity, not this class's helper, to see whether any store app
            // handles the market scheme before falling back.
            if (intent.resolveActivity(context.getPackageManager())!= null) {
                context.startActivity(intent);
            } else {
                // Fallback when no store app is installed: the store's web page for the same
                // package id, handled by whatever browser resolves it.
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                context.startActivity(intent);
            }
        }
    }

    /**
     * Reuses the operation-banner launcher with a fixed in-app page URI.
     */
    public static void jumpToPkResultPage() {
        gotoOperationBannerDetail("daltedex://veeu/pk_result_page");
    }

    /**
     * Records under "pk_activity_finish" that the activity has finished. Readers of that
     * preference see true from then on, since nothing in this class resets it.
     */
    public static void updatePkActiveState() {
        SPUtils.getIns().putBoolean("pk_activity_finish", true);
    }
}
