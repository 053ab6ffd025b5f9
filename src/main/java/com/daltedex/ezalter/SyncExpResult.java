/*
 * Carries the outcome of one experiment sync call: the HTTP result fields from the base class plus
 * per-experiment details. A static counter is bumped on each setResult call and reported through
 * getStatusCode, which usage logging records as the request sequence.
 */
package com.daltedex.ezalter;

import java.util.ArrayList;

class SyncExpResult extends HTTPServiceResult {
    private static final String TAG2 = "SyncExpResult";

    /**
     * Shared by all instances, so getStatusCode returns the latest count, not a value fixed to
     * this result.
     */
    private static int requestSequence = 0;

    ArrayList<SyncExpResultDetail> exps;

    SyncExpResult(String serviceUrl, int networkType) {
        super(serviceUrl, networkType);
    }

    @Override
    int getStatusCode() {
        return requestSequence;
    }

    SyncExpResult setResult(int resultCode, int errorCode, String errorMessage,
                        ArrayList<SyncExpResultDetail> exps) {
        // A null list becomes empty, so handlers can loop over exps without a null check.
        if (exps == null) {
            this.exps = new ArrayList<>();
        } else {
            this.exps = exps;
        }

        requestSequence++;
        setResult(resultCode, errorCode, errorMessage);
        return this;
    }

    @Override
    public String toString() {
        return "SyncExpResult{" +
                "httpResponseCode=" + resultCode +
                ", resultCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                ", exps=" + exps +
                '}';
    }

    @Override
    String getResultBody() {
        return "sync_exp";
    }
}
