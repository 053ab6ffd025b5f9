/*
 * Report outcomes, called on ActiveStatistic's background thread rather than the caller's.
 */
package com.daltedex.tark.active_statistic;

public interface IActiveListener {
    void onSuccess();

    void onFailed(String errorCode);

    void onTokenInvalid();
}
