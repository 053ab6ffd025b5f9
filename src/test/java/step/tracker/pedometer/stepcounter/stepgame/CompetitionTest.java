package step.tracker.pedometer.stepcounter.stepgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import com.daltedex.veeu.storage.pref.SPUtils;

import standin.CompetitionEndpoints;
import standin.StandInServer;
import standin.VeeuEndpoints;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.LoginTest;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.ranking.RankingTest;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.StepGameRookieDao;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.model.bean.StepGameRookieItem;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.NewStepGameHelper;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.NewbieRewardHintDialogActivity;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.StepGameOptFragment;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.StepGameOptHistoryActivity;
import step.tracker.pedometer.stepcounter.reform.sgameoptimize.view.widget.StepGameOptOnGoingView;
import step.tracker.pedometer.stepcounter.stepgame.bean.StepGameItem;
import step.tracker.pedometer.stepcounter.stepgame.detail.CompetitionDetailActivity;
import step.tracker.pedometer.stepcounter.stepgame.entry.StepGameFragment;
import step.tracker.pedometer.stepcounter.stepgame.history.CompetitionHistoryActivity;
import step.tracker.pedometer.stepcounter.stepgame.join.JoinCompetitionActivity;
import step.tracker.pedometer.stepcounter.utils.TimeZoneUtils;

