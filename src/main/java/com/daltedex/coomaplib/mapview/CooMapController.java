/*
 * Wraps a MapboxMap and its MapView to drive the camera and follow the device location. The
 * constructor hides the compass, logo and attribution. If either location permission is granted,
 * it turns on the location component in tracking mode. It then starts a one-second timer and
 * installs click and move listeners. Each tick calls moveToLastLocation, which recentres on the
 * last known fix only while following is on and the user is not dragging. A drag sets userMoving,
 * and the tick counter clears it a few seconds later. release drops the listener and stops the
 * timer.
 */
package com.daltedex.coomaplib.mapview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.daltedex.coomaplib.R;
import com.daltedex.coolocationlib.service.cache.HMCustomTimer;
import com.mapbox.android.gestures.MoveGestureDetector;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.geometry.LatLngBounds;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * Coo地图控制类
 * <p>
 * 对于mapbox map进行相关控制操作，包括相机控制等等~
 */
public class CooMapController implements ICooMapInterface {
    /**
     * Ticks a drag must outlast before following resumes. The count is compared with > after
     * incrementing, so with 4, userMoving is cleared on the fifth tick that sees it set: about
     * five seconds at one tick per second.
     */
    private final static int MAX_LOCATION_TICKS = 4;

    /**
     * Off by default, so timer ticks never move the camera until setFollowLocation(true) is
     * called.
     */
    private boolean followLocation = false;
    /**
     * Every move callback sets this, onMoveEnd included, and only onTimerTick clears it, so it
     * stays true through the drag plus the tick delay.
     */
    private boolean userMoving = false;

    /**
     * Counts ticks while userMoving is true; it returns to 0 only when it passes
     * MAX_LOCATION_TICKS.
     */
    private int tickCount = 0;

    private CooMapEventLisenner eventListener;

    private LocationComponent locationComponent;
    /**
     * Set only in the constructor, when a permission was found and the component activated. If it
     * is false, getLastLocation and moveToLastLocation do nothing, even if permission is granted
     * later.
     */
    private boolean locationActivated = false;
    private MapView mapView;
    private MapboxMap mapboxMap;

    private HMCustomTimer locationTimer;

    public CooMapController(@NonNull Context context,
                            @NonNull MapView mapboxMapView,
                            @NonNull MapboxMap mapboxMap) {
        this.mapView = mapboxMapView;
        this.mapboxMap = mapboxMap;
        this.mapboxMap.getUiSettings().setCompassEnabled(false);
        this.mapboxMap.getUiSettings().setLogoEnabled(false);
        this.mapboxMap.getUiSettings().setAttributionEnabled(false);
        this.locationComponent = this.mapboxMap.getLocationComponent();
        LocationComponentOptions options =
                LocationComponentOptions.builder(context)
                        .foregroundDrawable(R.mipmap.ic_map_location)
                        .bearingDrawable(com.daltedex.coomaplib.R.mipmap.ic_map_location)
                        .bearingTintColor(Color.BLUE)
                        .backgroundDrawable(R.mipmap.ic_map_location)
                        .trackingGesturesManagement(true)
                        .build();
        // Either fine or coarse permission is enough. Without both, the component stays inactive,
        // but the timer and listeners below are still set up.
        if (ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED) {
            // Activate the LocationComponent
            this.locationComponent.activateLocationComponent(context, this.mapboxMap.getStyle(), options);
            this.locationComponent.setLocationComponentEnabled(true);
            this.locationActivated = true;
            // Set the component's camera mode
            this.locationComponent.setCameraMode(CameraMode.TRACKING);
        }
        // Started regardless of location state; without location the ticks only update the drag
        // counter, because moveToLastLocation returns early.
        startLocationTimer();
        addMapListeners();
    }

    /**
     * 设置地图事件监听
     *
     * @param eventListener 地图事件监听
     */
    public void setEventListener(CooMapEventLisenner eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 清空地图事件监听
     */
    public void clearEventListener() {
        this.eventListener = null;
    }

    /**
     * 获取MapboxMap对象
     *
     * @return MapboxMap对象
     */
    public MapboxMap getMapboxMap() {
        return mapboxMap;
    }

    /**
     * 显示或隐藏指南针
     *
     * @param enable 是否显示
     */
    public void setCompassEnabled(boolean enable) {
        this.mapboxMap.getUiSettings().setCompassEnabled(enable);
    }

    /**
     * 地图应居中的位置：已定位的最后位置，没有定位时为当前相机中心
     *
     * @return 中心位置
     */
    public LatLng getCenterLatLng() {
        Location location = getLastLocation();
        if (location != null) {
            return new LatLng(location.getLatitude(), location.getLongitude());
        }
        return mapboxMap.getCameraPosition().target;
    }

    /**
     * 是否会跟随定位移动
     *
     * @return 跟随定位
     */
    public boolean isFollowLocation() {
        return followLocation;
    }


    /**
     * 获取已定位的最后位置
     *
     * @return 最后的定位信息
     */
    public Location getLastLocation() {
        // Returns null when the location component is not activated or neither location permission is granted.
        if (locationActivated && (ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            return this.locationComponent.getLastKnownLocation();
        }

        return null;
    }

    //region Interface ICooMapInterface Implements
    @Override
    public void moveToLastLocation(boolean animate, boolean ignoreUserMoving) {
        // Object and activation checks come first. Permission is then checked again at call time
        // rather than relying on the check in the constructor.
        if (this.mapView == null || this.mapboxMap == null || this.locationComponent == null || !locationActivated) {
            return;
        }

        if (ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this.mapView.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        // Timer ticks pass ignoreUserMoving false, so they move the camera only while following
        // and not dragging. The locate button passes true and moves regardless of both flags.
        if ((!userMoving && this.followLocation) || ignoreUserMoving) {
            Location location = this.locationComponent.getLastKnownLocation();
            // A longitude of exactly 0 is treated as no usable fix and skipped.
            if (location != null && location.getLongitude() != 0) {
                LatLng target = new LatLng(location.getLatitude(), location.getLongitude());
                if (animate) {
                    mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(target));
                } else {
                    mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(target));
                }
            }
        }
    }

    @Override
    public void moveToLocation(double longitude, double latitude, boolean animate) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }

        // If either coordinate is exactly 0 the call does nothing; for example, longitude 0 with
        // latitude 51.5 leaves the camera where it is.
        if (longitude != 0 && latitude != 0) {
            // LatLng takes latitude first, the reverse of this method's parameter order.
            LatLng target = new LatLng(latitude, longitude);
            if (animate) {
                mapboxMap.animateCamera(CameraUpdateFactory.newLatLng(target));
            } else {
                mapboxMap.moveCamera(CameraUpdateFactory.newLatLng(target));
            }
        }
    }

    @Override
    public void rotateToBearing(float bearing) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }

        // A difference of 5 degrees or less is ignored. For example, camera at 350 and target 353
        // does nothing, while target 357 rotates at once without animation.
        if (Math.abs(mapboxMap.getCameraPosition().bearing - bearing) > 5) {
            mapboxMap.moveCamera(CameraUpdateFactory.bearingTo(bearing));
        }
    }

    @Override
    public void zoomIn(boolean animate) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }

        if (animate) {
            mapboxMap.animateCamera(CameraUpdateFactory.zoomIn());
        } else {
            mapboxMap.moveCamera(CameraUpdateFactory.zoomIn());
        }
    }

    @Override
    public void zoomOut(boolean animate) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }

        if (animate) {
            mapboxMap.animateCamera(CameraUpdateFactory.zoomOut());
        } else {
            mapboxMap.moveCamera(CameraUpdateFactory.zoomOut());
        }
    }

    @Override
    public void animateToCoordinateBounds(double startLongitude, double startLatitude,
                                          double endLongitude, double endLatitude, int bountPadding) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }

        // The builder makes the smallest box holding both corners, so start and end may be given
        // in either order.
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(new LatLng(startLatitude, startLongitude))
                .include(new LatLng(endLatitude, endLongitude))
                .build();
        // Always animated, unlike the move and zoom methods, which let the caller choose.
        mapboxMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(bounds, bountPadding));
    }

    @Override
    public void animateToBounds(LatLngBounds mapBounds, int bountPadding) {
        if (this.mapView == null || this.mapboxMap == null || mapBounds == null) {
            return;
        }
        mapboxMap.animateCamera(
                CameraUpdateFactory.newLatLngBounds(mapBounds, bountPadding));
    }

    @Override
    public void setFollowLocation(boolean follow) {
        // Only stores the flag; the camera follows on the next timer tick, if the user is not
        // dragging.
        followLocation = follow;
    }

    @Override
    public void setRotateEnabled(boolean enable) {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }
        this.mapboxMap.getUiSettings().setRotateGesturesEnabled(enable);
    }

    @Override
    public void refresh() {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }
    }
    //endregion

    //region Event Handler
    private void addMapListeners() {
        if (this.mapView == null || this.mapboxMap == null) {
            return;
        }
        // onMapClick returns false, so the click is not reported as consumed.
        this.mapboxMap.addOnMapClickListener(point -> onMapClick(point));
        this.mapboxMap.addOnMoveListener(new MapboxMap.OnMoveListener() {
            @Override
            public void onMoveBegin(@NonNull MoveGestureDetector moveGestureDetector) {
                userMoving = true;
            }

            @Override
            public void onMove(@NonNull MoveGestureDetector moveGestureDetector) {
                userMoving = true;
            }

            @Override
            public void onMoveEnd(@NonNull MoveGestureDetector moveGestureDetector) {
                // Ending the gesture keeps the flag set; only the timer clears it after the tick
                // delay.
                userMoving = true;
            }
        });
    }

    private boolean onMapClick(LatLng point) {
        if (eventListener != null) {
            eventListener.onMapClick(point.getLongitude(), point.getLatitude());
        }
        return false;
    }
    //endregion

    //region Location & Timer
    private void startLocationTimer() {
        // An existing timer is stopped and reused instead of creating a second one.
        if (locationTimer == null) {
            locationTimer = new HMCustomTimer();
        } else if (locationTimer.isRunning()) {
            locationTimer.stop();
        }
        locationTimer.setDelegate(() -> onTimerTick());
        // 开启timer，每秒检查一次；用户拖动地图后，数秒后恢复跟随定位
        locationTimer.start(1000, 1000);
    }

    private void onTimerTick() {
        if (userMoving) {
            tickCount++;
            if (tickCount > MAX_LOCATION_TICKS) {
                tickCount = 0;
                userMoving = false;
            }
        }
        // Runs on every tick, dragging or not; moveToLastLocation applies the follow and drag
        // checks itself.
        moveToLastLocation(true, false);
    }
    //endregion

    public void release() {
        // startLocationTimer is private and called only from the constructor, so once released,
        // this controller's timer is not started again.
        eventListener = null;
        if (locationTimer != null) {
            locationTimer.clearDelegate();
            locationTimer.stop();
        }
    }
}
