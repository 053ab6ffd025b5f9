/*
 * Common base for the map layers: it holds the layer id, source id and MapboxMap passed in by
 * subclasses and exposes them through protected getters. It also declares the visibility,
 * readiness and teardown operations that each layer type implements.
 */
package com.daltedex.coomaplib.maplayer.geolayer;

import android.support.annotation.NonNull;

import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;

public abstract class BaseLayer {
    private String layerId;
    private String sourceId;
    private MapboxMap map;

    public BaseLayer(@NonNull String layerId, @NonNull String sourceId, @NonNull MapboxMap map) {
        this.layerId = layerId;
        this.sourceId = sourceId;
        this.map = map;
    }

    protected String getLayerId() {
        return layerId;
    }

    protected String getSourceId() {
        return sourceId;
    }

    protected MapboxMap getMap() {
        return map;
    }

    /**
     * Subclasses may return null when they own no single style layer.
     */
    abstract public Layer getLayer();

    abstract public void setVisible(boolean visible);

    abstract public boolean isReady();

    abstract public boolean isVisible();

    abstract public void destroy();
}
