package com.daltedex.business.config;

import com.daltedex.business.utils.SharePreUtils;

/**
 * Online config values persisted in shared preferences.
 */
public class BBaseOnlineConfig {

    public static final String KEY_AUTO_LS_MANDATORY_MAX = "auto_ls_mandatory_max";

    public static long getAutoLsMandatoryMax() {
        // Reads 0 when the value has never been stored.
        return SharePreUtils.getInstance().getLong(KEY_AUTO_LS_MANDATORY_MAX, 0);
    }

    /**
     * Stored under the same key that getAutoLsMandatoryMax reads.
     */
    public static void setAutoLsMandatoryMax(long maxSize) {
        SharePreUtils.getInstance().putLong(KEY_AUTO_LS_MANDATORY_MAX, maxSize);
    }
}
