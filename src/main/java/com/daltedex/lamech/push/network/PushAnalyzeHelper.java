/*
 * Throttles flushes of the AnalyzeDispatcher queue to at most one per 20 seconds across the
 * process, using a static timestamp.
 */
package com.daltedex.lamech.push.network;

import com.daltedex.lamech.common.analyze.AnalyzeDispatcher;

import java.util.concurrent.TimeUnit;

public class PushAnalyzeHelper {
    private static long lastTriggerTime;
    private static final long MIN_TRIGGER_INTERVAL = TimeUnit.SECONDS.toMillis(20);

    public static void triggerAnalyzeIfDue() {
        long now = System.currentTimeMillis();
        // The first call always flushes because lastTriggerTime starts at 0. Math.abs lets a clock
        // moved backward by more than 20 s trigger a flush too.
        if (Math.abs(now - lastTriggerTime) > MIN_TRIGGER_INTERVAL) {
            lastTriggerTime = now;
            // flush analyze tasks.
            AnalyzeDispatcher.getInstance().flush();
        }
    }

}
