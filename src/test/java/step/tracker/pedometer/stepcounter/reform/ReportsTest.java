package step.tracker.pedometer.stepcounter.reform;

import static step.tracker.pedometer.stepcounter.AppTesting.click;
import static step.tracker.pedometer.stepcounter.AppTesting.useLocalHour;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Supplier;

import standin.CompetitionEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STSettings;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.callback.HttpSimpleLoadCallback;
import step.tracker.pedometer.stepcounter.common.callback.LoadCallback;
import step.tracker.pedometer.stepcounter.data.bean.LoginUserInfo;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.data.dao.http.STHttpDaoFactory;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.NewStepsRecordParam;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatform;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.ThirdPlatformLoginParam;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.StepsRecordBean;
import step.tracker.pedometer.stepcounter.ranking.RankingTest;
import step.tracker.pedometer.stepcounter.reform.abtest.AbTest;
import step.tracker.pedometer.stepcounter.reform.dailyreport.model.DailyReportHelper;
import step.tracker.pedometer.stepcounter.reform.dailyreport.v2.DailyUnlockTask;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomeCardActivity;
import step.tracker.pedometer.stepcounter.reform.dailyreport.view.DailyHomePushCardActivity;
import step.tracker.pedometer.stepcounter.reform.main.ads.PauseStepCountingDg;
import step.tracker.pedometer.stepcounter.reform.rate.RateDialog;
import step.tracker.pedometer.stepcounter.reform.rate.RateHelper;
import step.tracker.pedometer.stepcounter.reform.trends.data.HealthDataProvider;
import step.tracker.pedometer.stepcounter.reform.widget.timeperiod.TimePeriod;
import step.tracker.pedometer.stepcounter.report.DailyReportDg;
import step.tracker.pedometer.stepcounter.service.DataSyncService;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.utils.SMDateUtils;
import step.tracker.pedometer.stepcounter.utils.StringUtil;
import step.tracker.pedometer.stepcounter.weekly.WeeklyActivity;
import step.tracker.pedometer.stepcounter.weekly.WeeklyHelper;
import step.tracker.pedometer.stepcounter.weekly.WeeklyReportActivity;
import step.tracker.pedometer.stepcounter.weekly.bean.WeekStepData;

