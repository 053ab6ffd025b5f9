/*
 * Reports AppsFlyer install attribution, activation, retention and loyal-user events, and keeps
 * all counters, flags and timestamps in SharePreUtils so they survive restarts. init configures
 * and starts the SDK with conversionListener, whose callbacks store the conversion status and
 * app-open link and forward the data as usage events. trackAppOpen sends a session and checks the
 * retention events at most once per 24 hours, and each retention type is sent at most once. Each
 * of the three loyal-user methods counts distinct calendar days on which it is called and fires
 * its usage event when a fixed day count is reached.
 */
package com.daltedex.business.func.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.util.Map;

public class AppsflyerDataCollect {
    public static final String LOYAL_USER_EVENT = "gbm_loyal_user";
    public static final String LOYAL_USER_FLAG_KEY = "gbm_loyal_user_flag";
    public static final String LOYAL_USER_TIME_KEY = "gbm_loyal_user_time";

    public static final String LOYAL_USER_REAL_EVENT = "gbm_loyal_user_real";
    public static final String LOYAL_USER_REAL_FLAG_KEY = "gbm_loyal_user_flag_real";
    public static final String LOYAL_USER_REAL_TIME_KEY = "gbm_loyal_user_time_real";

    public static final String LOYAL_USER_REAL_5_30_EVENT = "gbm_loyal_user_real_5_30";
    public static final String LOYAL_USER_REAL_5_30_FLAG_KEY = "gbm_loyal_user_flag_real_5_30";
    public static final String LOYAL_USER_REAL_5_30_TIME_KEY = "gbm_loyal_user_time_real_5_30";

    private static final String RETENTION_LOG_TAG = "RetentionDataCollect";
    /**
     * Equals 24 * 60 * 60 * 1000 milliseconds; day counts based on it are elapsed 24-hour spans,
     * not calendar days.
     */
    private static final long MILLIS_PER_DAY = 86400000L;
    private static final String EFFECTIVE_ACTIVATION_EVENT = "effective_activation";

