package step.tracker.pedometer.stepcounter.workout;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import android.widget.CheckBox;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import standin.StandInServer;
import standin.WorkoutEndpoints;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.StepDeepLinkProxyActivityActivity;
import step.tracker.pedometer.stepcounter.activity.webview.Router;
import step.tracker.pedometer.stepcounter.alarm.AlarmReceiver;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.http.bean.UserAccountInfo;
import step.tracker.pedometer.stepcounter.workout.activity.ExerciseDoneActivity;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutDetailActivity;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutPlayActivity;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutRecommendActivity;
import step.tracker.pedometer.stepcounter.workout.bean.CourseWithExerciseData;
import step.tracker.pedometer.stepcounter.workout.bean.ExerciseRecord;
import step.tracker.pedometer.stepcounter.workout.bean.WorkoutStatisticsBean;
import step.tracker.pedometer.stepcounter.workout.db.SMDbDaoFactory;
import step.tracker.pedometer.stepcounter.workout.download.WorkoutResourceDownloadHelper;
import step.tracker.pedometer.stepcounter.workout.activity.WorkoutListActivity;
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseCache;
import step.tracker.pedometer.stepcounter.workout.logic.HiCourseConfigMgr;
import step.tracker.pedometer.stepcounter.workout.logic.SyncExerciseRecordDataProvider;
import step.tracker.pedometer.stepcounter.workout.media.LocalMediaServer;
import step.tracker.pedometer.stepcounter.workout.util.SMDataHelper;

