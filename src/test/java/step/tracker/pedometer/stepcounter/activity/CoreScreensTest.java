package step.tracker.pedometer.stepcounter.activity;

import static step.tracker.pedometer.stepcounter.AppTesting.click;
import static step.tracker.pedometer.stepcounter.AppTesting.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;



import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;

import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.LocalAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.service.DataSyncService;
import step.tracker.pedometer.stepcounter.utils.WalkingLevelHelper.LevelType;
import step.tracker.pedometer.stepcounter.widget.view.WalkingLevelView;

/**
 * The core screens from where a user reaches them: Me → achievements → walking level, on steps kept in
 * the test and worked out by the app's own service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreScreensTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Application app;

    @Before
    public void startApp() {
        // Home's unlock animation spins forever: frames run only as the clock is idled forward.
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
    }

    /** Three days of 8,600 steps, 8 km each, goal 8,000, and the achievements worked out as the app does. */
    private void walkThreeDays() {
        long now = System.currentTimeMillis();
        for (int i = 2; i >= 0; i--) {
            STDbUtils.saveStepData(STDbUtils.formatDate(now - i * DAY), 8600, 3600, 400f, 8000f, 8000);
        }
        DataSyncService.startCalculateAchievement(app);
        Intent calculate = shadowOf(app).getNextStartedService();
        while (calculate.getComponent() == null || !DataSyncService.class.getName().equals(calculate.getComponent().getClassName())) {
            calculate = shadowOf(app).getNextStartedService();
        }
        Robolectric.buildIntentService(DataSyncService.class, calculate).create().handleIntent();
        AppTesting.idle();
    }

    /**
     * One walk through the screens (the SDKs' singletons keep one application per JVM): the achievements
     * from Me, then the walking level from the achievements' level card.
     */
    @Test
    public void achievementsAndWalkingLevelShowTheStepsWalked() {
        walkThreeDays();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        click(main, R.id.tab_me);
        click(main, R.id.achievement);
        Activity achievements = bringUp(AchievementActivity.class, started(main));

        // achievements: totals, level, earned badges
        assertEquals("25,800", text(achievements, R.id.total_step_tv));
        assertEquals(achievements.getString(R.string.achievement_level2) + " ", text(achievements, R.id.ac_current_level_tv));
        assertEquals(achievements.getString(R.string.achievement_level3) + " ", text(achievements, R.id.ac_next_level_tv));
        assertTrue(text(achievements, R.id.total_distance), text(achievements, R.id.total_distance).endsWith("24 km"));
        List<String> earned = new ArrayList<>();
        for (STAchievementBean bean : DbHelper.getInstance().queryAll(STAchievementBean.class)) {
            earned.add(bean.getAchievement_name() + "_" + bean.getAchievement_level());
        }
        assertTrue(earned.toString(), earned.contains("steps_per_day_5000"));
        assertTrue(earned.toString(), earned.contains("combo_3"));
        assertTrue(earned.toString(), earned.contains("total_distance_8848"));
        assertTrue(earned.toString(), earned.contains("level_1"));
        assertTrue(earned.toString(), earned.contains("level_20000"));

        // walking level: the user's level kept as the local achievement record
        click(achievements, R.id.next_layout);
        Activity level = bringUp(WalkingLevelActivity.class, started(achievements));
        WalkingLevelView view = level.findViewById(R.id.walking_level_view);
        List<LevelType> levels = view.getData();
        // the first level and 20,000 reached, with their dates; 50,000 not yet
        assertTrue(levels.get(0).isReached());
        assertEquals("20,000", levels.get(1).getThreshold());
        assertTrue(levels.get(1).isReached());
        assertFalse(levels.get(1).getDateText().isEmpty());
        assertEquals(levels.get(1).getDateText(), levels.get(0).getDateText());
        assertFalse(levels.get(2).isReached());
        assertEquals("", levels.get(2).getDateText());
        List<LocalAchievementBean> kept = DbHelper.getInstance().queryAll(LocalAchievementBean.class);
        assertEquals(1, kept.size());
        assertEquals(25800, kept.get(0).getTotal_steps());
        assertEquals(20000, kept.get(0).getLast_level());

        // recreated by the system (as on a rotation): each level's badge and the ring on the user's own
        android.os.Bundle state = new android.os.Bundle();
        Robolectric.buildActivity(WalkingLevelActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
        Activity again = Robolectric.buildActivity(WalkingLevelActivity.class).setup(state).get();
        android.graphics.Canvas canvas = new android.graphics.Canvas();
        again.findViewById(R.id.walking_level_view).draw(canvas);
        assertEquals(levels.size() + 1, shadowOf(canvas).getCirclePaintHistoryCount());
    }

    static Intent started(Activity from) {
        Intent next = null;
        for (long end = System.currentTimeMillis() + 10000; next == null && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        return next;
    }

    static Activity bringUp(Class<? extends Activity> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        AppTesting.idle();
        return activity;
    }


}
