/*
 * Draws one line through a list of points as a Mapbox GeoJSON source plus a LineLayer in the map's
 * style. The constructor copies settings from a builder and calls updateLayer. updateLayer
 * replaces any source and layer already using the same ids, then applies cap, join, width and
 * color, or a gradient. Nothing is drawn until there are at least two points, a map with a loaded
 * style and non-empty ids. After a draw lineLayer is set, and isReady needs it before setVisible
 * and destroy do anything.
 */
package com.daltedex.coomaplib.maplayer.geolayer;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daltedex.coomaplib.maplayer.layerbuilder.PolyLineLayerBuilder;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.LineLayer;
import com.mapbox.mapboxsdk.style.layers.Property;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.sources.GeoJsonOptions;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class PolyLineLayer extends BaseLayer {
    /**
     * Constants for the cap style, converted by toCapValue; any other int, say 7, falls back to
     * round.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerCapType {
        int ROUND = 0;
        int BUTT = 1;
        int SQUARE = 2;
    }

    /**
     * Constants for the join style, converted by toJoinValue with the same round fallback.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerJoinType {
        int ROUND = 0;
        int BEVEL = 1;
        int MITER = 2;
    }

    private int lineCap = LayerCapType.ROUND;
    private int lineJoin = LayerJoinType.ROUND;
    private int lineColor = Color.BLACK;
    private float lineWidth = 5.0f;
    /**
     * Only the number of rows is read: more than one row turns on line metrics and the fixed color
     * gradient in updateLayer.
     */
    private float[][] lineGradient = {};
    private List<Point> points;
    private LineLayer lineLayer;

    public PolyLineLayer(@NonNull PolyLineLayerBuilder builder, @NonNull String layerId, @NonNull String sourceId, @NonNull MapboxMap map) {
        super(layerId, sourceId, map);
        if (builder != null) {
            this.points = builder.getPoints();
            this.lineCap = builder.getLineColor();
            this.lineJoin = builder.getBorderColor();
            this.lineColor = builder.getPointColor();
            this.lineWidth = builder.getLineWidth();
            this.lineGradient = builder.getColorMatrix();
        }
        // Draws at once if the builder supplied enough points; otherwise the layer stays undrawn
        // and isReady returns false.
        updateLayer();
    }

    private void updateLayer() {
        if (!canDraw())
            return;
        FeatureCollection collection = FeatureCollection.fromFeatures(
                new Feature[]{
                        Feature.fromGeometry(LineString.fromLngLats(points))
                }
        );
        Source source = getMap().getStyle().getSource(getSourceId());
        if (source != null) {
            // A new source is added only if removing the old one succeeds; if it fails, the old
            // source and its data stay.
            if (getMap().getStyle().removeSource(source)) {
                GeoJsonSource geoSource = new GeoJsonSource(getSourceId(), collection,
                        new GeoJsonOptions().withLineMetrics(lineGradient != null && lineGradient.length > 1));
                getMap().getStyle().addSource(geoSource);
            }
        } else {
            GeoJsonSource geoSource = new GeoJsonSource(getSourceId(), collection,
                    new GeoJsonOptions().withLineMetrics(lineGradient != null && lineGradient.length > 1));
            getMap().getStyle().addSource(geoSource);
        }
        lineLayer = new LineLayer(getLayerId(), getSourceId());
        lineLayer.setProperties(
                PropertyFactory.lineCap(toCapValue(lineCap)),
                PropertyFactory.lineJoin(toJoinValue(lineJoin)),
                PropertyFactory.lineWidth(lineWidth),
                PropertyFactory.lineColor(lineColor)
        );
        // The stops run from 0 to 1 along the line and go from one color to another by the middle
        // and back, so both ends match; the values inside lineGradient are not used.
        if (lineGradient != null && lineGradient.length > 1) {
            lineLayer.setProperties(
                    PropertyFactory.lineCap(toCapValue(lineCap)),
                    PropertyFactory.lineJoin(toJoinValue(lineJoin)),
                    PropertyFactory.lineWidth(lineWidth),
                    PropertyFactory.lineColor(lineColor),
                    PropertyFactory.lineGradient(Expression.interpolate(Expression.linear(), Expression.lineProgress(),
                            Expression.stop(0, Expression.rgb(66, 195, 195)),
                            Expression.stop(0.2, Expression.rgb(255, 218, 150)),
                            Expression.stop(0.4, Expression.rgb(255, 112, 116)),
                            Expression.stop(0.6, Expression.rgb(255, 112, 116)),
                            Expression.stop(0.8, Expression.rgb(255, 218, 150)),
                            Expression.stop(1.0, Expression.rgb(66, 195, 195))))
            );
        } else {
            lineLayer.setProperties(
                    PropertyFactory.lineCap(toCapValue(lineCap)),
                    PropertyFactory.lineJoin(toJoinValue(lineJoin)),
                    PropertyFactory.lineWidth(lineWidth),
                    PropertyFactory.lineColor(lineColor)
            );
        }
        // Same replace rule as for the source: an existing layer with this id is swapped for the
        // new one only if removing it succeeds.
        Layer mapboxLayer = getMap().getStyle().getLayer(getLayerId());
        if (mapboxLayer != null) {
            if (getMap().getStyle().removeLayer(mapboxLayer)) {
                getMap().getStyle().addLayer(lineLayer);
            }
        } else {
            getMap().getStyle().addLayer(lineLayer);
        }
    }

    /**
     * Unlike isReady, this also needs a loaded style but doesn't need lineLayer, so it gates the
     * first build.
     */
    private boolean canDraw() {
        return
                points != null && points.size() >= 2
                        && getMap() != null
                        && getMap().getStyle() != null
                        && !TextUtils.isEmpty(getLayerId())
                        && !TextUtils.isEmpty(getSourceId());
    }

    @Override
    public Layer getLayer() {
        return lineLayer;
    }

    @Override
    public boolean isReady() {
        return points != null && points.size() >= 2
                && getMap() != null
                && !TextUtils.isEmpty(getLayerId())
                && !TextUtils.isEmpty(getSourceId()) && lineLayer != null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (!isReady())
            return;
        if (visible) {
            // Adding is skipped when a layer with this id is already in the style, so repeated
            // calls don't add it twice.
            if (getMap().getStyle().getLayer(getLayerId()) == null) {
                if (lineLayer != null)
                    getMap().getStyle().addLayer(lineLayer);
            }
        } else {
            if (getMap().getStyle().getLayer(getLayerId()) != null) {
                if (lineLayer != null)
                    getMap().getStyle().removeLayer(lineLayer);
            }
        }
    }

    @Override
    public boolean isVisible() {
        // Checks the style by id, so any layer with this id counts as visible.
        return getMap().getStyle().getLayer(getLayerId()) != null;
    }

    @Override
    public void destroy() {
        if (!isReady())
            return;
        getMap().getStyle().removeSource(getSourceId());
        getMap().getStyle().removeLayer(getLayerId());
        // Clearing points and dropping lineLayer make isReady false, so later setVisible and
        // destroy calls return early; canDraw then fails too, so setPoints does nothing.
        if (points != null)
            points.clear();
        if (lineLayer != null)
            lineLayer = null;
    }

    public void setPoints(List<Point> pts) {
        // canDraw tests the points held now, not pts, so a layer whose current list has fewer than
        // two points never takes new points here.
        if (!canDraw())
            return;
        // The style layer is taken off before its source is removed; then updateLayer adds a fresh
        // source and layer for pts.
        setVisible(false);
        getMap().getStyle().removeSource(getSourceId());
        this.points = pts;
        updateLayer();
    }

    private String toCapValue(@LayerCapType int type) {
        String capValue = Property.LINE_CAP_ROUND;
        switch (type) {
            case LayerCapType.ROUND:
                capValue = Property.LINE_CAP_ROUND;
                break;
            case LayerCapType.BUTT:
                capValue = Property.LINE_CAP_BUTT;
                break;
            case LayerCapType.SQUARE:
                capValue = Property.LINE_CAP_SQUARE;
                break;
        }
        return capValue;
    }

    private String toJoinValue(@LayerJoinType int type) {
        String joinValue = Property.LINE_JOIN_ROUND;
        switch (type) {
            case LayerJoinType.ROUND:
                joinValue = Property.LINE_JOIN_ROUND;
                break;
            case LayerJoinType.BEVEL:
                joinValue = Property.LINE_JOIN_BEVEL;
                break;
            case LayerJoinType.MITER:
                joinValue = Property.LINE_JOIN_MITER;
                break;
        }
        return joinValue;
    }
}
