/*
 * Work is queued on an IntentService, which handles one intent at a time on its worker thread.
 * Both actions recompute achievements, and the sync action first uploads through
 * STNavigator.uploadData. Every run posts CALCULATE_ACHIEVEMENT_FINISH on EventBus after the
 * calculation, and a sync also posts DATA_SYNCHRONIZED_FINISH. calculateAchievements reads every
 * day up to today, writes the totals to SharePreUtils and passes each threshold list to
 * queueReached. queueReached saves a badge only when it is not already stored.
 */
package step.tracker.pedometer.stepcounter.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.daltedex.business.utils.SharePreUtils;
import com.litesuits.orm.db.assit.QueryBuilder;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.common.event.MessageEvent;
import step.tracker.pedometer.stepcounter.data.bean.AchievementResBean;
import step.tracker.pedometer.stepcounter.data.dao.db.DbHelper;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.StepData;
import step.tracker.pedometer.stepcounter.data.dao.db.bean.TodayAchievementShow;
import step.tracker.pedometer.stepcounter.utils.AchievementHelper;

/**
 * Background work on the step history: the achievement totals the screens read (TOTAL_STEPS,
 * MAX_STEPS_PER_DAY, TOTAL_DISTANCE in metres, LAST_LEVEL, the nearest-progress values) and the
 * newly reached badges (kept in stAchievement, queued unshown for Home's animation); and, after a login, the upload of the
 * local records.
 */
public class DataSyncService extends IntentService {
    /**
     * Any other action, including a null one, is handled as the achievement calculation alone,
     * because only ACTION_SYNC is tested.
     */
    private static final String ACTION_CALCULATE_ACHIEVEMENT = "action_calculate_achievement";
    private static final String ACTION_SYNC = "action_sync";

    public DataSyncService() {
        super("DataSyncService");
    }

    public static void startCalculateAchievement(Context context) {
        start(context, ACTION_CALCULATE_ACHIEVEMENT);
    }

    public static void startSync(Context context) {
        start(context, ACTION_SYNC);
    }

    private static void start(Context context, String action) {
        // A null context starts nothing and throws nothing.
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DataSyncService.class);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (Exception e) {
            // A background start can be refused; the work runs again on the next trigger.
            e.printStackTrace();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // The flag is read once and used both before the calculation, for the upload, and after
        // it, for the second event.
        boolean sync = ACTION_SYNC.equals(intent.getAction());
        if (sync) {
            STNavigator.uploadData(this);
        }
        calculateAchievements();
        // Posted on this worker thread once the calculation has returned; each subscriber's own
        // thread mode decides where it runs.
        EventBus.getDefault().post(MessageEvent.CALCULATE_ACHIEVEMENT_FINISH);
        if (sync) {
            EventBus.getDefault().post(MessageEvent.DATA_SYNCHRONIZED_FINISH);
        }
    }

    /**
     * Static and package-private, so other classes in this package can run the calculation
     * directly, on whichever thread calls it.
     */
    static void calculateAchievements() {
        // currentCombo walks this list from its end and treats it as ordered from oldest to
        // newest.
        List<StepData> days = STDbUtils.queryStepDataUntilToday(false);
        int totalSteps = 0;
        int maxSteps = 0;
        float totalDistance = 0;
        // Example: days of 8000, 12000 and 5000 steps give TOTAL_STEPS 25000 and MAX_STEPS_PER_DAY
        // 12000.
        for (StepData day : days) {
            totalSteps += day.getStep();
            maxSteps = Math.max(maxSteps, day.getStep());
            totalDistance += day.getDistance();
        }
        int combo = currentCombo(days);

        SharePreUtils prefs = SharePreUtils.getInstance();
        prefs.putInt("TOTAL_STEPS", totalSteps);
        prefs.putInt("MAX_STEPS_PER_DAY", maxSteps);
        // The float total is truncated when stored, so 1234.9 becomes 1234; the distance badges
        // get the same truncated value.
        prefs.putInt("TOTAL_DISTANCE", (int) totalDistance);
        prefs.putInt("LAST_LEVEL", AchievementHelper.floorLevelValue(totalSteps));
        // The two nearest-progress values store the same maximum as MAX_STEPS_PER_DAY and the
        // current combo.
        prefs.putInt("NEAREST_MAX_STEP_PROGRESS", maxSteps);
        prefs.putInt("NEAREST_COMBO_PROGRESS", combo);

        // Every badge queued in this run is dated today, even one whose threshold was first
        // reached on an earlier day.
        String today = STDbUtils.getTodayDate();
        queueReached(AchievementHelper.getStepsPerDayAchievements(), maxSteps, today);
        queueReached(AchievementHelper.getComboAchievements(), combo, today);
        queueReached(AchievementHelper.getTotalDistanceAchievements(), (int) totalDistance, today);
        for (AchievementResBean level : AchievementHelper.getLevelAchievements()) {
            // The walking level reads one row a level, the first (value 1) included; that one is
            // where everyone starts, so Home does not animate it as a badge earned.
            if (level.value <= totalSteps) {
                queueIfNew(level, today, level.value > 1);
            }
        }
    }

