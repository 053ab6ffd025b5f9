/*
 * Lists what UsageRecorder needs from its host: context, token, server address and port, and
 * timing. The recorder also calls back into the host when an upload finishes or fails, or when the
 * token must be activated. Only resolveCode and getUploadDelay have defaults.
 */
package com.daltedex.usage;

import android.content.Context;

/**
 * What the usage recorder asks of its host: the context, the token its uploads carry, where the
 * usage server is, and how long to wait before an upload and before a retry.
 */
public abstract class AbsUsageAssist {

    /**
     * One minute, in milliseconds.
     */
    private static final long DEFAULT_UPLOAD_DELAY_MILLIS = 60L * 1000L;

    protected abstract Context getContext();

    protected abstract String getToken();

    protected abstract boolean isDebugMode();

    /**
     * Called when the server answers that the token is not known; the host activates to get one.
     */
    protected abstract void activate();

    protected abstract int getHttpPort();

    protected abstract int getHttpsPort();

    protected abstract String getServerAddress();

    /**
     * Maps the result code the server answered an upload with before the recorder acts on it.
     */
    protected int resolveCode(int code) {
        // The default passes the code through; an override could, for example, map a host code to
        // 0 so the batch counts as taken.
        return code;
    }

    /**
     * success is true only when the resolved code is 0; this runs on the recorder's thread.
     */
    protected abstract void onUploadFinished(boolean success);

    public abstract void onException(String msg, Throwable t);

    /**
     * In milliseconds; used after a failed or unanswered upload.
     */
    protected abstract long getRetryInterval();

    /**
     * In milliseconds; used after each new record and after a batch is taken while more records
     * wait.
     */
    protected long getUploadDelay() {
        return DEFAULT_UPLOAD_DELAY_MILLIS;
    }
}
