/*
 * Builds and shows notifications from Firebase RemoteMessage data, then acts on the carried extras
 * when the user opens one. showRemoteNotification copies the message data into the app's launch
 * intent as extras, optionally wrapped by the push assist, downloads an optional large icon and
 * big picture, and posts the notification under a random request code that also serves as its id.
 * handleIntent later reads the url, play, view and deep_link extras from that intent and opens
 * each one present, returning whether any of them reported success. The downloaded bitmaps and the
 * small-icon id live in static fields shared across calls.
 */
package com.daltedex.business.func.firebase.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkHandler;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.business.utils.OtherUtils;
import com.google.firebase.messaging.RemoteMessage;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

public class FPushUtil {

    public static final String TAG = "FPushUtil";
    private static final String KEY_URL = "url";
    private static final String KEY_VIEW = "view";
    private static final String KEY_DEEP_LINK = "deep_link";
    private static final String KEY_NOT_SHOW_ALIVE = "not_show_alive";
    private static final String KEY_LARGE_IMAGE = "large_image";
    private static final String KEY_LARGE_ICON = "large_icon";
    private static final String KEY_PLAY = "play";
    private static final String KEY_SMALL_ICON = "small_icon";
    private static final int NOTIFICATION_REQUEST_CODE = 291;
    /**
     * Kept in static fields so recycleBitmaps can release the last downloaded images after the
     * notification is built.
     */
    private static Bitmap largeImageBitmap;
    private static Bitmap largeIconBitmap;

    /**
     * Every request code handed out during this process; it only grows, so later codes differ from
     * all earlier ones.
     */
    private static ArrayList<Integer> usedRequestCodes = new ArrayList<>();
    /**
     * 0 means unset; showRemoteNotification fills it from manifest meta-data or the app icon and
     * keeps it for later calls.
     */
    public static int notificationIcon;
    public static final String FIREBASE_TOKEN_KEY = "firebase_token";

    /**
     * Handles every recognised extra, not just the first one found, so a single intent can open a
     * URL, the store, a view and a deep link; the result is true if any handler reported success.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        if (intent == null) {
            return false;
        }
        boolean handleSuccess = false;
        bbase.logDebug("handle intent ");
        Bundle extras = intent.getExtras();
        // Each key is read and removed in its own try block, so a failure reading one key does not
        // stop the others from being read.
        if (extras != null) {
            String url = "";
            try {
                url = extras.getString(KEY_URL);
                Log.d(TAG, "url: " + url);
                extras.remove(KEY_URL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String playUri = "";
            try {
                playUri = extras.getString(KEY_PLAY);
                extras.remove(KEY_PLAY);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String viewInfo = "";
            try {
                viewInfo = extras.getString(KEY_VIEW);
                extras.remove(KEY_VIEW);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String deepLinkInfo = "";
            try {
                deepLinkInfo = extras.getString(KEY_DEEP_LINK);
                extras.remove(KEY_DEEP_LINK);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(url)
                    && openUrl(url)) {
                handleSuccess = true;
            }

            if (!TextUtils.isEmpty(playUri)) {
                if (openPlayStore(context, playUri)) {
                    handleSuccess = true;
                }
            }

            if (!TextUtils.isEmpty(viewInfo)) {
                if (openView(context, viewInfo)) {
                    handleSuccess = true;
                }
            }

            if (!TextUtils.isEmpty(deepLinkInfo)) {
                if (openDeepLink(context, deepLinkInfo)) {
                    handleSuccess = true;
                }
            }
            // Flushes usage events once all the handlers have run.
            bbase.getUsage().flush();
        }
        return handleSuccess;
    }

    /**
     * Always reports success once DeepLinkHandler has been called, whatever it does with the URI.
     */
    private static boolean openDeepLink(Context context, String deepLink) {
        DeepLinkHandler deepLinkHandler = new DeepLinkHandler();
        deepLinkHandler.openDeepLink(context, Uri.parse(deepLink));
        return true;
    }

