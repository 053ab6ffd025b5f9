package com.daltedex.business.daemon;

/**
 * The host app's work on the daemon's polling tick.
 */
public interface IBBasePolling {
    /** Runs on every tick. */
    void pollingAction();

    /** Runs once a day; strict runs only from 12 o'clock on. */
    void pollingActionByDay(boolean hour12OrGreater);
}
