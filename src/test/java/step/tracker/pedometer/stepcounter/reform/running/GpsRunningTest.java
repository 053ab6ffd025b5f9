/*
 * Robolectric tests of GPS running. A run is recorded from simulated location fixes and step
 * counter events, then paused and stopped through the running screen's controls. The result screen
 * shows and shares it, and it is uploaded to a local test server, with failed uploads retried. The
 * helpers share the test's state: feed pushes a fix ten seconds after the previous one, tick waits
 * out the record's one-second timer, and deliverServiceActions forwards the intents the screens
 * start to the step service created in setUp. LocRecordCacheHandler and CooLocationHandler are
 * singletons, so tearDown stops the timer and releases the location handler before the next test.
 * finishRun leaves a 222 m run in the cache for the result and upload tests.
 */
package step.tracker.pedometer.stepcounter.reform.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.MotionEvent;
import android.widget.TextView;

import com.daltedex.business.config.ServerLocatorAssist;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.daltedex.coolocationlib.ShadowGpsStatusLocationManager;
import com.daltedex.coolocationlib.bean.LocationOrbitRecord;
import com.daltedex.coolocationlib.service.CooLocationHandler;
import com.daltedex.coolocationlib.service.cache.GeoBinaryFileWriter;
import com.daltedex.coolocationlib.service.cache.LocRecordCacheHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.GpsEndpoints;
import standin.StandInServer;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.LoginActivity;
import step.tracker.pedometer.stepcounter.reform.main.run.RunMainMapView;
import step.tracker.pedometer.stepcounter.reform.main.run.RunMainTabView;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRecord;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsRunningImage;
import step.tracker.pedometer.stepcounter.reform.running.bean.GpsUploadUnCompletedRecord;
import step.tracker.pedometer.stepcounter.reform.running.utils.GpsRunningCache;
import step.tracker.pedometer.stepcounter.reform.running.utils.GpsUploadCache;
import step.tracker.pedometer.stepcounter.reform.running.utils.GpsUploadUtils;
import step.tracker.pedometer.stepcounter.service.step.StepService;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = ShadowGpsStatusLocationManager.class)
public class GpsRunningTest {

    /**
     * The start point every fix is offset from. Only latitude changes, so each 0.001 degree north
     * is about 111.19 m along a meridian (Earth radius about 6371 km), the figure the distance
     * asserts build on.
     */
    private static final double LAT = 31.2304;
    private static final double LON = 121.4737;
    /**
     * Static and never reset, so fix times keep rising across the tests of this class. Each feed
     * adds 10 s, e.g. 1000, then 11000, then 21000 ms.
     */
    private static long fixTime = 1000;

    private Application app;
    private LocationManager locationManager;
    private SensorManager sensorManager;
    /**
     * The step counter the service listens to; steps posts its cumulative totals.
     */
    private Sensor counter;
    private StepService stepService;

    @Before
    public void setUp() {
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        // Location and storage permissions are granted up front, so permission checks in the
        // screens and the record file writer pass.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS starts enabled; runTabGoAsksForGpsThenForLogin switches it off to reach the settings
        // dialog.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        // Added before runStepService, so the sensor is already present when the service starts.
        shadowOf(sensorManager).addSensor(counter);
        stepService = AppTesting.runStepService();
        // Drops the intents started while the service came up, so deliverServiceActions later
        // forwards only what the screens under test ask for.
        shadowOf(app).clearStartedServices();
    }

    @After
    public void tearDown() {
        // The record's timer runs on a real thread and both handlers are process-wide singletons.
        // Without this, the next test would inherit a ticking record and the location handler's
        // state.
        LocRecordCacheHandler.getInstance().cancelTimer();
        CooLocationHandler.getInstance().release();
    }

    /** A GPS fix north of the start by the given degrees, ten seconds after the previous one. */
    private void feed(double dLat) {
        // Default fix: GPS, 5 m accuracy, 3 m/s. recordTakesOnlyGoodGpsFixes shows such a fix
        // passes the record's filters.
        feed(dLat, LocationManager.GPS_PROVIDER, 5, 3);
    }