/** The daily step competition: joining, the progress against the other players, the bonus, the history. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(shadows = LoginTest.ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
public class CompetitionTest {

    @After
    public void realClock() {
        CompetitionEndpoints.clock = System::currentTimeMillis;
    }

    /**
     * Yesterday the user walked 6,000 of 5,000 steps with ann (8,000) and bob (3,000); today's game runs with ann.
     * The step game page shows today's progress and yesterday's bonus (the pot of 3 x 50 split between 2 winners),
     * which the user claims; the user joins tomorrow's game from it.
     */
    @Test
    public void stepCompetitionFromJoiningToTheBonus() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        LoginUserCache.getInstance().clearLoginUser(); // signed out, whatever an earlier test of the class did
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        RankingTest.googleLogin(main, "Walker");
        String me = LoginUserCache.getInstance().getAuthToken();
        String ann = RankingTest.walker(server, "google", "ann", "en_US", 0);
        String bob = RankingTest.walker(server, "google", "bob", "en_US", 0);
        String yesterday = STDbUtils.getYesterdayDate();
        String today = STDbUtils.getTodayDate();
        CompetitionEndpoints.clock = () -> dayStart(yesterday) - 3600_000L;
        for (String player : new String[]{me, ann, bob}) {
            assertEquals(0, call(server, "POST", player, "/competition/record", game(yesterday, -1)));
        }
        assertEquals(0, call(server, "POST", me, "/competition/record", game(today, -1)));
        assertEquals(0, call(server, "POST", ann, "/competition/record", game(today, -1)));
        CompetitionEndpoints.clock = () -> dayStart(yesterday) + 12 * 3600_000L;
        assertEquals(0, call(server, "PUT", me, "/competition/record", game(yesterday, 6000)));
        assertEquals(0, call(server, "PUT", ann, "/competition/record", game(yesterday, 8000)));
        assertEquals(0, call(server, "PUT", bob, "/competition/record", game(yesterday, 3000)));
        CompetitionEndpoints.clock = System::currentTimeMillis;
        assertEquals(0, call(server, "PUT", ann, "/competition/record", game(today, 7000)));

        ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hosting.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StepGameFragment()).commitNow();
        AppTesting.idle();
        AppTesting.idle();
        Dialog bonus = ShadowDialog.getLatestDialog();
        assertNotNull(bonus);
        assertEquals("75", ((TextView) bonus.findViewById(R.id.coin_count)).getText().toString());
        bonus.findViewById(R.id.ok).performClick();
        AppTesting.idle();
        assertEquals(75, income(server, me));

        // Today's progress: the pot so far (2 x 50, shared with the one who reached the target and the user to come)
        List<String> page = texts(host);
        assertTrue(page.toString(), page.contains("50") && page.contains("/5,000"));
        // ... and the players who have reached it, in the detail
        host.findViewById(R.id.step_game_ranking_view).performClick();
        Activity detail = bringUp(shadowOf(host).getNextStartedActivity(), CompetitionDetailActivity.class);
        List<String> players = waitFor(detail, "ann");
        assertTrue(players.toString(), players.indexOf("Competition steps detail 7000") == players.indexOf("ann") - 1
                && players.contains("Walker"));

        // Joining tomorrow's game: 50 of the user's 60 coins
        VeeuEndpoints.State coins = server.kept("veeu", () -> null);
        coins.earned.computeIfAbsent(SPUtils.getIns().getToken(), k -> new HashMap<>()).put("walk", 60);
        host.findViewById(R.id.join_tomorrow_game).performClick();
        Intent joinIntent = shadowOf(host).getNextStartedActivity();
        Activity joining = bringUp(joinIntent, JoinCompetitionActivity.class);
        assertTrue(texts(joining).contains("Balance coins 60"));
        joining.findViewById(R.id.join).performClick();
        AppTesting.idle();
        Dialog joined = ShadowDialog.getLatestDialog();
        assertTrue(joined instanceof CompetitionJoinSuccessDialog);
        joined.findViewById(R.id.attend).performClick();
        AppTesting.idle();
        assertTrue(joining.isFinishing());
        assertEquals(View.VISIBLE, host.findViewById(R.id.tomorrow_joined_group).getVisibility());

        // Joining twice: refused, no second success
        Activity again = bringUp(joinIntent, JoinCompetitionActivity.class);
        again.findViewById(R.id.join).performClick();
        AppTesting.idle();
        int successes = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            successes += d instanceof CompetitionJoinSuccessDialog ? 1 : 0;
        }
        assertEquals(1, successes);

        // The history: the games the user joined, newest first
        host.findViewById(R.id.history_icon).performClick();
        Activity history = bringUp(shadowOf(host).getNextStartedActivity(), CompetitionHistoryActivity.class);
        List<String> games = waitFor(history, "Competition win");
        int won = games.indexOf("Competition win");
        assertTrue(games.toString(), games.indexOf("Competition on going") < won);
        assertEquals(games.toString(), Arrays.asList("6000", "75"), games.subList(won + 3, won + 5));
        hosting.destroy();
    }

    /** A player of 17 earlier games: scrolled through, the history shows each, the next page's first too. */
    @Test
    public void historyScrolledToItsEndListsEveryOlderGame() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        LoginUserCache.getInstance().clearLoginUser();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        RankingTest.googleLogin(main, "Walker");
        String me = LoginUserCache.getInstance().getAuthToken();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1); // from the day before yesterday: the other games join yesterday's
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 17; i++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
            CompetitionEndpoints.clock = () -> dayStart(date) - 3600_000L;
            assertEquals(0, call(server, "POST", me, "/competition/record", game(date, -1)));
            shown.add(new SimpleDateFormat("MMM d", Locale.US).format(day.getTime()));
        }
        CompetitionEndpoints.clock = System::currentTimeMillis;

        CompetitionHistoryActivity.Companion.start(main);
        Activity history = bringUp(shadowOf(main).getNextStartedActivity(), CompetitionHistoryActivity.class);
        waitFor(history, shown.get(0));
        View list = history.findViewById(R.id.pull_recyclerView);
        Set<String> seen = new HashSet<>(texts(history));
        for (long end = System.currentTimeMillis() + 10000; !seen.containsAll(shown) && System.currentTimeMillis() < end; ) {
            long now = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 1000, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 360, 950, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 360, 400, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 360, 400, 0));
            AppTesting.idle();
            seen.addAll(texts(history));
        }
        shown.removeAll(seen);
        assertEquals(new ArrayList<>(), shown);
    }

    /**
     * The optimised competition page, for a new user: tomorrow's free rookie game, joined from its card. Then the
     * rookie game's next day: its reward, its row in the history, and the begin alarm's notice that it is over.
     */
    @Test
    public void optimisedPageAndTheRookieGame() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        LoginUserCache.getInstance().clearLoginUser(); // signed out, whatever an earlier test of the class did
        AppTesting.runStepService();
        ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity host = hosting.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StepGameOptFragment()).commitNow();
        AppTesting.idle();
        host.findViewById(R.id.lv_step_enroll_join).performClick();
        AppTesting.idle();
        assertTrue(texts(host).contains("Step game opt joined people 1"));
        StepGameRookieItem enrolled = StepGameRookieDao.findTomorrowEnrolled();
        assertTrue(enrolled != null && enrolled.isHasEnrolled());
        hosting.destroy();

        // The rookie days: yesterday's game, walked past its 2,000 steps, is rewarded (50 coins) once the user
        // signs in; the history then lists it
        StepGameRookieItem game = new StepGameRookieItem();
        game.setGameDate(Integer.parseInt(STDbUtils.getYesterdayDate()));
        game.setEnrollDate(Integer.parseInt(STDbUtils.getYesterdayDate()) - 1);
        game.setHasEnrolled(true);
        game.setTargetStep(2000);
        game.setFinishStep(2500);
        game.setHasFinished(true);
        assertTrue(StepGameRookieDao.saveItem(game));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();

        NewStepGameHelper banner = new NewStepGameHelper(main, main.getLifecycle());
        banner.refreshStatus();
        AppTesting.idle();
        // Signed out: the newbie reward hint asks the user to sign in
        Activity hint = bringUp(shadowOf(main).getNextStartedActivity(), NewbieRewardHintDialogActivity.class);
        assertTrue(texts(hint).contains("Google login"));
        RankingTest.googleLogin(main, "Walker");
        banner.refreshStatus();
        AppTesting.idle();
        AppTesting.idle();
        List<String> prize = new ArrayList<>();
        RankingTest.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), prize);
        assertTrue(prize.toString(), prize.contains("+50"));
        assertTrue(StepGameRookieDao.findByDate(game.getGameDate()).isDoneSyncToServer());

        // ... and the history lists it as the rookie game, from the optimised page's history entry
        hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hosting.get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new StepGameOptFragment()).commitNow();
        AppTesting.idle();
        host.findViewById(R.id.lv_step_goto_history).performClick();
        Activity history = bringUp(shadowOf(host).getNextStartedActivity(), StepGameOptHistoryActivity.class);
        // The rookie row joins the pages shown after its own answer, which may come last: once it is in, the
        // user pulls the list down
        Field rookie = StepGameOptHistoryActivity.class.getDeclaredField("topItem");
        rookie.setAccessible(true);
        for (long end = System.currentTimeMillis() + 10000; rookie.get(history) == null && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(history.findViewById(R.id.swipeFreshLayout))).onRefresh();
        waitFor(history, "Step game opt title rookie challenge");
        hosting.destroy();

        // The begin alarm, set again when the date changes (the classic game's today and yesterday alarms stay
        // off as written): at 8:00 it tells that yesterday's rookie game is over; the notice opens the ranking tab
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        AppTesting.idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        PendingIntent begin = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            String action = shadowOf(alarm.operation).getSavedIntent().getAction();
            assertTrue(action, !action.contains("today_step_game") && !action.contains("yesterday_step_game"));
            begin = action.endsWith("step_game_begin_alarm_action") ? alarm.operation : begin;
        }
        assertNotNull(begin);
        begin.send();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 10000; shadowOf(notices).getNotification(20020) == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        Notification over = shadowOf(notices).getNotification(20020);
        assertEquals("Notify step game end title", over.tickerText.toString());
        over.contentIntent.send();
        AppTesting.idle();
        Intent ranking = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), ranking.getComponent().getClassName());
        assertEquals("ranking", ranking.getStringExtra("type"));
    }

    /** Today's rookie game, half walked: the page shows it going, and the step notice tells the half-way mark. */
    @Test
    public void rookieGameProgressNotice() throws Exception {
        ShadowChoreographer.setPaused(true);
        AppTesting.pointAtStandIn();
        Application app = RuntimeEnvironment.getApplication();
        LoginUserCache.getInstance().clearLoginUser();
        StepGameRookieItem game = new StepGameRookieItem();
        game.setGameDate(Integer.parseInt(STDbUtils.getTodayDate()));
        game.setEnrollDate(Integer.parseInt(STDbUtils.getYesterdayDate()));
        game.setHasEnrolled(true);
        game.setTargetStep(2000);
        assertTrue(StepGameRookieDao.saveItem(game));
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 1000, 0L, 0f, 0f, 8000);
        ActivityController<FragmentActivity> hosting = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosting.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new StepGameOptFragment()).commitNow();
        AppTesting.idle();
        AppTesting.runStepService();
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (long end = System.currentTimeMillis() + 10000; shadowOf(notices).getNotification(20017) == null
                && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertEquals("Notify step game progress 50 title", shadowOf(notices).getNotification(20017).tickerText.toString());
        hosting.destroy();
    }

    /** The ongoing card, bound to today's game and then again to yesterday's, which is over: no countdown runs on. */
    @Test
    public void ongoingCardReboundToAnEndedGameStopsTheCountdown() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StepGameOptOnGoingView card = new StepGameOptOnGoingView(host, null);
        StepGameItem game = new StepGameItem();
        game.setTarget_steps(5000);
        game.setDate_name(Integer.parseInt(STDbUtils.getTodayDate()));
        card.bindData(game);
        game.setDate_name(Integer.parseInt(STDbUtils.getYesterdayDate()));
        card.bindData(game);
        TextView left = card.findViewById(R.id.tv_step_game_ongoing_timeleft);
        left.setText("");
        Thread.sleep(1500);
        AppTesting.idle();
        assertEquals("", left.getText().toString());
    }

    /** The ongoing card built from a context alone shows the game it is bound to. */
    @Test
    public void ongoingCardBuiltFromAContextShowsItsGame() throws Exception {
        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StepGameOptOnGoingView card = new StepGameOptOnGoingView(host);
        StepGameItem game = new StepGameItem();
        game.setTarget_steps(5000);
        game.setDate_name(Integer.parseInt(STDbUtils.getTodayDate()));
        card.bindData(game);
        TextView title = card.findViewById(R.id.tv_step_game_going_title);
        assertEquals(host.getString(R.string.step_game_opt_title_challenge), title.getText().toString());
    }

    static Activity bringUp(Intent intent, Class<? extends Activity> expected) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(expected, intent).setup().get();
        AppTesting.idle();
        return activity;
    }

    static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        View root = activity.findViewById(android.R.id.content);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 2560);
        RankingTest.collectTexts(root, texts);
        return texts;
    }

    static List<String> waitFor(Activity activity, String expected) {
        List<String> texts = texts(activity);
        for (long end = System.currentTimeMillis() + 10000; !texts.contains(expected) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            texts = texts(activity);
        }
        assertTrue(texts.toString(), texts.contains(expected));
        return texts;
    }

    static int income(StandInServer server, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/competition/total_income").openConnection();
        c.setRequestProperty("Cookie", "auth_token=" + token);
        return answer(c).getAsJsonObject("data").get("total_income").getAsInt();
    }

    static long dayStart(String dateName) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone(TimeZoneUtils.getGmtOffset()));
        try {
            return format.parse(dateName).getTime();
        } catch (java.text.ParseException e) {
            throw new AssertionError(e);
        }
    }

    static String game(String dateName, int steps) {
        return "{\"date_name\":" + dateName + ",\"time_zone\":\"" + TimeZoneUtils.getGmtOffset() + "\""
                + (steps >= 0 ? ",\"steps\":" + steps : "") + "}";
    }

    /** A call to the stand-in as the given player; the answer's error_code. */
    static int call(StandInServer server, String method, String token, String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "auth_token=" + token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return answer(c).get("error_code").getAsInt();
    }

    static JsonObject answer(HttpURLConnection c) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        return new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
    }
}
