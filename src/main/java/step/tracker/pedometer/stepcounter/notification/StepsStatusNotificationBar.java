/*
 * Keeps one ongoing step-count notification under id 20003 and rebuilds it as steps change.
 * refreshSteps and updateSteps lead to updateStepCount, which drops updates that arrive too soon,
 * builds the builder on first use and gets both layouts from the subclass's abstract factory
 * methods. Posting runs on a single-thread executor, and the optional callback then runs on the
 * Handler's thread. The enabled flag is saved under "notifications_current_steps", so disabling
 * survives restarts, and notificationShown decides whether hideNotification cancels anything.
 * Constructing an instance also reports whether notifications are allowed and records a show
 * event.
 */
package step.tracker.pedometer.stepcounter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameGoingNotifyHelper;
import step.tracker.pedometer.stepcounter.service.step.InitForegroundServiceCallback;
import step.tracker.pedometer.stepcounter.utils.RemoteConfigHelper;

public abstract class StepsStatusNotificationBar {

    private static final String TAG = "StepsStatusNotificationBar";
    private Context context;
    private NotificationCompat.Builder builder;
    private Notification notification;
    private NotificationManager notificationManager;
    /**
     * Zero or negative means no goal loaded yet; updateStepCount then reads the saved plan.
     */
    private int targetStep;
    private SharePreUtils prefs;
    private boolean notificationShown = false;
    private boolean stepsEnabled = true;
    /**
     * Elapsed-realtime stamp of the last accepted update; it starts at 0, so the first update is
     * normally accepted.
     */
    private long lastUpdateTime;
    /**
     * Created without a Looper argument, it binds to the constructing thread's Looper, which is
     * where foreground callbacks run; that thread must have a Looper.
     */
    private Handler handler = new Handler();
    private RemoteViews contentView;
    private RemoteViews bigContentView;
    private ExecutorService executor;//线程池
    private StepGameGoingNotifyHelper stepGameNotifyHelper;

