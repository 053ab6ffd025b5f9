/*
 * Times launch phases with named stopwatches that hold elapsedRealtime start values in a static
 * map, and keeps shared launch flags. beginTimeCalculate starts a key, getTimeCalculate reads and
 * consumes it, and the clear methods discard keys without reading them.
 */
package com.daltedex.veeu.usage;

import com.daltedex.veeu.util.TimeUtil;

import java.util.HashMap;
import java.util.Map;

public class LaunchTimeUtil {

    public static final String COLD_LAUNCH = "cold_launch";
    public static final String WARM_LAUNCH = "warm_launch";
    public static final String PHONE_PAD_LAUNCH = "phone_pad_launch";
    public static final String SPLASH_LAUNCH_NEXT = "splash_launch_next";

    public static boolean sWarmLaunchFromHome = false;
    public static long sApplicationLaunchTime = 0L;
    public static final long COLD_LAUNCH_TIME_OUT = 50 * 1000;
    public static final long WARM_LAUNCH_TIME_OUT = 30 * 1000;

    private static Map<String, Long> sCalTimeMap = new HashMap<String, Long>();

    public static void beginTimeCalculate(String key) {
        long time = TimeUtil.elapsedRealtime();
        sCalTimeMap.put(key, time);
    }

    /**
     * Returns -1 if the key was never started or was already read, since a read removes it; e.g. a
     * start at 1000 read at 1450 gives 450.
     */
    public static long getTimeCalculate(String key) {
        long now = TimeUtil.elapsedRealtime();
        Long start = sCalTimeMap.get(key);
        if (start == null) {
            return -1;
        }

        sCalTimeMap.remove(key);
        return (now - start);
    }

    public static void clearTimeCalculate(String key) {
        sCalTimeMap.remove(key);
    }

    /**
     * SPLASH_LAUNCH_NEXT is not cleared here and stays in the map.
     */
    public static void clearLaunchTimeCalculate() {
        clearTimeCalculate(COLD_LAUNCH);
        clearTimeCalculate(WARM_LAUNCH);
        clearTimeCalculate(PHONE_PAD_LAUNCH);
        sApplicationLaunchTime = 0;
        sWarmLaunchFromHome = false;
    }
}
