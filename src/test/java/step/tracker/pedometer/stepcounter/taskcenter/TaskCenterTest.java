package step.tracker.pedometer.stepcounter.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.CoinEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.common.callback.HttpLoadCallback;
import step.tracker.pedometer.stepcounter.data.dao.exception.HttpFailedException;
import step.tracker.pedometer.stepcounter.taskcenter.model.bean.TaskResult;
import step.tracker.pedometer.stepcounter.taskcenter.model.http.TaskCenterHttpDaoImpl;
import step.tracker.pedometer.stepcounter.taskcenter.view.TaskCenterActivity;

/** The task center and the coin jobs, on a user and tasks put on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TaskCenterTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        CoinEndpoints.putTask(server, task("daily_checkin_01", "daily", 1, 10, 20, 30, 40, 50, 60, 70));
        CoinEndpoints.putTask(server, task("step_1000", "daily", 1, 5));
        // a signed-in user (the step server's login is LoginTest's job)
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(7);
        account.setAuthToken("auth-7");
        LoginUserCache.getInstance().saveAccountInfo(account);
        assertTrue(STLoginManager.getInstance().isLoggedIn());
        // the start's activation gives the token the coins are kept under
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
    }

    static JsonObject task(String name, String type, int limit, int... points) {
        JsonObject t = new JsonObject();
        t.addProperty("task_name", name);
        t.addProperty("task_type", type);
        t.addProperty("recurrence", "daily");
        t.addProperty("upper_limit_count", limit);
        com.google.gson.JsonArray p = new com.google.gson.JsonArray();
        for (int point : points) {
            p.add(point);
        }
        t.add("reward_points", p);
        return t;
    }

    /** The user's balance as the stand-in keeps it. */
    private int balance() throws Exception {
        String token = TokenProvider.getToken(app);
        java.net.URL url = new java.net.URL(server.baseUrl() + CoinEndpoints.PREFIX + "/v1.0/incentive/point?access_token=" + token);
        try (java.io.InputStream in = url.openStream()) {
            String text = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            return new JsonParser().parse(text).getAsJsonObject().get("current_point").getAsInt();
        }
    }

    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            AppTesting.idle();
        }
    }

    /** Taps the action button of a task list's row, as laid out on screen. */
    /** A list's row as laid out on screen. */
    private static View row(android.app.Activity activity, int listId, int position) {
        android.support.v7.widget.RecyclerView list = activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the action button of a task list's row. */
    private static void tapRow(android.app.Activity activity, int listId, int position) {
        row(activity, listId, position).findViewById(R.id.tv_task_center_go).performClick();
        idle(3);
    }

    private static String rowButton(android.app.Activity activity, int listId, int position) {
        View button = row(activity, listId, position).findViewById(R.id.tv_task_center_go);
        return button.getVisibility() == View.VISIBLE ? ((TextView) button).getText().toString() : "";
    }

    private TaskCenterActivity openTaskCenter() {
        ARouter.getInstance().build("/taskcenter/taskcenteractivity").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        TaskCenterActivity activity = Robolectric.buildActivity(TaskCenterActivity.class, intent).setup().get();
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
        return activity;
    }

    @Test
    public void checkInFromTheTaskCenterPaysTheFirstDayAndShowsTheBalance() throws Exception {
        int before = balance();
        TaskCenterActivity activity = openTaskCenter();

        activity.findViewById(R.id.tv_task_center_sign).performClick();
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
        assertEquals(before + 10, balance());
        assertEquals(String.valueOf(before + 10), ((TextView) activity.findViewById(R.id.tv_task_opt_coins)).getText().toString());
    }

    @Test
    public void aDailyTaskIsPaidOnceADay() throws Exception {
        int before = balance();
        TaskCenterHttpDaoImpl dao = new TaskCenterHttpDaoImpl();
        java.util.List<Object> answers = new java.util.ArrayList<>();
        HttpLoadCallback<TaskResult> callback = new HttpLoadCallback<TaskResult>() {
            @Override
            public void onLoaded(TaskResult result) {
                answers.add(result.task.rewardPoint);
            }

            @Override
            public void onFailed(HttpFailedException e) {
                answers.add(e);
            }
        };
        dao.postTask("step_1000", "", callback);
        for (int i = 0; i < 5 && answers.size() < 1; i++) {
            AppTesting.idle();
        }
        dao.postTask("step_1000", "", callback);
        for (int i = 0; i < 5 && answers.size() < 2; i++) {
            AppTesting.idle();
        }
        assertEquals(5, answers.get(0));
        assertTrue(answers.get(1) instanceof HttpFailedException);
        assertEquals(before + 5, balance());
    }

    @Test
    public void theFeedsTaskIsFetchedWithoutAnAccessToken() {
        CoinEndpoints.putTask(server, task("first_enter_01", "daily", 3, 10));
        java.util.List<Object> answers = new java.util.ArrayList<>();
        new step.tracker.pedometer.stepcounter.data.dao.http.impl.FeedsHttpImpl().fetchFeedsTask(null, new HttpLoadCallback<step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask>() {
            @Override
            public void onLoaded(step.tracker.pedometer.stepcounter.feeds.bean.FeedsTask task) {
                answers.add(task.upper_limit_count);
            }

            @Override
            public void onFailed(HttpFailedException e) {
                answers.add(e);
            }
        });
        for (int i = 0; i < 5 && answers.isEmpty(); i++) {
            AppTesting.idle();
        }
        assertEquals(java.util.Collections.singletonList(3), answers);
    }

    @Test
    public void rookieAndSpecialTasksArePaidFromTheirRows() throws Exception {
        JsonObject login = task("login", "rookie", 1, 100);
        login.addProperty("recurrence", "once");
        CoinEndpoints.putTask(server, login);
        JsonObject combo = task("combo", "special", 9, 50, 60, 70);
        combo.addProperty("recurrence", "once");
        CoinEndpoints.putTask(server, combo);
        // a 3-day streak reached: the first combo level
        step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean streak = new step.tracker.pedometer.stepcounter.data.dao.db.bean.STAchievementBean();
        streak.setAchievement_name("combo");
        streak.setAchievement_level(3);
        streak.setComplete_times(1);
        step.tracker.pedometer.stepcounter.data.dao.db.DbHelper.getInstance().getLiteOrm().save(streak);
        int before = balance();
        TaskCenterActivity activity = openTaskCenter();
        String claim = activity.getString(R.string.task_center_btn_claim);

        assertEquals(claim, rowButton(activity, R.id.rcy_task_rookie, 0));
        tapRow(activity, R.id.rcy_task_rookie, 0);
        assertEquals(before + 100, balance());
        // every rookie task paid: the section gives way to its "all done" note
        assertEquals(0, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rcy_task_rookie)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lv_rookie_task_done).getVisibility());

        assertEquals(claim, rowButton(activity, R.id.rcy_task_special, 0));
        tapRow(activity, R.id.rcy_task_special, 0);
        assertEquals(before + 150, balance());
        assertEquals(String.valueOf(before + 150), ((TextView) activity.findViewById(R.id.tv_task_opt_coins)).getText().toString());
        // the level is paid: the row no longer offers it
        assertTrue(!claim.equals(rowButton(activity, R.id.rcy_task_special, 0)));
    }

    @Test
    public void theTimedRewardPaysOnceItsIntervalHasPassed() throws Exception {
        JsonObject period = task("period", "daily", 24, 15);
        period.addProperty("interval_seconds", 3600);
        CoinEndpoints.putTask(server, period);
        int before = balance();
        TaskCenterActivity activity = openTaskCenter();

        tapRow(activity, R.id.rcy_task_daily, 0);
        assertEquals(before + 15, balance());
        // the next one counts down: a tap only says to wait
        tapRow(activity, R.id.rcy_task_daily, 0);
        assertEquals(activity.getString(R.string.task_time_reward_waiting), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before + 15, balance());
    }

    /** A row's button text once it reads the given text, waiting up to 10 seconds of countdown. */
    private static String awaitRowButton(android.app.Activity activity, int listId, int position, String text) {
        long end = System.currentTimeMillis() + 10000;
        while (!text.equals(rowButton(activity, listId, position)) && System.currentTimeMillis() < end) {
            AppTesting.idle();
        }
        return rowButton(activity, listId, position);
    }

    @Test
    public void theTimedRewardIsClaimedOnceItsCountdownEnds() throws Exception {
        JsonObject period = task("period", "daily", 24, 15);
        period.addProperty("interval_seconds", 2);
        CoinEndpoints.putTask(server, period);
        // a day of its own on the stand-in: no timed reward paid on it yet
        server.store.put("coins.clock", java.time.Clock.offset(java.time.Clock.systemUTC(), java.time.Duration.ofDays(1)));
        try {
            int before = balance();
            TaskCenterActivity activity = openTaskCenter();
            String claim = activity.getString(R.string.task_center_btn_claim);

            assertEquals(claim, awaitRowButton(activity, R.id.rcy_task_daily, 0, claim));
            tapRow(activity, R.id.rcy_task_daily, 0);
            assertEquals(before + 15, balance());
            // the row counts the 2 seconds down, then offers the claim again
            assertEquals("00:00:01", awaitRowButton(activity, R.id.rcy_task_daily, 0, "00:00:01"));
            assertEquals(claim, awaitRowButton(activity, R.id.rcy_task_daily, 0, claim));
            tapRow(activity, R.id.rcy_task_daily, 0);
            assertEquals(before + 30, balance());
        } finally {
            server.store.remove("coins.clock");
        }
    }

    @Test
    public void meShowsNoNewTaskTagToASignedOutUserWithNothingPending() {
        LoginUserCache.getInstance().clearLoginUser();
        AppTesting.runStepService();
        android.app.Activity main = Robolectric.buildActivity(step.tracker.pedometer.stepcounter.activity.MainActivity.class).setup().get();
        AppTesting.idle();
        AppTesting.click(main, R.id.tab_me);
        // back to Me from the tab beside it: the tag is reloaded
        AppTesting.click(main, R.id.tab_ranking);
        AppTesting.click(main, R.id.tab_me);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.task_new_tag).getVisibility());
    }

    @Test
    public void aPrivilegeTheCoinsCannotBuyYetSpendsNothing() throws Exception {
        CoinEndpoints.putPrivilege(server, "workouts", true);
        CoinEndpoints.putPrivilege(server, "ads", true);
        int before = balance();
        TaskCenterActivity activity = openTaskCenter();
        android.support.v7.widget.RecyclerView list = activity.findViewById(R.id.rcy_task_coins_privilege);
        assertEquals(1, list.getAdapter().getItemCount());
        row(activity, R.id.rcy_task_coins_privilege, 0).findViewById(R.id.lv_privilege_coins).performClick();
        idle(2);
        assertEquals(activity.getString(R.string.task_privileges_coming_soon_tip), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(before, balance());
    }

    @Test
    public void theLoginRewardDialogOpensTheTaskCenterItsTestGroupChooses() {
        JsonObject login = task("login", "rookie", 1, 100);
        login.addProperty("recurrence", "once");
        CoinEndpoints.putTask(server, login);
        // after a login from Me: the login task's reward dialog
        step.tracker.pedometer.stepcounter.common.componentservices.TaskService service =
                ARouter.getInstance().navigation(step.tracker.pedometer.stepcounter.common.componentservices.TaskService.class);
        step.tracker.pedometer.stepcounter.task.TaskUtils.showRewardDialog(service, "login", 100);
        idle(2);
        Intent intent = shadowOf(app).getNextStartedActivity();
        android.app.Activity dialog = Robolectric.buildActivity(step.tracker.pedometer.stepcounter.taskcenter.view.ReceiveCoinsDialogActivity.class, intent).setup().get();
        assertEquals("+100", ((TextView) dialog.findViewById(R.id.coin_count)).getText().toString());

        dialog.findViewById(R.id.ok).performClick();
        assertEquals(TaskCenterActivity.class.getName(), shadowOf(dialog).getNextStartedActivity().getComponent().getClassName());
        assertTrue(dialog.isFinishing());
        // seen once: the next login shows it no more
        step.tracker.pedometer.stepcounter.task.TaskUtils.showRewardDialog(service, "login", 100);
        idle(2);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