    /**
     * The value holds up to two URIs separated by ",,,"; the first is tried and, if starting it
     * throws, the second is tried, or the first again when only one is given.
     */
    private static boolean openView(Context context, String info) {
        // For example "a,,,b" splits into ["a", "b"], so a is opened first and b is the fallback.
        String[] views = info.split(",,,");
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(views[0]));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            if (views.length > 1) {
                intent.setData(Uri.parse(views[1]));
            }
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Any exception from opening the URI makes this return false; the open-play event is recorded
     * before the attempt, so it counts tries rather than successes.
     */
    private static boolean openPlayStore(Context context, String play) {
        try {
            bbase.getUsage().recordEvent("/B/FP_OPEN_PLAY");
            OtherUtils.openUri(context, play);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Nothing is shown if the message is null, if it carries a non-empty not_show_alive value, if
     * the app has no launch intent, or if it has neither a title nor a body.
     */
    public static void showRemoteNotification(Context context, RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return;
        }
        bbase.logDebug(TAG, "handleMessage");
        Map<String, String> data = remoteMessage.getData();
        if (data != null) {
            String not_show = data.get(KEY_NOT_SHOW_ALIVE);
            if (!TextUtils.isEmpty(not_show)) {
                bbase.getUsage().recordEvent("/B/FP_INTERCEPT_NOTI");
                return;
            }
        }

        // Opening the notification starts the app's launcher activity as a new, cleared task.
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Copies every data entry into the intent, so handleIntent later finds the url, play,
        // view, deep_link and bbase_mark values as extras.
        if (data != null && data.size() != 0) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        Intent realIntent = intent;
        if (bbase.getPushManager().getPushAssist() != null) {
            realIntent = bbase.getPushManager().getPushAssist().wrapIntent(intent);
        }

        // One code serves as both the PendingIntent request code and the notification id, so each
        // notification gets its own intent and does not replace an earlier one.
        int requestCode = generateRequestCode();
        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                requestCode, realIntent, PendingIntent.FLAG_ONE_SHOT);

        String title = null;
        String body = null;
        String largeImageUrl = null;
        String largeIconUrl = null;
        if (data != null) {
            largeImageUrl = data.get(KEY_LARGE_IMAGE);
            largeIconUrl = data.get(KEY_LARGE_ICON);
            // bb_title and bb_body come from the data payload; a notification payload, when
            // present, replaces both values below, even with null.
            title = data.get("bb_title");
            body = data.get("bb_body");
        }

        RemoteMessage.Notification notification = remoteMessage.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(body)) {
            return;
        }

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        title = title != null ? title : "";
        body = body != null ? body : "";
        // -1 marks that no color was read; when meta-data exists, getInt returns 0 for a missing
        // key, and the color lookup then throws Resources.NotFoundException, which is caught
        // below.
        int defaultColorResId = -1;
        try {
            ApplicationInfo applicationInfo = bbase.getApplication()
                    .getPackageManager()
                    .getApplicationInfo(
                            bbase.getApplication().getPackageName(),
                            PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                // Icon fallback order: the value set through setNotificationIcon, then the
                // Firebase default-icon meta-data, then the application icon.
                if (notificationIcon == 0) {
                    notificationIcon = applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                    if (notificationIcon == 0) {
                        notificationIcon = applicationInfo.icon;
                    }
                }
                defaultColorResId = applicationInfo.metaData.getInt("com.google.firebase.messaging.default_notification_color");
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(bbase.getApplication(),
                NotificationChannelHelper.getDefaultChannelId());

        // Both images are downloaded on the calling thread before the notification is built; a
        // failed download just leaves that part out.
        if (largeIconUrl != null) {
            largeIconBitmap = downloadBitmap(largeIconUrl);
            if (largeIconBitmap != null) {
                notificationBuilder.setLargeIcon(largeIconBitmap);
            }
        }

        if (largeImageUrl != null) {
            largeImageBitmap = downloadBitmap(largeImageUrl);
            if (largeImageBitmap != null) {
                notificationBuilder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(largeImageBitmap));
            }
        }

        if (defaultColorResId != -1) {
            try {
                notificationBuilder.setColor(ContextCompat.getColor(context, defaultColorResId));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }

        Notification notificationBuilt = notificationBuilder
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setSound(defaultSoundUri)
                .setSmallIcon(notificationIcon)
                .setAutoCancel(true)
                .build();

        // The mark is the literal string "null" when the message has no data map.
        String bbaseMark = data != null ? data.get("bbase_mark") : "null";
        bbase.getUsage().recordEventValue("/B/FIREBASE_NOTIFICATION_SHOW_FOREGROUND",
                bbaseMark);
        // The push assist sees the raw data just before the notification is posted.
        if (data != null && bbase.getPushManager().getPushAssist() != null) {
            bbase.getPushManager().getPushAssist().handleData(data);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            try {
                notificationManager.notify(requestCode, notificationBuilt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        bbase.getUsage().flush();
    }

    /**
     * The first call returns 0, because the list starts empty; after that, random values in [0,
     * 10000) are drawn until one has not been used.
     */
    private static int generateRequestCode() {
        Random random = new Random();
        int requestCode = 0;
        while (usedRequestCodes.contains(requestCode)) {
            requestCode = random.nextInt(10000);
        }
        usedRequestCodes.add(requestCode);
        return requestCode;
    }

    /**
     * Returns true even when opening the URL throws; only the event recording is skipped in that
     * case.
     */
    private static boolean openUrl(String url) {
        bbase.logDebug(TAG, "open url" + url);
        try {
            bbase.getUrlHandler().open(url);
            bbase.getUsage().recordEvent("/B/FP_SHOW_URL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";


    /**
     * Fetches and decodes the image at the URL on the calling thread, returning null on any
     * exception or when the stream cannot be decoded.
     */
    public static Bitmap downloadBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Recycles the image first and then the icon; any exception, including one from a field that
     * was never set, is swallowed.
     */
    public static void recycleBitmaps() {
        try {
            if (!largeImageBitmap.isRecycled()) {
                largeImageBitmap.recycle();
            }
            if (!largeIconBitmap.isRecycled()) {
                largeIconBitmap.recycle();
            }
        } catch (Exception e) {

        }
    }
}
