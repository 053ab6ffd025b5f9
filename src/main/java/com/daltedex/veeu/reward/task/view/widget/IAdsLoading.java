/*
 * Two-state contract shared by the dialog and the view: startLoading shows progress, and
 * loadingFailed switches to the failure state.
 */
package com.daltedex.veeu.reward.task.view.widget;

public interface IAdsLoading {
    void startLoading();
    void loadingFailed();
}
