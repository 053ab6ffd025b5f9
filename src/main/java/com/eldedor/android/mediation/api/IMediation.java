/*
 * The host gets this entry point from MediationInitializer.init. It offers the source manager, the
 * personalized-ads state, media views, the binding of a material to the host's custom layout, and
 * listeners for changes of the install referrer.
 */
package com.eldedor.android.mediation.api;

import android.view.View;

/**
 * The mediation as the host sees it.
 */
public interface IMediation {
    IMediationManager getMediationManager();

    /** 1 when the user allows personalized ads, 0 when not, -1 while unknown. */
    int allowPersonalizedMaterial();

    IMaterialMediaView createMaterialMediaView();

    /** Lays the material into the host's custom view and makes it clickable; returns the view to add. */
    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material);

    /**
     * Also keeps the banner view's height equal to its width divided by widthHeightRatio after
     * every layout; a ratio of zero or less adds nothing.
     */
    View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, float widthHeightRatio);

    void addSwitchReferrerListener(ISwitchReferrerListener listener);
}
