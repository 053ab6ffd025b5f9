/*
 * Fluent builder for a single-point layer with an optional icon bitmap, label and position.
 * Setters store values and return the builder, and build gives the builder with the ids and map to
 * SinglePointLayer, which reads them through the getters.
 */
package com.daltedex.coomaplib.maplayer.layerbuilder;

import android.graphics.Bitmap;

import com.daltedex.coomaplib.maplayer.geolayer.SinglePointLayer;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class SinglePointLayerBuilder {
    private Bitmap icon;
    private String label;
    private Point position;

    public SinglePointLayerBuilder() {
    }

    public SinglePointLayerBuilder setIcon(Bitmap icon) {
        this.icon = icon;
        return this;
    }

    public SinglePointLayerBuilder setLabel(String label) {
        this.label = label;
        return this;
    }

    public SinglePointLayerBuilder setPosition(Point position) {
        this.position = position;
        return this;
    }

    /**
     * Nothing is checked here, so a null icon, label or position reaches the layer unchanged.
     */
    public SinglePointLayer build(String layerId, String sourceId, MapboxMap mapboxMap) {
        return new SinglePointLayer(this, layerId, sourceId, mapboxMap);
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getLabel() {
        return label;
    }

    public Point getPosition() {
        return position;
    }
}
