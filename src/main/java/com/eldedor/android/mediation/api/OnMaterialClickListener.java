/*
 * Called by MaterialImpl.onClick when a registered view of the material is tapped.
 */
package com.eldedor.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
