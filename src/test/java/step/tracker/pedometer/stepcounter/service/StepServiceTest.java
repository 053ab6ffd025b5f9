package step.tracker.pedometer.stepcounter.service;

import static step.tracker.pedometer.stepcounter.AppTesting.click;
import static step.tracker.pedometer.stepcounter.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import com.daltedex.business.IProcessMain;
import com.daltedex.business.daemon.ProcessMainService;
import com.daltedex.business.utils.SharePreUtils;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.notification.StepsStatusNotificationBarFactory;
import step.tracker.pedometer.stepcounter.service.step.StepService;

/**
 * Counting steps in the background: sensor events posted to StepService end as today's count in table step,
 * on Home and in the notification; pause and resume from Me; the goal and distance unit from Me read back
 * by Home and the service; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StepServiceTest {
    private Application app;
    private ShadowSensorManager sensors;
    private StepService service;

    @Before
    public void startApp() {
        // Each test starts as a fresh install: the process-wide settings and database of the test before go.
        ReflectionHelpers.setStaticField(SharePreUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "liteOrm", null);
        ReflectionHelpers.setStaticField(StepsStatusNotificationBarFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(JobSchedulerManager.class, "instance", null);
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
    }

    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    private Sensor sensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private StepService startService() {
        service = AppTesting.runStepService();
        AppTesting.idle();
        return service;
    }

    private void post(Sensor sensor, float... values) {
        for (float value : values) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[] {value}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        AppTesting.idle();
    }

    /** Hands the service the requests the app started it with, as the system would. */
    private void deliverStarts() {
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && StepService.class.getName().equals(intent.getComponent().getClassName())) {
                service.onStartCommand(intent, 0, 1);
            }
        }
        AppTesting.idle();
    }

    /** Has the service save (as it does when the screen comes on) and waits for the day's row to hold steps. */
    private StepData savedRow(String day, int steps) throws InterruptedException {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppTesting.idle();
        StepData row = null;
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            List<StepData> rows = STDbUtils.queryStepDataByDay(day);
            row = rows == null || rows.isEmpty() ? null : rows.get(0);
            if (row != null && row.getStep() == steps) {
                break;
            }
        }
        assertNotNull(row);
        return row;
    }



    @Test
    public void counterStepsEndAsTodaysCountInTableStepOnHomeAndInTheNotification() throws Exception {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();

        post(counter, 5000, 5100, 5250);

        assertEquals(250, service.getCurrentStep());
        assertEquals("250", text(main, R.id.home_main_steps));
        assertEquals(250, savedRow(STDbUtils.getTodayDate(), 250).getStep());
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(main.getString(R.string.home_main_active_time, service.getActiveTimeText()),
                text(main, R.id.home_main_active_time));
    }

    @Test
    public void pauseFromMeStopsTheCountRisingUntilResumed() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        post(counter, 100, 140);
        click(main, R.id.tab_me);

        click(main, R.id.switch_track_step);
        deliverStarts();
        post(counter, 400);
        assertEquals(40, service.getCurrentStep());

        click(main, R.id.switch_track_step);
        deliverStarts();
        post(counter, 420);
        assertEquals(60, service.getCurrentStep());
    }

    @Test
    public void goalAndDistanceUnitFromMeShowOnHome() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        click(main, R.id.tab_me);

        click(main, R.id.setting_daily_step_goal);
        android.app.Dialog goal = ShadowDialog.getLatestDialog();
        goal.findViewById(R.id.rb_get_one).performClick();
        goal.findViewById(R.id.btnSave).performClick();
        click(main, R.id.set_distance_unit);
        android.app.Dialog unit = ShadowDialog.getLatestDialog();
        unit.findViewById(R.id.rb_unit_mile).performClick();
        unit.findViewById(R.id.btnSave).performClick();
        deliverStarts();
        post(counter, 10, 30);

        assertEquals(10000, service.getPlanSteps());
        click(main, R.id.tab_main);
        assertEquals(main.getString(R.string.home_main_goal, "10,000"), text(main, R.id.home_main_goal));
        assertTrue(text(main, R.id.home_main_distance).endsWith(main.getString(R.string.unit_mile)));
    }

    @Test
    public void keepAliveJobRestartsTheStepServiceOnlyOnceItHasGoneQuiet() throws Exception {
        startService();
        JobInfo job = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertEquals(AliveJobService.class.getName(), job.getService().getClassName());
        service.onDestroy();
        service = null;
        while (shadowOf(app).getNextStartedService() != null) {
        }

        AliveJobService alive = Robolectric.buildService(AliveJobService.class).create().get();
        alive.onStartJob(jobParameters());
        AppTesting.idle();
        assertEquals(null, shadowOf(app).getNextStartedService());

        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        alive.onStartJob(jobParameters());
        AppTesting.idle();
        assertEquals(StepService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(alive).getIsJobFinished());
        assertTrue(shadowOf(alive).getIsRescheduleNeeded());
    }

    /** The system's job parameters, which only the system builds. */
    private static JobParameters jobParameters() throws Exception {
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        return (JobParameters) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, JobParameters.class);
    }

    @Test
    public void bbasePollingUploadsTheStepsHourlyAfterAMinutesIdle() throws Exception {
        startService();
        IProcessMain polling = IProcessMain.Stub.asInterface(
                Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent()));
        while (shadowOf(app).getNextStartedService() != null) {
        }

        polling.execute();
        assertEquals(null, shadowOf(app).getNextStartedService());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        polling.execute();
        Intent upload = shadowOf(app).getNextStartedService();
        assertEquals(StepService.class.getName(), upload.getComponent().getClassName());
        assertEquals("action_upload_data", upload.getStringExtra("service_action"));
    }

    @Test
    public void theCountSurvivesARestartAndTakesInTheStepsWalkedMeanwhile() throws Exception {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        post(counter, 5000, 5250);
        savedRow(STDbUtils.getTodayDate(), 250);
        service.onDestroy();

        startService();
        assertEquals(250, service.getCurrentStep());
        post(counter, 5300);
        assertEquals(300, service.getCurrentStep());
    }

    @Test
    public void aNewDayKeepsYesterdaysRowAndCountsFromZero() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        try {
            // Twenty-four hours apart, so the second zone is always the day after the first.
            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
            Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
            startService();
            post(counter, 7000, 7300);
            String yesterday = STDbUtils.getTodayDate();

            TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-12"));
            app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
            AppTesting.idle();
            assertEquals(0, service.getCurrentStep());
            post(counter, 7400, 7450);

            assertEquals(50, service.getCurrentStep());
            assertEquals(300, savedRow(yesterday, 300).getStep());
            assertEquals(50, savedRow(STDbUtils.getTodayDate(), 50).getStep());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void detectorCountsWhereThereIsNoCounter() {
        Sensor detector = sensor(Sensor.TYPE_STEP_DETECTOR);
        startService();
        post(detector, 1, 1, 0.5f, 1);
        assertEquals(3, service.getCurrentStep());
    }

    @Test
    public void detectorStepsAreNotCountedAgainWhenTheCounterReportsThem() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = sensor(Sensor.TYPE_STEP_DETECTOR);
        startService();
        post(counter, 1000);
        post(detector, 1, 1, 1);
        assertEquals(3, service.getCurrentStep());
        post(counter, 1003, 1010);
        assertEquals(10, service.getCurrentStep());
    }

    @Test
    public void stepsWalkedWithTheScreenOffAddTheirActiveTimeOnce() {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        post(counter, 1000, 1100);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppTesting.idle();
        post(counter, 1300);
        long walked = service.getActiveTimeMs();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppTesting.idle();
        assertEquals(walked, service.getActiveTimeMs());
    }

    @Test
    public void theCountOnlyGrows() throws Exception {
        Sensor counter = sensor(Sensor.TYPE_STEP_COUNTER);
        startService();
        post(counter, 5000, 5100);
        post(counter, 20, 50);
        assertEquals(130, service.getCurrentStep());

        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 40, 0, 0f, 0f, 2000);
        STNavigator.updateStepData(app);
        deliverStarts();
        assertEquals(130, service.getCurrentStep());
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 900, 0, 0f, 0f, 2000);
        STNavigator.updateStepData(app);
        deliverStarts();
        assertEquals(900, service.getCurrentStep());
    }
}