/** The workout jobs from where a user reaches them, on a course the test puts on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WorkoutJobsTest {
    private StandInServer server;
    private Application app;
    private ActivityController<WorkoutPlayActivity> playing;

    @Before
    public void setUp() {
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        putCourse("t5_abs");
        // The player's music and videos: any source plays for a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** A one-action course with its scrambled video and an English translation file on the stand-in. */
    private void putCourse(String courseId) {
        String video = WorkoutEndpoints.putMedia(server, courseId + "_a1.mp4", ("video of " + courseId).getBytes(StandardCharsets.UTF_8), true);
        String cover = WorkoutEndpoints.putMedia(server, courseId + "_a1.jpg", new byte[] {1, 2, 3}, false);
        String texts = WorkoutEndpoints.putMedia(server, "en_" + courseId + ".xml", ("<resources><string name=\"" + courseId
                + "_name\">Abs " + courseId + "</string><string name=\"" + courseId + "_a1_name\">Crunch</string></resources>")
                .getBytes(StandardCharsets.UTF_8), false);
        WorkoutEndpoints.putProduct(server, "steps_course_course_v2", "[{\"course_id\":\"" + courseId + "\",\"type\":0,\"gender\":\"0\","
                + "\"duration\":60,\"kcal\":\"12\",\"weight\":1,\"content\":[{\"project\":\"" + courseId + "_a1\",\"duration\":3,\"rest_duration\":2}]}]");
        WorkoutEndpoints.putProduct(server, "steps_course_action_v2", "[{\"action_id\":\"" + courseId + "_a1\",\"video_url\":\"" + video
                + "\",\"cover_url\":\"" + cover + "\",\"gender\":\"0\",\"times\":0,\"type\":\"1\",\"duration\":3,\"kcal\":\"4\"}]");
        WorkoutEndpoints.putProduct(server, "steps_course_translation_v2", "[{\"en\":\"" + texts + "\"}]");
    }

    private void loadCourses() {
        HiCourseConfigMgr.getInstance().loadConfig();
        for (int i = 0; i < 50 && (HiCourseCache.getInstance().getCoursesCopy().isEmpty() || courseName() == null); i++) {
            AppTesting.idle();
        }
        assertEquals("courses and their texts loaded from the stand-in", "Abs t5_abs", courseName());
    }

    private static String courseName() {
        return SMDataHelper.getLocalizedName("t5_abs", SMDataHelper.SM_NAME_TYPE.PROGRAME_NAME);
    }

    private static Intent started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("a screen is started", next);
        return next;
    }

    @Test
    public void deepLinksAndWebRouterReachTheWorkouts() {
        Activity proxy = Robolectric.buildActivity(StepDeepLinkProxyActivityActivity.class,
                new Intent(app, StepDeepLinkProxyActivityActivity.class).putExtra("type", "course_list")).setup().get();
        assertEquals(WorkoutListActivity.class.getName(), started(proxy).getComponent().getClassName());

        Activity web = Robolectric.buildActivity(Activity.class).setup().get();
        Router.Companion.navigate(web, "step/workout/list", "");
        Intent listIntent = started(web);
        assertEquals(WorkoutListActivity.class.getName(), listIntent.getComponent().getClassName());

        Activity list = Robolectric.buildActivity(WorkoutListActivity.class, listIntent).setup().get();
        loadCourses();
        AppTesting.idle();
        RecyclerView rv = list.findViewById(R.id.rv_workout_list);
        assertEquals(1, rv.getAdapter().getItemCount());

        Activity course = Robolectric.buildActivity(StepDeepLinkProxyActivityActivity.class,
                new Intent(app, StepDeepLinkProxyActivityActivity.class).putExtra("type", "course").putExtra("course_id", "t5_abs")).setup().get();
        AppTesting.idle();
        Intent detail = started(course);
        assertEquals(WorkoutDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t5_abs", detail.getStringExtra("course_id"));
        assertTrue(course.isFinishing());
    }

    @Test
    public void courseIsDownloadedPlayedPausedAndFinishedIntoExerciseDone() throws Exception {
        WorkoutPlayActivity play = playFromDetail();
        play.findViewById(R.id.btn_pause).performClick();
        AppTesting.idle();
        assertTrue("pause page shown", play.getSupportFragmentManager().getFragments().size() > 1);
        play.findViewById(R.id.btn_pause).performClick();
        play.findViewById(R.id.btn_next).performClick();
        assertDone(play);
        assertTrue("the finished workout is kept", lastRecord().isComplete());
    }

    /** Next while paused picks the next action; continue then plays it through to the result. */
    @Test
    public void nextWhilePausedThenContinuePlaysOnToTheResult() {
        WorkoutEndpoints.putProduct(server, "steps_course_course_v2", "[{\"course_id\":\"t5_abs\",\"type\":0,\"gender\":\"0\","
                + "\"duration\":60,\"kcal\":\"12\",\"weight\":1,\"content\":[{\"project\":\"t5_abs_a1\",\"duration\":3,"
                + "\"rest_duration\":2},{\"project\":\"t5_abs_a1\",\"duration\":3,\"rest_duration\":2}]}]");
        WorkoutPlayActivity play = playFromDetail();
        play.findViewById(R.id.btn_pause).performClick();
        play.findViewById(R.id.btn_next).performClick();
        AppTesting.idle();
        play.findViewById(R.id.iv_continue).performClick();
        TextView progress = play.findViewById(R.id.tv_time_progress);
        for (int i = 0; i < 12 && !progress.getText().toString().contains("/"); i++) {
            AppTesting.idle();
        }
        assertTrue("after its ready countdown the next action counts: " + progress.getText(), progress.getText().toString().endsWith("/3\u201d"));
        assertDone(play);
    }

    /** The pause page comes back when the paused screen is made anew; continue takes it away and plays on. */
    @Test
    public void pausePageOfARecreatedScreenContinuesThePlay() {
        playFromDetail().findViewById(R.id.btn_pause).performClick();
        AppTesting.idle();
        WorkoutPlayActivity play = playing.recreate().get();
        AppTesting.idle();
        assertNotNull("pause page restored", play.findViewById(R.id.iv_continue));
        play.findViewById(R.id.iv_continue).performClick();
        AppTesting.idle();
        assertNull("pause page gone", play.findViewById(R.id.iv_continue));
        assertDone(play);
    }

    private WorkoutPlayActivity playFromDetail() {
        loadCourses();
        Activity detail = Robolectric.buildActivity(WorkoutDetailActivity.class,
                new Intent(app, WorkoutDetailActivity.class).putExtra("course_id", "t5_abs")).setup().get();
        assertEquals("Abs t5_abs", ((TextView) detail.findViewById(R.id.tv_workout_detail_name)).getText().toString());
        detail.findViewById(R.id.btn_workout_detail_start).performClick();
        Intent playIntent = null;
        for (int i = 0; i < 30 && playIntent == null; i++) {
            AppTesting.idle();
            playIntent = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull("the downloaded course starts playing", playIntent);
        assertEquals(WorkoutPlayActivity.class.getName(), playIntent.getComponent().getClassName());
        File video = new File(WorkoutResourceDownloadHelper.getVideoPath("t5_abs_a1",
                server.baseUrl() + WorkoutEndpoints.MEDIA_PATH + "t5_abs_a1.mp4"));
        assertTrue("video kept scrambled", video.exists());

        playing = Robolectric.buildActivity(WorkoutPlayActivity.class, playIntent).setup();
        AppTesting.idle();
        return playing.get();
    }

    private static ExerciseRecord lastRecord() {
        List<ExerciseRecord> records = SMDbDaoFactory.createWorkoutRecordDao().listBetween(0, Long.MAX_VALUE);
        assertFalse(records.isEmpty());
        ExerciseRecord last = records.get(0);
        for (ExerciseRecord record : records) {
            if (record.getStartTime() > last.getStartTime()) {
                last = record;
            }
        }
        assertEquals("t5_abs", last.getCourseId());
        return last;
    }

    private void assertDone(WorkoutPlayActivity play) {
        Intent done = null;
        for (int i = 0; i < 20 && done == null; i++) {
            AppTesting.idle();
            done = shadowOf(play).getNextStartedActivity();
        }
        assertNotNull("the finished workout opens its result", done);
        assertEquals(ExerciseDoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(play.isFinishing());
        Robolectric.buildActivity(ExerciseDoneActivity.class, done).setup();
    }

    @Test
    public void quitWithTheReminderCheckedSetsTheWorkoutAlarmWhichShowsTheReminder() {
        WorkoutPlayActivity play = playFromDetail();
        play.onBackPressed();
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing());
        ((CheckBox) quit.findViewById(R.id.cb_quit_reminder)).setChecked(true);
        quit.findViewById(R.id.btn_quit).performClick();
        for (int i = 0; i < 10 && !play.isFinishing(); i++) {
            AppTesting.idle();
        }
        assertTrue("quitting closes the player", play.isFinishing());
        assertFalse("the quit workout is kept unfinished", lastRecord().isComplete());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("the reminder is scheduled", alarm);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("step.tracker.pedometer.stepcounter.workout_in_alarm_action", fired.getAction());
        new AlarmReceiver().onReceive(app, fired);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.start_burning_fat),
                String.valueOf(shadowOf(notifications).getAllNotifications().get(0).tickerText));
        assertNotNull("the next day's reminder is set again", alarms.getNextScheduledAlarm());
    }

    @Test
    public void recommendedWorkoutOpensItsCourseOrTheList() {
        loadCourses();
        CourseWithExerciseData course = HiCourseCache.getInstance().getCoursesCopy().get(0);
        Activity recommend = Robolectric.buildActivity(WorkoutRecommendActivity.class,
                new Intent(app, WorkoutRecommendActivity.class).putExtra("course_id", course)).setup().get();
        assertEquals("Abs t5_abs ", ((TextView) recommend.findViewById(R.id.workout_name)).getText().toString());
        recommend.findViewById(R.id.start_workout).performClick();
        Intent detail = started(recommend);
        assertEquals(WorkoutDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("t5_abs", detail.getStringExtra("course_id"));
        assertTrue(recommend.isFinishing());

        Activity again = Robolectric.buildActivity(WorkoutRecommendActivity.class,
                new Intent(app, WorkoutRecommendActivity.class).putExtra("course_id", course)).setup().get();
        again.findViewById(R.id.more_course).performClick();
        assertEquals(WorkoutListActivity.class.getName(), started(again).getComponent().getClassName());
    }

    @Test
    public void finishedWorkoutIsSyncedWithTheServerForTheLoggedInUser() throws Exception {
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(55);
        account.setAuthToken("t5-token");
        LoginUserCache.getInstance().saveAccountInfo(account);
        // A record the user made on another device, already on the server.
        HttpURLConnection push = (HttpURLConnection) new URL(server.baseUrl() + "/matrix/sevenfit/sync/push").openConnection();
        push.setDoOutput(true);
        push.setRequestProperty("Cookie", "auth_token=t5-token");
        push.getOutputStream().write(("{\"data_type\":\"single_workout_record\",\"data\":[{\"course_id\":\"t5_abs\","
                + "\"start_time\":1000,\"end_time\":61000,\"workout_duration\":60,\"is_completed\":true}]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, push.getResponseCode());

        WorkoutPlayActivity play = playFromDetail();
        play.findViewById(R.id.btn_next).performClick();
        assertDone(play);
        String thisWorkout = "t5_abs|" + lastRecord().getStartTime();
        Map<String, Map<String, Map<String, Object>>> records = server.kept(WorkoutEndpoints.RECORDS, LinkedHashMap::new);
        for (int i = 0; i < 20 && !(records.containsKey("t5-token") && records.get("t5-token").get("single_workout_record").containsKey(thisWorkout)); i++) {
            AppTesting.idle();
        }
        assertTrue("this workout pushed", records.get("t5-token").get("single_workout_record").containsKey(thisWorkout));
        boolean pulled = false;
        for (ExerciseRecord record : SMDbDaoFactory.createWorkoutRecordDao().listBetween(0, Long.MAX_VALUE)) {
            pulled |= record.getStartTime() == 1000;
        }
        assertTrue("the other device's workout pulled into the records", pulled);
        assertTrue("course statistics reported", server.requests.stream().anyMatch(r -> r.path.equals("/matrix/sevenfit/statistics/course/new")));
    }

    /** A pull over more than one page asks each next page from the tag the page before ended at. */
    @Test
    public void pullOverSeveralPagesGetsEveryRecord() throws Exception {
        UserAccountInfo account = new UserAccountInfo();
        account.setUserId(56);
        account.setAuthToken("t6-token");
        LoginUserCache.getInstance().saveAccountInfo(account);
        StringBuilder page = new StringBuilder();
        for (int i = 1; i <= 50; i++) {
            page.append(i > 1 ? "," : "").append("{\"course_id\":\"t5_abs\",\"start_time\":").append(i * 100_000L)
                    .append(",\"end_time\":").append(i * 100_000L + 60_000L).append(",\"workout_duration\":60,\"is_completed\":true}");
        }
        pushRecords("t6-token", page.toString());
        pushRecords("t6-token", "{\"course_id\":\"t5_abs\",\"start_time\":7000,\"end_time\":67000,\"workout_duration\":60,\"is_completed\":true}");
        new SyncExerciseRecordDataProvider().startSync();
        boolean pulled = false;
        for (int i = 0; i < 40 && !pulled; i++) {
            AppTesting.idle();
            for (ExerciseRecord record : SMDbDaoFactory.createWorkoutRecordDao().listBetween(0, Long.MAX_VALUE)) {
                pulled |= record.getStartTime() == 7000;
            }
        }
        assertTrue("the record on the second page pulled", pulled);
    }

    private void pushRecords(String token, String records) throws Exception {
        HttpURLConnection push = (HttpURLConnection) new URL(server.baseUrl() + "/matrix/sevenfit/sync/push").openConnection();
        push.setDoOutput(true);
        push.setRequestProperty("Cookie", "auth_token=" + token);
        push.getOutputStream().write(("{\"data_type\":\"single_workout_record\",\"data\":[" + records + "]}").getBytes(StandardCharsets.UTF_8));
        assertEquals(200, push.getResponseCode());
    }

    /** The cipher round trip: the local media server gives back the plain bytes of the server's scrambled file, by range too. */
    @Test
    public void localMediaServerUnscramblesTheMediaFileAtAnyRange() throws Exception {
        byte[] plain = new byte[1000];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 7 + i / 13);
        }
        File file = new File(app.getFilesDir(), "scrambled.mp4");
        Files.write(file.toPath(), WorkoutEndpoints.scramble(plain));
        LocalMediaServer media = new LocalMediaServer();
        String url = media.startServer(file.getPath());
        media.loadFile(file.getPath());
        try {
            HttpURLConnection whole = (HttpURLConnection) new URL(url).openConnection();
            assertEquals(200, whole.getResponseCode());
            assertArrayEquals(plain, readAll(whole));
            HttpURLConnection part = (HttpURLConnection) new URL(url).openConnection();
            part.setRequestProperty("Range", "bytes=37-530");
            assertEquals(206, part.getResponseCode());
            assertArrayEquals(Arrays.copyOfRange(plain, 37, 531), readAll(part));
        } finally {
            media.stop();
        }
    }

    /** The summary sums every workout, counts a day once, and keeps the streak only over consecutive days. */
    @Test
    public void workoutSummarySumsWorkoutsDaysAndStreak() {
        WorkoutStatisticsBean summary = new WorkoutStatisticsBean();
        long day = 24L * 3600 * 1000;
        long start = 1_700_000_000_000L;
        for (long end : new long[] {start, start + day, start + day + 60_000L, start + 3 * day}) {
            ExerciseRecord record = new ExerciseRecord();
            record.setCourseId("t5_abs");
            record.setStartTime(end - 60_000L);
            record.setEndTime(end);
            record.setWorkoutDuration(60);
            record.setKcalorie(2.5f);
            summary.increaseExerciseRecord(record);
        }
        assertEquals(4, summary.getTotalCount());
        assertEquals(3, summary.getTotalDays());
        assertEquals(1, summary.getSuccessiveDays());
        assertEquals(240, summary.getTotalWorkoutDuration());
        assertEquals(10f, summary.getKcalorie(), 0.001f);
    }

    private static byte[] readAll(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[256];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
