package step.tracker.pedometer.stepcounter.reform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.bmi.BmiTextView;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.HistoryStatureInfo;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI;
import step.tracker.pedometer.stepcounter.reform.cache.preference.PreKeys;
import step.tracker.pedometer.stepcounter.reform.main.home.model.DrinkWaterDao;
import step.tracker.pedometer.stepcounter.reform.main.home.model.DrinkWaterHelper;
import step.tracker.pedometer.stepcounter.reform.main.home.model.bean.WaterDrinkBean;
import step.tracker.pedometer.stepcounter.reform.me.NotificationsActivity;
import step.tracker.pedometer.stepcounter.reform.trends.step.TrendsStepV2Fragment;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.stature.RecordStatureActivity;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

/**
 * Home, Trends and body data as a user reaches them from the main screen: today's steps on Home,
 * the week / month / year sums of table step on Trends, height and weight recorded from the Trends
 * weight page into tables bmi and staturehistory, and the BMI bands beneath.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeBodyDataTest {
    private StepService service;

    @Before
    public void startApp() {
        AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
    }

    /** The system runs one step service; a test's own must not go on saving into the next test's table step. */
    @After
    public void stopService() {
        if (service != null) {
            service.onDestroy();
        }
    }

    @Test
    public void homeShowsTodaysStepsFromTheStepService() {
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 4321, 600000L, 150.5f, 3.2f, 8000);
        // The goal as the guide's goal page saves it.
        SharePreUtils.getInstance().putInt("default_plan_step", 8000);
        service = AppTesting.runStepService();
        // the service loads today's row on its own thread
        for (long end = System.currentTimeMillis() + 30000; service.getCurrentStep() != 4321 && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        Activity main = openMain();

        assertEquals(StringUtil.formatIntGrouped(4321), text(main, R.id.home_main_steps));
        assertTrue(text(main, R.id.home_main_goal), text(main, R.id.home_main_goal).contains(StringUtil.formatIntGrouped(8000)));
    }

    @Test
    public void trendsSumTheWeekMonthAndYearOfTableStep() {
        Calendar today = Calendar.getInstance();
        // The week runs from the locale's first day of the week (Sunday in en-US) to today, also
        // across New Year.
        int daysIntoWeek = (today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek() + 7) % 7;
        // Today's row is left to the step service, which keeps today's count itself.
        int[] daysAgo = {1, 3, 20, 200};
        int[] steps = {1000, 2000, 4000, 8000};
        int week = 0;
        int month = 0;
        int year = 0;
        for (int i = 0; i < daysAgo.length; i++) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_YEAR, -daysAgo[i]);
            STDbUtils.saveStepData(STDbUtils.formatDate(day.getTimeInMillis()), steps[i], 0L, 0f, 0f, 8000);
            if (daysAgo[i] <= daysIntoWeek) {
                week += steps[i];
            }
            if (day.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                year += steps[i];
                if (day.get(Calendar.MONTH) == today.get(Calendar.MONTH)) {
                    month += steps[i];
                }
            }
        }
        service = AppTesting.runStepService();
        Activity main = openMain();
        click(main, R.id.tab_trends);

        View page = stepTrendsPage(main);
        assertTotal(page, week);
        click(page, R.id.tv_month);
        assertTotal(page, month);
        click(page, R.id.tv_year);
        assertTotal(page, year);
    }

    @Test
    @Config(qualifiers = "en-rGB-w360dp-h640dp-xhdpi")
    public void heightAndWeightRecordedFromTheTrendsWeightPageGiveTheBmiAndWaterGoal() {
        STSettings.getInstance().saveBoolean(PreKeys.newUserDrinkWaterGuideKey, true);
        service = AppTesting.runStepService();
        Activity main = openMain();
        click(main, R.id.tab_trends);
        ViewPager pager = main.findViewById(R.id.viewPager_trend);
        pager.setCurrentItem(1);
        AppTesting.idle();

        // With no record yet the weight page opens the stature screen once by itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(RecordStatureActivity.class.getName(), intent.getComponent().getClassName());
        Activity record = Robolectric.buildActivity(RecordStatureActivity.class, intent).setup().get();
        AppTesting.idle();
        drag(record.findViewById(R.id.height_info_set).findViewById(R.id.ruler), 10);
        drag(record.findViewById(R.id.weight_info_set).findViewById(R.id.ruler), 50);
        click(record, R.id.btn_record);
        assertTrue(record.isFinishing());

        SMBMI bmi = STDbUtils.queryLatestBmi();
        assertNotNull(bmi);
        assertEquals(180f, bmi.getHeightInCm(), 0.01f);
        assertEquals(65f, bmi.getWeightInKg(), 0.01f);
        assertEquals(20.1f, bmi.getBmi(), 0.001f);
        List<HistoryStatureInfo> history = DbHelper.getInstance().queryAll(HistoryStatureInfo.class);
        assertEquals(1, history.size());
        assertEquals(new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime()),
                history.get(0).getDate_name());

        // Back on the weight page the record and its BMI show.
        pager.setCurrentItem(0);
        pager.setCurrentItem(1);
        AppTesting.idle();
        assertEquals("20.1", text(main, R.id.tv_bmi));
        assertEquals("65.0", text(main, R.id.tv_weight));
        // The normal band's colour, and the daily water goal from the new weight (40 a kg).
        assertEquals(Color.parseColor("#08be7e"), ((TextView) main.findViewById(R.id.tv_bmi)).getCurrentTextColor());
        assertEquals(65 * 40, STSettings.getInstance().getInt("drink_water_total_num", 0));
    }

    @Test
    public void aCupOfWaterTappedOnHomeIsLoggedForTodayAgainstTheGoal() {
        // frames run only as the clock is idled forward, as on a device
        ShadowChoreographer.setPaused(true);
        // The drink water card shows where the stored A/B flag is on and the guide's water page
        // was passed (it sets the goal).
        STSettings.getInstance().saveBoolean(PreKeys.newUserDrinkWaterGuideKey, true);
        STSettings.getInstance().saveBoolean(PreKeys.drinkWaterGuideShownKey, true);
        DrinkWaterHelper.Companion.resetTotalNum();
        service = AppTesting.runStepService();
        Activity main = openMain();

        View card = main.findViewById(R.id.home_main_drink_water);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals(8, DrinkWaterDao.getBeansByDate(STDbUtils.getTodayDate()).size());
        click(card.findViewById(R.id.wv_0), R.id.water_view_add);
        AppTesting.idle();

        int drunk = 0;
        int water = 0;
        for (WaterDrinkBean bean : DrinkWaterDao.getBeansByDate(STDbUtils.getTodayDate())) {
            if (bean.getHasDrunk()) {
                drunk++;
                water += bean.getWaterNum();
            }
        }
        assertEquals(1, drunk);
        assertEquals(2400 / 8, water);
        assertTrue(text(card, R.id.tv_drink_water_tip_2).contains("300"));

        // the celebration's light turns until the popup is closed, and stands still after
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        AppTesting.idle();
        click(popup.getContentView(), R.id.tv_drink_water_great);
        assertFalse(popup.isShowing());
        View light = popup.getContentView().findViewById(R.id.iv_drink_water_light);
        float turned = light.getRotation();
        AppTesting.idle();
        assertEquals(turned, light.getRotation(), 0f);
    }

    @Test
    public void theStepsNotificationSwitchIsSavedAndObeyedByTheStepService() {
        service = AppTesting.runStepService();
        Activity main = openMain();
        click(main, R.id.tab_me);
        click(main, R.id.setting_notification);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NotificationsActivity.class.getName(), intent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(NotificationsActivity.class, intent).setup().get();

        CheckBox steps = settings.findViewById(R.id.cb_current_steps);
        assertTrue(steps.isChecked());
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        steps.performClick();
        assertFalse(STSettings.getInstance().getBoolean("notifications_current_steps", true));
        Intent toService = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(toService);
        service.onStartCommand(toService, 0, 1);
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void bmiBandsAreHalfOpenAtTheirBounds() {
        BmiTextView view = new BmiTextView(RuntimeEnvironment.getApplication());
        assertEquals(Color.parseColor("#018dd6"), view.colorForBmi(14.9f));
        assertEquals(Color.parseColor("#00b8be"), view.colorForBmi(18.4f));
        assertEquals(Color.parseColor("#08be7e"), view.colorForBmi(18.5f));
        assertEquals(Color.parseColor("#08be7e"), view.colorForBmi(24.9f));
        assertEquals(Color.parseColor("#fc6621"), view.colorForBmi(25f));
        assertEquals(Color.parseColor("#e94442"), view.colorForBmi(30f));
    }

    private static Activity openMain() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        return main;
    }

    private static View stepTrendsPage(Activity main) {
        for (Fragment fragment : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TrendsStepV2Fragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no steps page on Trends");
    }

    /** Drags a ruler by the given number of ticks towards larger values. */
    private static void drag(View ruler, int ticks) {
        float spacing = 10 * ruler.getResources().getDisplayMetrics().density;
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500f, 10f, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 500f - ticks * spacing, 10f, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 500f - ticks * spacing, 10f, 0));
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    private static void click(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        view.performClick();
        AppTesting.idle();
    }

    /** Trends sums the table on its own thread: the total shown once it is in, or what is shown after 30 s. */
    private static void assertTotal(View page, int steps) {
        String expected = StringUtil.formatIntGrouped(steps);
        for (long end = System.currentTimeMillis() + 30000; !expected.equals(text(page, R.id.home_trends_total))
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertEquals(expected, text(page, R.id.home_trends_total));
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        assertNotNull(root.getResources().getResourceEntryName(id), view);
        return view.getText().toString();
    }
}
