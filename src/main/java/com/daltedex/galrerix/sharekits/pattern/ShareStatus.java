/*
 * Integer status and error codes, all with distinct values, grouped by range: 0 and 1, then the
 * 10000s, 20000s and 30000s, plus two outliers.
 */
package com.daltedex.galrerix.sharekits.pattern;

public class ShareStatus {

    public static final int STATUS_NONE = 0;
    public static final int STATUS_SUCCESS = 1;

    public static final int ERROR_NETWORK = 10000;
    public static final int ERROR_AUTH = 10001;
    public static final int ERROR_TIMEOUT = 10002;
    public static final int ERROR_CANCELLED = 20000;
    public static final int ERROR_CANCEL_ALT = 20001;
    public static final int ERROR_SKIPPED = 20002;
    public static final int ERROR_SERVER = 30000;
    public static final int ERROR_SERVER_BUSY = 30001;
    public static final int ERROR_SERVER_DOWN = 30002;
    /**
     * Continues the 10000 range after 10002, even though these follow the 30000 codes.
     */
    public static final int ERROR_RETRY = 10003;
    public static final int ERROR_RETRY_LIMIT = 10004;

    public static final int ERROR_UNKNOWN = 10005;

    /**
     * These lie outside every range above.
     */
    public static final int STATUS_SPECIAL = 55555;
    public static final int STATUS_SPECIAL_ALT = 444444;
}
