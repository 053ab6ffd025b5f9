/*
 * A single shared reporter that turns an ad error into a debug log line.
 */
package com.garsalix.sdk.mobileads.report;

import com.garsalix.sdk.mobileads.model.data.AdItem;
import com.garsalix.sdk.mobileads.utils.LoggerUtils;

/**
 * Reports ad errors; this build has no ad server to send them to, so they are logged.
 */
public class AdReporter {
    private static final AdReporter INSTANCE = new AdReporter();

    public static AdReporter getInstance() {
        return INSTANCE;
    }

    public void reportError(AdItem ad, int code) {
        // A null ad or content drops the title; code 3001 for an ad titled Sale logs "ad error
        // 3001 Sale".
        LoggerUtils.d("AdReporter", "ad error " + code + (ad != null && ad.content != null ? " " + ad.content.title : ""));
    }
}
