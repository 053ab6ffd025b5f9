/*
 * Hosts the main running screen's map and the go button that starts a GPS run, and mirrors the
 * running state with a spinning icon. The two-argument constructor inflates the layout and wires
 * the go button, but the map exists only after initMap adds it behind the other children, so each
 * lifecycle method forwarded from the host does nothing until then. A go tap first checks GPS,
 * offering the location settings or a cancel that finishes the cached record, then logs the tap
 * and opens the running screen or login. The map's location button asks for location permission
 * through an RxPermissions subscription that onDestroy disposes.
 */
package step.tracker.pedometer.stepcounter.reform.main.run;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.service.CooLocationHandler;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;
import com.daltedex.coomaplib.mapview.CooMapEventLisenner;
import com.daltedex.coomaplib.mapview.CooMapView;
import com.daltedex.coomaplib.mapview.ICooMapLifeCycle;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.Mapbox;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.reform.running.GPSRunDataRecordHelper;
import step.tracker.pedometer.stepcounter.reform.running.NormalDialog;
import step.tracker.pedometer.stepcounter.reform.running.RunningActivity;

public class RunMainMapView extends RelativeLayout implements ICooMapLifeCycle {
    private CooMapView mapView;
    private RelativeLayout mapContainer;
    private ImageView goButton, runningIcon;

    /**
     * Subscription from the permission request, kept so onDestroy can dispose it and the result no
     * longer reaches this view.
     */
    private Disposable permissionDisposable;

    private Context context;

    /**
     * Inflates no layout and finds no child views, so the view fields stay null and the go button
     * gets no listener; setRunningState returns early in that case.
     */
    public RunMainMapView(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * The constructor Android calls when inflating this view from XML; the layout has to be
     * inflated into this view before the findViewById calls can find the container and icons.
     */
    public RunMainMapView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_run_gps_main, this);
        this.context = context;
        mapContainer = findViewById(R.id.rv_run_map_main);
        goButton = findViewById(R.id.imgv_run_togo);
        runningIcon = findViewById(R.id.imgv_run_running);

