/*
 * Callback pair, told when something is shown or dismissed.
 */
package com.daltedex.veeu.player;

public interface IDismissCallback {
    public void onDismiss();
    public void onShow();
}
