/*
 * Fluent builder for a polyline layer holding the point list and style values. Each setter stores
 * one value and returns the builder for chaining. build hands the builder itself, with the layer
 * id, source id and map, to the PolyLineLayer constructor, which reads the values back through the
 * getters.
 */
package com.daltedex.coomaplib.maplayer.layerbuilder;

import com.daltedex.coomaplib.maplayer.geolayer.PolyLineLayer;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.List;

public class PolyLineLayerBuilder {
    /**
     * The caller's list reference is kept as passed, so later changes to that list show through
     * getPoints; it stays null until setPoints is called.
     */
    private List<Point> points;

    // PolyLine line style
    private int lineColor;
    /**
     * These have no initializer, so an unset colour is 0, which is fully transparent as an Android
     * ARGB int, and an unset width is 0.
     */
    private float lineWidth;

    // PolyLine extension style
    private int borderColor;

    // other style
    private float[][] colorMatrix = {{0.0f, 0.0f, 0.0f, 1.0f}, {0.0f, 0.0f, 0.0f, 1.0f}, {0.0f, 0.0f, 0.0f, 1.0f}};
    private int pointColor;

    public PolyLineLayerBuilder() {
    }

    public PolyLineLayerBuilder setPoints(List<Point> points) {
        this.points = points;
        return this;
    }

    public PolyLineLayerBuilder setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    public PolyLineLayerBuilder setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public PolyLineLayerBuilder setPointColor(int pointColor) {
        this.pointColor = pointColor;
        return this;
    }

    public PolyLineLayerBuilder setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    /**
     * Replaces the default, three rows of four floats, with the caller's array reference as given.
     */
    public PolyLineLayerBuilder setColorMatrix(float[][] colorMatrix) {
        this.colorMatrix = colorMatrix;
        return this;
    }

    public PolyLineLayer build(String layerId, String sourceId, MapboxMap mapboxMap) {
        return new PolyLineLayer(this, layerId, sourceId, mapboxMap);
    }

    public List<Point> getPoints() {
        return points;
    }

    public int getLineColor() {
        return lineColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public int getPointColor() {
        return pointColor;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float[][] getColorMatrix() {
        return colorMatrix;
    }
}