    /**
     * Only a subclass can construct this; the factory creates one instance and hands it out.
     */
    protected StepsStatusNotificationBar(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        prefs = SharePreUtils.getInstance();

        stepsEnabled = STSettings.getInstance().getBoolean("notifications_current_steps", true);
        executor = Executors.newSingleThreadExecutor();

        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this.context);
        // Reports whether the user allows notifications; a null compat object is reported as
        // disabled.
        if(notificationManagerCompat != null) {
            NotifyOptimizeRecordHelper.reportNotifyStatus(notificationManagerCompat.areNotificationsEnabled());
        } else {
            NotifyOptimizeRecordHelper.reportNotifyStatus(false);
        }
        bbase.getUsage().recordEventValue("Notification_Steps_Show", UsageConstant.getDefaultValue());
    }

    /**
     * Throttles, builds and posts the notification. An update within the configured frequency is
     * dropped unless doubleClicked is true, e.g. with a frequency of 3000 ms, an update 1000 ms
     * after the last one returns early, and its callback is then never invoked.
     */
    private void updateStepCount(final int stepCount, boolean doubleClicked, final InitForegroundServiceCallback callback) {
        bbase.logDebug("stepservice", "updateStepCount : " + stepCount);
        // skip updates that arrive too soon unless forced
        if (SystemClock.elapsedRealtime() - lastUpdateTime < RemoteConfigHelper.INSTANCE.getStepUpdateFrequency() && doubleClicked != true) {
            bbase.logDebug("stepservice", "updateStepCount stopped by return: ");
            return;
        }
        lastUpdateTime = SystemClock.elapsedRealtime();
        // initBuilder only builds when builder is null, so with a builder already present this
        // leaves it unchanged.
        if (notification == null || builder == null) {
            initBuilder();
        }
        if (targetStep <= 0) {
            targetStep = prefs.getInt("default_plan_step", 2000);
        }
        bigContentView = createBigContentView(targetStep, stepCount);
        contentView = createContentView(targetStep, stepCount);

        // Flags and custom views are set on the built Notification, after build(), so every update
        // builds a fresh object. FLAG_NO_CLEAR keeps it when the user clears all notifications.
        notification = builder.build();
        notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT >= 16) {
            notification.bigContentView = bigContentView;
        }
        notification.contentView = contentView;

        // Recreates the executor if it is missing, so posting never runs on the caller's thread.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // The task reads the notification field when it runs, so if a later update has replaced
        // the field by then, the newer notification is posted.
        executor.execute(() -> postNotification(stepCount, callback));
        // Marked shown as soon as posting is queued, so a hide right after this will cancel id
        // 20003.
        notificationShown = true;
        // The step-game progress helper is created on first use and fed each accepted count, only
        // for overseas builds.
        if (AbTest.isOverseas()) {
            if (stepGameNotifyHelper == null) {
                stepGameNotifyHelper = new StepGameGoingNotifyHelper();
            }
            stepGameNotifyHelper.notifyProgress(stepCount, context);
        }
    }

    private void postNotification(int stepCount, InitForegroundServiceCallback callback) {
        try {
            bbase.logDebug("stepservice", "notify : " + stepCount);
            // Id 20003 is shared with cancelStepNotification, hideNotification and the content
            // intent's request code.
            notificationManager.notify(20003, notification);
            // The callback is posted only after notify succeeds; an exception skips it.
            handler.post(() -> invokeForegroundCallback(callback));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void invokeForegroundCallback(InitForegroundServiceCallback callback) {
        if (callback != null) {
            callback.initForegroundService();
        }
    }

    /**
     * Reloads the goal on every call, so a changed plan shows at once; updateSteps keeps the goal
     * already loaded.
     */
    public void refreshSteps(int stepCount, boolean doubleClicked, InitForegroundServiceCallback callback) {
        this.targetStep = prefs.getInt("default_plan_step", 2000);
        updateSteps(stepCount, doubleClicked, callback);
    }

    /**
     * Saves the setting first, then cancels the notification only if it is marked shown.
     */
    public void disableStepsNotification() {
        STSettings.getInstance().saveBoolean("notifications_current_steps", false);
        stepsEnabled = false;
        hideNotification();
    }

    /**
     * Id 20015 is never posted here; this only cancels it.
     */
    public void cancelSecondaryNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(20015);
        }
    }

    /**
     * Cancels without checking or clearing notificationShown, unlike hideNotification.
     */
    public void cancelStepNotification() {
        notificationManager.cancel(20003);
    }

    /**
     * Does not repost anything; the notification returns on the next accepted update.
     */
    public void enableStepsNotification() {
        STSettings.getInstance().saveBoolean("notifications_current_steps", true);
        stepsEnabled = true;
    }

    private void hideNotification() {
        if (notificationShown) {
            bbase.logDebug(TAG, "cancel notification");
            notificationManager.cancel(20003);
            notificationShown = false;
        }
    }

    /**
     * Returns true whenever steps are enabled, even if the update is then throttled and nothing is
     * posted.
     */
    public boolean updateSteps(int stepCount, boolean doubleClicked, final InitForegroundServiceCallback callback) {
        if (!stepsEnabled) {
            return false;
        }
        updateStepCount(stepCount, doubleClicked, callback);
        return true;
    }

    /**
     * Null until the first accepted update has built a notification.
     */
    public Notification getNotification() {
        return notification;
    }

    private void initBuilder() {
        if (builder == null) {
            // From Android O a channel is required; creating a channel that already exists again
            // does nothing, and IMPORTANCE_LOW keeps the notification silent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel("step_permanent_01", "permanent",
                        NotificationManager.IMPORTANCE_LOW);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
            builder = new NotificationCompat.Builder(context, "step_permanent_01");
            // A tap sends the gomain broadcast to NotificationReceiver; FLAG_UPDATE_CURRENT reuses
            // the pending intent with request code 20003 and updates its extras.
            Intent intent = new Intent(context, NotificationReceiver.class);
            intent.setAction("daltedex.steps.sport.notification.gomain");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    20003, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setAutoCancel(false)
                    .setSmallIcon(R.drawable.noti_small_icon);
        }
    }

    /**
     * Both factory methods get the same goal and count and must return fresh views, since each
     * update replaces the views on the notification.
     */
    protected abstract RemoteViews createBigContentView(final int targetStep, final int stepCount);

    protected abstract RemoteViews createContentView(final int targetStep, final int stepCount);

}
