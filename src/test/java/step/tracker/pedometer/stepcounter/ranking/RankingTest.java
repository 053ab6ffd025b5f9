/*
 * Drives the Ranking tab's country page, friends page and step history against the server, seeding
 * other users over plain HTTP through walker and post. The choreographer is paused, so no frame
 * lays lists out by itself; waitForTexts measures and lays a list out each round before it reads
 * the shown texts in tree order. googleLogin and deliverServiceIntents put the app into a
 * signed-in state and feed the service the intents it was started with. The helpers are public
 * static so other test classes can reuse them.
 */
package step.tracker.pedometer.stepcounter.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.CompetitionEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.STNavigator;
import step.tracker.pedometer.stepcounter.activity.LoginActivity;
import step.tracker.pedometer.stepcounter.activity.LoginTest;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.RankingHistoryActivity;
import step.tracker.pedometer.stepcounter.data.dao.cache.LoginUserCache;
import step.tracker.pedometer.stepcounter.data.dao.db.STDbUtils;
import step.tracker.pedometer.stepcounter.data.dao.http.STLoginManager;
import step.tracker.pedometer.stepcounter.service.step.StepService;
import step.tracker.pedometer.stepcounter.fragment.RankFragment;
import step.tracker.pedometer.stepcounter.utils.StringUtil;

