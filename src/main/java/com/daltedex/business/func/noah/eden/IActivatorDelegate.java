/*
 * Performs activation and returns the resulting token through IActivateResult.
 */
package com.daltedex.business.func.noah.eden;

public interface IActivatorDelegate {

    void activate(IActivateResult r);

    interface IActivateResult {
        void onActivated(String token);
    }
}
