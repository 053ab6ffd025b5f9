/*
 * Builds and posts the app's local notifications: weekly report, workout, clock-in, step-game
 * results and progress, the daily step report, task-center reminders and drink-water reminders.
 * The simpler ones fill a NotificationParam through NotificationParamBuilder and pass it to
 * showNotification, while the daily report, task, step-game and drink-water methods build their
 * layout, channel and pending intent inline. A tap on any of these notifications sends a broadcast
 * to NotificationReceiver carrying an action string. The request code also serves as the
 * notification id, so posting again with the same code replaces the earlier notification, and
 * cancelNotification can remove one by that code. Several show methods then record a usage event
 * or mark the notification as sent through helper classes.
 */
package step.tracker.pedometer.stepcounter.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.common.config.UsageConstant;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.reform.main.home.model.MainOptRecordHelper;
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkType;
import step.tracker.pedometer.stepcounter.reform.notify.NotifyRecord;
import step.tracker.pedometer.stepcounter.stepgame.utils.StepGameNotificationHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.TaskCenterDataRecordHelper;
import step.tracker.pedometer.stepcounter.utils.ProgressBarBitmapUtils;
import step.tracker.pedometer.stepcounter.utils.StepHelper;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.workout.common.HiUsageHelper;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class NotificationHelper {
    /**
     * Posts the notification described by params, and posts nothing when params is null. The
     * custom_notification layout serves as both the collapsed and the expanded view, showing the
     * ticker as the title, the content as the text and iconRes as the image.
     */
    public static void showNotification(Context context, NotificationParam params) {
        if (null == params) {
            return;
        }

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(params.getAction());
        // With FLAG_UPDATE_CURRENT, an existing PendingIntent for the same request code and an
        // equal intent is reused, and its extras are replaced rather than a second one being
        // created.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, params.getRequestCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(params.getChannelId(), params.getChannelName(),
                    NotificationManager.IMPORTANCE_HIGH);
            //注册通道，注册后除非卸载再安装否则不可改变
            manager.createNotificationChannel(channel);
        }
        // PRIORITY_MAX controls how prominent the notification is before Android O; from O on, the
        // channel importance set above takes over.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, params.getChannelId());
        //设置通知的基本属性
        builder.setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setTicker(params.getTicker());

        // Only notifications given a delete action get a dismissal broadcast, and among the
        // callers here only the weekly notification sets one. It reuses the content request code,
        // but because its action differs, the system keeps it as a separate PendingIntent.
        if (!TextUtils.isEmpty(params.getDeleteAction())) {
            Intent intent_dismiss = new Intent(context, NotificationReceiver.class);
            intent_dismiss.setAction(params.getDeleteAction());
            PendingIntent dismissIntent = PendingIntent.getBroadcast(context, params.getRequestCode(), intent_dismiss, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setDeleteIntent(dismissIntent);
        }

        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        // The title view shows the ticker text, so the ticker and the visible title are always the
        // same string.
        contentViews.setTextViewText(R.id.notification_seven_title, params.getTicker());
        contentViews.setTextViewText(R.id.notification_seven_context, params.getContent());
        contentViews.setImageViewResource(R.id.progress_img, params.getIconRes());
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // The expanded view is the same custom layout, so expanding the notification shows nothing
        // beyond the collapsed view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //API 16 起支持展开样式
            notification = builder.build();
            notification.bigContentView = contentViews;
        }
        // Set after build() on every version, so the custom layout replaces the builder's default
        // collapsed view.
        notification.contentView = contentViews;

        // The request code doubles as the notification id. For example, the four step-game result
        // notifications share a channel but use ids 20024 to 20027, so they can be on screen at
        // the same time.
        manager.notify(params.getRequestCode(), notification);
    }

    /**
     * Shows the weekly report notification with the fixed keep-going title and view-report
     * message.
     */
    public static void showWeeklyKeepGoingNotification(Context context) {
        showWeeklyNotification(context, context.getString(R.string.weekly_keep_going), context.getString(R.string.view_your_weekly_report));
    }

    /**
     * Logs a "show" event first and then posts into channel weekly_01 with id 20008. Dismissing
     * the notification sends the .weekly.delete action.
     */
    public static void showWeeklyNotification(Context context, String title, String message) {
        HiUsageHelper.recordEventType("notification_week", "show");
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.weekly")
                .setDeleteAction("daltedex.steps.sport.notification.weekly.delete")
                .setRequestCode(20008)
                .setChannelId("weekly_01")
                .setChannelName("weekly")
                .setIconRes(R.drawable.weekly_notification_logo)
                .setTicker(title)
                .setContent(message)
                .build();
        showNotification(context, param);
    }

    /**
     * Posts the workout reminder with id 20007 in channel workout_01; it has no delete action and
     * logs no usage event.
     */
    public static void showWorkoutNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.workout")
                .setRequestCode(20007)
                .setChannelId("workout_01")
                .setChannelName("workout")
                .setIconRes(R.drawable.icon_workout_lightning)
                .setTicker(context.getString(R.string.start_burning_fat))
                .setContent(context.getString(R.string.exercise_makes_you_a_better_person))
                .build();
        NotificationHelper.showNotification(context, param);
    }

    /**
     * Posts the clock-in reminder with id 20006 in channel clock_in_01.
     */
    public static void showClockInNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.clock_in")
                .setRequestCode(20006)
                .setChannelId("clock_in_01")
                .setChannelName("clock-in")
                .setIconRes(R.drawable.ic_steps_per_day_1)
                .setTicker(context.getString(R.string.clock_in_notification_title))
                .setContent(context.getString(R.string.clock_in_notification_content))
                .build();

        NotificationHelper.showNotification(context, param);
    }

    /**
     * Posts today's step-game success notice with id 20024 and then records through
     * StepGameNotificationHelper that it has been sent. The mark comes after showNotification, so
     * it is set only once posting has returned.
     */
    public static void showStepGameCompletedNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.today.stepgame.completed")
                .setRequestCode(20024)
                .setChannelId("step_permanent_01")
                .setChannelName("permanent")
                .setIconRes(R.drawable.weekly_notification_logo)
                .setTicker(String.format(context.getString(R.string.awesome_steps_completed), "5,000"))
                .setContent(context.getString(R.string.how_many_people_haven_t_done_yet_take_a_look))
                .build();

        NotificationHelper.showNotification(context, param);
        StepGameNotificationHelper.markCompletedTodayNotified();
    }

    /**
     * Posts today's step-game "not yet completed" notice with id 20025, then marks it as sent.
     */
    public static void showStepGameUncompletedNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.today.stepgame.uncompleted")
                .setRequestCode(20025)
                .setChannelId("step_permanent_01")
                .setChannelName("permanent")
                .setIconRes(R.drawable.weekly_notification_logo)
                .setTicker(context.getString(R.string.the_game_has_begun))
                .setContent(context.getString(R.string.click_here_to_check_your_progress))
                .build();

        NotificationHelper.showNotification(context, param);
        StepGameNotificationHelper.markUncompletedTodayNotified();
    }

    /**
     * Posts the notice for yesterday's completed step game with id 20026, then marks it as sent.
     */
    public static void showYesterdayStepGameCompletedNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.yesterday.stepgame.completed")
                .setRequestCode(20026)
                .setChannelId("step_permanent_01")
                .setChannelName("permanent")
                .setIconRes(R.drawable.weekly_notification_logo)
                .setTicker(context.getString(R.string.your_reward_is_ready))
                .setContent(context.getString(R.string.congratulations_on_finishing_yesterday_s_competition))
                .build();

        NotificationHelper.showNotification(context, param);
        StepGameNotificationHelper.markCompletedYesterdayNotified();
    }

    /**
     * Posts the notice for yesterday's uncompleted step game with id 20027, then marks it as sent.
     */
    public static void showYesterdayStepGameUncompletedNotification(Context context) {
        NotificationParam param = new NotificationParamBuilder().setAction("daltedex.steps.sport.notification.yesterday.stepgame.uncompleted")
                .setRequestCode(20027)
                .setChannelId("step_permanent_01")
                .setChannelName("permanent")
                .setIconRes(R.drawable.weekly_notification_logo)
                .setTicker(context.getString(R.string.you_are_getting_better))
                .setContent(context.getString(R.string.check_your_report_of_the_competition_yesterday))
                .build();
        NotificationHelper.showNotification(context, param);

        StepGameNotificationHelper.markUncompletedYesterdayNotified();
    }

    /**
     * Posts the daily step report with id 20001 in channel step_daily_01, showing a progress
     * bitmap built from steps against the target. The bean rides in the tap intent under
     * "bean_steps_record", so its type must be Parcelable or Serializable for putExtra to accept
     * it.
     */
    public static void showDailyReportNotification(Context context, StepsRecordBean bean) {
        bbase.getUsage().recordEventValue("Notification_Daily_Show", UsageConstant.getDefaultValue());
        String title;
        String content;
        String dateName;
        // The live count is read before the branch because both paths need it.
        int currentStepCount = (new StepHelper()).getCurrentStepCount();
        if (bean != null) {
            // The report never shows fewer steps than the pedometer. For example, if the bean
            // holds 3200 and StepHelper reports 4100, the bean becomes 4100; if StepHelper reports
            // 2900, the bean keeps 3200.
            if (currentStepCount > bean.getSteps()) {
                bean.setSteps(currentStepCount);
            }
            StringUtil.formatThousands(bean.getSteps() + "");
            StringUtil.formatYyyyMmdd(bean.getDateName());
        } else {
            // When no bean is given, it uses yesterday's date. The yyyyMMdd pattern with Locale.US
            // keeps the digits ASCII whatever the device locale is, and the result is then passed
            // through StringUtil.formatYyyyMmdd.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            dateName = dateFormat.format(calendar.getTime());
            dateName = StringUtil.formatYyyyMmdd(dateName);
            bean = new StepsRecordBean();
            bean.setSteps(currentStepCount);
            bean.setTargetSteps(2000);
            bean.setDateName(dateName);
        }

        // A zero count uses a title without a number; any other count is passed as the format
        // argument of daily_report_notify_title3.
        if (bean.getSteps() != 0) {
            title = context.getResources().getString(R.string.daily_report_notify_title3, bean.getSteps());
        } else {
            title = context.getResources().getString(R.string.daily_report_notify_title1);
        }

        // isFirstOpen is false here, so zero steps selects daily_report_notify_content1_2.
        content = getDailyReportContent(context, bean.getSteps(), false);

        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction("daltedex.steps.sport.notification.daily.report");
        intent.putExtra("bean_steps_record", bean);
        // Request code 20001 matches the notification id, and FLAG_UPDATE_CURRENT swaps in the
        // newest bean, so a tap always delivers the latest report data.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 20001,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a NotificationManager, nothing is posted and no status is reported.
        if (null == manager) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("step_daily_01",
                    "daily",
                    NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "step_daily_01")
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setTicker(title);
        // Unlike showNotification, the image slot gets a generated bitmap here rather than a
        // drawable resource.
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
        contentViews.setTextViewText(R.id.notification_seven_title, title);
        contentViews.setTextViewText(R.id.notification_seven_context, content);

        // Starts at 100 so that a zero target counts as fully reached.
        int percent = 100;
        if (bean.getTargetSteps() != 0) {
            // The 1.0f factor forces float division, because integer division would give 0 for any
            // count below the target; the result is truncated toward zero. For example, 1500 steps
            // against a 2000 target gives 75, and 4100 against 2000 gives 205, so the value can
            // exceed 100.
            percent = (int) (bean.getSteps() / (1.0f * bean.getTargetSteps()) * 100);
        }
        ProgressBarBitmapUtils progressBarBitmapUtils = new ProgressBarBitmapUtils(context);
        progressBarBitmapUtils.setProgress(percent);
        contentViews.setImageViewBitmap(R.id.progress_img, progressBarBitmapUtils.drawBitmap());

        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) { //API 16 起支持展开样式
            notification = builder.build();
            notification.bigContentView = contentViews;
        }
        // As in showNotification, the custom layout is set as the collapsed view after build().
        notification.contentView = contentViews;
        manager.notify(20001, notification);

        // Reports "show" to NotifyRecord, with the channel and step count, only after notify has
        // been called.
        NotifyRecord.reportNotificationStatus(context, "show", manager, "step_daily_01", bean.getSteps());
    }

    /**
     * Picks a message by step band: 0, 1 to 1000, 1001 to 2000, 2001 to 3000, 3001 to 4000, 4001
     * to 5000, 5001 to 10000, and above 10000, with each upper bound inclusive. For example, 2000
     * maps to content3 and 2001 maps to content4. isFirstOpen matters only at zero steps, where it
     * picks content1 over content1_2. A negative count matches no band and returns the empty
     * string.
     */
    public static String getDailyReportContent(Context context, int steps, boolean isFirstOpen) {
        String content = "";
        if (steps == 0) {
            if (isFirstOpen) {
                content = context.getResources().getString(R.string.daily_report_notify_content1);
            } else {
                content = context.getResources().getString(R.string.daily_report_notify_content1_2);
            }
        } else if (steps > 0 && steps <= 1000) {
            content = context.getResources().getString(R.string.daily_report_notify_content2);
        } else if (steps > 1000 && steps <= 2000) {
            content = context.getResources().getString(R.string.daily_report_notify_content3);
        } else if (steps > 2000 && steps <= 3000) {
            content = context.getResources().getString(R.string.daily_report_notify_content4);
        } else if (steps > 3000 && steps <= 4000) {
            content = context.getResources().getString(R.string.daily_report_notify_content5);
        } else if (steps > 4000 && steps <= 5000) {
            content = context.getResources().getString(R.string.daily_report_notify_content6);
        } else if (steps > 5000 && steps <= 10000) {
            content = context.getResources().getString(R.string.daily_report_notify_content7);
        } else if (steps > 10000) {
            content = context.getResources().getString(R.string.daily_report_notify_content8);
        }
        return content;
    }

    public static String getCurrentTime() {
        // HH is the 24-hour field, so the AM/PM marker follows a 24-hour hour; 2:05 in the
        // afternoon becomes 14:05 followed by the locale's PM marker.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm aaa", Locale.getDefault());
        return formatter.format(new Date());
    }

    /**
     * Posts a task-center notification selected by action. An empty action, a null context or any
     * action not listed in the switch posts nothing. It uses the notification layout as the only
     * content view, with no expanded view and no delete intent.
     */
    public static void showTaskNotification(Context context, final String action) {
        if (TextUtils.isEmpty(action) || context == null) {
            return;
        }
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent;

        String title = "";
        String content = "";
        String channelId = "";
        String channelName = "";
        // Every case that gets past the switch sets this value, and the default case returns.
        int requestCode = 20022;
        switch (action) {
            case "daltedex.steps.sport.notification.daily.sign":
                requestCode = 20020;
                title = context.getResources().getString(R.string.notify_task_center_sign_title);
                content = context.getResources().getString(R.string.notify_task_center_sign_content);
                channelId = "daily_sign_01";
                channelName = "daily_sign";
                break;
            // The two flower reminders share id 20022 and channel task_flower_01, so whichever is
            // posted later replaces the other.
            case "daltedex.steps.sport.notification.task.flower.one":
                requestCode = 20022;
                title = context.getResources().getString(R.string.notify_task_center_flower_one_day_title);
                content = context.getResources().getString(R.string.notify_task_center_flower_one_day_content);
                channelId = "task_flower_01";
                channelName = "task_flower";
                break;
            case "daltedex.steps.sport.notification.task.flower.two":
                requestCode = 20022;
                title = context.getResources().getString(R.string.notify_task_center_flower_two_day_title);
                content = context.getResources().getString(R.string.notify_task_center_flower_two_day_content);
                channelId = "task_flower_01";
                channelName = "task_flower";
                break;
            case "daltedex.steps.sport.notification.task.flower.reward.pop":
                requestCode = 20028;
                // The title and text are format strings that take the escaped characters as their
                // arguments.
                title = context.getResources().getString(R.string.flower_push_title, "\uD83D\uDCB8");
                content = context.getResources().getString(R.string.flower_push_content, "\uD83D\uDC49", "\uD83D\uDC49");
                channelId = "task_flower_reward_01";
                channelName = "task_flower_reward";
                break;
            default:
                return;
        }
        // Built after the switch because the request code depends on the action.
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentViews.setTextViewText(R.id.notification_seven_title, title);
        contentViews.setTextViewText(R.id.notification_seven_context, content);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null manager skips both channel creation here and posting below, without returning
        // early.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != manager) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        // setContent makes the RemoteViews the collapsed view through the builder, instead of
        // assigning contentView after build as the other methods do.
        builder.setContent(contentViews)
                .setContentIntent(pendingIntent)
                .setTicker(title)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        if (null != manager) {
            manager.notify(requestCode, notification);
            // Events are logged only when a post was made: the sign-in reminder and the reward
            // notification each report "show", while the two flower reminders log nothing.
            switch (action) {
                case "daltedex.steps.sport.notification.daily.sign":
                    TaskCenterDataRecordHelper.reportCheckinPush("show");
                    break;
                case "daltedex.steps.sport.notification.task.flower.one":
                case "daltedex.steps.sport.notification.task.flower.two":
                    break;
                case "daltedex.steps.sport.notification.task.flower.reward.pop":
                    MainOptRecordHelper.logCoinBubbleNotification("show");
                    break;
            }
        }
    }

    /**
     * Posts a step-game progress notification selected by action, unless the user has turned the
     * reminder setting off. Each of the five known actions has its own channel and an id from
     * 20016 to 20020; an unknown action returns before anything is posted. After posting, a "show"
     * event is tracked, with the milestone passed as an extra value for the 50, 80 and 100 cases.
     */
    public static void showStepGameNotification(Context context, final String action) {
        if (context == null) {
            return;
        }
        // The key is read with a default of true, so reminders stay on until the setting is
        // explicitly stored as false.
        boolean mEventTrackingReminder = STSettings.getInstance().getBoolean("notifications_chanllenge_reminder", true);
        if (!mEventTrackingReminder) {
            return;
        }
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        Intent intent = new Intent(context, NotificationReceiver.class);
        intent.setAction(action);
        PendingIntent pendingIntent;

        String title = "";
        String content = "";
        String channelId = "";
        String channelName = "";
        int requestCode = 20016;
        switch (action) {
            case "daltedex.steps.sport.notification.step_game_begin":
                requestCode = 20016;
                title = context.getResources().getString(R.string.notify_step_game_begin_title);
                content = context.getResources().getString(R.string.notify_step_game_begin_content);
                channelId = "step_game_begin_01";
                channelName = "step_game_begin";
                break;
            case "daltedex.steps.sport.notification.step_game_progress_50":
                requestCode = 20017;
                title = context.getResources().getString(R.string.notify_step_game_progress_50_title);
                content = context.getResources().getString(R.string.notify_step_game_progress_50_content);
                channelId = "step_game_progress_50_01";
                channelName = "step_game_progress_50";
                break;
            case "daltedex.steps.sport.notification.step_game_progress_80":
                requestCode = 20018;
                title = context.getResources().getString(R.string.notify_step_game_progress_80_title);
                content = context.getResources().getString(R.string.notify_step_game_progress_80_content);
                channelId = "step_game_progress_80_01";
                channelName = "step_game_progress_80";
                break;
            case "daltedex.steps.sport.notification.step_game_progress_100":
                requestCode = 20019;
                title = context.getResources().getString(R.string.notify_step_game_progress_100_title);
                content = context.getResources().getString(R.string.notify_step_game_progress_100_content);
                channelId = "step_game_progress_100_01";
                channelName = "step_game_progress_100";
                break;
            case "daltedex.steps.sport.notification.step_game_end":
                requestCode = 20020;
                title = context.getResources().getString(R.string.notify_step_game_end_title);
                content = context.getResources().getString(R.string.notify_step_game_end_content);
                channelId = "step_game_end_01";
                channelName = "step_game_end";
                break;
            default:
                return;
        }
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentViews.setTextViewText(R.id.notification_seven_title, title);
        contentViews.setTextViewText(R.id.notification_seven_context, content);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returning here also skips the tracking at the end, so events are recorded only for
        // notifications that were actually posted.
        if (null == manager) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        builder.setContent(contentViews)
                .setContentIntent(pendingIntent)
                .setTicker(title)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        manager.notify(requestCode, notification);

        // Only the three progress milestones use trackEventWithProgress; begin and end log under
        // their own event names without a progress value.
        switch (action) {
            case "daltedex.steps.sport.notification.step_game_begin":
                NotifyOptimizeRecordHelper.trackEvent("noti_step_game_begin", "show");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_50":
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "show", "50");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_80":
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "show", "80");
                break;
            case "daltedex.steps.sport.notification.step_game_progress_100":
                NotifyOptimizeRecordHelper.trackEventWithProgress("noti_step_game_progress", "show", "100");
                break;
            case "daltedex.steps.sport.notification.step_game_end":
                NotifyOptimizeRecordHelper.trackEvent("noti_step_game_end", "show");
                break;
        }
    }

    /**
     * Posts a drink-water reminder whose text depends on type. An empty action, a null context, a
     * null type or DRINK_TYPE_NONE posts nothing. Every type shares channel drink_water_01 and id
     * 20023, so a newer reminder replaces the one before it.
     */
    public static void showDrinkWaterNotification(Context context, final String action, WaterDrinkType type) {
        if (TextUtils.isEmpty(action) || context == null || type == null || type == WaterDrinkType.DRINK_TYPE_NONE) {
            return;
        }
        RemoteViews contentViews = new RemoteViews(context.getPackageName(), R.layout.notification);
        Intent intent = new Intent(context, NotificationReceiver.class);
        // The type index travels as a string extra, and the same string is logged with the show
        // event below.
        intent.putExtra("drink_water_type", String.valueOf(type.getIndex()));
        intent.setAction(action);
        PendingIntent pendingIntent;

        String title = context.getResources().getString(R.string.drink_water_reminder_title);
        String content = "";
        int requestCode = 20023;
        // The title is fixed and only the body text varies by type; a type with no case here
        // leaves the body empty.
        switch (type) {
            case DRINK_TYPE_ONE:
                content = context.getResources().getString(R.string.drink_water_reminder_one);
                break;
            case DRINK_TYPE_TWO:
                content = context.getResources().getString(R.string.drink_water_reminder_two);
                break;
            case DRINK_TYPE_THREE:
                content = context.getResources().getString(R.string.drink_water_reminder_three);
                break;
            case DRINK_TYPE_FOUR:
                content = context.getResources().getString(R.string.drink_water_reminder_four);
                break;
            case DRINK_TYPE_FIVE:
                content = context.getResources().getString(R.string.drink_water_reminder_five);
                break;
            case DRINK_TYPE_SIX:
                content = context.getResources().getString(R.string.drink_water_reminder_six);
                break;
            case DRINK_TYPE_SEVEN:
                content = context.getResources().getString(R.string.drink_water_reminder_seven);
                break;
            case DRINK_TYPE_EIGHT:
                content = context.getResources().getString(R.string.drink_water_reminder_eight);
                break;
        }
        // Because every type uses request code 20023 with FLAG_UPDATE_CURRENT, a pending intent
        // for the same action is shared, and its drink_water_type extra is replaced by the latest
        // type.
        pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        contentViews.setTextViewText(R.id.notification_seven_title, title);
        contentViews.setTextViewText(R.id.notification_seven_context, content);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && null != manager) {
            NotificationChannel channel = new NotificationChannel("drink_water_01", "drink_water", NotificationManager.IMPORTANCE_HIGH);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "drink_water_01");
        builder.setContent(contentViews)
                .setContentIntent(pendingIntent)
                .setTicker(title)
                .setSmallIcon(R.drawable.noti_small_icon)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setAutoCancel(true);
        Notification notification = builder.build();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        // The push is logged only when the manager exists and notify has been called.
        if (null != manager) {
            manager.notify(requestCode, notification);
            MainOptRecordHelper.logDrinkWaterPush("show", String.valueOf(type.getIndex()));
        }
    }

    /**
     * Removes a posted notification by its id, which is the request code used when posting, such
     * as 20001 for the daily report. Nothing happens if the manager is unavailable.
     */
    public static void cancelNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

}
