/*
 * Lets the host take a usage event name with its values and record them.
 */
package com.daltedex.tark.rainbow_usage;

import java.util.Map;

public interface IRainbowUsageAssist {
    void record(String event, Map<String, Object> map);
}
