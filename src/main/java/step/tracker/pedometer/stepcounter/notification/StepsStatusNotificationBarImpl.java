/*
 * Gives the status bar both its collapsed and expanded layouts as the same single-layout view: the
 * grouped current count, a " / goal" label and a progress bar whose maximum is the goal. Both
 * factory methods give the same content, so the expanded view looks the same as the collapsed one.
 */
package step.tracker.pedometer.stepcounter.notification;

import android.content.Context;
import android.widget.RemoteViews;

import com.daltedex.business.bbase;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

public class StepsStatusNotificationBarImpl extends StepsStatusNotificationBar {

    StepsStatusNotificationBarImpl(Context context) {
        super(context);
    }

    @Override
    protected RemoteViews createBigContentView(int targetStep, int stepCount) {
        return buildRemoteViews(targetStep, stepCount);
    }

    @Override
    protected RemoteViews createContentView(int targetStep, int stepCount) {
        return buildRemoteViews(targetStep, stepCount);
    }

    private RemoteViews buildRemoteViews(int targetStep, int stepCount) {
        // Builds new RemoteViews from the application's package on every call, so each update sets
        // the texts and progress bar from scratch.
        RemoteViews view = new RemoteViews(bbase.getApplication().getPackageName(), R.layout.notification_step_status_ab_test_c);
        view.setTextViewText(R.id.current_step, StringUtil.formatIntGrouped(stepCount));
        view.setTextViewText(R.id.target_step, " / " + StringUtil.formatIntGrouped(targetStep));
        // The goal is the bar's maximum and the count its progress, e.g. 1500 of 2000 fills three
        // quarters; false means a determinate bar.
        view.setProgressBar(R.id.pb_noti_progress, targetStep, stepCount, false);
        return view;
    }
}
