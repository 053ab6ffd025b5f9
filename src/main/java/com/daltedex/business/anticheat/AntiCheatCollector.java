/*
 * Turns one MotionEvent into a MotionEventInfo of string fields. It also lazily creates the single
 * shared AntiCheatProcessor under the class lock.
 */
package com.daltedex.business.anticheat;

import android.util.DisplayMetrics;
import android.view.MotionEvent;

/**
 * Collects touch traces for the anti-cheat check and holds the one processor that caches and
 * uploads them.
 */
public class AntiCheatCollector {
    private static AntiCheatProcessor processor;

    /**
     * Synchronized, so two threads cannot each create a processor.
     */
    static synchronized AntiCheatProcessor getProcessor() {
        if (processor == null) {
            processor = new AntiCheatProcessor();
        }
        return processor;
    }

    /** Positions are scaled to density-independent pixels so devices compare. */
    static MotionEventInfo buildMotionEventInfo(MotionEvent event, DisplayMetrics metrics, String touchGroupId, int keyword) {
        MotionEventInfo info = new MotionEventInfo();
        info.touch_group_id = touchGroupId;
        info.action = event.getActionMasked();
        // Example: density 2.0 and getX 301 gives 150.5, which rounds to 151.
        info.x = String.valueOf(Math.round(event.getX() / metrics.density));
        info.y = String.valueOf(Math.round(event.getY() / metrics.density));
        // Event time is on the uptime clock, not wall-clock time.
        info.ts = String.valueOf(event.getEventTime());
        info.pressure = String.valueOf(event.getPressure());
        info.touch_major = String.valueOf(event.getTouchMajor());
        info.touch_minor = String.valueOf(event.getTouchMinor());
        long major = 0;
        long minor = 0;
        long pressure = 0;
        float lastMajor = event.getTouchMajor();
        float lastMinor = event.getTouchMinor();
        float lastPressure = event.getPressure();
        // Walks the history from newest to oldest, starting from the current values, and sums the
        // absolute steps between samples, scaled by 1000 and rounded. Example: current major 10.0
        // with history [9.5, 10.2]. i=1 adds 200 and i=0 adds 700, for a total of 900. Only the
        // first pointer is measured.
        for (int i = event.getHistorySize() - 1; i >= 0; i--) {
            major += Math.round(Math.abs(lastMajor - event.getHistoricalTouchMajor(i)) * 1000);
            minor += Math.round(Math.abs(lastMinor - event.getHistoricalTouchMinor(i)) * 1000);
            pressure += Math.round(Math.abs(lastPressure - event.getHistoricalPressure(i)) * 1000);
            lastMajor = event.getHistoricalTouchMajor(i);
            lastMinor = event.getHistoricalTouchMinor(i);
            lastPressure = event.getHistoricalPressure(i);
        }
        info.accumulated_touch_major_distance = String.valueOf(major);
        info.accumulated_touch_minor_distance = String.valueOf(minor);
        info.accumulated_pressure = String.valueOf(pressure);
        // The keyword is kept only when the first pointer is a finger. Stylus, mouse, eraser or
        // unknown tools give 0.
        info.keyword = event.getToolType(0) == MotionEvent.TOOL_TYPE_FINGER ? keyword : 0;
        return info;
    }
}