    /**
     * Days in a row, ending today or yesterday, whose steps reached that day's goal.
     */
    private static int currentCombo(List<StepData> daysAscending) {
        int combo = 0;
        String expected = STDbUtils.getTodayDate();
        // Walks from the newest day backwards and expects each date to follow the one before; a
        // date that does not match, or a day under its goal, ends the streak.
        for (int i = daysAscending.size() - 1; i >= 0; i--) {
            StepData day = daysAscending.get(i);
            // A day with a target of 0 or less never counts, however many steps it has.
            boolean reached = day.getTargetSteps() > 0 && day.getStep() >= day.getTargetSteps();
            // Applies only at the start of the walk and only to the row dated today. Example:
            // today at 3000 of 10000 is skipped, yesterday at 11000 and the day before at 10500
            // count, and a miss before those gives 2. A row for today that has reached its goal is
            // counted instead.
            if (combo == 0 && expected.equals(STDbUtils.getTodayDate()) && expected.equals(day.getToday()) && !reached) {
                // Today is still under way: the streak may end yesterday.
                expected = STDbUtils.getYesterdayDate();
                continue;
            }
            if (!expected.equals(day.getToday()) || !reached) {
                break;
            }
            combo++;
            // Stepping back 12 hours from this day's dateMills names the previous date to match
            // next, as long as dateMills falls in the first half of its day.
            expected = STDbUtils.formatDate(day.getDateMills() - 12 * 60 * 60 * 1000L);
        }
        return combo;
    }

    /**
     * Queues every threshold at or below the progress, not just the highest one: 12000 against
     * 5000, 10000 and 15000 queues the first two, and queueIfNew skips those already stored.
     */
    private static void queueReached(List<AchievementResBean> list, int progress, String today) {
        for (AchievementResBean bean : list) {
            if (bean.value <= progress) {
                queueIfNew(bean, today, true);
            }
        }
    }

    /**
     * A badge is earned once: stAchievement keeps it, and (if animated) today's list gets it unshown
     * so Home animates it.
     */
    private static void queueIfNew(AchievementResBean bean, String today, boolean animate) {
        // Looks the badge up by type and value; any match means it was earned before, and nothing
        // is saved or queued.
        List<STAchievementBean> known = DbHelper.getInstance().getLiteOrm().query(new QueryBuilder<>(STAchievementBean.class)
                .whereEquals("achievement_name", bean.type)
                .whereAppendAnd()
                .whereEquals("achievement_level", bean.value));
        if (known != null && !known.isEmpty()) {
            return;
        }
        STAchievementBean earned = new STAchievementBean();
        earned.setAchievement_name(bean.type);
        earned.setAchievement_level(bean.value);
        earned.setDate_name(today);
        earned.setComplete_times(1);
        DbHelper.getInstance().save(earned);
        // Without animation the badge is only recorded; the level row with value 1 ends here.
        if (!animate) {
            return;
        }
        TodayAchievementShow show = new TodayAchievementShow();
        show.setAchievement_name(bean.type);
        show.setAchievement_level(bean.value);
        show.setDate_name(today);
        show.setHas_show(false);
        DbHelper.getInstance().save(show);
    }
}
