/*
 * Host-provided sink for usage events. Each overload takes an event type plus either no value, one
 * typed value or a map of parameters, and Usage.getUsage returns the active implementation.
 */
package com.lannera.operate.sdk;

import java.util.Map;

public interface IUsage {
    void recordEvent(String eventType);

    void recordEvent(String eventType, String eventValue);

    void recordEvent(String eventType, Map map);

    void recordEvent(String eventType, int eventValue);

    void recordEvent(String eventType, float eventValue);

    void recordEvent(String eventType, long eventValue);

    void recordEvent(String eventType, double eventValue);

    void recordEvent(String eventType, boolean eventValue);
}
