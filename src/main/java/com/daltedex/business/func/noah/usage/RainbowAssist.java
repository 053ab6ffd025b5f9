/*
 * Adapts the rainbow usage interface by passing each event name and parameter map unchanged to
 * bbase.getUsage().recordEventWithParams.
 */
package com.daltedex.business.func.noah.usage;

import com.daltedex.business.bbase;
import com.daltedex.tark.rainbow_usage.IRainbowUsageAssist;

import java.util.Map;

public class RainbowAssist implements IRainbowUsageAssist {
    @Override
    public void record(String event, Map<String, Object> map) {
        bbase.getUsage().recordEventWithParams(event, map);
    }
}
