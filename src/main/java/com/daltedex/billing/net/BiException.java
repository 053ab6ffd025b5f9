/*
 * Checked exception carrying a failed server call's code.
 */
package com.daltedex.billing.net;

/**
 * A failed request: the server's error code (-1 when there is none) and its message.
 */
public class BiException extends Exception {
    private final int errorCode;

    public BiException(String msg) {
        // Uses -1, the same value the reply envelope holds when error_code is absent.
        this(-1, msg);
    }

    public BiException(int errorCode, String msg) {
        super(msg);
        this.errorCode = errorCode;
    }
}
