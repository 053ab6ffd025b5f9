/*
 * Holds one ad slot in a feed. The material id is fixed at creation. The ad can be swapped later,
 * and the view stays null until setAdView.
 */
package com.daltedex.veeu.ad;

import android.widget.FrameLayout;

import com.eldedor.android.mediation.api.IEmbeddedMaterial;

/** An ad slot in a feed: its material id, and once bound the ad and the view it shows in. */
public class AdUnit {
    private IEmbeddedMaterial ad;
    private final int materialId;
    private FrameLayout adView;

    public AdUnit(IEmbeddedMaterial ad, int materialId) {
        this.ad = ad;
        this.materialId = materialId;
    }

    public IEmbeddedMaterial getAd() {
        return ad;
    }

    public void setAd(IEmbeddedMaterial ad) {
        this.ad = ad;
    }

    public int getMaterialId() {
        return materialId;
    }

    public FrameLayout getAdView() {
        return adView;
    }

    public void setAdView(FrameLayout adView) {
        this.adView = adView;
    }
}
