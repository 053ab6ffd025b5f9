/*
 * Persisted pairing of a send time in epoch milliseconds with a usage request. Gson stores them
 * under the JSON names plan and data, so renaming those names stops load from reading entries
 * already stored.
 */
package com.daltedex.lamech.push.upload;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class PendingUsagePlan {
    @SerializedName("plan")
    private long time;

    @SerializedName("data")
    private PushStatusUsageRequest request;

    public PendingUsagePlan(long time, @NonNull PushStatusUsageRequest request) {
        this.time = time;
        this.request = request;
    }

    public long getTime() {
        return time;
    }

    public PushStatusUsageRequest getRequest() {
        return request;
    }

    /**
     * Equality uses both time and request, so the same request scheduled for two times counts as
     * two plans in a set.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PendingUsagePlan)) {
            return false;
        }
        PendingUsagePlan plan = (PendingUsagePlan) o;
        if (time != plan.time) {
            return false;
        }
        return request.equals(plan.request);

    }

    @Override
    public int hashCode() {
        int result = (int) (time ^ (time >>> 32));
        result = 31 * result + request.hashCode();
        return result;
    }

    /**
     * Delegates to the request; load uses it to drop restored entries.
     */
    boolean isValid() {
        return request.isValid();
    }
}
