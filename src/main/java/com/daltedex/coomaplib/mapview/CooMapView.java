/*
 * Compound view that inflates a layout holding a MapView, a GPS status indicator and a locate
 * button, then gets the map asynchronously and loads the streets style. When the style is ready,
 * it creates a CooMapController. It forwards the controller's click and snapshot events to the
 * listener set on this view, then reports onMapLoaded. The host must pass its lifecycle calls
 * through the ICooMapLifeCycle methods, and onDestroy also releases the controller. Methods that
 * go through the controller do nothing until the first style load finishes.
 */
package com.daltedex.coomaplib.mapview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.coomaplib.R;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class CooMapView extends RelativeLayout implements ICooMapLifeCycle {
    private Context context;

    private MapView mapView;
    private GpsStatusView gpsStatusView;
    private ImageView locateButton;

    /**
     * Null until the first style load finishes, and replaced by a new controller on each reload.
     */
    private CooMapController mapController;
    /**
     * Read at call time by the controller's forwarding listener, so the host may set it before or
     * after the style loads.
     */
    private CooMapEventLisenner eventListener;

    public void setEventListener(CooMapEventLisenner listener) {
        this.eventListener = listener;
    }

    public void clearEventListener() {
        this.eventListener = null;
    }

    public CooMapView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
        bindLocateButton();
    }

    public CooMapView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
        bindLocateButton();
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_coo_map_view, this);
        mapView = findViewById(R.id.mapview_coo);
        gpsStatusView = findViewById(R.id.lv_gps_status);
        locateButton = findViewById(R.id.imgv_location);

        // The callback runs later, so mapController is still null when the constructor returns.
        mapView.getMapAsync(mapboxMap -> {
            this.loadStyle(mapboxMap);
        });
    }

    public void loadStyle(MapboxMap mapboxMap) {
        if (mapboxMap == null) {
            return;
        }
        // Each call sets the style again, so calling loadStyle a second time reloads it and builds
        // a new controller.
        mapboxMap.setStyle(Style.MAPBOX_STREETS, style -> onStyleLoaded(mapboxMap, style));
    }

    private void onStyleLoaded(MapboxMap mapboxMap, Style style) {
        // A new controller replaces any earlier one, which is released first.
        if (mapController != null) {
            mapController.clearEventListener();
            mapController.release();
        }
        // Built only after the style has loaded, because the controller activates its location
        // component with mapboxMap.getStyle().
        mapController = new CooMapController(context, mapView, mapboxMap);
        // Only click, snapshot and load events are passed on to the host. Long-click,
        // locate-button, bearing and feature events from the controller stop here; locate-button
        // clicks reach the host through onLocateClick instead.
        mapController.setEventListener(new CooMapEventLisenner() {
            @Override
            public void onMapLoaded() {
                if (eventListener != null) {
                    eventListener.onMapLoaded();
                }
            }

            @Override
            public void onMapClick(double lon, double lat) {

                if (eventListener != null) {
                    eventListener.onMapClick(lon, lat);
                }
            }

            @Override
            public void onMapLongClick(double longitude, double latitude) {
            }

            @Override
            public void onLocationButtonClick() {
            }

            @Override
            public void onSnapshot(Bitmap bitmap) {
                if (eventListener != null) {
                    eventListener.onSnapshot(bitmap);
                }
            }

            @Override
            public void onBearingChanged(float bearing) {
            }

            @Override
            public void onFeatureSelected(Feature feature) {
            }
        });
        // Reported after the controller exists, so the host can already use getMapController
        // inside onMapLoaded.
        if (eventListener != null) {
            eventListener.onMapLoaded();
        }
    }

    private void bindLocateButton() {
        locateButton.setOnClickListener(view -> onLocateClick(view));
    }

    private void onLocateClick(View view) {
        if (mapController != null) {
            // Passes true for ignoreUserMoving, so the camera goes to the last fix even when
            // following is off or a drag was recent.
            mapController.moveToLastLocation(true, true);
        }
        if (eventListener != null) {
            eventListener.onLocationButtonClick();
        }
    }

    /**
     * Reloads only when a style exists but has zero layers; a missing controller, a null style or
     * a null layer list leaves things as they are.
     */
    public void ensureStyleLoaded() {
        if (mapController != null && mapController.getMapboxMap() != null) {
            if (mapController.getMapboxMap().getStyle() != null
                    && mapController.getMapboxMap().getStyle().getLayers() != null
                    && mapController.getMapboxMap().getStyle().getLayers().size() == 0) {
                this.loadStyle(mapController.getMapboxMap());
            }
        }
    }

    public CooMapController getMapController() {
        return mapController;
    }

    /**
     * 是否在跟随当前定位
     *
     * @return {true: 跟随定位 false: 不跟随定位}
     */
    public boolean isLocationFollowing() {
        return mapController != null && mapController.isFollowLocation();
    }

    /**
     * Moves the camera to the given centre; ignored before the controller exists.
     */
    public void setCenter(LatLng center) {
        if (mapController != null && center != null) {
            // Animated, and like moveToLocation it is ignored when either coordinate is exactly 0.
            mapController.moveToLocation(center.getLongitude(), center.getLatitude(), true);
        }
    }

    public void refresh() {
        if (mapController != null) {
            mapController.refresh();
        }
    }

    public void hideLocateButton() {
        if (locateButton != null) {
            locateButton.setVisibility(View.GONE);
        }
    }

    public void hideGpsStatus() {
        if (gpsStatusView != null) {
            gpsStatusView.setVisibility(View.GONE);
        }
    }

    public void setGpsStatus(int status) {
        if (gpsStatusView != null) {
            // The value goes straight to setValidGpsStatus; for example, 4 or more turns all four
            // dots blue.
            gpsStatusView.setValidGpsStatus(status);
        }
    }

    //region Interface ICooMapLifeCycle Implements

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // mapView.onCreate is called even when no saved state is given, as on a first launch.
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    public void attachActivity(Activity activity) {
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        // A null outState is skipped rather than passed on to the MapView.
        if (mapView != null && outState != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Clears both the host listener and the controller's forwarding listener; release then
        // stops the controller's timer.
        clearEventListener();
        if (mapController != null) {
            mapController.clearEventListener();
            mapController.release();
        }
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
    //endregion
}
