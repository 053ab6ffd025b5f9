/*
 * onResponse gets any HTTP status with the body text, which may be null; onFailure gets network
 * and body-read errors.
 */
package com.daltedex.business.net.okhttp;

/**
 * Result of a {@link HttpClient} request: the HTTP status and body, or the failure.
 */
public interface HttpClientCallback {
    void onResponse(int code, String content);

    void onFailure(Exception e);
}
