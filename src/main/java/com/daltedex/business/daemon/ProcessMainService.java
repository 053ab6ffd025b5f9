/*
 * Serves the IProcessMain binder whose execute() runs one polling round. Each round runs the
 * configured per-tick action, then a strict action at most once per 24 hours and a daily action
 * once per calendar day. It then flushes usage, force-updates switch config when the init flag
 * allows it, and retries a pending GAID upload. The last run time of each periodic action is
 * stored as epoch milliseconds in SharePreUtils, so those schedules hold across process restarts.
 */
package com.daltedex.business.daemon;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.daltedex.business.IProcessMain;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.GaidUpload;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;

public class ProcessMainService extends Service {
    /**
     * Key for the time of the last calendar-day action.
     */
    private static final String POLLING_DAY_KEY = "last_time_bbase_polling_by_day";

    /**
     * Key for the time of the last 24-hour-window action.
     */
    private static final String STRICT_POLLING_DAY_KEY = "last_time_bbase_polling_by_day_strict";

    private final IProcessMain.Stub binder = new IProcessMain.Stub() {
        @Override
        public void execute() throws RemoteException {
            // Returning here also skips the usage flush, the switch update and the upload retry
            // for this tick.
            if (bbase.shouldSkipPolling()) {
                return;
            }
            IBBasePolling iBBasePolling = bbase.config().getBBasePolling();
            if (iBBasePolling != null) {
                bbase.logDebug("BbasePolling", "pollingAction " + bbase.getStatusText());
                iBBasePolling.pollingAction();
            }
            // The timestamp is saved before the action runs, so if the action throws, the window
            // still counts as done and no retry happens for 24 hours.
            if (needsStrictPolling()) {
                bbase.logDebug("BbasePolling", "pollingActionByDay Strict: true");
                SharePreUtils.getInstance().putLong(STRICT_POLLING_DAY_KEY, System.currentTimeMillis());
                if (iBBasePolling != null) {
                    iBBasePolling.pollingActionByDay(true);
                }
            }
            // Daily bookkeeping in recordPollingDay runs on a new calendar day even when no
            // polling handler is configured.
            if (needsDailyPolling()) {
                bbase.logDebug("BbasePolling", "pollingActionByDay Strict: false");
                SharePreUtils.getInstance().putLong(POLLING_DAY_KEY, System.currentTimeMillis());
                if (iBBasePolling != null) {
                    iBBasePolling.pollingActionByDay(false);
                }
                recordPollingDay();
            }
            bbase.getUsage().flush();
            // When the init switches flag is set, this runs on every tick, not once per day.
            if (bbase.getAccountConfig().getInit().isSwitches()) {
                bbase.switchConfig().forceUpdate();
            }
            GaidUpload.retryPendingUpload();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Runs once per new calendar day: it refreshes hades, releases usage, requests a GAID fetch
     * and reports the running day count and the data-sharing state.
     */
    private void recordPollingDay() {
        bbase.hades().refresh();
        bbase.getUsage().release();

        GaidUpload.requestFetch();

        // Count polling days and report them.
        int pollingDay = SharePreUtils.getInstance().getInt("polling_day", 0);
        pollingDay += 1;
        SharePreUtils.getInstance().putInt("polling_day", pollingDay);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(bbase.getApplication());
        firebaseAnalytics.setUserProperty("polling_day", "" + pollingDay);
        bbase.getUsage().recordEventValue("polling_day", pollingDay);

        boolean sendDataEnabled = PrivacyPolicyHelper.getInstance(bbase.getApplication()).isSendDataAllowed();
        bbase.getUsage().recordEventValue("/B/SEND_DATA_STATE", sendDataEnabled ? "1" : "0");
    }

    /**
     * True when more than 86,400,000 ms have passed since the stored time; the default of 0 makes
     * the first call true.
     */
    public boolean needsStrictPolling() {
        long lastTime = SharePreUtils.getInstance().getLong(STRICT_POLLING_DAY_KEY, 0L);
        // A stored time in the future means the clock went back, so it is reset to now. The return
        // still uses the old value, for example a difference of -5000 gives false, and the next
        // window counts from the reset.
        if (System.currentTimeMillis() - lastTime < 0) {
            SharePreUtils.getInstance().putLong(STRICT_POLLING_DAY_KEY, System.currentTimeMillis());
        }
        // The comparison is strict, so exactly 24 hours since the last run still returns false.
        return System.currentTimeMillis() - lastTime > 24 * 60 * 60 * 1000;
    }

    /**
     * A stored value of 0 is a 1970 date, which never matches today, so the first call returns
     * true.
     */
    public boolean needsDailyPolling() {
        long lastTime = SharePreUtils.getInstance().getLong(POLLING_DAY_KEY, 0L);
        return !isSameDay(lastTime);
    }

    /**
     * Shared by every isSameDay call, which overwrites its time twice per call.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Reads year, month and day of the given time, then of the current time, in the Calendar's
     * zone, and requires all three to match.
     */
    private static boolean isSameDay(long time) {
        calendar.setTimeInMillis(time);
        int preYear = calendar.get(Calendar.YEAR);
        int preMonth = calendar.get(Calendar.MONTH);
        int preDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return (preYear == calendar.get(Calendar.YEAR)
                && preMonth == calendar.get(Calendar.MONTH)
                && preDay == calendar.get(Calendar.DAY_OF_MONTH));
    }
}
