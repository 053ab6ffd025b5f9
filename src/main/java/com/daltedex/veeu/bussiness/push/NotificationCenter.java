/*
 * Turns Firebase messages into system notifications. A data message with a push_id goes to
 * parseNotification, which reads a JSON "message" field and loads the cover image synchronously. A
 * recommended-video push then fetches its post from the server before posting; other push types
 * get their click intent built at once. Both paths end in showNotification, which posts a custom
 * big view and records an impression. A message with only a notification payload gets a plain
 * notification with fixed default type and id, and static helpers estimate whether the
 * notification theme uses light text.
 */
package com.daltedex.veeu.bussiness.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.network.bean.VeeuDocListBean;
import com.daltedex.veeu.network.bean.VeeuPostBean;
import com.daltedex.veeu.sdk.R;
import com.daltedex.veeu.tracker.EventLog;
import com.daltedex.veeu.tracker.VeeuApplicationTracker;
import com.daltedex.veeu.util.MonitorAssist;
import com.daltedex.veeu.util.TLog;
import com.google.firebase.messaging.RemoteMessage;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotificationCenter {

    public static final String DISPLAY_STYLE_ICON = "DISPLAY_ICON";
    public static final String DISPLAY_STYLE_BOTH = "DISPLAY_BOTH";

    public static final String PUSH_TYPE_RECOMMENDED_VIDEO_PUSH = "RECOMMENDED_VIDEO_PUSH"; // 推荐视频push
    public static final String PUSH_TYPE_FEATURED_COMMENT_PUSH = "featured_comment_push";  // 精选评论push
    public static final String PUSH_TYPE_FRIEND_REGISTERED_PUSH = "friend_registered_push"; // 好友注册push
    public static final String PUSH_TYPE_COMMENT_REPLY_PUSH = "comment_reply_push"; // 评论回复push
    public static final String PUSH_TYPE_COMMENT_LIKE_PUSH = "comment_like_push"; // 评论点赞push
    public static final String PUSH_TYPE_USER_FOLLOWING_PUSH = "user_following_push"; // 用户关注push
    public static final String PUSH_TYPE_FRIEND_PUSH = "FRIEND_PUSH"; // 指定好友push
    public static final String PUSH_TYPE_IN_APP_PUSH = "IN_APP_PUSH"; // 应用内落地页push
    public static final String PUSH_TYPE_FOLLOWED_SUBJECT_PUSH = "FOLLOWED_SUBJECT_PUSH"; // 关注主客push
    public static final String PUSH_TYPE_COLLECTED_COIN_PUSH = "COLLECTED_COIN_PUSH";
    private static final String TAG = "NotificationCenter";
    public static final String DEFAULT_PUSH_ID = "default_push_id";
    public static final String DEFAULT_PUSH_TYPE = "default_push_type";
    /**
     * Small icon for default notifications, cached per instance; 0 means not resolved yet, so
     * resolution is retried until a non-zero value is found.
     */
    private int icon = 0;


    /**
     * A data payload without push_id is counted as received and then dropped; a message with
     * neither data nor a notification payload does nothing.
     */
    public void receiveFcmMsg(final RemoteMessage remoteMessage, Context context) {

        Map<String, String> messageBody = remoteMessage.getData();
        TLog.d(TAG, "NotificationCenter.receiveFcmMsg()  message = " + messageBody);

        if (messageBody != null && messageBody.size() != 0) {

            String pushId = messageBody.get("push_id");
            String pushType = messageBody.get("push_type");
            // Logged before the push_id check, so dropped messages still appear in the received
            // count.
            MonitorAssist.onReceivedNotification("notification_received", pushType, pushId);

            if (TextUtils.isEmpty(pushId)) {
                return;
            }

            parseNotification(context, messageBody);

        }else {
            TLog.d(TAG,"NotificationCenter.receiveFcmMsg()  no data in notification message");
            // 不解析，直接获取title=====如果有
            if(remoteMessage.getNotification() != null){
                TLog.d(TAG,"NotificationCenter.receiveNotification Title: "+ remoteMessage.getNotification().getTitle());

                sendDefaultNotification(remoteMessage.getNotification(),context);
            }

        }
    }

    // 解析推送信息
    private void parseNotification(Context context, Map<String, String> messageBody) {

        String pushId = messageBody.get("push_id");
        String pushType = messageBody.get("push_type");
        MonitorAssist.onReceivedNotification("notification_request_image", pushType, pushId);

        String docId = "";
        String coverImgUrl = "";
        String title = "";
        String display_style = "";
        String message = messageBody.get("message");
        if (!TextUtils.isEmpty(message)) {
            try {
                JSONObject jsonObject = new JSONObject(message);
                docId = jsonObject.optString("doc_id");
                // doc_id uses optString and may end up "", while these three use getString, which
                // throws when a key is missing. For example, if cover_img_url is absent, title and
                // display_style keep "" and the check below returns.
                coverImgUrl = jsonObject.getString("cover_img_url");
                title = jsonObject.getString("title");
                display_style = jsonObject.getString("display_style");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // doc_id is not required here; an empty doc_id only means no EXTRA_DOC_ID on the default
        // path.
        if (TextUtils.isEmpty(coverImgUrl) ||
                TextUtils.isEmpty(title) ||
                TextUtils.isEmpty(display_style)) {
            return;
        }
        // Truncating the millisecond clock to int gives one value used both as the notification id
        // and the PendingIntent request code. Two pushes received in different milliseconds
        // therefore get separate notifications and separate PendingIntents, so FLAG_UPDATE_CURRENT
        // does not overwrite another one's extras.
        int id = (int) System.currentTimeMillis();


        try {
            // get() blocks the calling thread until the image is decoded at its original size; a
            // load failure surfaces as ExecutionException below and no notification is posted.
            Bitmap videoFrame = Glide.with(BiuSdk.getContext())
                    .load(coverImgUrl)
                    .asBitmap()
                    .centerCrop()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            // A null push_type takes the default branch of this string switch.
            switch (pushType == null ? "" : pushType) {
                // This path posts nothing until the server returns the post, so a network failure
                // means no notification at all.
                case PUSH_TYPE_RECOMMENDED_VIDEO_PUSH:
                    fetchAndShowNotification(context, id, NotificationReceiver.class, title, videoFrame,
                            docId, display_style, pushType, pushId);
                    break;
                default:
                    Intent intent = new Intent(context, NotificationReceiver.class);
                    if (!TextUtils.isEmpty(docId)) {
                        intent.putExtra("EXTRA_DOC_ID", docId);
                    }
                    intent.putExtra("feature_type", pushType);
                    intent.putExtra("feature_id", pushId);
                    // The action string must match the one NotificationReceiver checks, or the
                    // click is ignored there.
                    intent.setAction("ACTION_NOTIFICATION_BROADCAST");
                    showNotification(context, id, intent, title, videoFrame,display_style, pushType, pushId);
                    break;
            }


        } catch (InterruptedException e) {
            TLog.e(TAG, "NotificationCenter.receiveFcmMsg() failed to get image InterruptedException =" + e);
            e.printStackTrace();
        } catch (ExecutionException e) {
            TLog.e(TAG, "NotificationCenter.receiveFcmMsg() failed to get image  ExecutionException = " + e);
            e.printStackTrace();
        }

    }


    /**
     * Asynchronous: the notification is posted from the Retrofit callback, only for a returned
     * post whose doc id equals docId. Each non-matching post in the list logs an invalid response,
     * so a list of three posts with one match logs two invalid responses and shows one
     * notification.
     */
    private static void fetchAndShowNotification(Context context, final int id, final Class broadcastClass,
                                                 final CharSequence title, final Bitmap bitmap,
                                                 final String docId, final String display_style,
                                                 final String pushType, final String pushId) {

        MonitorAssist.onReceivedNotification("notification_request_feeds", pushType, pushId);

        VeeuApiService.getDocInfoById(docId, new Callback<VeeuDocListBean>() {

            @Override
            public void onResponse(Call<VeeuDocListBean> call, Response<VeeuDocListBean> response) {

                TLog.d(TAG, "response code = [%s]", response.code());
                if (response.isSuccessful()) {
                    MonitorAssist.onReceivedNotification("notification_request_feeds_success", pushType, pushId);

                    List<VeeuPostBean> doc_list = response.body().getDoc_list();
                    if (doc_list != null) {
                        for (VeeuPostBean bean : doc_list) {
                            if (docId.equals(bean.getDoc_id())) {
                                Intent intent = new Intent(context, broadcastClass);
                                intent.putExtra("EXTRA_DOC_ID", docId);
                                intent.putExtra("feature_type", pushType);
                                intent.putExtra("feature_id", pushId);

                                if (bean != null) {
                                    intent.putExtra("EXTRA_VEEUPOSTBEAN", bean);
                                }

                                intent.setAction("ACTION_NOTIFICATION_BROADCAST");

                                showNotification(context, id, intent, title, bitmap, display_style, pushType, pushId);

                            } else {
                                TLog.d(TAG, "no right doc id return from server");
                                MonitorAssist.onReceivedNotification("notification_request_feeds_invalid_response", pushType, pushId);
                            }
                        }
                    } else {
                        TLog.d(TAG, "NotificationReceiver.onResponse()  doc list is null");
                        MonitorAssist.onReceivedNotification("notification_request_feeds_invalid_response", pushType, pushId);
                    }

                } else {
                    TLog.d(TAG, "NotificationReceiver.onResponse()  fail to get video by doc id");
                    // The HTTP status becomes the event name, for example "response_code:404".
                    MonitorAssist.onReceivedNotification(String.format("response_code:%s", response.code()), pushType, pushId);
                }
            }

            @Override
            public void onFailure(Call<VeeuDocListBean> call, Throwable throwable) {
                TLog.d(TAG, "NotificationReceiver.onFailure() throwable=" + throwable);
                MonitorAssist.onReceivedNotification("notification_request_feeds_failed", pushType, pushId);
            }
        });
    }


    /**
     * Posts the notification with a custom expanded view and records "notification_show_content"
     * plus a push impression. DISPLAY_BOTH uses the big video layout with the image in the video
     * slot. Any other style, DISPLAY_ICON included, uses the normal layout with the image in the
     * author slot.
     */
    private static void showNotification(Context context, int id, Intent intent, final CharSequence title,
                                         final Bitmap bitmap, final String display_style,
                                         final String push_type, final String pushId) {
        TLog.d(TAG, "NotificationCenter.showNotification()  title=" + title);
        // The request code is the notification id, keeping each notification's PendingIntent and
        // extras apart.
        PendingIntent resultIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());

        RemoteViews bigContentView;
        if(DISPLAY_STYLE_BOTH.equals(display_style)){
            bigContentView = new RemoteViews(context.getPackageName(), R.layout.video_big_notificaiton);
            bigContentView.setTextViewText(R.id.tv_title,title);
            bigContentView.setImageViewBitmap(R.id.iv_video,bitmap);
        }else{
            bigContentView = new RemoteViews(context.getPackageName(), R.layout.video_normal_notificaiton);
            bigContentView.setTextViewText(R.id.tv_title,title);
            bigContentView.setImageViewBitmap(R.id.iv_auther,bitmap);
        }

        // Only the expanded view is custom; the collapsed view shows the plain content title.
        mBuilder.setSmallIcon(R.drawable.veeu_notification_logo)
                .setContentTitle(title)
                .setAutoCancel(true)
                .setCustomBigContentView(bigContentView)
                .setContentIntent(resultIntent);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(id, mBuilder.build());
        MonitorAssist.onReceivedNotification("notification_show_content", push_type, pushId);

        EventLog.PushData pushData = new EventLog.PushData();
        pushData.push_type = push_type;
        pushData.pushId = pushId;
        VeeuApplicationTracker.getIns().pushImpression(pushData, System.currentTimeMillis());
    }


    /**
     * Returns true when the default notification title color is not close to black, taken as light
     * text on a dark background. White text (-1, i.e. 0xFFFFFFFF) is at distance sqrt(3*255*255) ≈
     * 441.7 from black, so the result is true. The fallback 0 from findColor has RGB 0,0,0,
     * distance 0, so the result is false.
     */
    public static boolean isDarkNotificationTheme() {
        return !isSimilarColor(Color.BLACK, getNotificationColor(BiuSdk.getContext()));
    }

    /**
     * Builds an empty notification and inflates its default content layout to read the title's
     * text color. It falls back to scanning all text views when there is no title view and returns
     * -1 when there is no content view or inflation yields nothing.
     */
    public static int getNotificationColor(Context context) {
        int color = -1;
        Notification notification = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId())
                .build();
        if (notification.contentView != null) {
            int layoutId = notification.contentView.getLayoutId();
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(layoutId, null, false);
            if (viewGroup == null) {
                return -1;
            }
            if (viewGroup.findViewById(android.R.id.title) != null) {
                color = ((TextView) viewGroup.findViewById(android.R.id.title)).getCurrentTextColor();
            } else {
                return findColor(viewGroup);
            }
        }
        return color;
    }

    /**
     * Compares colors by Euclidean distance over red, green and blue, ignoring alpha; below 180
     * counts as similar. Example: gray (128,128,128) against black gives sqrt(3*128*128) ≈ 221.7,
     * so it is not similar.
     */
    private static boolean isSimilarColor(int baseColor, int color) {
        double simpleValue = 180;
        int baseRed = Color.red(baseColor) | 0x00;
        int baseGreen = Color.green(baseColor) | 0x00;
        int baseBlue = Color.blue(baseColor) | 0x00;
        int red = Color.red(color) | 0x00;
        int green = Color.green(color) | 0x00;
        int blue = Color.blue(color) | 0x00;
        double distance = Math.sqrt((baseRed - red) * (baseRed - red)
                + (baseGreen - green)
                * (baseGreen - green) + (baseBlue - blue) * (baseBlue - blue));
        if (distance < simpleValue) {
            return true;
        }
        return false;
    }

    /**
     * Breadth-first walk over the view tree. It returns the color of the last TextView visited
     * whose color is not -1 (opaque white), or 0 when there is none.
     */
    private static int findColor(ViewGroup viewGroup) {
        LinkedList<ViewGroup> queue = new LinkedList<ViewGroup>();
        queue.add(viewGroup);
        int targetColor = 0;
        while (queue.size() > 0) {
            ViewGroup group = queue.getFirst();
            for (int i = 0; i < group.getChildCount(); i++) {
                if (group.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) group.getChildAt(i));
                } else if (group.getChildAt(i) instanceof TextView) {
                    if (((TextView) group.getChildAt(i)).getCurrentTextColor() != -1)
                        targetColor = ((TextView) group.getChildAt(i)).getCurrentTextColor();
                }
            }
            // The head is removed only after all its children are queued, so the loop ends once
            // every nested group has been scanned.
            queue.remove(group);
        }

        return targetColor;
    }


    /**
     * 发送默认通知
     * @param notification
     * @param context
     */
    private void sendDefaultNotification(RemoteMessage.Notification notification, Context context) {
        // The launch intent only serves as a base and is retargeted to NotificationReceiver below;
        // an app with no launch intent gets no default notification.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.setClass(context, NotificationReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("feature_type", DEFAULT_PUSH_TYPE);
        intent.putExtra("feature_id", DEFAULT_PUSH_ID);
        intent.setAction("ACTION_NOTIFICATION_BROADCAST");
        // Every default notification uses request code 1, so they share one PendingIntent that
        // FLAG_UPDATE_CURRENT refreshes; the extras are the same each time.
        int id = 1;

        PendingIntent resultIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = notification.getTitle();
        String body = notification.getBody();

        if(TextUtils.isEmpty(title)){
            title = "";
        }
        if(TextUtils.isEmpty(body)){
            body = "";
        }

        // The icon comes from the Firebase default notification icon meta-data, falling back to
        // the application icon when that is 0. If the package lookup fails, it stays 0 for this
        // notification.
        if (0 == icon) {
            try {
                final ApplicationInfo info = bbase.getApplication().getPackageManager().getApplicationInfo(bbase.getApplication().getPackageName(), PackageManager.GET_META_DATA);
                if (info != null && info.metaData != null) {
                    icon = info.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                    if (icon == 0) {
                        icon = info.icon;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        android.app.Notification n = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId())
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(resultIntent)
                .setSound(defaultSound)
                .setSmallIcon(icon)
                .setAutoCancel(true)
                .build();

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id comes from the clock, unlike the fixed request code, so default
        // notifications stack instead of replacing each other.
        mNotificationManager.notify((int) System.currentTimeMillis(), n);

        EventLog.PushData pushData = new EventLog.PushData();
        pushData.push_type = DEFAULT_PUSH_TYPE;
        pushData.pushId = DEFAULT_PUSH_ID;
        VeeuApplicationTracker.getIns().pushImpression(pushData, System.currentTimeMillis());
    }

}
