/*
 * Handles taps on notifications posted by NotificationCenter and ignores any other broadcast
 * action. It reads the doc id, push type, push id and optional post that the click intent carries.
 * It then logs and tracks the click and opens a screen chosen by push type: comments, full-screen
 * video, an invitation web page, the fans list or the app's launch activity.
 */
package com.daltedex.veeu.bussiness.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.base.VeeuConstant;
import com.daltedex.veeu.base.VeeuIntentMaker;
import com.daltedex.veeu.feeds.view.items.VeeuVideoItem;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.storage.pref.SPUtils;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;

/**
 * @function 监听广播
 */

public class NotificationReceiver extends BroadcastReceiver {


    private static final String TAG = "NotificationReceiver";


    public NotificationReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("ACTION_NOTIFICATION_BROADCAST".equals(intent.getAction())) {

            TLog.d(TAG, "NotificationReceiver.onReceive() ACTION_NOTIFICATION_BROADCAST ");

            String docId = intent.getStringExtra("EXTRA_DOC_ID");
            String featureId = intent.getStringExtra("feature_id");
            String featureType = intent.getStringExtra("feature_type");
            // Only the recommended-video path from fetchAndShowNotification attaches this post; on
            // other paths it is null.
            VeeuPostBean bean = intent.getParcelableExtra("EXTRA_VEEUPOSTBEAN");

            MonitorAssist.onReceivedNotification("notification_clicked", featureType, featureId);

            EventLog.PushData pushData = new EventLog.PushData();
            pushData.push_type = featureType;
            pushData.pushId = featureId;
            VeeuApplicationTracker.getIns().clickPushNotification(pushData,System.currentTimeMillis());

            // A null feature_type takes the default branch, after the click has been tracked.
            switch (featureType == null ? "" : featureType) {

                case NotificationCenter.PUSH_TYPE_RECOMMENDED_VIDEO_PUSH:
                    // "default_autoplay" is both the fallback and the value that opens comments;
                    // any other A/B value opens the full-screen player built from the attached
                    // post.
                    String abTest = BiuSdk.getBiuCallback().getABtestStringValue("immersivideo_feedslistplay_update", "default_autoplay");
                    if ("default_autoplay".equals(abTest)) {
                        TLog.d(TAG, "NotificationReceiver.onResponse()  goto comment");

                        VeeuIntentMaker.gotoCommentByDocId(context, docId, VeeuConstant.ITEM_NOTIFICATION, false, featureType, featureId);

                    } else {
                        TLog.d(TAG, "NotificationReceiver.onResponse()  go to full screen");

                        VeeuIntentMaker.
                                goFullScreenImmersion(context, new VeeuVideoItem(bean), VeeuConstant.ITEM_NOTIFICATION,
                                        featureType, featureId, VeeuConstant.FeedsType.CHANNEL_PUSH);

                    }
                    break;
                case NotificationCenter.PUSH_TYPE_FEATURED_COMMENT_PUSH:
                    // Featured-comment and comment-reply pushes pass true to the comment screen,
                    // while recommended-video and comment-like pushes pass false.
                    VeeuIntentMaker.gotoCommentByDocId(context, docId, VeeuConstant.ITEM_NOTIFICATION, true, featureType, featureId);
                    break;
                case NotificationCenter.PUSH_TYPE_COMMENT_LIKE_PUSH:
                    VeeuIntentMaker.gotoCommentByDocId(context, docId, VeeuConstant.ITEM_NOTIFICATION, false, featureType, featureId);
                    break;
                case NotificationCenter.PUSH_TYPE_COMMENT_REPLY_PUSH:
                    VeeuIntentMaker.gotoCommentByDocId(context, docId, VeeuConstant.ITEM_NOTIFICATION, true, featureType, featureId);
                    break;
                case NotificationCenter.PUSH_TYPE_FRIEND_REGISTERED_PUSH:
                    String defaultValue = "https://www.sample-host.example/page/invitation_record.html";
                    String webUrl = BiuSdk.getBiuCallback().getABtestStringValue("invited_friends_pop_upsnotification", defaultValue);
                    Uri webUri = Uri.parse(webUrl);
                    // The A/B URL is used only if it is https and has the same host as the
                    // default. For example, an http URL or another host falls back to the default
                    // page.
                    if (!"https".equals(webUri.getScheme()) || !Uri.parse(defaultValue).getHost().equals(webUri.getHost())) {
                        webUrl = defaultValue;
                    }
                    // The user access token is appended as a query parameter to the URL chosen by
                    // the A/B value, which must be an https page on the default host.
                    String finalUrl = webUrl + "?access_token=" + SPUtils.getIns().getToken();
                    VeeuIntentMaker.launchWebview(context, context.getString(R.string.veeu_invited_friends), finalUrl,"invite_friends");
                    break;
                case NotificationCenter.PUSH_TYPE_USER_FOLLOWING_PUSH:
                    VeeuIntentMaker.gotoMeFans(context);
                    break;
                case NotificationCenter.DEFAULT_PUSH_TYPE:
                    // Reached from default notifications, which carry DEFAULT_PUSH_TYPE and open
                    // the app's launch activity.
                    Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    context.startActivity(appIntent);
                    break;
                // Types with constants but no case here, such as FRIEND_PUSH or IN_APP_PUSH, only
                // log.
                default:
                    TLog.v(TAG, "NotificationCenter.receiveFcmMsg() wrong push_type");
                    break;
            }

            // Logged for every tapped notification, including unknown types that opened nothing.
            MonitorAssist.onReceivedNotification("notification_launch_activity", featureType, featureId);

        }
    }


}
