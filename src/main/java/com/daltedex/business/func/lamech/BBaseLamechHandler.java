/*
 * Turns a decoded push message of type RecommendAndroidPushSchemaV1 into a posted system
 * notification, and carries out the message's action when the notification is tapped.
 * dispatchMessage is the entry point for both the SHOW and CLICK paths. On SHOW, a launch intent
 * for this app is built carrying the action, the URL and the serialized PushAnalyzeInfo under the
 * extra keys below, and is wrapped in a PendingIntent. When that intent comes back,
 * handleNotificationIntent reads the extras, cancels the notification and runs the action. Every
 * outcome is reported through bbase.lamech() as a show or click status.
 */
package com.daltedex.business.func.lamech;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.RestrictTo;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.firebase.push.FPushUtil;
import com.daltedex.business.utils.JsonTools;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.lamech.push.ActStatus;
import com.daltedex.lamech.push.EdStatus;
import com.daltedex.lamech.push.PushAnalyzeInfo;
import com.daltedex.lamech.push.schema.ATData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class BBaseLamechHandler {
    private static final String TAG = "BBaseLamechHandler";

    /**
     * Extra keys written by buildAndPostNotification and read back by handleNotificationIntent;
     * PUSH_ANALYZE_INFO_KEY is also read by BBaseLamechRecordReceiver, so renaming one breaks that
     * round trip.
     */
    public static final String ACTION_TYPE_KEY = "lamech_action_type";
    public static final String ACTION_URL_KEY = "lamech_action_url";
    public static final String PUSH_ANALYZE_INFO_KEY = "lamech_push_analyze_info";
    public static final String DATA_EXTENSION_KEY = "lamech_data_extension";
    public static final String NOTIFICATION_ID_KEY = "lamech_notification_id";

    /**
     * Created lazily from the application context on the first SHOW and reused afterwards, so it
     * does not hold a reference to a shorter-lived context.
     */
    private static NotificationManagerCompat notificationManager;

    /**
     * Ids handed out by generateNotificationId, used to avoid collisions; cleared once it holds
     * 1000 entries.
     */
    private static ArrayList<Integer> usedNotificationIds = new ArrayList<>();

    enum HandleType {
        SHOW,
        CLICK
    }

    /**
     * Only RecommendAndroidPushSchemaV1 messages are handled; any other object is silently ignored
     * for both SHOW and CLICK.
     */
    static void dispatchMessage(Context context, PushAnalyzeInfo info, Object message,
                                HandleType type) {
        if (message instanceof ATData.RecommendAndroidPushSchemaV1) {
            bbase.logDebug(TAG, "handleLamechMessage: " + type + " " + message);
            switch (type) {
                case SHOW:
                    BBaseLamechHandler.showNotification(context, info, (ATData.RecommendAndroidPushSchemaV1) message);
                    break;
                case CLICK:
                    BBaseLamechHandler.handleClick(info, (ATData.RecommendAndroidPushSchemaV1) message);
                    break;
            }
        }
    }


    /**
     * Returns the action from the locale-specific variant when one matches the device locale,
     * otherwise from the top-level data; null when the message is another type or carries no
     * action.
     */
    public static ATData.AndroidCustomData.Action getCustomAction(Object message) {
        if (message instanceof ATData.RecommendAndroidPushSchemaV1) {
            ATData.RecommendAndroidPushSchemaV1 recommendAndroidPushSchemaV1 = (ATData.RecommendAndroidPushSchemaV1) message;

            ATData.AndroidCustomData androidCustomData;
            ATData.RecommendAndroidPushSchemaV1.LegacySchema localizedSchema = findLocalizedSchema(recommendAndroidPushSchemaV1);
            if (localizedSchema != null) {
                androidCustomData = localizedSchema.getData();
            } else {
                androidCustomData = recommendAndroidPushSchemaV1.getData();
            }

            if (androidCustomData.hasAction())
                return androidCustomData.getAction();
        }

        return null;
    }

    /**
     * When the user has turned off notifications for the app, nothing is built and the push is
     * reported as BLOCK with ED_BLOCK_DISMISS.
     */
    private static void showNotification(Context context, PushAnalyzeInfo info, ATData.RecommendAndroidPushSchemaV1 message) {
        if (notificationManager == null) {
            notificationManager = NotificationManagerCompat.from(context.getApplicationContext());
        }

        if (notificationManager.areNotificationsEnabled()) {
            buildAndPostNotification(context, info, message);
        } else
            bbase.lamech().reportPushShow(EdStatus.BLOCK, EdStatus.Info.ED_BLOCK_DISMISS, info);
    }

    private static void handleClick(PushAnalyzeInfo info, ATData.RecommendAndroidPushSchemaV1 message) {
        ATData.AndroidCustomData.Action action = getCustomAction(message);
        if (action != null && action.hasActionType()) {
            runAction(action.getActionType(), action.getActionUrl(), info);
        }
    }

    /**
     * Returns true only when the extras held an action type, a non-empty URL, and an action other
     * than OTHER; false for a null intent or an intent without extras.
     */
    public static boolean handleNotificationIntent(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            final Bundle message = intent.getExtras();
            ATData.AndroidCustomData.Action.ActionType actionType = null;
            String actionUrl = null;
            PushAnalyzeInfo pushAnalyzeInfo = null;

            try {
                // A missing id yields -1, which cancelNotification skips; any exception in this
                // block leaves the later values null, so runAction then does nothing.
                cancelNotification(context, message.getInt(NOTIFICATION_ID_KEY, -1));
                actionType = ATData.AndroidCustomData.Action.ActionType.forNumber(message.getInt(ACTION_TYPE_KEY, -1));
                actionUrl = message.getString(ACTION_URL_KEY);
                pushAnalyzeInfo = JsonTools.fromJson(message.getString(PUSH_ANALYZE_INFO_KEY), PushAnalyzeInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs even if parsing failed part way, using whatever values were read before the
            // exception.
            return runAction(actionType, actionUrl, pushAnalyzeInfo);
        }

        return false;
    }

    /**
     * The click is reported as soon as the type is known, even when the URL is empty and nothing
     * is opened.
     */
    private static boolean runAction(ATData.AndroidCustomData.Action.ActionType actionType, String actionUrl, PushAnalyzeInfo pushAnalyzeInfo) {
        if (actionType != null) {
            LamechAction lamechAction = LamechAction.convert(actionType);
            bbase.lamech().reportPushClick(ActStatus.CLICK, lamechAction.getActStatusInfo(), pushAnalyzeInfo);
            bbase.logDebug(TAG, String.format(Locale.US, "processIntent: action_type: %s , actoin_url %s", lamechAction.name(), actionUrl));
            if (!TextUtils.isEmpty(actionUrl)) {
                lamechAction.run(actionUrl);
                // OTHER has an empty run, so it counts as not handled even though a URL was
                // present.
                return lamechAction != LamechAction.OTHER;
            }
        }

        return false;
    }

    /**
     * Reports BLOCK and posts nothing in three cases: the message has no notification, the app has
     * no launch intent, or the app is in the background while the message's notShowAlive flag is
     * set.
     */
    private static void buildAndPostNotification(Context context,
                                                 PushAnalyzeInfo info,
                                                 ATData.RecommendAndroidPushSchemaV1 message) {
        if (!message.hasNotification()) {
            bbase.lamech().reportPushShow(EdStatus.BLOCK, null, info);
            return;
        }

        ATData.AndroidNotification androidNotification;
        ATData.AndroidCustomData androidCustomData;
        ATData.AndroidConfig androidConfig;

        // The localized variant, when present, replaces notification, data and config together;
        // fields are not merged with the top-level values.
        ATData.RecommendAndroidPushSchemaV1.LegacySchema localizedSchema = findLocalizedSchema(message);
        if (localizedSchema != null) {
            androidNotification = localizedSchema.getNotification();
            androidCustomData = localizedSchema.getData();
            androidConfig = localizedSchema.getConfig();
        } else {
            androidNotification = message.getNotification();
            androidCustomData = message.getData();
            androidConfig = message.getConfig();
        }

        ATData.AndroidCustomData.Action androidAction = androidCustomData.getAction();

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK together with CLEAR_TASK makes the tap restart the app's task from its
            // launch activity instead of adding to an existing back stack.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        } else {
            bbase.lamech().reportPushShow(EdStatus.BLOCK, null, info);
            return;
        }
        intent.putExtra(PUSH_ANALYZE_INFO_KEY, JsonTools.gson.toJson(info));
        if (androidAction.hasActionType()) {
            intent.putExtra(ACTION_TYPE_KEY, androidAction.getActionType().getNumber());
            intent.putExtra(ACTION_URL_KEY, androidAction.getActionUrl());
        }
        if (androidCustomData.hasExtension()) {
            intent.putExtra(DATA_EXTENSION_KEY, androidCustomData.getExtension());
        }

        // Checked only after the intent is built, so a blocked push still goes through the
        // launch-intent lookup first.
        boolean isNotShowAlive = androidCustomData.getShow().getNotShowAlive();
        if (bbase.tracer().isAppInBackground() && isNotShowAlive) {
            bbase.lamech().reportPushShow(EdStatus.BLOCK, null, info);
            return;
        }

        // With onlyShowIcon set, title and body are both replaced by empty strings and only the
        // icons remain.
        boolean isShowOnlyIcon = androidCustomData.getShow().getOnlyShowIcon();
        String title = isShowOnlyIcon ? "" : androidNotification.getTitle();
        String content = isShowOnlyIcon ? "" : androidNotification.getBody();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());
        builder.setContentTitle(title)
                .setContentText(content)
                .setSound(Uri.parse(androidNotification.getSound()));

        if (androidConfig.hasPriority())
            builder.setPriority(androidConfig.getPriority().getNumber());

        // If the large image cannot be downloaded, the notification falls back to the default
        // style with no error reported.
        if (androidCustomData.getContent().hasLargeImage()) {
            Bitmap bitmap = FPushUtil.downloadBitmap(androidCustomData.getContent().getLargeImage());
            if (bitmap != null) {
                builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }
        }

        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(bbase.getApplication().getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // These stay -1 when the application info cannot be loaded.
        int smallIcon = -1;
        int accentColor = -1;
        int largeIcon = -1;
        if (app != null) {
            largeIcon = app.icon;
            smallIcon = app.icon;
            if (app.metaData != null) {
                // Bundle.getInt returns 0 for an absent key, so a missing icon entry falls back to
                // app.icon on the next line, while a missing color leaves accentColor at 0.
                smallIcon = app.metaData.getInt("com.google.firebase.messaging.default_notification_icon");
                accentColor = app.metaData.getInt("com.google.firebase.messaging.default_notification_color");
                smallIcon = smallIcon == 0 ? app.icon : smallIcon;
            }
        }

        builder.setSmallIcon(smallIcon);
        Bitmap bitmap = androidNotification.hasIcon() ? FPushUtil.downloadBitmap(androidNotification.getIcon()) : null;
        // A downloaded icon from the message wins; otherwise the app's own launcher icon resource
        // is decoded.
        builder.setLargeIcon(bitmap == null ? BitmapFactory.decodeResource(context.getResources(), largeIcon) : bitmap);
        // Color.parseColor throws for a malformed color string; the fallback then tries the accent
        // color resource, and a missing resource leaves the builder's default color.
        try {
            builder.setColor(Color.parseColor(androidNotification.getColor()));
        } catch (Exception e) {
            try {
                builder.setColor(ContextCompat.getColor(context, accentColor));
            } catch (Resources.NotFoundException e1) {
                // ignore
            }
        }

        // The same id is used as the notification id, the PendingIntent request code and the extra
        // that lets the tap cancel this exact notification; a distinct request code keeps
        // FLAG_UPDATE_CURRENT from overwriting the extras of another pending notification.
        int notificationId = generateNotificationId();
        intent.putExtra(NOTIFICATION_ID_KEY, notificationId);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);

        Intent clearIntent = new Intent(context, BBaseLamechRecordReceiver.class);
        clearIntent.setAction(BBaseLamechRecordReceiver.NOTIFICATION_CLEAN_ACTION);
        clearIntent.putExtra(PUSH_ANALYZE_INFO_KEY, JsonTools.gson.toJson(info));
        // Swiping the notification away broadcasts to BBaseLamechRecordReceiver, which reports it
        // as CLEAN; it gets its own id so its PendingIntent is separate from the tap intent.
        builder.setDeleteIntent(PendingIntent.getBroadcast(context, generateNotificationId(), clearIntent, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager mgr = (NotificationManager) context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            try {
                // SUCCESS is reported only after notify returns; if notify or build throws, the
                // push is reported as BLOCK instead.
                mgr.notify(notificationId, builder.build());
                bbase.lamech().reportPushShow(EdStatus.SUCCESS, null, info);
            } catch (Exception e) {
                bbase.lamech().reportPushShow(EdStatus.BLOCK, null, info);
                e.printStackTrace();
            }

        }
    }

    private static void cancelNotification(Context context, int notificationId) {
        NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mgr != null) {
            if (notificationId != -1)
                mgr.cancel(notificationId);
        }
    }

    /**
     * Matches in two passes: first the full language-country tag, then the language alone. For a
     * device locale of en_US, res is "en-us"; a variant labelled "en-US" matches in the first
     * pass, otherwise one labelled "en" matches in the second, and null is returned if neither
     * exists.
     */
    private static ATData.RecommendAndroidPushSchemaV1.LegacySchema findLocalizedSchema(ATData.RecommendAndroidPushSchemaV1 message) {
        String language = Locale.getDefault().getLanguage().toLowerCase();
        String country = Locale.getDefault().getCountry().toLowerCase();

        List<ATData.RecommendAndroidPushSchemaV1.LegacySchema> legacySchemas = message.getLocaleDiffList();

        String res = language + "-" + country;
        for (ATData.RecommendAndroidPushSchemaV1.LegacySchema legacySchema : legacySchemas) {
            if (res.equalsIgnoreCase(legacySchema.getLanguage())) {
                return legacySchema;
            }
        }

        for (ATData.RecommendAndroidPushSchemaV1.LegacySchema legacySchema : legacySchemas) {
            if (language.equalsIgnoreCase(legacySchema.getLanguage())) {
                return legacySchema;
            }
        }

        return null;
    }

    /**
     * The first id is always 10000 while that value is unused; after that, random values from
     * 10000 to 10999 are tried until an unused one is found. That range holds exactly 1000 values,
     * and the list is cleared at 1000 entries, so the loop always finds a free id. Synchronized
     * because the id list is shared static state.
     */
    private synchronized static int generateNotificationId() {
        if (usedNotificationIds.size() >= 1000)
            usedNotificationIds.clear();
        int result = 10000;
        Random random = new Random();
        while (usedNotificationIds.contains(result)) {
            result = 10000 + random.nextInt(1000);
        }
        usedNotificationIds.add(result);

        return result;
    }

}
