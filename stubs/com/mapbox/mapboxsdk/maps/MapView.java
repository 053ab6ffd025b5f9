/*
 * Unlike Mapbox's MapView, onLowMemory here frees nothing, and onSaveInstanceState writes only the
 * lifecycle string under its own key, where Mapbox saves the map's camera and settings.
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Mapbox 7.4.1's MapView, the map renderer: the real view draws through Mapbox's native
 * GL libraries, which cannot load under Robolectric. This plain view takes its place on the class
 * path and holds what the code gives it (the map-ready callbacks and the lifecycle state); with no
 * renderer behind it, no map ever becomes ready.
 */
public class MapView extends FrameLayout {

    private final List<OnMapReadyCallback> mapReadyCallbacks = new ArrayList<>();
    private String lifecycleState = "new";

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        mapReadyCallbacks.add(callback);
    }

    public List<OnMapReadyCallback> getMapReadyCallbacks() {
        return mapReadyCallbacks;
    }

    public String getLifecycleState() {
        return lifecycleState;
    }

    public void onCreate(Bundle savedInstanceState) {
        lifecycleState = "created";
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mapview_lifecycle", lifecycleState);
    }

    public void onStart() {
        lifecycleState = "started";
    }

    public void onResume() {
        lifecycleState = "resumed";
    }

    public void onPause() {
        lifecycleState = "paused";
    }

    public void onStop() {
        lifecycleState = "stopped";
    }

    public void onDestroy() {
        lifecycleState = "destroyed";
        mapReadyCallbacks.clear();
    }

    public void onLowMemory() {
    }
}
