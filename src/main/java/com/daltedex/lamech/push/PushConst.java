/*
 * Holds string constants shared across the push package: push types, storage names and remote
 * toggle keys. The enable keys are read by EnvironmentUtils to switch job scheduling, HMS and
 * MiPush on or off.
 */
package com.daltedex.lamech.push;

public class PushConst {
    public static final String FCM = "fcm";
    public static final String NOTIFICATION = "notification";
    public static final String DATA = "data";
    public static final String MIXED = "mixed";

    public static final String PLACEHOLDER_ID = "000000";

    public static final String TPPF = "tppf";
    public static final String COS = "cos";
    public static final String COS_ALIAS = "cos";
    public static final String MESSAGES = "msgs";

    public static final String USAGE_CLOUD_COS_PUSH_KEY = "usage_cloud_cos_push";
    public static final String COS_PUSH_KEY = "cos_push";

    // Constants for toggles
    public static final String ENABLE_JOB_KEY = "lamech_enable_job";
    /**
     * EnvironmentUtils reads this through Lamech.getPlatform().mapValue with a default of "true".
     * Only a case-insensitive "false" turns the feature off.
     */
    public static final String ENABLE_HMS_KEY = "lamech_enable_hms";
    public static final String ENABLE_MIPUSH_KEY = "lamech_enable_mipush";

    public static final String ENABLE_PULL_KEY = "lamech_enable_pull";
    public static final String PULL_INTERVAL_KEY = "lamech_pull_interval";
    public static final String DATA_POINT_DELAY_KEY = "lamech_data_point_delay";
}
