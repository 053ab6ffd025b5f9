/*
 * Drives retries and a delayed refresh of mediation switches on a dedicated HandlerThread, with
 * all state held in static fields. start must run first: it creates the handler, then posts
 * listener registration onto that thread, which also queues a refresh 30 seconds later. A referrer
 * change that is null, or the string "null", schedules a forced switch update 15 seconds later, up
 * to eight per cycle, while a real referrer cancels any pending one. A new token resets the count
 * and schedules another retry.
 */
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RestrictTo;
import android.text.TextUtils;

import com.android.utils.hades.sdk.Hades;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;

import java.util.HashMap;
import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HadesSwitchesUpdater {
    private static final int MSG_UPDATE = 1;
    private static final int MSG_PERIODIC = 2;
    private static final int MAX_RETRY_COUNT = 8;
    private static final long RETRY_DELAY_MS = 15000;
    /**
     * Guards against queuing a second referrer retry; handleMessage clears it when the retry runs.
     */
    private static boolean retryScheduled;
    /**
     * Starts at 1 and is bumped by each handled retry, so retryCount - 1 is the number of retries
     * already run.
     */
    private static int retryCount = 1;
    private static Handler handler;
    private static boolean enabled;

    static void start() {
        startHandlerThread();
        handler.post(() -> registerListeners());
    }

    private static void registerListeners() {
        Hades.mediation.addSwitchReferrerListener((old, referrer) -> {
            onReferrerChanged(old, referrer);
        });

        Activator.getInstance(bbase.getApplication()).addOnTokenAvailable(token -> onTokenAvailable(token));

        scheduleUpdate();
    }

    private static void onTokenAvailable(String token) {
        // token available: reset the retry count and schedule a retry
        handler.removeMessages(MSG_UPDATE);
        // Removing queued retries first leaves only the one scheduled below, and resetting to 1
        // restores the full retry budget.
        retryCount = 1;
        scheduleRetry();
    }

    private static void startHandlerThread() {
        HandlerThread thread = new HandlerThread("switches-updater");
        thread.start();
        handler = new SwitchesUpdaterHandler(thread.getLooper());
    }

    private static void scheduleRetry() {
        Message msg = handler.obtainMessage(MSG_UPDATE);
        handler.sendMessageDelayed(msg, RETRY_DELAY_MS);
    }

    private static void onReferrerChanged(String oldReferrer, String referrer) {
        bbase.logDebug("HadesSwitchesUpdater", "checkUpdate: oldReferrer: " + oldReferrer + " " + referrer);

        // report the referrer information unless a retry is already pending
        if (!retryScheduled) {
            Map<String, Object> extra = new HashMap<>();
            extra.put("switch_referrer", referrer);
            extra.put("retryCount", retryCount - 1);
            bbase.getUsage().recordEventWithParams("/B/SWITCH_REFERRER_INFO", extra);
        }

        if (referrer == null || TextUtils.equals(referrer, "null")) {
            // Example: retryCount values 1 through 8 each allow one scheduled retry; after the
            // eighth runs the count is 9, so the next null referrer only clears the queue.
            if (!retryScheduled && retryCount <= MAX_RETRY_COUNT) {
                retryScheduled = true;
                scheduleRetry();
            } else if (retryCount > MAX_RETRY_COUNT) {
                handler.removeMessages(MSG_UPDATE);
            }
        } else {
            // referrer is available, cancel any pending retry
            handler.removeMessages(MSG_UPDATE);
            retryScheduled = false;
        }
    }

    public static void scheduleUpdate() {
        if (handler != null) {
            Message msg = handler.obtainMessage(MSG_PERIODIC);
            // start check_update after 30s
            handler.sendMessageDelayed(msg, 30000);
        }
    }

    public static void cancelScheduledUpdate() {
        if (handler != null) {
            handler.removeMessages(MSG_PERIODIC);
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    static class SwitchesUpdaterHandler extends Handler {
        SwitchesUpdaterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE) {
                retryScheduled = false;
                retryCount++;

                // The retry is counted even when the manager is null and no switch update happens.
                if (bbase.hades().getMediationManager() != null) {
                    bbase.hades().getMediationManager().forceUpdateSwitches();
                }
                return;
            }
            // run the periodic update
            if (msg.what == MSG_PERIODIC) {
                bbase.hades().refresh();
            }
        }
    }
}
