/*
 * Three shapes of event: a bare key, a key with one string, or a key with a map of fields.
 */
package com.daltedex.billing.usage;

import java.util.Map;

/**
 * Host-supplied sink for the billing kit's usage events.
 */
public interface BiUsageRecord {
    void recordEvent(String key);

    void recordEventValue(String key, String value);

    void recordEventMap(String key, Map<String, Object> map);
}
