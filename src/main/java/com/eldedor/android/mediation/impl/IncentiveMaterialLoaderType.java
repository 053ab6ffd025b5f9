/*
 * One constant per network that can fill an incentive source. MediationManager.createLoads makes a
 * load from every constant, so adding a constant adds that network to every incentive request.
 * getName returns the constant's name.
 */
package com.eldedor.android.mediation.impl;

import com.eldedor.android.mediation.api.IMaterialLoaderType;
import com.eldedor.android.mediation.impl.c.AppLovinIncentiveLoad;

/**
 * The networks that load incentive materials; the mediation makes one load per network for a source.
 */
public enum IncentiveMaterialLoaderType implements IMaterialLoaderType {
    applovin {
        @Override
        LoadImpl createLoad(int sourceId, String placementId) {
            return new AppLovinIncentiveLoad(sourceId, placementId);
        }
    };

    @Override
    public String getName() {
        return name();
    }

    abstract LoadImpl createLoad(int sourceId, String placementId);
}
