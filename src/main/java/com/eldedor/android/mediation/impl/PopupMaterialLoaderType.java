/*
 * Maps each popup network to the load that fetches its material. Each constant overrides
 * createLoad, and getName hands out the constant's own name.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.c.AppLovinPopupLoad;

/**
 * The networks that load popup materials; the mediation makes one load per network for a source.
 */
public enum PopupMaterialLoaderType implements IMaterialLoaderType {
    applovin {
        @Override
        LoadImpl createLoad(int sourceId, String placementId) {
            return new AppLovinPopupLoad(sourceId, placementId);
        }
    };

    @Override
    public String getName() {
        return name();
    }

    /**
     * Package-private, so loads are built only within the mediation package; each call makes a new
     * load for the given source and placement.
     */
    abstract LoadImpl createLoad(int sourceId, String placementId);
}
