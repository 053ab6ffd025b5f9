/*
 * Receives a named usage event together with its parameter map.
 */
package com.lannera.tool.netperform.callback;

import java.util.Map;

public interface NpUsageRecorder {

    void record(String eventName, Map<String, Object> params);
}
