/*
 * Declares init and release hooks whose bodies do nothing.
 */
package com.daltedex.ezalter;

class LocalDivertHandler {
    private static final String LOG_TAG = "LocalDivertHandler";

    void init() { }

    void release() { }

}
