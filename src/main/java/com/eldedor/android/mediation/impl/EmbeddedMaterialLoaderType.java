/*
 * One constant per network that can fill an embedded source. MediationManager.createLoads makes a
 * load from every constant, so adding a constant adds that network to every embedded request.
 * getName returns the constant's name.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.d.FacebookEmbeddedLoad;

/**
 * The networks that load embedded materials; the mediation makes one load per network for a source.
 */
public enum EmbeddedMaterialLoaderType implements IMaterialLoaderType {
    facebook {
        @Override
        LoadImpl createLoad(int sourceId, String placementId) {
            return new FacebookEmbeddedLoad(sourceId, placementId);
        }
    };

    @Override
    public String getName() {
        return name();
    }

    abstract LoadImpl createLoad(int sourceId, String placementId);
}