        setupClickListener();
    }

    /**
     * Must run before onCreate, since the lifecycle forwards below skip a null map; the map is
     * added at index 0 so it sits under the buttons inflated from the layout.
     */
    public void initMap() {
        mapView = new CooMapView(context);
        mapView.setEventListener(new CooMapEventLisenner() {
            @Override
            public void onSnapshot(Bitmap snapshot) {
            }

            @Override
            public void onMapLoaded() {
                // The controller is checked because the map may not have one yet; the compass is
                // hidden once loading ends.
                if (mapView.getMapController() != null) {
                    mapView.getMapController().setCompassEnabled(false);
                }
            }

            @Override
            public void onMapClick(double latitude, double longitude) {
            }

            @Override
            public void onMapLongClick(double latitude, double longitude) {
            }

            @Override
            public void onBearingChanged(float bearing) {
            }

            @Override
            public void onLocationButtonClick() {
                // The permission request is asynchronous, so the location read next is whatever
                // the handler held before any grant from this tap.
                requestLocationPermission();
                CooLocation location = CooLocationHandler.getInstance().getLastLocation();
                GPSRunDataRecordHelper.reportMapLocReset("main",
                        location.getLongitude(), location.getLatitude());
            }

            @Override
            public void onFeatureSelected(Feature feature) {
            }
        });

        if (mapContainer != null) {
            mapContainer.addView(mapView, 0);
        }
    }

    private void setupClickListener() {
        goButton.setOnClickListener(v -> onGoClick(v));
    }

    private void onGoClick(View v) {
        if (context == null) {
            return;
        }
        // The settings-page event is logged on every tap, before the GPS check decides whether a
        // dialog appears.
        GPSRunDataRecordHelper.reportSettingPage("switch", "main");
        // With GPS off the dialog offers the system location settings or a cancel; neither path
        // starts a run.
        if (!CooLocationHandler.getInstance().isGpsEnabled()) {
            NormalDialog.create(context)
                    .setMessage(context.getResources().getString(R.string.run_gps_setting))
                    .setNeutralButton(getResources().getString(R.string.run_gps_map_tip_OK),
                            (dialog, which) -> openLocationSettings(dialog, which))
                    .setNeutralColor(getResources().getColor(R.color.color_42bed0))
                    .setMessageColor(getResources().getColor(R.color.color_061214))
                    .setNegativeColor(getResources().getColor(R.color.color_alpha40_061214))
                    .setMessageSize(16.0F)
                    .setNegativeButton(getResources().getString(R.string.run_gps_map_tip_Cancle),
                            (dialog, which) -> onLocationCancel(dialog, which))
                    .hideTitle()
                    .showDialog();
        } else {
            // Logs true when the record cache reports the status none, and false for any other
            // status.
            if (LocRecordCacheHandler.getInstance().getRecordStatus().equals("none")) {

                GPSRunDataRecordHelper.reportPageGoClick(true);
            } else {
                GPSRunDataRecordHelper.reportPageGoClick(false);
            }
            // Logged-out users are sent to login instead; for logged-in users an empty Mapbox
            // access token ends the tap without opening the running screen.
            if (STLoginManager.getInstance().isLoggedIn()) {
                if (!TextUtils.isEmpty(Mapbox.getAccessToken())) {
                    Intent intent = new Intent(context, RunningActivity.class);
                    context.startActivity(intent);
                }
            } else {
                STNavigator.startLoginFromSource(getContext(), "RunningGPS");
            }
        }
    }

    private void openLocationSettings(DialogInterface dialog, int which) {
        GPSRunDataRecordHelper.reportSettingPageClick("switch", "ok", "main");
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(intent);
    }

    /**
     * Static because it touches only shared singletons: declining GPS turns off pausing in the
     * location handler and finishes the cached record stamped with the current time.
     */
    private static void onLocationCancel(DialogInterface dialog, int which) {
        GPSRunDataRecordHelper.reportSettingPageClick("switch", "cancel", "main");
        CooLocationHandler.getInstance().setPauseEnabled(false);
        LocRecordCacheHandler.getInstance().finish(System.currentTimeMillis());
    }

    /**
     * Passes the status straight to the map; before initMap it is ignored.
     */
    public void setMapZoom(int status) {
        if (mapView != null) {
            mapView.setGpsStatus(status);
        }
    }

    /**
     * Each branch acts only when the icon's visibility differs from the wanted state, so repeated
     * calls with the same value neither restart the rotation nor reload the button image.
     */
    public void setRunningState(boolean runningState) {
        if (context == null) {
            return;
        }
        if (runningIcon == null || goButton == null) return;
        if (runningState) {
            if (runningIcon.getVisibility() != View.VISIBLE) {
                runningIcon.setVisibility(View.VISIBLE);
                goButton.setImageResource(R.drawable.btn_run_running);
                Animation ra = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
                if (ra != null) {
                    runningIcon.startAnimation(ra);
                }
            }
        } else {
            if (runningIcon.getVisibility() != View.GONE) {
                runningIcon.setVisibility(View.GONE);
                runningIcon.clearAnimation();
                goButton.setImageResource(R.drawable.btn_run_go);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.onCreate(savedInstanceState);
        }
    }

    /**
     * Recenters the map on the point its controller already reports as the center; runs after a
     * permission grant once the location handler is initialised.
     */
    public void updateMapCenter() {
        if (mapView != null && mapView.getMapController() != null) {
            mapView.setCenter(mapView.getMapController().getCenterLatLng());
        }
    }

    public void refreshMap() {
        if (mapView != null && mapView.getMapController() != null) {
            mapView.refresh();
        }
    }

    @Override
    public void onSaveInstanceState(@Nullable Bundle outState) {
        if (mapView != null) {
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
    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
        // Disposing here stops a pending permission result from calling back into a destroyed
        // view.
        if (permissionDisposable != null && !permissionDisposable.isDisposed()) {
            permissionDisposable.dispose();
        }
    }

    @Override
    public void onLowMemory() {
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    private void requestLocationPermission() {
        if (context == null) {
            return;
        }
        if (!hasLocationPermission()) {

            GPSRunDataRecordHelper.reportSettingPage("permission", "main");
            // The context must be a FragmentActivity for RxPermissions; coarse and fine location
            // are requested together and the subscriber gets one combined boolean.
            permissionDisposable = new RxPermissions((FragmentActivity) context)
                    .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                    .subscribe(granted -> onPermissionResult(granted));
        }
    }

    private void onPermissionResult(Boolean granted) throws Exception {
        if (granted) {
            // A grant initialises the location handler with the application context, then
            // recenters the map.
            CooLocationHandler.getInstance().init(getContext().getApplicationContext());
            updateMapCenter();

            GPSRunDataRecordHelper.reportSettingPageClick("permission", "ok", "main");
        } else {

            GPSRunDataRecordHelper.reportSettingPageClick("permission", "cancel", "main");
        }
    }

    /**
     * Only the coarse permission is checked, so a coarse grant alone counts as permitted; before
     * Android 6.0 (API 23) permissions are granted at install time, so true is returned without a
     * check.
     */
    private boolean hasLocationPermission() {
        if (context == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionState == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
