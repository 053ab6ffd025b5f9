package step.tracker.pedometer.stepcounter.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.daltedex.business.IProcessMain;
import com.daltedex.business.daemon.ProcessMainService;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.utils.SharePreUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

import standin.CoinEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.reform.main.flower.FlowerNotiActivity;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerStepTaskDao;
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerStepTaskHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean;
import step.tracker.pedometer.stepcounter.taskcenter.utils.DateUtils;
import step.tracker.pedometer.stepcounter.taskcenter.view.TaskCenterOptActivity;
import step.tracker.pedometer.stepcounter.taskcenter.view.web.CusFlowerWebInterface;
import step.tracker.pedometer.stepcounter.utils.TestMockUtils;

/** The flower: steps turn into coin bubbles, a tap on one collects its coins; the evening reminder. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlowerTest {
    private final TimeZone zone = TimeZone.getDefault();
    private StandInServer server;
    private Application app;
    private StepService service;

    @Before
    public void setUp() {
        // each test starts as a fresh install: the process-wide settings and database of the test before go
        ReflectionHelpers.setStaticField(SharePreUtils.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "liteOrm", null);
        ReflectionHelpers.setStaticField(BaseSPHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(step.tracker.pedometer.stepcounter.notification.StepsStatusNotificationBarFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(step.tracker.pedometer.stepcounter.service.JobSchedulerManager.class, "instance", null);
        server = AppTesting.pointAtStandIn();
        System.setProperty("taskcenter.server", server.baseUrl() + CoinEndpoints.PREFIX);
        app = RuntimeEnvironment.getApplication();
        CoinEndpoints.putTask(server, TaskCenterTest.task("step_500", "flower", 1, 5));
        CoinEndpoints.putTask(server, TaskCenterTest.task("step_1000", "flower", 1, 10));
        CoinEndpoints.putTask(server, TaskCenterTest.task("step_2000", "flower", 1, 20));
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(8);
        account.setAuthToken("auth-8");
        LoginUserCache.getInstance().saveAccountInfo(account);
        // the flower's test group, as the debug screen sets it
        TestMockUtils.setMockUs(true);
        BaseSPHandler.getInstance().init(app);
        BaseSPHandler.getInstance().putString("flower_and_push", "2");
        idle(3);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.onDestroy();
        }
        TestMockUtils.setMockUs(false);
        BaseSPHandler.getInstance().putString("flower_and_push", "0");
        TimeZone.setDefault(zone);
    }

    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            AppTesting.idle();
        }
    }

    /** Walks the day's steps: the step counter's events reach the step service. */
    private void walk(int steps) {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        sensors.addSensor(counter);
        service = AppTesting.runStepService();
        idle(3);
        for (float value : new float[] {5000, 5000 + steps}) {
            sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(counter)
                    .setValues(new float[] {value}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        }
        AppTesting.idle();
        assertEquals(steps, new step.tracker.pedometer.stepcounter.utils.StepHelper().getCurrentStepCount());
    }

    private int balance() throws Exception {
        java.net.URL url = new java.net.URL(server.baseUrl() + CoinEndpoints.PREFIX + "/v1.0/incentive/point?access_token=" + TokenProvider.getToken(app));
        try (java.io.InputStream in = url.openStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8))
                    .getAsJsonObject().get("current_point").getAsInt();
        }
    }

    private static HashSet<String> ids(List<FlowerTaskBean> tasks) {
        HashSet<String> ids = new HashSet<>();
        for (FlowerTaskBean task : tasks) {
            ids.add(task.generateUniqueId());
        }
        return ids;
    }

    @Test
    public void stepsTurnIntoBubblesOnTheFlowerAndATapCollectsTheirCoins() throws Exception {
        walk(1200);
        int before = balance();
        ShadowChoreographer.setPaused(true);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(2);
        // Home's flower asks to be watered; a tap opens the task center with the flower on top
        View flower = main.findViewById(step.tracker.pedometer.stepcounter.R.id.home_main_flower);
        assertEquals(View.VISIBLE, flower.getVisibility());
        flower.performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !TaskCenterOptActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        TaskCenterOptActivity activity = Robolectric.buildActivity(TaskCenterOptActivity.class, intent).setup().get();
        idle(3);
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.webview_task_flower));
        CusFlowerWebInterface flowerApp = (CusFlowerWebInterface) page.getJavascriptInterface("flowerApp");

        // the flower page asks for its bubbles: one for each step level walked
        flowerApp.queryFlowerTask();
        String today = DateUtils.getTodayDate();
        for (int i = 0; i < 8 && !String.valueOf(page.getLastEvaluatedJavascript()).contains("step_"); i++) {
            AppTesting.idle();
        }
        String bubbles = page.getLastEvaluatedJavascript();
        assertTrue(bubbles, bubbles.contains("step_500_" + today) && bubbles.contains("step_1000_" + today));
        assertFalse(bubbles, bubbles.contains("step_2000"));

        // a tap on the 500-step bubble collects its coins and takes it off the flower
        flowerApp.clickFlowerTaskPop("step_500_" + today);
        idle(3);
        assertEquals(before + 5, balance());
        assertEquals("removeFlowerTaskPop(\"step_500_" + today + "\")", page.getLastEvaluatedJavascript());
        assertTrue(FlowerStepTaskDao.queryTask(today, "step_500").isHasGotRewards());
        // tapped again: collected already, nothing more is paid
        flowerApp.clickFlowerTaskPop("step_500_" + today);
        idle(3);
        assertEquals(before + 5, balance());
    }

    @Test
    public void eachStepLevelMakesOneBubbleADayUntilItIsCollected() {
        String today = DateUtils.getTodayDate();
        String yesterday = DateUtils.getYesterdayDate();
        FlowerStepTaskHelper helper = new FlowerStepTaskHelper();
        assertEquals(0, helper.refreshTasks(499, 0).size());
        assertEquals(new HashSet<>(Arrays.asList("step_500_" + today, "step_1000_" + today,
                "step_500_" + yesterday, "step_1000_" + yesterday, "step_2000_" + yesterday)), ids(helper.refreshTasks(1200, 2500)));
        // more steps later in the day add the next level once
        ArrayList<FlowerTaskBean> tasks = helper.refreshTasks(2100, 2500);
        assertEquals(6, tasks.size());
        assertTrue(ids(tasks).contains("step_2000_" + today));
        // a collected bubble is gone
        FlowerTaskBean collected = FlowerStepTaskDao.queryTask(today, "step_500");
        collected.setHasGotRewards(true);
        FlowerStepTaskDao.saveTask(collected);
        assertFalse(ids(helper.refreshTasks(2100, 2500)).contains("step_500_" + today));
    }

    @Test
    public void inTheEveningWaitingBubblesBringTheFlowerCardWhichOpensTheApp() throws Exception {
        walk(600);
        // 20:00 where the user is: the hour the reminder is given
        int offset = Math.floorMod(20 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset)));
        // the SDK's polling ticks, a minute apart
        IProcessMain polling = IProcessMain.Stub.asInterface(
                Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent()));
        polling.execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        polling.execute();
        idle(3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !FlowerNotiActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        FlowerNotiActivity card = Robolectric.buildActivity(FlowerNotiActivity.class, intent).setup().get();

        // a tap on the card opens the app (at its welcome, the guide not done yet)
        View content = card.findViewById(step.tracker.pedometer.stepcounter.R.id.cl_content);
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        content.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(card.isFinishing());
        assertEquals(step.tracker.pedometer.stepcounter.activity.WelcomeActivity.class.getName(),
                shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
