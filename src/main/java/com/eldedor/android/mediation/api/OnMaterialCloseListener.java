/*
 * Called by MaterialImpl.onClose; each material holds one such listener.
 */
package com.eldedor.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
