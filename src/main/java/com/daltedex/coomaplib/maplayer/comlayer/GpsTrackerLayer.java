/*
 * Draws a live GPS track: each accepted fix is appended to a polyline annotation on the map, and
 * the start, current and end markers come from a GpsLocPointsLayer built from the same builder.
 * updateLocation filters fixes by their distance from the last accepted one. Steps of 3 to 1000
 * stay on one polyline, and a larger jump starts a new polyline. setVisible, isVisible and destroy
 * reach only the marker layer.
 */
package com.daltedex.coomaplib.maplayer.comlayer;

import android.graphics.Color;

import com.daltedex.coomaplib.maplayer.geolayer.BaseLayer;
import com.daltedex.coomaplib.maplayer.layerbuilder.GpsTrackerLayerBuilder;
import com.daltedex.coolocationlib.service.GeometryCalEngine;
import com.mapbox.mapboxsdk.annotations.PolylineOptions;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.layers.Layer;

public class GpsTrackerLayer extends BaseLayer {
    /**
     * Added to the given ids to name the marker group's layers.
     */
    private final static String LOC_PTS_SUFFIX = "GPS_LOC_PTS";
    private int lineColor = Color.BLUE;
    private int pointColor = Color.LTGRAY;
    private float lineWidth = 4.0f;
    private float pointWidth = 4.0f;
    private LatLng lastLatLng;
    private PolylineOptions polylineOptions;
    private GpsLocPointsLayer locPointsLayer;

    public GpsTrackerLayer(GpsTrackerLayerBuilder builder, String layerId, String sourceId, MapboxMap map) {
        super(layerId, sourceId, map);
        // Without a builder no markers are made, and the default colors and widths above are kept.
        if (builder != null) {
            locPointsLayer = new GpsLocPointsLayer(
                    builder.getStartMarker(),
                    builder.getCurrentMarker(),
                    builder.getEndMarker(),
                    layerId + LOC_PTS_SUFFIX,
                    sourceId + LOC_PTS_SUFFIX,
                    map);
            lineColor = builder.getLineColor();
            lineWidth = builder.getLineWidth();
            pointColor = builder.getBorderColor();
            pointWidth = builder.getBorderWidth();
        }
    }

    public void updateLocation(double newLon, double newLat) {
        // A coordinate of exactly zero is treated as no fix and dropped.
        if (newLon == 0d || newLat == 0d)
            return;
        // 999999 marks the first fix, which only records the position
        double distance = 999999;
        if (lastLatLng == null) {
            lastLatLng = new LatLng(newLat, newLon);
        } else {
            distance = GeometryCalEngine.distanceMeters(lastLatLng.getLatitude(), lastLatLng.getLongitude(), newLat, newLon);
        }
        // Take fixes A and then B, 50 away: A only sets lastLatLng, and B creates the polyline
        // holding just B. A step under 3 leaves lastLatLng unchanged, so small moves add up until
        // one reaches 3 from the last accepted point.
        if (distance >= 3 && distance <= 1000d) {
            lastLatLng.setLongitude(newLon);
            lastLatLng.setLatitude(newLat);
            if (polylineOptions == null) {
                polylineOptions = new PolylineOptions()
                        .add(new LatLng(newLat, newLon))
                        .color(lineColor)
                        .width(lineWidth);
                getMap().addPolyline(polylineOptions);
            } else {
                polylineOptions.add(new LatLng(newLat, newLon));
                // updatePolyline is called only once the options report a polyline object; until
                // then the new point is held only in the options.
                if (polylineOptions.getPolyline() != null) {
                    getMap().updatePolyline(polylineOptions.getPolyline());
                }
            }
        } else if (distance > 1000d && distance != 999999) {
            // a jump of more than 1000 starts a new polyline
            lastLatLng.setLongitude(newLon);
            lastLatLng.setLatitude(newLat);
            // The earlier polyline stays on the map; only later fixes go to this new one.
            polylineOptions = new PolylineOptions()
                    .add(new LatLng(newLat, newLon))
                    .color(lineColor)
                    .width(lineWidth);
            getMap().addPolyline(polylineOptions);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        if (locPointsLayer != null)
            locPointsLayer.setVisible(visible);
    }

    @Override
    public boolean isVisible() {
        return locPointsLayer != null && locPointsLayer.isVisible();
    }

    @Override
    public void destroy() {
        if (locPointsLayer != null)
            locPointsLayer.destroy();
    }

    @Override
    public Layer getLayer() {
        return null;
    }

    @Override
    public boolean isReady() {
        // Reports ready unconditionally, even when no builder supplied markers.
        return true;
    }
}
