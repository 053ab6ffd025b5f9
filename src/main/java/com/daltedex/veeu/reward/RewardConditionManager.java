/*
 * Decides from shared state alone whether the reward ball may appear; it keeps no state of its own
 * and can be called at any time.
 */
package com.daltedex.veeu.reward;

import com.daltedex.veeu.BiuSdk;
import com.daltedex.veeu.network.VeeuApiService;
import com.daltedex.veeu.storage.pref.SPUtils;

/**
 * Whether the watch-video reward ball may show: the host switched it on for this list
 * (WATCH_INCOME_FLOAT_SWITCH), gave a reward callback, and the user is logged in.
 */
public class RewardConditionManager {

    public static boolean isEnable() {
        // A flag that was never written reads as false, so the ball stays off until the host
        // stores the switch; the checks stop at the first false one.
        return SPUtils.getIns().getBoolean("WATCH_INCOME_FLOAT_SWITCH", false)
                && BiuSdk.getRewardCallback() != null
                && VeeuApiService.isLogIn();
    }
}
