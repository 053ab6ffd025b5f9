/*
 * Adds nothing to AdNativeItem; it only gives immersion-list ad rows their own type, built from
 * the same AdUnit.
 */
package com.daltedex.veeu.feeds.view.items;

import com.daltedex.veeu.ad.AdUnit;

/** A native ad row in the full-screen immersion list. */
public class ImmersiveAdNativeItem extends AdNativeItem {

    public ImmersiveAdNativeItem(AdUnit adUnit) {
        super(adUnit);
    }
}