/** The Ranking tab (RankFragment): the country's walkers of the day, and the signed-in user's friends. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RankingTest {
    /**
     * Uses the yyyyMMdd form that record posts send as date_name, and is computed once when the
     * class loads.
     */
    static final String TODAY = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

    /** Ranking tab, logged out: the country page ranks the country's walkers by steps, ties by who came first, below a login hint. */
    @Test
    public void rankingTabRanksTheCountrysWalkers() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        // ann and cy tie on 4200 with ann registered first, bob leads with 9100, and dee walked
        // the most but in another country.
        walker(server, "google", "ann", "en_US", 4200);
        walker(server, "google", "bob", "en_US", 9100);
        walker(server, "google", "cy", "en_US", 4200);
        walker(server, "google", "dee", "fr_FR", 20000);
        RuntimeEnvironment.getApplication();
        // The login hint head only appears for a signed-out user.
        LoginUserCache.getInstance().clearLoginUser(); // signed out, whatever an earlier test of the class did
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        main.findViewById(R.id.tab_ranking).performClick();
        AppTesting.idle();

        assertTrue(shown(main) instanceof RankFragment);
        // (others of the country may have walked today in earlier tests)
        List<String> rows = waitForTexts(main, R.id.rv_country_ranking, "cy");
        int bob = rows.indexOf("bob");
        int ann = rows.indexOf("ann");
        // Each row adds three texts in order: rank, name, steps. So ann's steps sit at ann + 1,
        // cy's rank at ann + 2 and cy's name at ann + 3, which means cy directly follows ann.
        assertTrue(rows.toString(), bob >= 0 && bob < ann && ann + 3 == rows.indexOf("cy") && !rows.contains("dee"));
        assertEquals(rows.toString(), Arrays.asList("9,100", "4,200", "4,200"),
                Arrays.asList(rows.get(bob + 1), rows.get(ann + 1), rows.get(ann + 4)));
        // Ties still get distinct ranks. If ann's rank text is "3", the texts run "3", "ann",
        // "4,200", "4", "cy", "4,200".
        assertEquals(Integer.parseInt(rows.get(ann - 1)) + 1, Integer.parseInt(rows.get(ann + 2)));

        // above them, the head asks the signed-out user to log in, and a tap on it opens the login screen
        View head = ((ViewGroup) main.findViewById(R.id.rv_country_ranking)).getChildAt(0);
        List<String> headTexts = new ArrayList<>();
        collectTexts(head, headTexts);
        assertEquals(Collections.singletonList(main.getString(R.string.login_to_see_the_full_ranking_list)), headTexts);
        head.performClick();
        // The tap starts LoginActivity directly, with no step in between.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** The day turns while the Ranking tab shows a day picked before: the date and the country page go back to today. */
    @Test
    public void aNewDayTakesTheRankingBackToToday() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        walker(server, "google", "ann", "en_US", 4200);
        RuntimeEnvironment.getApplication();
        LoginUserCache.getInstance().clearLoginUser();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        main.findViewById(R.id.tab_ranking).performClick();
        AppTesting.idle();
        assertTrue(waitForTexts(main, R.id.rv_country_ranking, "ann").contains("ann"));
        // yesterday picked: nobody walked then
        main.findViewById(R.id.ll_change_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        List<String> rows = new ArrayList<>();
        // The loop goes on while the list is empty or still shows ann, so a list caught empty
        // during its reload is not taken as yesterday's result. It is capped at 10 s.
        for (long end = System.currentTimeMillis() + 10000; (rows.isEmpty() || rows.contains("ann")) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            rows.clear();
            collectTexts(main.findViewById(R.id.rv_country_ranking), rows);
        }
        assertFalse(rows.toString(), rows.contains("ann"));

        // The system's date-changed broadcast is what brings the tab back to today: the date label
        // turns to today's month and day, and ann's row for today returns.
        main.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        AppTesting.idle();
        day = Calendar.getInstance();
        assertEquals(StringUtil.formatMonthDay(day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)),
                ((TextView) main.findViewById(R.id.tv_ranking_date)).getText().toString());
        assertTrue(waitForTexts(main, R.id.rv_country_ranking, "ann").contains("ann"));
    }

    /**
     * Friends page, signed in with Google on a device whose Facebook session knows the user's friends: the
     * friends uploaded (/relationship), the user and the friends who use the app ranked by today's steps.
     */
    @Test
    @Config(shadows = LoginTest.ShadowGoogleAuthUtil.class, instrumentedPackages = "com.google.android.gms.auth")
    public void friendsPageRanksTheUserAmongFacebookFriends() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        walker(server, "facebook", "ann", "en_US", 7000);
        walker(server, "facebook", "bob", "en_US", 9000);
        // Maps each Facebook access token to a Facebook id, so the server ties the users signed in
        // with tok-ann and tok-bob to fb-ann and fb-bob.
        Map<String, String> facebookTokens = server.kept(CompetitionEndpoints.FACEBOOK_TOKENS, HashMap::new);
        facebookTokens.put("tok-ann", "fb-ann");
        facebookTokens.put("tok-bob", "fb-bob");
        Map<String, List<String[]>> graphFriends = server.kept("graph_friends", HashMap::new);
        // fb-me's only friend is fb-ann, so bob, a Facebook user with more steps, must stay off
        // the page.
        graphFriends.put("fb-me", Collections.singletonList(new String[]{"fb-ann", "ann"}));
        Application app = RuntimeEnvironment.getApplication();
        // A current Facebook session for fb-me, valid for an hour, is what the app reads the
        // friend list with.
        AccessToken.setCurrentAccessToken(new AccessToken("tok-me", "app", "fb-me", null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, new Date(System.currentTimeMillis() + 3600000), new Date(), null));
        StepService stepService = AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        googleLogin(main, "Walker");
        // The signed-in user's 5000 steps for today are saved before the uploads, so the friends
        // page has a count for Walker.
        STDbUtils.saveStepData(STDbUtils.getTodayDate(), 5000, 1800, 200f, 4000f, 10000);
        STNavigator.uploadFriendsInfo(app);
        STNavigator.uploadData(app);
        // Whatever StepService intents the upload calls started are only handled once they are
        // delivered here.
        deliverServiceIntents(stepService);
        AppTesting.idle();

        main.findViewById(R.id.tab_ranking).performClick();
        AppTesting.idle();
        // The first child of top_ctl holds the tabs, and child 1 is the friends page.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.top_ctl)).getChildAt(0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.top_ctl).getVisibility());
        tabs.getChildAt(1).performClick();
        List<String> rows = waitForTexts(main, R.id.rv_ranking, "ann");
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("ann", "7,000", "Walker", "5,000")));
        // Ranked by today's steps: ann's 7000 comes before Walker's 5000.
        assertTrue(rows.toString(), rows.indexOf("ann") < rows.indexOf("Walker") && !rows.contains("bob"));
    }

    /**
     * Friends page header's History, signed in: the step-record history lists each past day newest first, every
     * row's date, rank and steps on the screen (a row is as high as its content, not the whole list).
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = LoginTest.ShadowGoogleAuthUtil.class,
            instrumentedPackages = "com.google.android.gms.auth")
    public void stepHistoryShowsEachDaysDateRankAndStepsOnScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        StandInServer server = AppTesting.pointAtStandIn();
        RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTesting.idle();
        googleLogin(main, "Walker");
        String token = STLoginManager.getInstance().getLoginUser().getAuthToken();
        // eve walked 0 today; eve is only there as a rival on the three past days.
        String other = walker(server, "google", "eve", "en_US", 0);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        Calendar calendar = Calendar.getInstance();
        // calendar moves back one more day each round. The user walks 3000, 6000 and 9000 on the
        // days 1, 2 and 3 days ago, against eve's 7000 each day: place 2, 2 and then 1.
        for (int daysAgo = 1; daysAgo <= 3; daysAgo++) {
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            String date = day.format(calendar.getTime());
            post(server, token, "/matrix/steps/record/modify", "{\"date_name\":\"" + date + "\",\"steps\":" + daysAgo * 3000 + "}");
            post(server, other, "/matrix/steps/record/modify", "{\"date_name\":\"" + date + "\",\"steps\":7000}");
        }

        AppTesting.click(main, R.id.tab_ranking);
        ((ViewGroup) ((ViewGroup) main.findViewById(R.id.top_ctl)).getChildAt(0)).getChildAt(1).performClick();
        // The header's History label showing means the friends page has loaded.
        waitForTexts(main, R.id.rv_ranking, main.getString(R.string.layouts_history));
        main.findViewById(R.id.iv_history_icon).performClick();
        // The history screen is built from the intent the icon tap started.
        Activity history = Robolectric.buildActivity(RankingHistoryActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = history.findViewById(R.id.pull_recyclerView);
        View screen = history.getWindow().getDecorView();
        // 720 by 1280 px is the 360 by 640 dp screen of the qualifiers at xhdpi's density of 2.
        // Layout repeats until three rows exist, or for at most 10 s.
        for (long end = System.currentTimeMillis() + 10000; list.getChildCount() < 3 && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
        }

        List<String> placesAndSteps = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : new int[] {R.id.tv_history_date, R.id.tv_history_place, R.id.tv_history_steps}) {
                TextView text = list.getChildAt(i).findViewById(id);
                Rect seen = new Rect();
                // The visible rect must match the view's full size, so a text pushed partly or
                // wholly off the screen fails, for example behind a row as tall as the whole list.
                assertTrue(text.getText() + " on screen", text.length() > 0 && text.getGlobalVisibleRect(seen)
                        && seen.height() == text.getHeight() && seen.width() == text.getWidth());
                // The date text is only checked for being on screen, because its value depends on
                // the day the test runs.
                if (id != R.id.tv_history_date) {
                    placesAndSteps.add(text.getText().toString());
                }
            }
        }
        String place = main.getString(R.string.rank_place);
        // Newest first, following the place and step trace of the seeding loop.
        assertEquals(Arrays.asList(String.format(place, 2), "3,000", String.format(place, 2), "6,000",
                String.format(place, 1), "9,000"), placesAndSteps);
    }

    /** Signs in from Me with a Google account of the given name, as activity/LoginTest does. */
    public static void googleLogin(MainActivity main, String name) throws Exception {
        main.findViewById(R.id.tab_me).performClick();
        AppTesting.idle();
        main.findViewById(R.id.login_avastar).performClick();
        Intent loginIntent = shadowOf(main).getNextStartedActivity();
        Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.google_login_btn).performClick();
        Intent signIn = shadowOf(login).getNextStartedActivityForResult().intent;
        // Builds the account from JSON with the given display name, expiring an hour from now.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"g-1\",\"email\":\"walker@example.com\","
                + "\"displayName\":\"" + name + "\",\"givenName\":\"" + name + "\",\"expirationTime\":"
                + (System.currentTimeMillis() / 1000 + 3600) + ",\"obfuscatedIdentifier\":\"g-1\",\"grantedScopes\":[]}");
        // The account and a success status go in the result extras that the sign-in result is read
        // from.
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS));
        // Login finishes asynchronously; the loop waits up to 10 s until both the login user and
        // its user info exist.
        for (long end = System.currentTimeMillis() + 10000; (STLoginManager.getInstance().getLoginUser() == null
                || STLoginManager.getInstance().getLoginUser().getUserInfo() == null) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
        }
        assertTrue(STLoginManager.getInstance().isLoggedIn());
    }

    /** Hands the step service the intents the app started it with, as the system would. */
    public static void deliverServiceIntents(StepService stepService) {
        // Drains every started service and delivers only the intents aimed at StepService; the
        // others are dropped.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && StepService.class.getName().equals(i.getComponent().getClassName())) {
                stepService.onGetIntent(i);
            }
        }
    }

    /** The main screen's page on show. */
    static Fragment shown(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.home_container);
        // Asks the adapter for the item at the pager's current position.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem());
    }

    /** The texts of a list once it shows the expected one (or after 10 s). */
    static List<String> waitForTexts(Activity activity, int listId, String expected) {
        List<String> texts = new ArrayList<>();
        // On a timeout it returns whatever texts it last saw, so the caller's assertion prints
        // them.
        for (long end = System.currentTimeMillis() + 10000; !texts.contains(expected) && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            View list = activity.findViewById(listId);
            // A 2560 px height leaves room for many rows, so rows are not left unlaid below the
            // first screen.
            list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 720, 2560);
            texts.clear();
            collectTexts(list, texts);
        }
        return texts;
    }

    /** A user who signed in elsewhere (account type and token), set the locale's country and walked the steps today. */
    public static String walker(StandInServer server, String type, String name, String locale, int steps) throws Exception {
        // An empty token is sent, because login is the call that hands one out. The account token
        // is tok- plus the name, which the Facebook token map relies on.
        JsonObject login = post(server, "", "/matrix/steps/user/login/v2",
                "{\"account_type\":\"" + type + "\",\"account_token\":\"tok-" + name + "\",\"name\":\"" + name + "\"}");
        String token = login.get("auth_token").getAsString();
        // The locale sets the user's country, which decides which country page the walker appears
        // on.
        post(server, token, "/matrix/steps/user/modify", "{\"locale\":\"" + locale + "\"}");
        post(server, token, "/matrix/steps/record/modify", "{\"date_name\":\"" + TODAY + "\",\"steps\":" + steps + "}");
        return token;
    }

    public static JsonObject post(StandInServer server, String token, String path, String json) throws Exception {
        // The token travels as an auth_token cookie. Any status other than 200, or an error_code
        // other than 0, fails the calling test.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "auth_token=" + token);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            // Reads the body byte by byte to the end before it is parsed as UTF-8 JSON.
            for (int b; (b = in.read()) >= 0; ) {
                body.write(b);
            }
        }
        JsonObject answer = new JsonParser().parse(body.toString("UTF-8")).getAsJsonObject();
        assertEquals(answer.toString(), 0, answer.get("error_code").getAsInt());
        return answer;
    }

    public static void collectTexts(View view, List<String> texts) {
        // Only shown, non-empty texts are kept, and the walk is depth first, so each row's texts
        // come in layout order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
