/*
 * Supplies the settings that the AbsUsageAssist upload machinery asks for: application context,
 * auth token, debug state, ports, server host, retry interval and upload delay. Each value is read
 * from bbase or its helpers at call time, not cached. UsageDataCollector hands a new instance to
 * UsageRecorder.initialize. Upload timing follows activation: a success timestamp stored in shared
 * preferences within the last hour cuts the upload delay to five seconds.
 */
package com.daltedex.business.func.noah.usage;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.usage.AbsUsageAssist;
import com.crashlytics.android.Crashlytics;

import java.util.Locale;

public class UsageAssist extends AbsUsageAssist {

    /**
     * resolveCode remaps only this pair, and only in debug builds.
     */
    private static final int TRIGGER_CODE = 3;
    private static final int REPLACEMENT_CODE = 1;

    /**
     * One hour bounds the recent-activation window, and five seconds is the upload delay used
     * inside that window.
     */
    private static final long ONE_HOUR_MILLIS = 60 * 60 * 1000L;
    private static final long RECENT_ACTIVATE_DELAY_MILLIS = 5L * 1000L;


    /**
     * The context argument is ignored; getContext always returns bbase.getApplication() instead.
     */
    public UsageAssist(Context context) {
    }

    @Override
    protected Context getContext() {
        return bbase.getApplication();
    }

    @Override
    protected String getToken() {
        return bbase.getAuthToken();
    }

    @Override
    protected boolean isDebugMode() {
        return bbase.isDebug();
    }

    @Override
    protected void activate() {
        Activator.getInstance(bbase.getApplication()).activate();
    }

    @Override
    protected int getHttpPort() {
        // false selects the HTTP port from DavinciHelper, and true selects the HTTPS port.
        return DavinciHelper.getPort(false);
    }

    @Override
    protected int getHttpsPort() {
        return DavinciHelper.getPort(true);
    }

    @Override
    protected String getServerAddress() {
       // UsageDomain either follows the detected region or falls back to DavinciHelper's address,
       // depending on a remote switch.
       return UsageDomain.getDomain();
    }

    /** Replaces the trigger code while the status flag is set. */
    @Override
    protected int resolveCode(int code) {
        // In a debug build resolveCode(3) returns 1. Any other code, or code 3 in a release build,
        // goes to the superclass unchanged.
        if (bbase.isDebug() && (code == TRIGGER_CODE))
            return REPLACEMENT_CODE;
        return super.resolveCode(code);
    }

    @Override
    protected void onUploadFinished(boolean success) {
    }

    @Override
    public void onException(String msg, Throwable t) {
        // Only the throwable reaches Crashlytics, and msg is dropped.
        Crashlytics.logException(t);
    }

    @Override
    protected long getRetryInterval() {
        // 10 × 60 × 1000 = 600,000 ms, so the retry interval is ten minutes.
        return 10L * 60 * 1000L;
    }

    @Override
    protected long getUploadDelay() {
        // Within an hour of the last successful activation the delay drops to 5,000 ms. Otherwise
        // the superclass default applies.
        if (isRecentlyActivated()) {
            return RECENT_ACTIVATE_DELAY_MILLIS;
        }

        return super.getUploadDelay();
    }

    /**
     * Check whether activation has succeeded within the last hour
     */
    private boolean isRecentlyActivated() {
        long currentTime = System.currentTimeMillis();
        // A missing preference reads as 0. Then timeDist equals the whole current epoch time, far
        // past an hour, so no recent activation is reported.
        long lastActivateSuccessTime = SharePreUtils.getInstance().getLong("BBASE_LAST_ACTIVATE_SUCCESS_TIME", 0L);

        long timeDist = currentTime - lastActivateSuccessTime;

        if (bbase.isDebug()) {
            bbase.logDebug("UsageAssist", String.format(Locale.US, "currentTime is [%d], lastActivateSuccessTime is [%d], timeDist is [%d]", currentTime, lastActivateSuccessTime, timeDist));
        }

        // Both bounds matter: a stored time in the future gives a negative distance and is
        // rejected. Example: a success 30 minutes ago gives 1,800,000 ≤ 3,600,000, so true. A
        // success 61 minutes ago gives 3,660,000, so false.
        return timeDist > 0 && (timeDist <= ONE_HOUR_MILLIS);
    }
}
