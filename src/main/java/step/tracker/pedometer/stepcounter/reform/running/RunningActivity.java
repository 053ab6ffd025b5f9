/*
 * Runs one GPS workout screen. onCreate wires the map, the three readouts and RunningLayout's
 * pause, resume and stop callbacks, then prepares the shared CooLocationHandler and
 * LocRecordCacheHandler singletons and starts or continues the record. The cache then calls back
 * into this activity as its tick listener. onRecordUpdated refreshes the readouts and the map
 * marker, and onRecordFinished and an accepted stop both end recording and open
 * RunningResultActivity. onRecordRejected asks before dropping a short run, and each activity
 * lifecycle callback is forwarded to the map view.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.CooLocationHandler;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;
import com.daltedex.coomaplib.mapview.CooMapEventLisenner;
import com.daltedex.coomaplib.mapview.CooMapView;
import com.mapbox.geojson.Feature;

import java.io.File;
import java.util.List;

import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.reform.running.utils.GpsUploadUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

/**
 * The running screen: starts or continues the GPS record, shows its distance, time and pace and
 * draws the track; pause, resume and stop come from RunningLayout. A finished run opens
 * RunningResultActivity, which reads the record from LocRecordCacheHandler.
 */
public class RunningActivity extends AppCompatActivity implements LocRecordCacheHandler.LocRecordCacheTickLisenner {

