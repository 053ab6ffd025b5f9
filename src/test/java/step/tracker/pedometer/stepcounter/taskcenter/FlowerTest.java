/*
 * Checks the flower step-reward rules on an app reset to a fresh install. refreshTasks turns
 * today's and yesterday's step counts into one bubble per step level reached, each kept as a
 * FlowerStepTaskDao row, and drops a bubble once its row is marked rewarded. The second test opens
 * the flower card from the debug screen's button and taps it. setUp clears the process-wide
 * singletons before pointing the app at the server, then initialises BaseSPHandler, so each test
 * starts with empty settings and an empty database.
 */
package step.tracker.pedometer.stepcounter.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.TestActivity;
import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.reform.main.flower.FlowerNotiActivity;
import step.tracker.pedometer.stepcounter.taskcenter.base.BaseSPHandler;
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerStepTaskDao;
import step.tracker.pedometer.stepcounter.taskcenter.model.FlowerStepTaskHelper;
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.FlowerTaskBean;
import step.tracker.pedometer.stepcounter.taskcenter.utils.DateUtils;

/** The flower's rules (its Home card, page and evening poll are behind TaskCenterABHelper, off as written): a coin bubble per step level a day; its card. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FlowerTest {
    /**
     * The test application, used to build intents and to read which activity was started next.
     */
    private Application app;

    @Before
    public void setUp() {
        // each test starts as a fresh install: the process-wide settings and database of the test before go
        ReflectionHelpers.setStaticField(SharePreUtils.class, "instance", null);
        // Both DbHelper statics are cleared, because leaving either set would let this test reach
        // an object the test before created.
        ReflectionHelpers.setStaticField(DbHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(DbHelper.class, "liteOrm", null);
        ReflectionHelpers.setStaticField(BaseSPHandler.class, "instance", null);
        ReflectionHelpers.setStaticField(step.tracker.pedometer.stepcounter.notification.StepsStatusNotificationBarFactory.class, "instance", null);
        ReflectionHelpers.setStaticField(step.tracker.pedometer.stepcounter.service.JobSchedulerManager.class, "instance", null);
        // Comes after the resets, so nothing it sets up is wiped by them.
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        // The handler's instance was nulled above, so it must be initialised again with the
        // application before any flower task is read or saved.
        BaseSPHandler.getInstance().init(app);
        // Three idle passes let the work queued at start finish before a test body runs.
        idle(3);
    }

    /**
     * Each AppTesting.idle call is one pass of queued work; callers pick the number of passes a
     * step needs.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            AppTesting.idle();
        }
    }

    /**
     * Reduces tasks to their unique ids, such as "step_500_" plus the date, so the assertions can
     * compare sets and ignore list order.
     */
    private static HashSet<String> ids(List<FlowerTaskBean> tasks) {
        HashSet<String> ids = new HashSet<>();
        for (FlowerTaskBean task : tasks) {
            ids.add(task.generateUniqueId());
        }
        return ids;
    }

    @Test
    public void eachStepLevelMakesOneBubbleADayUntilItIsCollected() {
        String today = DateUtils.getTodayDate();
        String yesterday = DateUtils.getYesterdayDate();
        FlowerStepTaskHelper helper = new FlowerStepTaskHelper();
        // The first argument is today's steps and the second is yesterday's; 499 and 0 stay below
        // the 500 level, so there are no bubbles.
        assertEquals(0, helper.refreshTasks(499, 0).size());
        // Worked example: 1200 today reaches 500 and 1000, and 2500 yesterday reaches 500, 1000
        // and 2000, which gives five ids.
        assertEquals(new HashSet<>(Arrays.asList("step_500_" + today, "step_1000_" + today,
                "step_500_" + yesterday, "step_1000_" + yesterday, "step_2000_" + yesterday)), ids(helper.refreshTasks(1200, 2500)));
        // more steps later in the day add the next level once
        ArrayList<FlowerTaskBean> tasks = helper.refreshTasks(2100, 2500);
        // 2100 today adds only today's 2000 level; the five earlier bubbles are kept, not made
        // again, so the count is 6.
        assertEquals(6, tasks.size());
        assertTrue(ids(tasks).contains("step_2000_" + today));
        // a collected bubble is gone
        FlowerTaskBean collected = FlowerStepTaskDao.queryTask(today, "step_500");
        collected.setHasGotRewards(true);
        FlowerStepTaskDao.saveTask(collected);
        // Only the collected bubble leaves; the other rows still stand.
        assertFalse(ids(helper.refreshTasks(2100, 2500)).contains("step_500_" + today));
    }

    /** The flower card, opened as its debug entry opens it (the evening poll that brings it is behind the switch): a tap opens the app. */
    @Test
    public void theFlowerCardOpensTheApp() {
        // The debug screen is built from an intent with ACTION_STEPS_TEST, the way it is meant to
        // be opened.
        Activity debug = Robolectric.buildActivity(TestActivity.class,
                new Intent(TestActivity.ACTION_STEPS_TEST).setClass(app, TestActivity.class)).setup().get();
        // Clears anything started during the debug screen's setup, so the next started activity is
        // the one the button opens.
        shadowOf(app).clearNextStartedActivities();
        debug.findViewById(R.id.btn_flower_push).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FlowerNotiActivity.class.getName(), intent.getComponent().getClassName());
        // The card is built from the very intent the button started, so it gets the same extras.
        FlowerNotiActivity card = Robolectric.buildActivity(FlowerNotiActivity.class, intent).setup().get();

        // a tap on the card opens the app (at its welcome, the guide not done yet)
        View content = card.findViewById(R.id.cl_content);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the card's content view.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertTrue(card.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
    }
}