/**
 * The reports and prompts around Home: the morning daily report (the unlock card, then the report on
 * Home), the weekly report, the rate dialog after an achievement, and the pause-counting notice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReportsTest {
    private final TimeZone zone = TimeZone.getDefault();
    private StepService stepService;

    @Before
    public void startApp() {
        // the framework's clock (DateUtils.isToday) reads the wall time, as on a device
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        AbTest.resetPopupGroup();
        // settings kept in memory from an earlier test of this class
        DailyReportHelper.setDailyReportShowTime(0L);
        DailyReportHelper.setDailyReportNotifyTime(0L);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void aMorningUnlockShowsYesterdaysCardWhoseTapOpensTheDailyReportOnHome() {
        useLocalHour(8);
        STDbUtils.saveStepData(STDbUtils.getYesterdayDate(), 6543, 1800L, 250f, 4500f, 8000);
        STSettings.getInstance().saveBoolean("new_user_page_has_shown", true);
        // the popup group, as the app's own test screen switches it on
        AbTest.setTestGroup(AbTest.variantOn);
        stepService = AppTesting.runStepService();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Activity card = bringUp(DailyHomeCardActivity.class, started(null, DailyHomeCardActivity.class));
        waitFor(() -> StringUtil.formatIntGrouped(6543).equals(text(card, R.id.tv_daily_step)));
        click(card, R.id.btn_check);
        Intent welcome = started(card, WelcomeActivity.class);
        assertEquals(6543, ((StepsRecordBean) welcome.getSerializableExtra("bean_steps_record")).getSteps());
        Activity main = bringUp(MainActivity.class, started(bringUp(WelcomeActivity.class, welcome), MainActivity.class));

        DailyReportDg report = waitForDialog(DailyReportDg.class);
        assertEquals(StringUtil.formatIntGrouped(6543), text(report, R.id.steps));
        assertEquals("81%", text(report, R.id.completed_rate));
        assertTrue(DailyReportHelper.isDailyReportShownToday());
        assertFalse(main.isFinishing());
    }

    @Test
    public void groupTwoGetsTheTopCardWhoseTapOpensHomeWithTheDailyReport() {
        useLocalHour(8);
        STDbUtils.saveStepData(STDbUtils.getYesterdayDate(), 6543, 1800L, 250f, 4500f, 8000);
        STSettings.getInstance().saveBoolean("new_user_page_has_shown", true);
        AbTest.setTestGroup(AbTest.variantTwo);
        stepService = AppTesting.runStepService();
        Application app = RuntimeEnvironment.getApplication();

        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Activity card = bringUp(DailyHomePushCardActivity.class, started(null, DailyHomePushCardActivity.class));
        waitFor(() -> card.getString(R.string.daily_report_notify_title3, 6543).equals(text(card, R.id.tv_title)));
        assertTrue(DailyReportHelper.isDailyReportNotifiedToday());
        View content = card.findViewById(R.id.cl_content);
        long now = SystemClock.uptimeMillis();
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        content.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0));
        assertTrue(card.isFinishing());

        Intent home = started(card, MainActivity.class);
        assertEquals(6543, ((StepsRecordBean) home.getSerializableExtra("bean_steps_record")).getSteps());
        bringUp(MainActivity.class, home);
        DailyReportDg report = waitForDialog(DailyReportDg.class);
        assertEquals(StringUtil.formatIntGrouped(6543), text(report, R.id.steps));
    }

    /** A signed-in user's morning report on Home ranks them among their friends by yesterday's steps, the day it shows. */
    @Test
    public void aSignedInUsersMorningReportShowsYesterdaysRank() throws Exception {
        useLocalHour(8);
        String yesterday = STDbUtils.getYesterdayDate();
        String today = STDbUtils.getTodayDate();
        STDbUtils.saveStepData(yesterday, 6543, 1800L, 250f, 4500f, 8000);
        // a friend ahead of the user yesterday and behind today
        StandInServer server = AppTesting.pointAtStandIn();
        String ann = RankingTest.walker(server, "facebook", "ann", "en_US", 0);
        RankingTest.post(server, ann, "/matrix/steps/record/modify", "{\"date_name\":\"" + yesterday + "\",\"steps\":9000}");
        RankingTest.post(server, ann, "/matrix/steps/record/modify", "{\"date_name\":\"" + today + "\",\"steps\":1000}");
        server.<Map<String, String>>kept(CompetitionEndpoints.FACEBOOK_TOKENS, HashMap::new).put("tok-ann", "fb-ann");
        ThirdPlatformLoginParam profile = new ThirdPlatformLoginParam();
        profile.copyFrom(GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"walker@example.com\",\"displayName\":\"Walker\","
                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}"));
        STLoginManager.getInstance().loginWithThirdPlatform("google-token-walker", ThirdPlatform.Google, profile, new LoadCallback<LoginUserInfo>() {
            @Override
            public void onLoaded(LoginUserInfo data) {
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> STLoginManager.getInstance().getLoginUser() != null && STLoginManager.getInstance().getLoginUser().getUserInfo() != null);
        String me = STLoginManager.getInstance().getLoginUser().getAuthToken();
        RankingTest.post(server, me, "/matrix/steps/relationship/upload", "{\"fb_ids\":[\"fb-ann\"]}");
        RankingTest.post(server, me, "/matrix/steps/record/modify", "{\"date_name\":\"" + yesterday + "\",\"steps\":6543}");
        RankingTest.post(server, me, "/matrix/steps/record/modify", "{\"date_name\":\"" + today + "\",\"steps\":5000}");
        stepService = AppTesting.runStepService();

        bringUp(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        DailyReportDg report = waitForDialog(DailyReportDg.class);
        assertEquals(StringUtil.formatIntGrouped(6543), text(report, R.id.steps));
        // the local record has no rank (0) until the ranking answers
        waitFor(() -> !"0".equals(text(report, R.id.rank)));
        assertEquals("2", text(report, R.id.rank));
    }

    @Test
    public void theUnlockCardIsDueFromFiveToBeforeNoonForNonMembersOnly() {
        AbTest.setTestGroup(AbTest.variantOn);
        DailyUnlockTask task = new DailyUnlockTask();
        useLocalHour(4);
        assertFalse(task.shouldExecute());
        useLocalHour(5);
        assertTrue(task.shouldExecute());
        useLocalHour(11);
        assertTrue(task.shouldExecute());
        useLocalHour(12);
        assertFalse(task.shouldExecute());
        // once the card was shown today it is not due again
        useLocalHour(9);
        DailyReportHelper.setDailyReportNotifyTime(System.currentTimeMillis());
        assertFalse(task.shouldExecute());
    }

    @Test
    public void theDailyReportsDistanceUsesTheWholeHeightKeptInFeetAndInches() {
        // 180 cm (5 ft 10.9 in), shown in feet and inches
        step.tracker.pedometer.stepcounter.data.dao.db.DbHelper db = step.tracker.pedometer.stepcounter.data.dao.db.DbHelper.getInstance();
        db.save(new step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI(180f, 80f, System.currentTimeMillis(), false, true, -1f));
        step.tracker.pedometer.stepcounter.utils.StepHelper steps = new step.tracker.pedometer.stepcounter.utils.StepHelper();
        steps.setCurrentStepCount(10000);
        float distance = new DailyReportHelper().createDailyReportBean().getDistance();
        // the other cases of this class keep their own steps and the default height
        steps.setCurrentStepCount(0);
        db.deleteAll(step.tracker.pedometer.stepcounter.data.dao.db.bean.SMBMI.class);
        assertEquals(StringUtil.calculateDistanceKm(180f, 10000), distance, 0.01f);
    }

    @Test
    public void theRateDialogFollowsHomesAchievementAnimationAndFiveStarsOpenTheStore() {
        STDbUtils.saveStepData(STDbUtils.getYesterdayDate(), 2500, 1800L, 100f, 1800f, 8000);
        stepService = AppTesting.runStepService();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        AppTesting.idle();
        // Home asks the sync service to count the achievements; it runs as the system would run it.
        runDataSync();
        waitFor(() -> !STDbUtils.queryAllAchievements().isEmpty());
        home.pause().resume();

        View[] confirm = new View[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View view = dialog.isShowing() ? dialog.findViewById(R.id.fl_confirm) : null;
                confirm[0] = view != null && view.getVisibility() == View.VISIBLE ? view : confirm[0];
            }
            return confirm[0] != null;
        });
        confirm[0].performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        RateDialog rate = waitForDialog(RateDialog.class);
        ViewGroup stars = rate.findViewById(R.id.start_layout);
        assertEquals(RateDialog.STAR_COUNT, stars.getChildCount());
        stars.getChildAt(4).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(store);
        assertEquals("market://details?id=step.tracker.pedometer.stepcounter", store.getDataString());
        assertFalse(rate.isShowing());
        assertTrue(STSettings.getInstance().getBoolean("is_give_five_star", false));
        // after five stars it is not offered again
        int shown = ShadowDialog.getShownDialogs().size();
        RateHelper.showRateDialog(home.get());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void theWeeklyReportsCompareLastWeekWithTheWeekBefore() throws Exception {
        Calendar lastSunday = Calendar.getInstance();
        lastSunday.add(Calendar.DATE, 1 - lastSunday.get(Calendar.DAY_OF_WEEK) - 7);
        // the week before: Sunday and Saturday; last week: Sunday and Saturday
        int[] daysFromLastSunday = {-7, -1, 0, 6};
        int[] steps = {3000, 1000, 5000, 1000};
        for (int i = 0; i < steps.length; i++) {
            Calendar day = (Calendar) lastSunday.clone();
            day.add(Calendar.DATE, daysFromLastSunday[i]);
            STDbUtils.saveStepData(STDbUtils.formatDate(day.getTimeInMillis()), steps[i], 0L, 0f, 0f, 8000);
        }
        stepService = AppTesting.runStepService();

        // as the weekly notification and the Trends card open it
        WeeklyReportActivity.start(RuntimeEnvironment.getApplication(), true);
        Activity report = bringUp(WeeklyReportActivity.class, started(null, WeeklyReportActivity.class));
        waitFor(() -> StringUtil.formatIntGrouped(6000).equals(text(report, R.id.tv_step_this_week)));
        assertEquals(StringUtil.formatIntGrouped(4000), text(report, R.id.tv_step_last_week));
        assertEquals(report.getString(R.string.weekly_up, "50%"), text(report, R.id.tv_weekly_compare));
        assertEquals(report.getString(R.string.weekly_increase_title_over_30), text(report, R.id.tv_weekly_compare_sentence));

        // The full weekly report of a signed-in user (Me's and Home's entry) reads the records on the server.
        ThirdPlatformLoginParam profile = new ThirdPlatformLoginParam();
        profile.copyFrom(GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"walker@example.com\",\"displayName\":\"Walker\","
                + "\"expirationTime\":" + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}"));
        STLoginManager.getInstance().loginWithThirdPlatform("google-token-walker", ThirdPlatform.Google, profile, new LoadCallback<LoginUserInfo>() {
            @Override
            public void onLoaded(LoginUserInfo data) {
            }

            @Override
            public void onError(Exception e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> STLoginManager.getInstance().getLoginUser() != null && STLoginManager.getInstance().getLoginUser().getUserInfo() != null);
        int[] uploaded = {0};
        for (int i = 0; i < steps.length; i++) {
            Calendar day = (Calendar) lastSunday.clone();
            day.add(Calendar.DATE, daysFromLastSunday[i]);
            NewStepsRecordParam record = new NewStepsRecordParam();
            record.setDateName(STDbUtils.formatDate(day.getTimeInMillis()));
            record.setSteps(steps[i]);
            record.setTargetSteps(8000);
            STHttpDaoFactory.getRecordHttpDao().addStepsRecord(record, new HttpSimpleLoadCallback() {
                @Override
                public void onLoaded() {
                    uploaded[0]++;
                }

                @Override
                public void onFailed(HttpFailedException e) {
                    throw new AssertionError(e);
                }
            });
        }
        waitFor(() -> uploaded[0] == steps.length);
        STNavigator.startWeekly(report);
        Activity weekly = bringUp(WeeklyActivity.class, started(report, WeeklyActivity.class));
        waitFor(() -> StringUtil.formatIntGrouped(6000).equals(text(weekly, R.id.steps)));
        assertTrue(text(weekly, R.id.last_weekly_step), text(weekly, R.id.last_weekly_step).contains(StringUtil.formatIntGrouped(4000)));
    }

    /** Where weeks start on Monday, the weekly report still compares and shows whole Sunday-to-Saturday weeks. */
    @Test
    @Config(qualifiers = "en-rGB-w360dp-h640dp-xhdpi")
    public void aMondayFirstLocaleGetsTheSameSundayToSaturdayWeeks() {
        Calendar sunday = Calendar.getInstance();
        sunday.add(Calendar.DATE, 1 - sunday.get(Calendar.DAY_OF_WEEK) - 7);
        Calendar day = (Calendar) sunday.clone();
        // the week before: Sunday and Saturday; last week: Sunday and Saturday
        int[] daysFromLastSunday = {-7, -1, 0, 6};
        int[] steps = {3000, 1000, 5000, 1000};
        for (int i = 0; i < steps.length; i++) {
            day.setTimeInMillis(sunday.getTimeInMillis());
            day.add(Calendar.DATE, daysFromLastSunday[i]);
            STDbUtils.saveStepData(STDbUtils.formatDate(day.getTimeInMillis()), steps[i], 0L, 0f, 0f, 8000);
        }
        // day is now last Saturday
        stepService = AppTesting.runStepService();

        WeeklyReportActivity.start(RuntimeEnvironment.getApplication(), true);
        Activity report = bringUp(WeeklyReportActivity.class, started(null, WeeklyReportActivity.class));
        waitFor(() -> text(report, R.id.tv_weekly_time_period).contains(" - "));
        assertEquals(SMDateUtils.getMonthDateText(report, sunday.get(Calendar.MONTH) + 1, sunday.get(Calendar.DAY_OF_MONTH)) + " - "
                + SMDateUtils.getMonthDateText(report, day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                text(report, R.id.tv_weekly_time_period));
        assertEquals(StringUtil.formatIntGrouped(6000), text(report, R.id.tv_step_this_week));
        assertEquals(StringUtil.formatIntGrouped(4000), text(report, R.id.tv_step_last_week));
    }

    @Test
    public void weeklyGrowthIsClampedAndWordedByItsBandOverWholeWeeks() {
        assertEquals(0.5f, week(6000).compareWith(week(4000)), 0.0001f);
        assertEquals(1f, week(500).compareWith(week(0)), 0f);
        assertEquals(0f, week(0).compareWith(null), 0f);
        assertEquals(-1f, week(0).compareWith(week(4000)), 0f);
        Application app = RuntimeEnvironment.getApplication();
        float[] rates = {0.61f, 0.6f, 0.31f, 0.3f, 0f, -0.01f, -0.29f, -0.31f, -0.59f, -0.61f};
        int[] titles = {R.string.weekly_increase_title_over_60, R.string.weekly_increase_title_over_30,
                R.string.weekly_increase_title_over_30, R.string.weekly_increase_title_over_0,
                R.string.weekly_increase_title_over_0, R.string.weekly_decrease_title_over_0,
                R.string.weekly_decrease_title_over_0, R.string.weekly_decrease_title_over_30,
                R.string.weekly_decrease_title_over_30, R.string.weekly_decrease_title_over_60};
        for (int i = 0; i < rates.length; i++) {
            assertEquals("rate " + rates[i], app.getString(titles[i]), WeeklyHelper.buildCompareText(app, rates[i]).getTitle());
        }
        // the week from Sunday 28 December 2025 to Saturday 3 January 2026 is compared whole
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2025, Calendar.DECEMBER, 28, 12, 0);
        StepData sunday = StepData.emptyStepData(day.getTimeInMillis());
        sunday.setStep(3000);
        day.add(Calendar.DATE, 6);
        StepData saturday = StepData.emptyStepData(day.getTimeInMillis());
        saturday.setStep(1000);
        List<List<StepData>> weeks = new HealthDataProvider().splitByPeriod(TimePeriod.WEEK, Arrays.asList(saturday, sunday));
        assertTrue(weeks.stream().anyMatch(week -> new WeekStepData(week).getTotalSteps() == 4000));
    }

    @Test
    @Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
    public void pausingCountingOnHomePausesTheStepServiceAndShowsTheNoticeThenItsAd() {
        stepService = AppTesting.runStepService();
        Activity main = bringUp(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.pause_layout);

        PauseStepCountingDg notice = waitForDialog(PauseStepCountingDg.class);
        // the pause request reaches the step service
        for (Intent request; (request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (isFor(request, StepService.class)) {
                stepService.onStartCommand(request, 0, 1);
            }
        }
        assertTrue(SharePreUtils.getInstance().getBoolean("pause_step_count", false));
        notice.findViewById(R.id.btn_ok).performClick();
        AppTesting.idle();
        assertFalse(notice.isShowing());
        // the pause ad preloaded when the notice showed follows it: the ad network's placeholder
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ViewGroup content = ad.findViewById(android.R.id.content);
        assertEquals("AD", ((TextView) content.getChildAt(0)).getText().toString());
    }

    private static WeekStepData week(int steps) {
        StepData day = StepData.emptyStepData(System.currentTimeMillis());
        day.setStep(steps);
        return new WeekStepData(Collections.singletonList(day));
    }

    private void runDataSync() {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent request; (request = shadowOf(app).getNextStartedService()) != null; ) {
            if (isFor(request, DataSyncService.class)) {
                Robolectric.buildService(DataSyncService.class, request).create().startCommand(0, 1);
            }
        }
    }

    /** Waits for from (or, when null, the application) to start the expected screen; hands the service its requests. */
    private Intent started(Activity from, Class<? extends Activity> expected) {
        Application app = RuntimeEnvironment.getApplication();
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            for (Intent request; (request = shadowOf(app).getNextStartedService()) != null; ) {
                if (stepService != null && isFor(request, StepService.class)) {
                    stepService.onStartCommand(request, 0, 1);
                }
            }
            for (Intent next; (next = from == null ? null : shadowOf(from).getNextStartedActivity()) != null
                    || (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (isFor(next, expected)) {
                    return next;
                }
            }
        }
        throw new AssertionError(expected.getSimpleName() + " not started");
    }

    private static boolean isFor(Intent intent, Class<?> component) {
        return intent.getComponent() != null && component.getName().equals(intent.getComponent().getClassName());
    }

    private static <T extends Activity> T bringUp(Class<T> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        AppTesting.idle();
        return activity;
    }

    private static <T extends Dialog> T waitForDialog(Class<T> type) {
        T[] found = (T[]) new Dialog[1];
        waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = type.cast(dialog);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void waitFor(Supplier<Boolean> condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.get() && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertTrue("waited in vain", condition.get());
    }



    private static String text(Activity activity, int id) {
        return AppTesting.text(activity, id);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
