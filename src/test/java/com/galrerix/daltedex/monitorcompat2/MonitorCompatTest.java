package com.galrerix.daltedex.monitorcompat2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.util.Printer;

import com.galrerix.daltedex.monitorcompat2.backgroundmonitor.MemoryMonitor;
import com.galrerix.daltedex.monitorcompat2.loopermonitor.LooperMonitor;
import com.galrerix.daltedex.monitorcompat2.loopermonitor.LooperMonitorCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonitorCompatTest {
    private static final List<Object[]> reports = new CopyOnWriteArrayList<>();
    private static final IMonitorConfig config = new IMonitorConfig() {
        @Override
        public void report(String key, Map value) {
            reports.add(new Object[]{key, value});
        }

        @Override
        public List<String> getInAppPrefixes() {
            return Arrays.asList("com.galrerix.daltedex.monitorcompat2");
        }
    };

    @Before
    public void mainProcess() {
        // As on a device: the main process is named after the package.
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().processName = app.getPackageName();
    }

    private static List<Map> lagReports() {
        List<Map> lags = new ArrayList<>();
        for (Object[] report : reports) {
            if (MonitorHandler.KEY_PATH_METHOD_LAG_STAT.equals(report[0])) {
                lags.add((Map) report[1]);
            }
        }
        return lags;
    }

    private static void waitForLagReports(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (lagReports().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    @Test
    public void watchedActivityIsTrackedAndReleasedWhenUnwatched() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        int before = MemoryMonitor.getInstance().countDestroyedActivities();
        MonitorCompat.getInstance().watchActivity(activity);
        assertEquals(before, MemoryMonitor.getInstance().countDestroyedActivities());
        MonitorCompat.getInstance().unwatchActivity(activity);
        // Unwatched but still referenced here: it counts as destroyed and not yet collected.
        assertEquals(before + 1, MemoryMonitor.getInstance().countDestroyedActivities());
    }

    @Test
    public void mainLooperLagIsRecordedAndReported() throws Exception {
        MonitorCompat.getInstance().init(RuntimeEnvironment.getApplication(), config);
        int before = lagReports().size();
        // Robolectric's looper runs messages without the logging printer; dispatch one the way
        // Looper.loop does, through the printer the monitor installed.
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
        sleepInApp(900);
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        waitForLagReports(before + 1);
        assertTrue("no lag reported", lagReports().size() > before);
        Map lag = lagReports().get(before);
        assertTrue(String.valueOf(lag), String.valueOf(lag.get(MonitorHandler.KEY_LAG_STACK)).contains("sleepInApp"));
        assertTrue(Integer.parseInt((String) lag.get(MonitorHandler.KEY_LAG_COST)) >= 500);
    }

    @Test
    public void stoppedMonitorReportsNoLagUntilResumed() throws Exception {
        MonitorCompat.getInstance().init(RuntimeEnvironment.getApplication(), config);
        MonitorHandler.getInstance().stop();
        int before = lagReports().size();
        Printer printer = ReflectionHelpers.getField(Looper.getMainLooper(), "mLogging");
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
        sleepInApp(900);
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        waitForLagReports(before + 1);
        MonitorCompat.getInstance().resumeLagMonitor();
        assertEquals(before, lagReports().size());
    }

    /** A looper message's stop is told with the same id as its start. */
    @Test
    public void messageStopHasTheIdOfItsStart() throws Exception {
        List<String> told = new ArrayList<>();
        LooperMonitorCallback callback = (LooperMonitorCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{LooperMonitorCallback.class}, (proxy, method, args) -> {
                    if (method.getName().startsWith("onMessageSt")) {
                        told.add(method.getName() + " " + args[0]);
                    }
                    return null;
                });
        Object monitor = ReflectionHelpers.callConstructor(Class.forName("com.galrerix.daltedex.monitorcompat2.loopermonitor.LooperMonitorImpl"),
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication()),
                ClassParameter.from(LooperMonitor.Config.class, LooperMonitor.newConfig()),
                ClassParameter.from(IMonitorConfig.class, config),
                ClassParameter.from(LooperMonitorCallback.class, callback),
                ClassParameter.from(boolean.class, false));
        ReflectionHelpers.setField(monitor, "started", true);
        Printer printer = ReflectionHelpers.getField(monitor, "messagePrinter");
        for (int i = 0; i < 2; i++) {
            printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 1");
            printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        }
        assertEquals(Arrays.asList("onMessageStart 1", "onMessageStop 1", "onMessageStart 2", "onMessageStop 2"), told);
    }

    /** An in-app method waiting in a system call: an API lag. */
    private static void sleepInApp(long millis) throws InterruptedException {
        Thread.sleep(millis);
    }

    @Test
    public void onlyLagsOverTheirTypesThresholdAreReported() throws Exception {
        MonitorCompat.getInstance().init(RuntimeEnvironment.getApplication(), config);
        StackTraceElement[] stack = new Throwable().getStackTrace();
        MonitorHandler handler = MonitorHandler.getInstance();
        int before = lagReports().size();
        handler.reportLag(1, LooperMonitor.LAG_TYPE.API, stack, 499.9);
        handler.reportLag(2, LooperMonitor.LAG_TYPE.NORMAL, stack, 9000);
        handler.reportLag(3, LooperMonitor.LAG_TYPE.ROOT, stack, 1999);
        handler.reportLag(4, LooperMonitor.LAG_TYPE.FREEZE, stack, 4999);
        handler.reportLag(5, LooperMonitor.LAG_TYPE.API, stack, 500);
        handler.reportLag(6, LooperMonitor.LAG_TYPE.ROOT, stack, 2000);
        handler.reportLag(7, LooperMonitor.LAG_TYPE.FREEZE, stack, 5000);
        handler.reportLag(8, LooperMonitor.LAG_TYPE.API, new StackTraceElement[]{stack[0]}, 900);
        waitForLagReports(before + 3);
        Thread.sleep(200);
        List<Object> ids = new ArrayList<>();
        for (Map lag : lagReports().subList(before, lagReports().size())) {
            ids.add(lag.get(MonitorHandler.KEY_LAG_MSG_ID));
        }
        assertEquals(Arrays.<Object>asList(5L, 6L, 7L), ids);
    }
}
