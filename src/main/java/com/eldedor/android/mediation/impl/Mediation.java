/*
 * The mediation keeps one MediationManager for its whole life. personalizedMaterial stays -1 until
 * the host calls setAllowPersonalizedMaterial, and it is volatile so reads on other threads see
 * the newest choice. updateReferrer notifies listeners in the order they registered, and only on a
 * real change. registerCustomMaterialView tries to make the custom view's parts the click area and
 * falls back to the whole root.
 */
package com.eldedor.android.mediation.impl;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.eldedor.android.mediation.api.ICustomMaterialView;
import com.eldedor.android.mediation.api.IEmbeddedMaterial;
import com.eldedor.android.mediation.api.IMaterialMediaView;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.ISwitchReferrerListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The mediation (made by MediationInitializer.init): its manager, the user's personalized-ads
 * choice that the adapters sync into their networks, and the install referrer the host follows.
 */
public class Mediation implements IMediation {
    private final MediationManager mediationManager = new MediationManager();
    private final List<ISwitchReferrerListener> referrerListeners = new CopyOnWriteArrayList<>();
    private volatile int personalizedMaterial = -1;
    /**
     * Null until the first updateReferrer, so the first listeners hear null as the old referrer.
     */
    private String referrer;

    @Override
    public IMediationManager getMediationManager() {
        return mediationManager;
    }

    @Override
    public int allowPersonalizedMaterial() {
        return personalizedMaterial;
    }

    /** The user's choice, from the host's privacy policy. */
    public void setAllowPersonalizedMaterial(boolean allowed) {
        personalizedMaterial = allowed ? 1 : 0;
    }

    @Override
    public void addSwitchReferrerListener(ISwitchReferrerListener listener) {
        referrerListeners.add(listener);
    }

    /** The install referrer became known or changed; listeners hear the old and the new one. */
    public void updateReferrer(String newReferrer) {
        String old = referrer;
        // TextUtils.equals treats two nulls as equal, so repeating the same referrer, or null,
        // notifies no one.
        if (TextUtils.equals(old, newReferrer)) {
            return;
        }
        referrer = newReferrer;
        for (ISwitchReferrerListener listener : referrerListeners) {
            listener.onReferrerUpdated(old, newReferrer);
        }
    }

    @Override
    public IMaterialMediaView createMaterialMediaView() {
        // Built on MediationInitializer.hostContext, the application context that init stored.
        return new MaterialMediaView(MediationInitializer.hostContext);
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material) {
        View root = customView.getRootView();
        List<View> clickable = new ArrayList<>();
        // Null parts are skipped; the root and the ad-choice view are never in the list.
        for (View view : new View[]{customView.getTitleView(), customView.getIconView(), customView.getBannerView(),
                customView.getDescriptionView(), customView.getCTAView()}) {
            if (view != null) {
                clickable.add(view);
            }
        }
        // If no part view exists or list registration fails, the whole root becomes the click area
        // instead.
        if (clickable.isEmpty() || !material.registerView(root.getContext(), root, clickable)) {
            material.registerView(root.getContext(), root);
        }
        material.setUpExtraLogo(customView.getAdChoiceView());
        return root;
    }

    @Override
    public View registerCustomMaterialView(ICustomMaterialView customView, IEmbeddedMaterial material, final float widthHeightRatio) {
        // The plain binding runs first; the ratio only adds height tracking to the banner.
        View root = registerCustomMaterialView(customView, material);
        final View banner = customView.getBannerView();
        if (banner != null && widthHeightRatio > 0) {
            banner.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // For a banner 360 pixels wide and a ratio of 1.5, the height becomes 240.
                    int height = Math.round((right - left) / widthHeightRatio);
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    // Setting the params asks for a new layout; the height check ends the loop
                    // once the height matches, and a zero width is ignored.
                    if (params != null && right > left && params.height != height) {
                        params.height = height;
                        v.setLayoutParams(params);
                    }
                }
            });
        }
        return root;
    }
}
