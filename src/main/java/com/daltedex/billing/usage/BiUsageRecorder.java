/*
 * A singleton facade. Each call looks the record up again through BiSettings, so a tool setting
 * installed later takes effect at once, and calls made before then do nothing.
 */
package com.daltedex.billing.usage;

import com.daltedex.billing.BiIToolSetting;
import com.daltedex.billing.BiSettings;

import java.util.Map;

/**
 * Hands the kit's events to the usage record of the host's tool setting; without one they are dropped.
 */
public class BiUsageRecorder {
    private static final BiUsageRecorder instance = new BiUsageRecorder();

    public static BiUsageRecorder getInstance() {
        return instance;
    }

    public void recordEvent(String key) {
        BiUsageRecord record = getRecord();
        if (record != null) {
            record.recordEvent(key);
        }
    }

    public void recordEventMap(String key, Map<String, Object> map) {
        BiUsageRecord record = getRecord();
        if (record != null) {
            record.recordEventMap(key, map);
        }
    }

    /**
     * Null when there is no tool setting or the setting supplies no record. Callers must check for
     * null before forwarding.
     */
    private BiUsageRecord getRecord() {
        BiIToolSetting setting = BiSettings.getInstance().getToolSetting();
        return setting == null ? null : setting.getUsageRecord();
    }
}