    private void feed(double dLat, String provider, float accuracy, float speed) {
        Location location = new Location(provider);
        location.setLatitude(LAT + dLat);
        location.setLongitude(LON);
        location.setAccuracy(accuracy);
        location.setSpeed(speed);
        // The elapsed-realtime clock is set from the same millisecond value, so both fix times
        // advance together by 10 s per call.
        fixTime += 10000;
        location.setTime(fixTime);
        location.setElapsedRealtimeNanos(fixTime * 1_000_000L);
        // simulateLocation hands the fix to the registered listeners; idling the main looper then
        // runs whatever they posted in response.
        shadowOf(locationManager).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the record's one-second timer (a real thread) and runs what it posted. */
    private void tick() throws InterruptedException {
        // 1150 ms is just past one timer period, so at least one tick has fired. This is real
        // sleep, not looper time, because the timer thread is real.
        Thread.sleep(1150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands the step service what the screens asked of it, as the system would. */
    private void deliverServiceActions() {
        Intent intent;
        // Robolectric records startService calls without running them. The loop drains them in
        // order into onStartCommand and ends when none remain.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            stepService.onStartCommand(intent, 0, 1);
        }
    }

    private void steps(int total) {
        // The value is the counter's running total. The service counts the difference from its
        // baseline, so steps(5000) then steps(5030) adds 30.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(counter).setValues(new float[]{total})
                        .setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    /** Starts a run in the record cache, as the running screen does. */
    private LocRecordCacheHandler startRun(long start) {
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(app);
        // The same directory recordsARunWithPauseAndStopOpeningItsResult writes its saved record
        // to.
        cache.setDirPath(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + app.getString(R.string.run_gps_map_local_cache));
        CooLocationHandler.getInstance().init(app);
        // feed(0) gives the location handler a last fix at the start point, which startOrResume
        // takes as the run's first point.
        feed(0);
        cache.startOrResume(CooLocationHandler.getInstance().getLastLocation(), start);
        return cache;
    }

    /** A finished run of 222 m, held in the record cache as the running screen leaves it; returns its start. */
    private long finishRun() throws InterruptedException {
        long start = System.currentTimeMillis();
        LocRecordCacheHandler cache = startRun(start);
        // Two fixes 0.001 degrees apart, each followed by a timer tick: 111.19 + 111.19 gives the
        // 222 m the other tests expect (distance 222, shown as "0.22" km).
        feed(0.001);
        tick();
        feed(0.002);
        tick();
        // The end time is put four minutes after the start. Asserting true keeps later tests from
        // running on an unfinished record.
        assertTrue(cache.tryFinish(null, start + 4 * 60 * 1000));
        return start;
    }

    /** Runs the main looper until the condition holds (uploads go through Rx threads and OkHttp). */
    private static void waitFor(BooleanSupplier condition) {
        // At most 50 idle rounds; the assert after the loop turns a condition that never holds
        // into a failure instead of a hang.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            AppTesting.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Whether the run's upload is still pending. */
    private static boolean pending(long start) {
        List<GpsUploadUnCompletedRecord> records = new GpsUploadCache().getUncompletedRecords();
        // A null list from the cache counts as nothing pending.
        return records != null && records.stream().anyMatch(r -> r.start_timestamp == start);
    }

    /** The run the stand-in server keeps for that start, or null. */
    private static JsonObject serverRun(StandInServer server, long start) {
        Map<String, Map<Long, JsonObject>> runs = server.kept(GpsEndpoints.RUNS, LinkedHashMap::new);
        // The walk holds the map's lock. Outer keys are never examined: whichever inner map holds
        // this start timestamp gives the run.
        synchronized (runs) {
            for (Map<Long, JsonObject> own : runs.values()) {
                if (own.containsKey(start)) {
                    return own.get(start);
                }
            }
        }
        return null;
    }

    /** Points the app's server setting at an address where nothing answers while the action runs. */
    private static void offline(Runnable action) {
        String host = System.getProperty(ServerLocatorAssist.HOST_PROPERTY);
        // Only the host property changes, so code reading it while the action runs gets an address
        // where connections fail.
        System.setProperty(ServerLocatorAssist.HOST_PROPERTY, "127.0.0.200");
        try {
            action.run();
            // Three idle rounds let the failing request end and its error be handled before the
            // host is restored. The finally block restores it even if the action throws.
            for (int i = 0; i < 3; i++) {
                AppTesting.idle();
            }
        } finally {
            System.setProperty(ServerLocatorAssist.HOST_PROPERTY, host);
        }
    }

    /** Stop is held until its ring closes. */
    private static void holdStop(RunningLayout controls) {
        // Only ACTION_DOWN is sent, never ACTION_UP, so the press stays held while the looper
        // advances 5 s, long enough for the ring to close.
        controls.stopButton.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void recordsARunWithPauseAndStopOpeningItsResult() throws Exception {
        // A run started five minutes ago is still going, its record saved (the app was closed meanwhile):
        // the screen continues it.
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        cache.init(app);
        String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + app.getString(R.string.run_gps_map_local_cache);
        cache.setDirPath(dir);
        // Five minutes in the past, so the resumed run already has elapsed time when the screen
        // opens.
        long start = System.currentTimeMillis() - 5 * 60 * 1000;
        cache.startOrResume(null, start);
        // The timer startOrResume began is cancelled and the record written to its file, leaving
        // only the saved record for RunningActivity to pick up.
        cache.cancelTimer();
        GeoBinaryFileWriter.writeOrbitRecord(dir, cache.getRecordFileName(), cache.getOrbitRecord());
        // setup() runs create, start and resume. The screen's service requests are then handed
        // over by deliverServiceActions.
        ActivityController<RunningActivity> controller = Robolectric.buildActivity(RunningActivity.class).setup();
        RunningActivity activity = controller.get();
        deliverServiceActions();
        assertEquals("going", cache.getRecordStatus());
        assertEquals(start, cache.getOrbitRecord().getStartTime());
        // The first fix and tick set the track's first point at the start.
        feed(0);
        tick();

        // 5000 only sets the step baseline. 5030, after one 0.001-degree fix, gives 30 steps and
        // 111.19 m, shown as 0.11 km.
        steps(5000);
        feed(0.001);
        tick();
        steps(5030);
        LocationOrbitRecord record = cache.getOrbitRecord();
        assertEquals(111.19, record.getTotalDis(), 0.1);
        assertEquals(30, record.getTotalStep());
        assertEquals("0.11", ((TextView) activity.findViewById(R.id.distance)).getText().toString());

        // Pause: the service drops its step baseline; steps and time while paused do not count.
        RunningLayout controls = activity.findViewById(R.id.running_layout);
        controls.pauseButton.performClick();
        // Half a second of looper time lets the pause button's posted work run and its service
        // request be started before it is delivered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        deliverServiceActions();
        assertEquals("paused", cache.getRecordStatus());
        long timeBeforePause = record.getTotalTime();
        // 5500 arrives while paused; neither these steps nor the tick's second are added.
        steps(5500);
        tick();
        assertEquals(timeBeforePause, cache.getOrbitRecord().getTotalTime());
        // Under 200 m the run can't be stopped: a dialog offers to end it without a result.
        holdStop(controls);
        assertEquals("paused", cache.getRecordStatus());
        // 111 m is under 200 m, so holding stop leaves the record paused and shows the dialog,
        // which is dismissed to keep running.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        controls.playButton.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        deliverServiceActions();
        assertEquals("going", cache.getRecordStatus());
        // The baseline was dropped on pause, so 5510 sets a new one and 5520 adds 10: 30 + 10 =
        // 40. The 0.002 fix adds a second 111.19 m segment, for 222.39.
        steps(5510);
        steps(5520);
        feed(0.002);
        tick();
        assertEquals(40, cache.getOrbitRecord().getTotalStep());
        assertEquals(222.39, cache.getOrbitRecord().getTotalDis(), 0.1);

        // Stop: the record is done and its result opens.
        controls.pauseButton.performClick();
        // Pause first, then stop is held from the paused controls as above; 222 m now clears the
        // 200 m limit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        holdStop(controls);
        assertEquals("done", cache.getRecordStatus());
        // A finished record finishes the running screen and starts RunningResultActivity.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(RunningResultActivity.class.getName(), result.getComponent().getClassName());
        deliverServiceActions();
        // The controller is taken through pause, stop and destroy so the screen's teardown runs
        // inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    @Config(shadows = {ShadowGpsStatusLocationManager.class, ShadowScreenCapture.class})
    public void resultShowsTheRunAndSharesItsMapImage() throws Exception {
        LocRecordCacheHandler cache = LocRecordCacheHandler.getInstance();
        // finishRun's total time depends on the real time the ticks took, so the pace below is
        // computed from it instead of fixed.
        finishRun();
        long seconds = cache.getOrbitRecord().getTotalTime();

        RunningResultActivity result = Robolectric.buildActivity(RunningResultActivity.class).setup().get();
        assertEquals("0.22", ((TextView) result.findViewById(R.id.distance)).getText().toString());
        // Pace in seconds per km is 1000 divided by metres per second. For example, 120 s gives
        // 1000 / 1.85 = 540 (int), formatted through running_space as 9 and 0.
        int pace = (int) (1000 / (222.0 / seconds));
        assertEquals(String.format(result.getString(R.string.running_space), pace / 60, pace % 60),
                ((TextView) result.findViewById(R.id.pace)).getText().toString());

        // Share captures the map into an image file and hands the record on to the share card.
        result.findViewById(R.id.share).performClick();
        // ShadowScreenCapture reports the capture synchronously, so the share intent has been
        // started by the time performClick returns.
        Intent shareIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(RunningShareActivity.class.getName(), shareIntent.getComponent().getClassName());
        GpsRecord record = (GpsRecord) shareIntent.getSerializableExtra(RunningResultActivity.recordKey);
        // The image path carried in the record points at the file written from the captured
        // bitmap, so it must not be empty.
        assertTrue(new File(record.getImage_path()).length() > 0);
        assertEquals(222, record.getDistance());

        RunningShareActivity share = Robolectric.buildActivity(RunningShareActivity.class, shareIntent).setup().get();
        assertEquals("0.22", ((TextView) share.findViewById(R.id.distance)).getText().toString());
        share.findViewById(R.id.shareInstagram).performClick();
        // Only the latest broadcast is checked: saving the card ends with a media-scanner
        // broadcast for the saved image file.
        Intent saved = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saved.getAction());
        assertTrue(new File(saved.getData().getPath()).length() > 0);
    }

    @Test
    public void runTabGoAsksForGpsThenForLogin() {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RunMainTabView tabs = new RunMainTabView(host, Robolectric.buildAttributeSet().build());
        // A one-element array lets the anonymous listener record the callback, since a captured
        // local must be effectively final.
        boolean[] runSelected = {false};
        tabs.setListener(new RunMainTabView.RunMainTabViewLisenner() {
            @Override
            public void onWalkSelected() {
            }

            @Override
            public void onRunSelected() {
                runSelected[0] = true;
            }
        });
        // Clicking the run tab calls onRunSelected and swaps which underline view is visible.
        tabs.findViewById(R.id.rv_tab_run).performClick();
        assertTrue(runSelected[0]);
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.view_main_tab_run).getVisibility());
        assertEquals(View.GONE, tabs.findViewById(R.id.view_main_tab_walk).getVisibility());

        RunMainMapView map = new RunMainMapView(host, Robolectric.buildAttributeSet().build());
        CooLocationHandler.getInstance().init(app);
        // The location handler is initialised first, then GPS is switched off, so the go button
        // shows the dialog instead of going on.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        map.findViewById(R.id.imgv_run_togo).performClick();
        // The dialog's neutral button opens the system location settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.neutral).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(host).getNextStartedActivity().getAction());

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        map.findViewById(R.id.imgv_run_togo).performClick();
        // With GPS on again, the go button's next step opens LoginActivity, tagged with the
        // RunningGPS source.
        Intent login = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("RunningGPS", login.getStringExtra("LOGIN_FROM_SOURCE"));
    }

    @Test
    @Config(shadows = {ShadowGpsStatusLocationManager.class, ShadowScreenCapture.class})
    public void keepsAndUploadsTheRunRetryingAFailedUpload() throws Exception {
        StandInServer server = StandInServer.start();
        long start = finishRun();

        // The result screen keeps the run; its upload fails (no network) and stays pending.
        ActivityController<RunningResultActivity>[] result = new ActivityController[1];
        // The result screen is built while offline, so it keeps the run in GpsRunningCache and its
        // upload fails.
        offline(() -> result[0] = Robolectric.buildActivity(RunningResultActivity.class).setup());
        GpsRecord kept = new GpsRunningCache().getRecord(start);
        assertEquals(222, kept.getDistance());
        assertTrue(pending(start));
        assertNull(serverRun(server, start));

        // The next run's screen sends it again, with its track read from the record file.
        Robolectric.buildActivity(RunningActivity.class).setup();
        // Opening RunningActivity starts the retry; waitFor idles until the run's pending marker
        // is cleared.
        waitFor(() -> !pending(start));
        JsonObject run = serverRun(server, start);
        assertEquals(222, run.get("distance").getAsInt());
        // raw_data is a JSON string, so it is parsed again. Its three points are the fixes at 0,
        // 0.001 and 0.002 degrees fed by finishRun.
        JsonObject points = new JsonParser().parse(run.get("raw_data").getAsString()).getAsJsonObject();
        assertEquals(3, points.getAsJsonArray("points").size());
        // The image record saved for this start carries the server's run id, linking the later
        // image upload to its run.
        assertEquals(run.get("id").getAsLong(), new GpsUploadCache().getImageMap(start).id);

        // Sharing uploads the map image to that run.
        result[0].get().findViewById(R.id.share).performClick();
        // Sharing from the still-open result screen uploads the captured map; the image field
        // appears on the server's run once that request is handled.
        waitFor(() -> serverRun(server, start).has("image"));
        assertFalse(serverRun(server, start).get("image").getAsString().isEmpty());
        assertEquals("jpg", serverRun(server, start).get("image_type").getAsString());
    }

    @Test
    public void retrySendsEachPendingRunAndDropsWhatCannotBeSent() {
        StandInServer server = StandInServer.start();
        GpsUploadUtils uploads = new GpsUploadUtils();
        long first = System.currentTimeMillis();
        // Start timestamps 1 ms apart identify two distinct runs.
        long second = first + 1;
        offline(() -> {
            // Both uploads fail offline and leave pending markers.
            uploads.uploadRecord(record(first));
            uploads.uploadRecord(record(second));
        });
        assertTrue(pending(first) && pending(second));
        // A marker whose run is gone.
        GpsUploadUnCompletedRecord lost = new GpsUploadUnCompletedRecord();
        // A marker with no kept run behind it.
        lost.start_timestamp = first + 2;
        new GpsUploadCache().saveUncompletedRecord(lost);

        // One retry sends every pending run, one after the other.
        uploads.uploadUnfinishedRecords();
        // All three markers must clear: the two runs by being sent, the lost one without reaching
        // the server, as serverRun for first + 2 stays null.
        waitFor(() -> !pending(first) && !pending(second) && !pending(first + 2));
        // record sets the distance to 500 for every run.
        assertEquals(500, serverRun(server, first).get("distance").getAsInt());
        assertNotNull(serverRun(server, second));
        assertNull(serverRun(server, first + 2));

        // A run the server refuses is not kept pending either: only a failed request is retried.
        uploads.uploadRecord(record(0));
        // Waits until the server has received the new_record request for start 0. The extra idle
        // round then lets the refusal be handled before the marker and image record are checked.
        waitFor(() -> server.requests.stream().anyMatch(r -> r.path.endsWith("/gps_run/new_record")
                && new JsonParser().parse(r.bodyText()).getAsJsonObject().get("start_timestamp").getAsLong() == 0));
        AppTesting.idle();
        assertFalse(pending(0));
        assertNull(new GpsUploadCache().getImageMap(0));
    }

    /**
     * A minimal run: only the start timestamp and a 500 m distance are set, and the rest keep
     * GpsRecord's defaults.
     */
    private static GpsRecord record(long start) {
        GpsRecord record = new GpsRecord();
        record.setStart_timestamp(start);
        record.setDistance(500);
        return record;
    }

    @Test
    public void uploadingOneRunsImageKeepsTheOtherRunsImageRecord() {
        StandInServer server = StandInServer.start();
        GpsUploadUtils uploads = new GpsUploadUtils();
        GpsUploadCache cache = new GpsUploadCache();
        // Both uploads go through online, and each success stores an image record for its start,
        // which waitFor checks.
        uploads.uploadRecord(record(1000));
        uploads.uploadRecord(record(2000));
        waitFor(() -> cache.getImageMap(1000) != null && cache.getImageMap(2000) != null);

        // Run 1000's map image goes up, as the result screen sends it; only that run's image record is done with.
        GpsRunningImage image = new GpsRunningImage();
        image.image = "aW1hZ2U=";
        // The image is sent for start 1000 only.
        uploads.uploadRunningImage(1000, image);
        waitFor(() -> serverRun(server, 1000).has("image"));
        // Waits until either image record is gone, so the asserts below can tell which one was
        // removed.
        waitFor(() -> cache.getImageMap(1000) == null || cache.getImageMap(2000) == null);
        assertNotNull(cache.getImageMap(2000));
        assertNull(cache.getImageMap(1000));
    }

    @Test
    public void recordTakesOnlyGoodGpsFixes() throws Exception {
        // The network provider is enabled so that the network fix below is delivered at all.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        LocRecordCacheHandler cache = startRun(System.currentTimeMillis());
        tick();
        // Each of the next three fixes fails one check and is not added to the track, leaving the
        // distance at 0.
        feed(0.001, LocationManager.GPS_PROVIDER, 80, 3);        // over 60 m accuracy
        tick();
        feed(0.002, LocationManager.NETWORK_PROVIDER, 5, 3);     // not a GPS fix
        tick();
        feed(0.003, LocationManager.GPS_PROVIDER, 5, 70);        // faster than 60 m/s
        tick();
        assertEquals(0, cache.getOrbitRecord().getTotalDis(), 0.01);
        feed(0.004);
        tick();
        // The good fix at 0.004 is measured from the start point, the last accepted one: 4 ×
        // 111.19 = 444.78 m.
        assertEquals(444.78, cache.getOrbitRecord().getTotalDis(), 0.1);
    }

    @Test
    public void resultPaceIsCappedAt99Minutes59() throws Exception {
        finishRun();
        // 7200 s gives 1000 / (222 / 7200) ≈ 32432 s per km, about 540 minutes, which the result
        // screen caps at 99 min 59 s.
        LocRecordCacheHandler.getInstance().getOrbitRecord().setTotalTime(2 * 60 * 60);   // 222 m in two hours
        RunningResultActivity result = Robolectric.buildActivity(RunningResultActivity.class).setup().get();
        assertEquals(String.format(result.getString(R.string.running_space), 99, 59),
                ((TextView) result.findViewById(R.id.pace)).getText().toString());
    }
}
