package com.daltedex.business.func.noah.presentation;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.daltedex.business.R;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.NotificationChannelHelper;
import com.daltedex.business.utils.Utils;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.presentation.service.toast.DummyToast;
import com.daltedex.presentation.service.toast.StatusbarToast;

import java.util.ArrayList;

public class PresentationClient implements Activator.OnTokenAvailable {
    public static final String ACTION_DELETE_NOTIFICATION = "com.daltedex.tark.balloon.PresentationClient.ACTION_DELETE_NOTIFICATION";
    public static final String ACTION_CLICK_NOTIFICATION = "com.daltedex.tark.balloon.PresentationClient.ACTION_CLICK_NOTIFICATION";
    public static final String EXTRA_TOAST_ID = "PresentationClient.EXTRA_TOAST_ID";
    public static final String EXTRA_URL = "PresentationClient.EXTRA_URL";
    public static final String EXTRA_STRING_TITLE = "PresentationClient.EXTRA_STRING_TITLE";
    public static final String EXTRA_STRING_ACTION_CONFIRM_TEXT = "PresentationClient.EXTRA_STRING_ACTION_CONFIRM_TEXT";
    private static PresentationClient instance;
    private NotificationManager notificationManager;
    private ArrayList<String> toastIds = new ArrayList<>();
    private Context context;

    public static PresentationClient getInstance(Context context) {
        if (instance == null) {
            instance = new PresentationClient(context);
        }
        return instance;
    }

    private PresentationClient(Context context) {
        this.context = context.getApplicationContext();
        Activator.getInstance(context).addOnTokenAvailable(this);
        String davinci = DavinciHelper.getHost();
        PresentationManager.setServerUrl(DavinciHelper.getUrlPrefix().concat(davinci));
    }

    protected void onMessageReady() {
    }

    public void startPresentation() {
        if (TokenProvider.checkActivation(context)) {
            if (!PresentationManager.isInitialized()) {
                PresentationManager.setAuthToken(TokenProvider.getToken(context));
                PresentationManager.initialize(context);
                PresentationManager.start(new NativeInfoHandler(context), new ActionDriver(context));
            } else {
                PresentationManager.updateAuthToken(TokenProvider.getToken(context));
            }
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    public void showStatusToast() {
        removeInvalidNotifications();
        StatusbarToast statusbarToast = PresentationManager.getStatusbarToast();
        if (statusbarToast == null) {
            return;
        }
        String id = statusbarToast.getId();
        if (!Utils.areNotificationsEnabled(context)) {
            PresentationManager.reportToastFailure(id, "system forbidden");
            return;
        }
        Intent intent = new Intent(ACTION_CLICK_NOTIFICATION);
        intent.putExtra(EXTRA_TOAST_ID, id);
        PendingIntent piClick = PendingIntent.getBroadcast(context, id.hashCode(), intent, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationChannelHelper.getDefaultChannelId());
        if (statusbarToast.useAlternateIcon) {
            builder.setSmallIcon(R.drawable.empty_icon);
        } else {
            builder.setSmallIcon(R.drawable.empty_icon);
        }

        String iconPath = statusbarToast.getIconPath();
        if (!TextUtils.isEmpty(iconPath)) {
            builder.setLargeIcon(BitmapFactory.decodeFile(iconPath));
        }

        builder.setContentTitle(statusbarToast.getTitle());
        builder.setContentText(statusbarToast.getContent());
        builder.setTicker(statusbarToast.getTitle());
        builder.setContentIntent(piClick);

        Intent deleteIntent = new Intent(ACTION_DELETE_NOTIFICATION);
        deleteIntent.putExtra(EXTRA_TOAST_ID, id);
        PendingIntent deletePendingIntent = PendingIntent.getBroadcast(context, id.hashCode(), deleteIntent, 0);
        builder.setDeleteIntent(deletePendingIntent);

        toastIds.add(id);
        try {
            Notification notification = builder.build();
            if (!statusbarToast.isClearable()) {
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }
            getNotificationManager().notify(id.hashCode(), notification);
        } catch (Exception e) {
            return;
        }
        PresentationManager.onToastShown(id);
    }

    private void removeInvalidNotifications() {
        ArrayList<String> toastToRemove = new ArrayList<>();
        for (String toastId : toastIds) {
            if (!PresentationManager.isToastValid(toastId)) {
                toastToRemove.add(toastId);
                if (toastId != null) {
                    getNotificationManager().cancel(toastId.hashCode());
                }
            }
        }
        toastIds.removeAll(toastToRemove);
    }

    public void cancelNotification(String toastId) {
        getNotificationManager().cancel(toastId.hashCode());
        toastIds.remove(toastId);
    }

    public void removeToast(String toastId) {
        if (TextUtils.isEmpty(toastId)) {
            return;
        }
        toastIds.remove(toastId);
        PresentationManager.onToastCleared(toastId);
    }

    public void dismissToast(String toastId) {
        if (TextUtils.isEmpty(toastId)) {
            return;
        }
        PresentationManager.onToastClicked(toastId);
    }

    public void handleDummyToast() {
        DummyToast dummyToast = PresentationManager.getDummyToast();
        if (dummyToast == null) {
            return;
        }
        String id = dummyToast.getId();
        PresentationManager.onToastShown(id);
        PresentationManager.onToastClicked(id);
    }

    @Override
    public void onTokenAvailable(String token) {
        if (!PresentationManager.isInitialized()) {
            startPresentation();
        } else {
            PresentationManager.updateAuthToken(token);
        }
    }
}
