/*
 * Contract for a service that holds named boolean switches fetched from a server. Callers query
 * switch states, register update listeners, tune the fetch interval and retry limit, start the
 * service and trigger fetches.
 */
package com.daltedex.business.func.switchconfig;

import android.support.annotation.Nullable;

public interface SwitchConfigManager {
    boolean isSwitchOn(String switchClass, boolean defVal);

    @Nullable
    Boolean getSwitchState(String switchClass);

    void addUpdateListener(SwitchConfigManagerImpl.SwitchConfigUpdateListener listener);

    void removeUpdateListener(SwitchConfigManagerImpl.SwitchConfigUpdateListener listener);

    void setMinInterval(long intervalMS);

    void setRetryLimit(int retryLimit);

    void reset();

    void start();

    void release();

    void fetchConfig();

    void forceUpdate();

    SwitchConfigManagerImpl.UpdateSource getUpdateSource();

}
