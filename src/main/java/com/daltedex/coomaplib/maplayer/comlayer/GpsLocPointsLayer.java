/*
 * Shows a GPS track's markers as a group of SinglePointLayer symbol layers: one start marker, an
 * optional end marker and any number of mid markers. The constructor builds the start and end
 * layers at once. Later, addMidPoint and setEndPoint set a position on a builder and then create a
 * layer or move one. Each child's source and layer ids are this layer's ids plus a fixed suffix,
 * and setVisible and destroy are passed on to every child.
 */
package com.daltedex.coomaplib.maplayer.comlayer;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.daltedex.coomaplib.maplayer.geolayer.BaseLayer;
import com.daltedex.coomaplib.maplayer.geolayer.SinglePointLayer;
import com.daltedex.coomaplib.maplayer.layerbuilder.SinglePointLayerBuilder;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class GpsLocPointsLayer extends BaseLayer {
    /**
     * Suffixes added to this layer's source and layer ids to name each child layer.
     */
    private final String startName = "GpsLocStart";
    private final String midName = "GpsLocMid";
    private final String endName = "GpsLocEnd";
    private SinglePointLayer startLayer;
    private SinglePointLayer endLayer;
    private SinglePointLayerBuilder midBuilder;
    private SinglePointLayerBuilder endBuilder;
    private List<SinglePointLayer> midLayers;

    public GpsLocPointsLayer(
            @NonNull SinglePointLayerBuilder start,
            SinglePointLayerBuilder mid,
            SinglePointLayerBuilder end,
            @NonNull String layerId,
            @NonNull String sourceId,
            @NonNull MapboxMap map) {
        super(layerId, sourceId, map);
        // The second SinglePointLayer argument becomes the child's source id.
        this.startLayer = new SinglePointLayer(start, sourceId + startName, layerId + startName, map);
        // With no end builder, endLayer stays null and setEndPoint returns early.
        if (end != null)
            this.endLayer = new SinglePointLayer(end, sourceId + endName, layerId + endName, map);
        this.midBuilder = mid;
        this.endBuilder = end;
    }

    public void addMidPoint(double lon, double lat) {
        if (midBuilder == null)
            return;
        // The one mid builder is reused: its position is overwritten on every call before a new
        // layer is built from it.
        midBuilder.setPosition(Point.fromLngLat(lon, lat));
        if (midLayers == null)
            midLayers = new ArrayList<>();
        // Every mid point gets the same source and layer ids, so each new child finds the previous
        // one's source and layer in the style and takes the replace path in its updateLayer.
        SinglePointLayer pointLayer = new SinglePointLayer(midBuilder, getSourceId() + midName, getLayerId() + midName, getMap());
        midLayers.add(pointLayer);
    }

    public void setEndPoint(double lon, double lat) {
        if(endBuilder == null)
            return;
        endBuilder.setPosition(Point.fromLngLat(lon, lat));
        if(endLayer == null) {
            endLayer = new SinglePointLayer(endBuilder, getSourceId() + endName, getLayerId() + endName, getMap());
        } else {
            // Moves the existing marker by rewriting its GeoJSON source rather than building a new
            // layer.
            endLayer.setLocation(lon, lat);
        }
    }

    @Override
    public boolean isReady() {
        return startLayer != null && startLayer.isReady() && getMap() != null
                && !TextUtils.isEmpty(getLayerId())
                && !TextUtils.isEmpty(getSourceId());
    }

    @Override
    public void setVisible(boolean visible) {
        if (!isReady())
            return;
        if (startLayer != null)
            startLayer.setVisible(visible);
        if (endLayer != null)
            endLayer.setVisible(visible);
        if (midLayers != null && midLayers.size() > 0)
            for (SinglePointLayer midLayer : midLayers) {
                midLayer.setVisible(visible);
            }
    }

    @Override
    public boolean isVisible() {
        // Visibility is read from the start marker alone; setVisible changes every child together.
        return startLayer != null && startLayer.isVisible();
    }

    @Override
    public void destroy() {
        if (startLayer != null)
            startLayer.destroy();
        if (endLayer != null)
            endLayer.destroy();
        if (midLayers != null && midLayers.size() > 0)
            for (SinglePointLayer midLayer : midLayers) {
                midLayer.destroy();
            }
    }

    @Override
    public Layer getLayer() {
        // No single style layer stands for the group, so null is returned.
        return null;
    }
}
