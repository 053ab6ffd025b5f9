/*
 * Callbacks from the loading UI: onClosed and onRetry come from the view's buttons, and onCanceled
 * comes from the dialog's back key.
 */
package com.daltedex.veeu.reward.task.view.widget;

public interface ILoadingFailedListener{
    void onClosed();
    void onRetry();
    void onCanceled();
}
