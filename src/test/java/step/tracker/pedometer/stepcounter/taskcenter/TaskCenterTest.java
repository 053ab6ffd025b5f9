package step.tracker.pedometer.stepcounter.taskcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
        System.setProperty("taskcenter.server", server.baseUrl() + CoinEndpoints.PREFIX);
        app = RuntimeEnvironment.getApplication();
        CoinEndpoints.putTask(server, task("daily_checkin_01", "daily", 1, 10, 20, 30, 40, 50, 60, 70));
        CoinEndpoints.putTask(server, task("step_1000", "daily", 1, 5));
        // a signed-in user (the step server's login is another part's job)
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
}
