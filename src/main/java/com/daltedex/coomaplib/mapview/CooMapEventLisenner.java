/*
 * Callbacks for map events, delivered through CooMapView and CooMapController; coordinate pairs
 * arrive as longitude first, then latitude.
 */
package com.daltedex.coomaplib.mapview;

import android.graphics.Bitmap;

import com.mapbox.geojson.Feature;

/**
 * Coo地图控件事件回调接口
 */
public interface CooMapEventLisenner {
    void onMapLoaded();

    void onMapClick(double longitude, double latitude);

    void onMapLongClick(double longitude, double latitude);

    void onLocationButtonClick();

    void onSnapshot(Bitmap bitmap);

    void onBearingChanged(float bearing);

    void onFeatureSelected(Feature feature);
}
