/*
 * An ad the host shows only by asking it to pop itself up over the screen.
 */
package com.eldedor.android.mediation.api;

public interface IPopupMaterial extends IMaterial {
    void showAsPopup();
}
