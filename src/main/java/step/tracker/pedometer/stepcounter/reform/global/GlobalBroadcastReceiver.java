/*
 * Reacts to the device being unlocked. createIntentFilter supplies the filter to register this
 * receiver with, and onReceive starts a new DailyUnlockTask on each unlock.
 */
package step.tracker.pedometer.stepcounter.reform.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import step.tracker.pedometer.stepcounter.reform.dailyreport.v2.DailyUnlockTask;

/**
 * The application's receiver for device events: when the user unlocks the phone, the unlock tasks
 * run (the daily report card, which decides itself whether it is due).
 */
public class GlobalBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only ACTION_USER_PRESENT is subscribed to; a new action must be added here and also handled
     * in onReceive.
     */
    public static IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The null check and the action comparison stop any other intent sent to this receiver
        // from starting the task.
        if (intent != null && Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            new DailyUnlockTask().execute();
        }
    }
}