    /**
     * The SDK calls these callbacks after init. A missing map or an empty message is recorded as
     * "-1", except for a null conversion map, which records nothing.
     */
    private static AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
            if (conversionData != null) {
                // Save status for appsflyer
                String conversionStatus = conversionData.get("af_status");
                // An empty af_status keeps the previous status instead of overwriting it.
                if (!TextUtils.isEmpty(conversionStatus)) {
                    bbase.appsFlyer().setConversionStatus(conversionStatus);
                }

                // Report conversion data once per app version
                int record_code = SharePreUtils.getInstance().getInt("af_record_last_version_code", -1);
                int now_code = Utils.getVersionCode(bbase.getApplication());
                // The stored code defaults to -1, so the first callback after install always
                // reports. After an update from version code 11 to 12 it reports once more, and
                // later callbacks under 12 are skipped.
                if (record_code != now_code) {
                    SharePreUtils.getInstance().putInt("af_record_last_version_code", now_code);

                    bbase.getUsage().recordEventWithParams("af_onInstallConversionDataLoaded", conversionData);
                }
            }
        }

        @Override
        public void onInstallConversionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.getUsage().recordEventValue("af_onInstallConversionFailure", errorMessage);
            } else {
                bbase.getUsage().recordEventValue("af_onInstallConversionFailure", "-1");
            }
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> map) {
            if (map != null) {
                // Stores the link value for getAfUrl callers; it is null when the map has no link
                // key.
                bbase.appsFlyer().setAfUrl(map.get("link"));
                bbase.getUsage().recordEventWithParams("af_onAppOpenAttribution", map);
            } else {
                bbase.getUsage().recordEventValue("af_onAppOpenAttribution", "-1");
            }
        }

        @Override
        public void onAttributionFailure(String errorMessage) {
            if (!TextUtils.isEmpty(errorMessage)) {
                bbase.getUsage().recordEventValue("af_onAttributionFailure", errorMessage);
            } else {
                bbase.getUsage().recordEventValue("af_onAttributionFailure", "-1");
            }
        }
    };


    /**
     * IMEI and Android ID collection are switched off and the customer user id is set before init
     * and startTracking run; reportTrackSession then records a session right away.
     */
    public static void init() {
        AppsFlyerLib.getInstance().setDebugLog(false);
        AppsFlyerLib.getInstance().setCollectIMEI(false);
        AppsFlyerLib.getInstance().setCollectAndroidID(false);
        // The customer id comes from the Activator identifier, so this line needs Activator to be
        // able to supply its info at this point.
        AppsFlyerLib.getInstance().setCustomerUserId(Activator.getInstance(bbase.getApplication()).getInfo().getIdentifier());

        AppsFlyerLib.getInstance().init(bbase.getAccountConfig().getAppsflyer().getDevKey(), conversionListener, bbase.getApplication());
        AppsFlyerLib.getInstance().startTracking(bbase.getApplication());
        AppsFlyerLib.getInstance().reportTrackSession(bbase.getApplication());
    }

    /**
     * Called on app open. A session and the retention check happen only when the stored
     * next-active time has passed.
     */
    public static void trackAppOpen() {
        Application context = bbase.getApplication();
        onAppStart(context);
        reportActivationIfDue(context);
    }

    private static void reportActivationIfDue(Context context) {
        if (isActivationDue()) {
            AppsFlyerLib.getInstance().reportTrackSession(context);

            reportRetentionEvents(context);

            // The next window is measured from this run, not from midnight. A check at 10:00
            // blocks further checks until just after 10:00 the following day, so an open at 09:00
            // the next day does nothing.
            long next_time = System.currentTimeMillis() + MILLIS_PER_DAY;
            SharePreUtils.getInstance().putLong("APPSFLYER_NEXT_ACTIVE_TIME", next_time);
        }
    }

    private static void reportEffectiveActivation(Context context) {
        AppsFlyerLib.getInstance().trackEvent(context, EFFECTIVE_ACTIVATION_EVENT, null);
    }


    /**
     * A missing key reads as 0, so the very first call is always due.
     */
    private static boolean isActivationDue() {
        long nextTime = SharePreUtils.getInstance().getLong("APPSFLYER_NEXT_ACTIVE_TIME", 0L);
        return System.currentTimeMillis() > nextTime;
    }

    private static void reportRetentionEvents(Context context) {
        long firstInstallTime = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        // Counts whole 24-hour spans since install, rounded down, so 2.5 days gives 2. A missing
        // install time counts as day 0, so DAY0 matches.
        int passedDays = firstInstallTime == 0 ? 0 : (int) ((System.currentTimeMillis() - firstInstallTime) / MILLIS_PER_DAY);

        // Every matching event is recorded in one pass, so one check can send several, such as
        // DAY0 and SHOW_3_DAYS together on the first day.
        for (RetentionEvent e : RetentionEvent.values()) {
            if (e.passedDayMatch(passedDays)) {
                e.record(context);
            }
        }
    }

    /**
     * DAY0 to DAY14 match only their exact day count, so each of them is sent only if a due check
     * falls within that 24-hour span; DAY30 and SHOW_3_DAYS replace this rule with their own.
     */
    private enum RetentionEvent implements IRetentionEvent {
        DAY0 {
            @Override
            int getTargetDays() {
                return 0;
            }

            @Override
            public String getType() {
                return "af_retention_day_0";
            }
        }, DAY1 {
            @Override
            int getTargetDays() {
                return 1;
            }

            @Override
            public String getType() {
                return "af_retention_day_1";
            }
        }, DAY3 {
            @Override
            int getTargetDays() {
                return 3;
            }

            @Override
            public String getType() {
                return "af_retention_day_3";
            }
        }, DAY7 {
            @Override
            int getTargetDays() {
                return 7;
            }

            @Override
            public String getType() {
                return "af_retention_day_7";
            }
        }, DAY14 {
            @Override
            int getTargetDays() {
                return 14;
            }

            @Override
            public String getType() {
                return "af_retention_day_14";
            }
        }, DAY30 {
            // Any check on or after day 30 matches, so a user who first returns on day 45 still
            // triggers it, and the shared record method keeps it to one report.
            @Override
            public boolean passedDayMatch(int passedDays) {
                return passedDays >= getTargetDays();
            }

            @Override
            int getTargetDays() {
                return 30;
            }

            @Override
            public String getType() {
                return "af_retention_day_ge_30";
            }
        }, SHOW_3_DAYS {
            // Number of counted due checks needed before this event is sent.
            private static final int EFFECTIVE_OPEN_DAYS = 3;
            @Override
            public boolean passedDayMatch(int passedDays) {
                // With a target of 65535 this matches every realistic day count, so each due check
                // reaches record.
                return passedDays <= getTargetDays();
            }

            @Override
            public void record(Context context) {
                // The counter grows on every due check, at most once per 24 hours, and keeps
                // growing after the event is sent. From the third check on it calls the shared
                // record, whose flag stops repeats. Example: checks on days 0, 4 and 9 send the
                // event on day 9.
                int effectiveOpen = SharePreUtils.getInstance().getInt("EFFECTIVE_OPEN", 0);
                effectiveOpen++;
                SharePreUtils.getInstance().putInt("EFFECTIVE_OPEN", effectiveOpen);
                if (effectiveOpen >= EFFECTIVE_OPEN_DAYS) {
                    super.record(context);
                }
            }

            @Override
            int getTargetDays() {
                return 65535;
            }

            @Override
            public String getType() {
                return "af_effective_open_3_days";
            }
        };

        /**
         * Default rule: the day count must equal the target exactly.
         */
        @Override
        public boolean passedDayMatch(int passedDays) {
            return passedDays == getTargetDays();
        }

        // Each event type is reported only once
        @Override
        public void record(Context context) {
            // The flag is scoped by the event type name and is written only after trackEvent is
            // called, so each type is sent once for as long as the stored preferences last.
            if (!SharePreUtils.getInstance().getScopedBoolean("CATEGORY_RETENTION_REPORTED", getType(), false)) {
                AppsFlyerLib.getInstance().trackEvent(context, getType(), null);
                SharePreUtils.getInstance().putScopedBoolean("CATEGORY_RETENTION_REPORTED", getType(), true);
                Log.d(RETENTION_LOG_TAG, "log event: " + getType());
            }
        }

        abstract int getTargetDays();
    }

    private static void onAppStart(Context context) {
    }

    /**
     * Shared contract that RetentionEvent implements; getTargetDays stays on the enum as a
     * package-private abstract hook.
     */
    private interface IRetentionEvent {
        String getType();
        boolean passedDayMatch(int passedDays);
        void record(Context context);
    }

    /**
     * Counts calendar days on which it is called, at most one per day, and stops at 3; the days
     * need not be consecutive. Example: calls on Monday, Monday, Wednesday and Friday give counts
     * 1, 1, 2, 3, and the event fires on Friday. synchronized keeps two concurrent calls from
     * counting the same day twice.
     */
    public static synchronized void recordLoyalUser() {
        int count = SharePreUtils.getInstance().getInt(LOYAL_USER_FLAG_KEY, 0);
        if (count >= 3) {
            return;
        }

        long lastTime = SharePreUtils.getInstance().getLong(LOYAL_USER_TIME_KEY, 0L);
        // DateUtils.isToday compares against today in the device's local time zone, so the count
        // moves only on a new local day.
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            count++;
            SharePreUtils.getInstance().putInt(LOYAL_USER_FLAG_KEY, count);
            SharePreUtils.getInstance().putLong(LOYAL_USER_TIME_KEY, System.currentTimeMillis());

            // Fires only on the exact step to 3; after that the early return above ends every
            // call.
            if (count == 3) {
                bbase.getUsage().recordEvent(LOYAL_USER_EVENT);
            }
        }
    }

    /**
     * Same day-counting rule as recordLoyalUser but with separate keys and event, so the two
     * counters advance independently.
     */
    public static synchronized void recordLoyalUserReal() {
        int count = SharePreUtils.getInstance().getInt(LOYAL_USER_REAL_FLAG_KEY, 0);
        if (count >= 3) {
            return;
        }

        long lastTime = SharePreUtils.getInstance().getLong(LOYAL_USER_REAL_TIME_KEY, 0L);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            count++;
            SharePreUtils.getInstance().putInt(LOYAL_USER_REAL_FLAG_KEY, count);
            SharePreUtils.getInstance().putLong(LOYAL_USER_REAL_TIME_KEY, System.currentTimeMillis());

            if (count == 3) {
                bbase.getUsage().recordEvent(LOYAL_USER_REAL_EVENT);
            }
        }
    }

    /**
     * Like recordLoyalUser, but it needs 5 counted days and counts only while the install-day
     * number is at most 30. That number is one more than Utils.getDaysBetween from
     * FIRST_INSTALL_TIME to now.
     */
    public static void recordLoyalUserReal5To30() {
        int count = SharePreUtils.getInstance().getInt(LOYAL_USER_REAL_5_30_FLAG_KEY, 0);
        if (count >= 5) {
            return;
        }

        long installTime = SharePreUtils.getInstance().getLong("FIRST_INSTALL_TIME", 0L);
        int dayPass = Utils.getDaysBetween(installTime, System.currentTimeMillis()) + 1;
        // Past the window the method returns before touching the counter, so a user who reached 4
        // by day 30 never gets the event.
        if (dayPass > 30) {
            return;
        }

        long lastTime = SharePreUtils.getInstance().getLong(LOYAL_USER_REAL_5_30_TIME_KEY, 0L);
        if (lastTime == 0 || !DateUtils.isToday(lastTime)) {
            count++;
            SharePreUtils.getInstance().putInt(LOYAL_USER_REAL_5_30_FLAG_KEY, count);
            SharePreUtils.getInstance().putLong(LOYAL_USER_REAL_5_30_TIME_KEY, System.currentTimeMillis());

            if (count == 5) {
                bbase.getUsage().recordEvent(LOYAL_USER_REAL_5_30_EVENT);
            }
        }
    }

}
