/*
 * Fluent builder that collects the styling for a GPS track layer: builders for the start, end and
 * current markers, plus the line and border colour and width. Each setter stores its value and
 * returns the same builder, so calls can be chained. build passes the builder itself, along with
 * the layer id, source id and map, to the GpsTrackerLayer constructor, which reads the settings
 * back through the getters.
 */
package com.daltedex.coomaplib.maplayer.layerbuilder;

import android.graphics.Color;
import android.support.annotation.NonNull;

import com.daltedex.coomaplib.maplayer.comlayer.GpsTrackerLayer;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class GpsTrackerLayerBuilder {
    /**
     * Marker builders are stored unbuilt; any of the three stays null if its setter is never
     * called.
     */
    private SinglePointLayerBuilder startMarker;
    private SinglePointLayerBuilder endMarker;
    private SinglePointLayerBuilder currentMarker;

    // line style
    private int lineColor = Color.BLUE;
    /**
     * Line and border widths both default to 4.0, and the colours default to blue and light gray,
     * until a setter changes them.
     */
    private float lineWidth = 4.0f;

    // border style
    private int borderColor = Color.LTGRAY;
    private float borderWidth = 4.0f;

    public GpsTrackerLayerBuilder setStartMarker(@NonNull SinglePointLayerBuilder startMarker) {
        this.startMarker = startMarker;
        return this;
    }

    public GpsTrackerLayerBuilder setEndMarker(SinglePointLayerBuilder endMarker) {
        this.endMarker = endMarker;
        return this;
    }

    public GpsTrackerLayerBuilder setCurrentMarker(SinglePointLayerBuilder currentMarker) {
        this.currentMarker = currentMarker;
        return this;
    }

    public GpsTrackerLayerBuilder setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public GpsTrackerLayerBuilder setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public GpsTrackerLayerBuilder setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public GpsTrackerLayerBuilder setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        return this;
    }

    /**
     * The layer receives this same builder object rather than a copy.
     */
    public GpsTrackerLayer build(String layerId, String sourceId, MapboxMap mapboxMap) {
        return new GpsTrackerLayer(this, layerId, sourceId, mapboxMap);
    }

    public SinglePointLayerBuilder getStartMarker() {
        return startMarker;
    }

    public SinglePointLayerBuilder getEndMarker() {
        return endMarker;
    }

    public SinglePointLayerBuilder getCurrentMarker() {
        return currentMarker;
    }

    public int getLineColor() {
        return lineColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderWidth() {
        return borderWidth;
    }
}
