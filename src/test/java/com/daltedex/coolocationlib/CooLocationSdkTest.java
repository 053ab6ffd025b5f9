package com.daltedex.coolocationlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.daltedex.coolocationlib.bean.CooGpsStatus;
import com.daltedex.coolocationlib.bean.CooLocation;
import com.daltedex.coolocationlib.bean.EnvelopBox;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.CooLocationHandler;
import com.daltedex.coolocationlib.service.CooLocationService;
import com.daltedex.coolocationlib.service.GeometryCalEngine;
import com.daltedex.coolocationlib.service.GpsLocationFilter;
import com.daltedex.coolocationlib.service.LocationLisenner;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;
import com.daltedex.coolocationlib.service.cache.LocationFileCacheUtil;
import com.daltedex.coomaplib.R;
import com.daltedex.coomaplib.mapview.CooMapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGpsStatusLocationManager.class)
public class CooLocationSdkTest {

    private static final double LAT = 31.2304;
    private static final double LON = 121.4737;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private LocationManager locationManager;
    // The location handler is a process singleton: fix times keep growing across tests.
    private static long fixTime = 1000;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        LocRecordCacheHandler.getInstance().cancelTimer();
        CooLocationHandler.getInstance().release();
    }

    /** A GPS fix north of the start by the given degrees, ten seconds after the previous one. */
    private void feed(double dLat, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + dLat);
        location.setLongitude(LON);
        location.setAccuracy(accuracy);
        fixTime += 10000;
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the record's one-second timer (a real thread) and runs what it posted. */
    private void tick() throws InterruptedException {
        Thread.sleep(1150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void serviceDeliversFilteredFixesToItsListener() {
        ServiceController<CooLocationService> controller = Robolectric.buildService(CooLocationService.class).create();
        List<CooLocation> received = new ArrayList<>();
        CooLocationService service = ((CooLocationService.LocationBinder) controller.get().onBind(new Intent())).getService();
        service.setListener(new LocationLisenner() {
            @Override
            public void onGpsStatusChanged(CooGpsStatus status) {
            }

            @Override
            public void onLocationChanged(CooLocation location, CooLocation lastGpsLocation) {
                received.add(location);
            }

            @Override
            public void onGpsDisabled() {
            }

            @Override
            public void onPermissionDenied() {
            }
        });

        feed(0, 5);
        feed(0.001, 5);
        feed(0.002, 200); // too inaccurate: dropped

        assertEquals(2, received.size());
        assertEquals(LAT + 0.001, received.get(1).getLatitude(), 1e-9);
        assertEquals("gps", received.get(1).getLocationType());
        controller.destroy();
    }

    @Test
    public void fixesArriveWhenPermissionIsGrantedAfterARestartedHandler() {
        CooLocationHandler handler = CooLocationHandler.getInstance();
        handler.init(app);
        handler.release();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        handler.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        List<CooLocation> received = new ArrayList<>();
        handler.addListener(new LocationLisenner() {
            @Override
            public void onGpsStatusChanged(CooGpsStatus status) {
            }

            @Override
            public void onLocationChanged(CooLocation location, CooLocation lastGpsLocation) {
                received.add(location);
            }

            @Override
            public void onGpsDisabled() {
            }

            @Override
            public void onPermissionDenied() {
            }
        });

        feed(0, 5);
        assertEquals(1, received.size());
    }

    @Test
    public void recordsARunFromFixesExcludingPauseAndKeepsItOnDisk() throws Exception {
        File dir = tmp.newFolder("gps");
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(app);
        cache.setDirPath(dir.getAbsolutePath());
        CooLocationHandler.getInstance().init(app);

        feed(0, 5);
        long start = System.currentTimeMillis();
        cache.startOrResume(CooLocationHandler.getInstance().getLastLocation(), start);
        assertEquals("going", cache.getRecordStatus());

        feed(0.001, 5);
        tick();
        LocationOrbitRecord record = cache.getOrbitRecord();
        assertEquals(111.19, record.getTotalDis(), 0.1);
        long timeBeforePause = record.getTotalTime();
        assertTrue(timeBeforePause >= 1);

        cache.pause(null);
        feed(0.002, 5);
        tick();
        assertEquals("paused", cache.getRecordStatus());
        assertEquals(timeBeforePause, cache.getOrbitRecord().getTotalTime());

        // Too short (111 m) to be kept: the record goes on.
        assertFalse(cache.tryFinish(null, start + 3 * 60 * 1000));
        cache.resume(CooLocationHandler.getInstance().getLastLocation());
        feed(0.003, 5);
        tick();
        assertTrue(cache.getOrbitRecord().getTotalDis() > 200);
        assertTrue(cache.tryFinish(null, start + 3 * 60 * 1000));
        assertEquals("done", cache.getRecordStatus());

        // The record file is written on the cache's own executor.
        LocationOrbitRecord loaded = null;
        for (int i = 0; i < 50 && (loaded == null || !"done".equals(loaded.getRecordStatus())); i++) {
            Thread.sleep(100);
            loaded = LocationFileCacheUtil.loadRecord(dir.getAbsolutePath(), cache.getRecordFileName());
        }
        assertEquals("done", loaded.getRecordStatus());
        assertEquals(start, loaded.getStartTime());
        assertTrue(loaded.getTotalDis() > 200);
    }

    @Test
    public void aRunsGpsFileGivesBackEachPointsFixTime() throws Exception {
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(app);
        cache.setDirPath(tmp.newFolder("track").getAbsolutePath());
        CooLocationHandler.getInstance().init(app);

        feed(0, 5);
        cache.startOrResume(CooLocationHandler.getInstance().getLastLocation(), System.currentTimeMillis());
        feed(0.001, 5);
        tick();
        Thread.sleep(300);    // the GPS file is written on its own executor

        List<CooLocation> saved = cache.loadLocations();
        assertEquals(fixTime, saved.get(saved.size() - 1).getRecordTime());
        assertEquals("gps", saved.get(saved.size() - 1).getLocationType());
    }

    @Test
    public void aSecondRecordLeavesTheFirstRecordsFile() throws Exception {
        File dir = tmp.newFolder("runs");
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(app);
        cache.setDirPath(dir.getAbsolutePath());
        long start = System.currentTimeMillis();
        cache.startOrResume(null, start);
        cache.updateTotalDistance(300);
        assertTrue(cache.tryFinish(null, start + 3 * 60 * 1000));
        String first = cache.getRecordFileName();

        Thread.sleep(1100);   // file names are to the second
        cache.startOrResume(null, System.currentTimeMillis());
        cache.pause(null);
        Thread.sleep(500);    // the record files are written on the cache's own executor

        LocationOrbitRecord loaded = LocationFileCacheUtil.loadRecord(dir.getAbsolutePath(), first);
        assertEquals("done", loaded.getRecordStatus());
        assertEquals(start, loaded.getStartTime());
    }

    @Test
    public void filterDropsBadFixesAndTakesARealJumpAfterThreeRejections() {
        GpsLocationFilter filter = new GpsLocationFilter();
        List<CooLocation> accepted = new ArrayList<>();
        filter.setListener((cur, last) -> accepted.add(cur));

        filter.filterLocation(fix(0, 5, 1000), 0, true);
        filter.filterLocation(fix(0.0001, 61, 2000), 0, true);     // accuracy over 60 m
        filter.filterLocation(fix(0.0002, 5, 1000), 0, true);      // no time since the last point
        filter.filterLocation(fix(0.0005, 5, 3000), 0, true);
        assertEquals(2, accepted.size());

        // A 111 km jump in 1 ms is too fast three times; then it becomes the new reference.
        for (int i = 0; i < 3; i++) {
            filter.filterLocation(fix(1, 5, 3001), 0, true);
        }
        assertEquals(2, accepted.size());
        filter.filterLocation(fix(1.0001, 5, 5000), 0, true);
        assertEquals(3, accepted.size());
        assertEquals(LAT + 1.0001, accepted.get(2).getLatitude(), 1e-9);

        CooLocation network = GeometryCalEngine.toCooLocation(fix(0, 5, 1000));
        network.setLocationType("network");
        assertFalse(filter.isValidGpsLocation(network));
    }

    @Test
    public void filterDropsAJumpFasterThanItsSpeedLimit() {
        GpsLocationFilter filter = new GpsLocationFilter();
        List<CooLocation> accepted = new ArrayList<>();
        filter.setListener((cur, last) -> accepted.add(cur));

        filter.filterLocation(fix(0, 5, 1000), 0, true);
        filter.filterLocation(fix(0.01, 5, 3000), 0, true);        // 1.1 km in 2 s
        assertEquals(1, accepted.size());
    }

    private static Location fix(double dLat, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT + dLat);
        location.setLongitude(LON);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    @Test
    public void geometryDistanceThinningAndEnvelope() {
        assertEquals(111.195, GeometryCalEngine.distanceMeters(0, 0, 0.001, 0), 0.01);

        LocationOrbitRecord record = new LocationOrbitRecord();
        for (double d : new double[]{0, 0.00001, 0.001, 0.002}) {   // the second is ~1 m away
            CooLocation point = new CooLocation(LON, LAT + d);
            record.insertNewLocation(point);
        }
        record.getCooLocationList().get(1).setStepNum(7);
        LocationOrbitRecord thin = GeometryCalEngine.simplifyRecord(record, GeometryCalEngine.DEFAULT_MIN_STEP);
        assertEquals(3, thin.getCooLocationList().size());
        assertEquals(7, thin.getTotalStep());
        assertEquals(222.39, thin.getTotalDis(), 0.1);

        List<CooLocation> points = new ArrayList<>(Arrays.asList(
                new CooLocation(LON, LAT), new CooLocation(0, 0), new CooLocation(LON + 0.01, LAT - 0.02)));
        EnvelopBox box = GeometryCalEngine.computeEnvelope(points);
        assertNotNull(box);
        assertEquals(LON, box.getMinLongitude(), 1e-9);
        assertEquals(LAT - 0.02, box.getMinLatitude(), 1e-9);
        assertEquals(LON + 0.01, box.getMaxLongitude(), 1e-9);
        assertEquals(LAT, box.getMaxLatitude(), 1e-9);
    }

    @Test
    public void mapViewShowsGpsStrength() {
        CooMapView mapView = new CooMapView(app);
        mapView.setGpsStatus(2);
        int[] expected = {R.drawable.bg_red_circle_r12, R.drawable.bg_red_circle_r12,
                R.drawable.bg_gray_circle_r12, R.drawable.bg_gray_circle_r12};
        int[] dots = {R.id.view_gps_status_one, R.id.view_gps_status_two,
                R.id.view_gps_status_three, R.id.view_gps_status_four};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(expected[i], shadowOf(mapView.findViewById(dots[i]).getBackground()).getCreatedFromResId());
        }
    }
}