    private CooMapView mapView;
    /**
     * Null until the map has loaded and MapLoadedListener has created it, so updates that arrive
     * earlier only refresh the text readouts.
     */
    private RunningGpsLayerHandler gpsLayerHandler;
    private TextView distanceText;
    private TextView durationText;
    private TextView paceText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_running);

        mapView = (CooMapView) findViewById(R.id.mapView);
        // CooMapView follows the activity lifecycle: it gets this onCreate with the saved state,
        // and the overrides at the end of the class forward start, resume, pause, stop, low memory
        // and destroy.
        mapView.onCreate(savedInstanceState);
        mapView.setEventListener(new MapLoadedListener());
        distanceText = (TextView) findViewById(R.id.distance);
        durationText = (TextView) findViewById(R.id.duration);
        paceText = (TextView) findViewById(R.id.pace);
        ((RunningLayout) findViewById(R.id.running_layout)).setRunningListener(new RunningListener() {
            @Override
            public void onStop() {
                stopRunning();
            }

            @Override
            public void onResume() {
                // Resume and pause both hand the last known location to the cache before
                // STNavigator switches the GPS running on or off, so the record marks where the
                // break began and ended.
                LocRecordCacheHandler.getInstance().resume(CooLocationHandler.getInstance().getLastLocation());
                STNavigator.startGpsRunning(RunningActivity.this);
            }

            @Override
            public void onPause() {
                LocRecordCacheHandler.getInstance().pause(CooLocationHandler.getInstance().getLastLocation());
                STNavigator.pauseGpsRunning(RunningActivity.this);
            }
        });

        // The singleton is initialised with the application context rather than the activity.
        // Recording is switched on here and switched off only in endRunning.
        CooLocationHandler.getInstance().init(getApplicationContext());
        CooLocationHandler.getInstance().setRecordingEnabled(true);
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(this);
        // Track data is cached in a folder on external storage named by the
        // run_gps_map_local_cache string; onStorageDenied below asks for the write permission this
        // folder needs.
        cache.setDirPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + getString(R.string.run_gps_map_local_cache));
        cache.setTickListener(this, this);
        // The same call serves a fresh run and a return to a run still in progress, given the last
        // known location and the current time.
        cache.startOrResume(CooLocationHandler.getInstance().getLastLocation(), System.currentTimeMillis());
        STNavigator.startGpsRunning(this);
        // Runs whose upload failed before are sent again.
        new GpsUploadUtils().uploadUnfinishedRecords();

        GPSRunDataRecordHelper.reportRunningPage();
    }

    private void stopRunning() {
        // When tryFinish returns false, the screen stays open and recording stays enabled, because
        // endRunning is not called; the callbacks below cover the other outcomes.
        if (LocRecordCacheHandler.getInstance().tryFinish(CooLocationHandler.getInstance().getLastLocation(),
                System.currentTimeMillis())) {
            endRunning();
            startActivity(new Intent(this, RunningResultActivity.class));
        }
    }

    /**
     * Shared by every way out of a run: it stops GPS running, turns recording off and closes the
     * screen. The caller opens RunningResultActivity afterwards only when a result should be
     * shown, and the rejected-run path does not.
     */
    private void endRunning() {
        STNavigator.stopGpsRunning(this);
        CooLocationHandler.getInstance().setRecordingEnabled(false);
        finish();
    }

    @Override
    public void onStorageDenied() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRecordUpdated(LocationOrbitRecord orbitRecord) {
        // The total distance is divided by 1000 before two-decimal formatting, so 4523 shows as
        // 4.52.
        distanceText.setText(StringUtil.formatFloatTwoDecimals((float) (orbitRecord.getTotalDis() / 1000.0)));
        durationText.setText(CommonUtils.formatDuration(orbitRecord.getTotalTime()));
        // Seconds per kilometre, capped at 99'59" as on the result screen.
        int pace = 0;
        // Both totals must be positive: with no distance yet the division would be by zero, so
        // pace stays 0 and shows as 0 minutes 0 seconds.
        if (orbitRecord.getTotalTime() > 0 && orbitRecord.getTotalDis() > 0) {
            // Example: 1500 of total time over 5000 of distance gives 1000 * 1500 / 5000 = 300,
            // shown as 5'00"; 5999 is 99 minutes 59 seconds.
            pace = (int) Math.min(5999, 1000 * orbitRecord.getTotalTime() / orbitRecord.getTotalDis());
        }
        // pace / 60 and pace % 60 split the seconds into the two fields of running_space, for
        // example 5999 into 99 and 59.
        paceText.setText(String.format(getString(R.string.running_space), pace / 60, pace % 60));

        List<CooLocation> locations = orbitRecord.getCooLocationList();
        // Only the newest point moves the marker. The check skips updates that come before the map
        // has loaded or that carry an empty or null list.
        if (gpsLayerHandler != null && locations != null && !locations.isEmpty()) {
            CooLocation last = locations.get(locations.size() - 1);
            gpsLayerHandler.updateGpsPosition(last.getLongitude(), last.getLatitude());
        }
    }

    @Override
    public void onRecordFinished() {
        // The same exit as an accepted stop, started here by the cache rather than by the stop
        // button.
        endRunning();
        startActivity(new Intent(this, RunningResultActivity.class));
    }

    /**
     * Too short to keep: the user may end it without a result or go on running.
     */
    @Override
    public void onRecordRejected() {
        NormalDialog.create(this)
                .setMessage(getString(R.string.run_gps_record_too_short))
                .setNeutralButton(getString(R.string.run_gps_map_tip_OK), (dialog, which) -> {
                    // Confirming finishes the record with the current time only and leaves without
                    // opening the result screen. The negative button only closes the dialog, and
                    // recording goes on.
                    LocRecordCacheHandler.getInstance().finish(System.currentTimeMillis());
                    endRunning();
                })
                .setNegativeButton(getString(R.string.run_gps_map_tip_Cancle), null)
                .hideTitle()
                .showDialog();
    }

    /**
     * Of all the map events, only map-loaded is used: it creates the GPS layer handler. The other
     * callbacks do nothing.
     */
    private class MapLoadedListener implements CooMapEventLisenner {
        @Override
        public void onMapLoaded() {
            // If the controller is still null, gpsLayerHandler stays null and onRecordUpdated
            // skips moving the marker.
            if (mapView.getMapController() != null) {
                gpsLayerHandler = new RunningGpsLayerHandler(RunningActivity.this, mapView.getMapController().getMapboxMap());
            }
        }

        @Override
        public void onMapClick(double longitude, double latitude) {
        }

        @Override
        public void onMapLongClick(double longitude, double latitude) {
        }

        @Override
        public void onLocationButtonClick() {
        }

        @Override
        public void onSnapshot(Bitmap bitmap) {
        }

        @Override
        public void onBearingChanged(float bearing) {
        }

        @Override
        public void onFeatureSelected(Feature feature) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        mapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is a singleton, so its tick listener is cleared here, before the map view is
        // destroyed, so that later ticks are not delivered to this finished activity.
        LocRecordCacheHandler.getInstance().clearTickListener();
        mapView.onDestroy();
    }
}
