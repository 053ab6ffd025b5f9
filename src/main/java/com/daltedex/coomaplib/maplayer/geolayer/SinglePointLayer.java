/*
 * Shows one icon at one position as a GeoJSON source with a single Point feature and a SymbolLayer
 * that draws the builder's bitmap. The constructor's second argument is the source id, and the
 * builder's label names the style image. updateLayer builds the source, image and layer once.
 * After that, setLocation and setPoint rewrite only the source's GeoJSON, and setVisible adds or
 * removes the style layer without rebuilding it.
 */
package com.daltedex.coomaplib.maplayer.geolayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.daltedex.coomaplib.maplayer.layerbuilder.SinglePointLayerBuilder;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.PropertyFactory;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.List;

public class SinglePointLayer extends BaseLayer {
    private Bitmap icon;
    /**
     * Name under which icon is registered in the style and referenced by iconImage; it is taken
     * from the builder label, not from the constructor argument of the same name.
     */
    private String iconName;
    private Point point;
    private SymbolLayer symbolLayer;

    public SinglePointLayer(SinglePointLayerBuilder builder, String iconName, String layerId, MapboxMap map) {
        super(layerId, iconName, map);
        if (builder != null) {
            this.icon = builder.getIcon();
            this.iconName = builder.getLabel();
            this.point = builder.getPosition();
        }
        // With a missing point or icon nothing is drawn, symbolLayer stays null, and every method
        // guarded by isReady returns early.
        updateLayer();
    }

    private void updateLayer() {
        if (!canDraw())
            return;
        List<Feature> locStartFeatures = new ArrayList<>();
        locStartFeatures.add(Feature.fromGeometry(Point.fromLngLat(point.longitude(), point.latitude())));

        FeatureCollection collection = FeatureCollection.fromFeatures(locStartFeatures);

        Source source = getMap().getStyle().getSource(getSourceId());
        if (source != null) {
            // The new source is added only when removing the old one succeeds; on failure the
            // style keeps the old source and its position.
            if (getMap().getStyle().removeSource(source)) {
                GeoJsonSource geoSource = new GeoJsonSource(getSourceId(), collection);
                getMap().getStyle().addSource(geoSource);
            }
        } else {
            GeoJsonSource geoSource = new GeoJsonSource(getSourceId(), collection);
            getMap().getStyle().addSource(geoSource);
        }

        getMap().getStyle().addImage(iconName, icon);

        symbolLayer = new SymbolLayer(getLayerId(), getSourceId()).withProperties(PropertyFactory.iconImage(iconName));

        // An existing layer with this id is replaced only if its removal succeeds; otherwise the
        // old layer stays and symbolLayer is never added to the style.
        Layer mapboxLayer = getMap().getStyle().getLayer(getLayerId());
        if (mapboxLayer != null) {
            if (getMap().getStyle().removeLayer(mapboxLayer)) {
                getMap().getStyle().addLayer(symbolLayer);
            }
        } else {
            getMap().getStyle().addLayer(symbolLayer);
        }
    }

    public void setLocation(double longitude, double latitude) {
        if (!isReady())
            return;
        List<Feature> locStartFeatures = new ArrayList<>();
        // The point field is not changed, so it still holds the builder's position.
        locStartFeatures.add(Feature.fromGeometry(Point.fromLngLat(longitude, latitude)));

        FeatureCollection collection = FeatureCollection.fromFeatures(locStartFeatures);
        // Only the data is swapped: the existing GeoJsonSource keeps its id, so the symbol layer
        // draws the new position without being rebuilt. If no source has this id, a new one is
        // added.
        GeoJsonSource geoSource = getMap().getStyle().getSourceAs(getSourceId());
        if (geoSource != null) {
            geoSource.setGeoJson(collection);
        } else {
            getMap().getStyle().addSource(new GeoJsonSource(getSourceId(), collection));
        }
        symbolLayer.setSourceLayer(getSourceId());
    }

    public void setPoint(Point pt) {
        if (!isReady() || pt == null)
            return;
        List<Feature> locStartFeatures = new ArrayList<>();
        locStartFeatures.add(Feature.fromGeometry(Point.fromLngLat(pt.longitude(), pt.latitude())));

        FeatureCollection collection = FeatureCollection.fromFeatures(locStartFeatures);
        GeoJsonSource geoSource = getMap().getStyle().getSourceAs(getSourceId());
        if (geoSource != null) {
            geoSource.setGeoJson(collection);
        } else {
            getMap().getStyle().addSource(new GeoJsonSource(getSourceId(), collection));
        }
        symbolLayer.setSourceLayer(getSourceId());
    }

    private boolean canDraw() {
        return point != null && icon != null
                && getMap() != null
                && !TextUtils.isEmpty(getLayerId())
                && !TextUtils.isEmpty(getSourceId());
    }

    @Override
    public Layer getLayer() {
        return symbolLayer;
    }

    @Override
    public boolean isReady() {
        return point != null && icon != null
                && getMap() != null
                && !TextUtils.isEmpty(getLayerId())
                && !TextUtils.isEmpty(getSourceId()) && symbolLayer != null;
    }

    @Override
    public void setVisible(boolean visible) {
        if (!isReady())
            return;
        if (visible) {
            if (getMap().getStyle().getLayer(getLayerId()) == null) {
                if (symbolLayer != null)
                    getMap().getStyle().addLayer(symbolLayer);
            }
        } else {
            if (getMap().getStyle().getLayer(getLayerId()) != null) {
                if (symbolLayer != null)
                    getMap().getStyle().removeLayer(symbolLayer);
            }
        }
    }

    @Override
    public boolean isVisible() {
        return getMap().getStyle().getLayer(getLayerId()) != null;
    }

    @Override
    public void destroy() {
        if (!isReady())
            return;
        getMap().getStyle().removeSource(getSourceId());
        getMap().getStyle().removeLayer(getLayerId());
        // Recycling the bitmap means it can't be drawn again afterwards; the isRecycled check
        // stops a second recycle from running.
        if (icon != null && !icon.isRecycled())
            icon.recycle();
        // With symbolLayer null, isReady is false, so later calls to setVisible, setLocation,
        // setPoint and destroy return early.
        if (symbolLayer != null)
            symbolLayer = null;
    }

    public void setIconResource(int resId, Context context) {
    }

    public void setIcon(Bitmap bitmap) {
    }
}
