/*
 * Host-provided sink for app wall analytics: key/value events, usage events with parameters, and
 * exceptions.
 */
package com.solnetec.aw.api;

import java.util.Map;

public interface IAppWallDataCollector {

    void logEvent(String key, String value);

    void recordUsage(String eventName, Map<String, Object> params);

    void logException(Exception exception);
}
