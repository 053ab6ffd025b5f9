/*
 * Checks when the app shows ads. The cases are the enter interstitial after the first-run guide,
 * Home's gift ad with its exit interstitial on back, and the ranking-history exit ad. It also
 * covers ad-free time granted by the server and the shouldShowAds rule over premium and the saved
 * server status. setUp pauses frames, points the app at the server held in server and lets
 * start-up settle. home() builds Home and resumes it a second time so it reflects the server's
 * answers. started() polls for the next screen a given screen launched.
 */
package step.tracker.pedometer.stepcounter.billingkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.tark.windmill.LuckyWindmillLoadActivity;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Clock;
import java.time.Duration;

import standin.RemoveAdsEndpoints;
import standin.StandInServer;
import step.tracker.pedometer.stepcounter.AppTesting;
import step.tracker.pedometer.stepcounter.R;
import step.tracker.pedometer.stepcounter.activity.MainActivity;
import step.tracker.pedometer.stepcounter.activity.RankingHistoryActivity;
import step.tracker.pedometer.stepcounter.activity.WelcomeActivity;
import step.tracker.pedometer.stepcounter.removeads.OnlineRemoveAdsHelper;
import step.tracker.pedometer.stepcounter.removeads.RemoveAdsHelper;
import step.tracker.pedometer.stepcounter.user_introduce.GuideActivity;
import step.tracker.pedometer.stepcounter.user_introduce.GuideLoginActivity;
import step.tracker.pedometer.stepcounter.utils.AdvertiseHelper;

/** The ads on Home, on the ad stand-ins, and the rule that decides whether they show. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
// Home with the gift ad is the China region's (elsewhere Home has no ads of its own)
@Config(qualifiers = "zh-rCN-w360dp-h640dp-xhdpi")
public class AdsRulesTest {
    /**
     * Lets tests change the server's answers: RemoveAdsEndpoints.grant adds ad-free time, and
     * store entries such as CLOCK shift its time.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        // Home's unlock animation spins forever: frames run only as the clock is idled forward.
        ShadowChoreographer.setPaused(true);
        server = AppTesting.pointAtStandIn();
        app = RuntimeEnvironment.getApplication();
        AppTesting.runStepService();
        // Three idle passes let start-up work that posts further work run through before a test
        // begins.
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
    }

    /** Home, brought back to the front once the server's answers are in. */
    private MainActivity home() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AppTesting.idle();
        // The first idle lets the server's answers arrive; the pause and resume then make Home run
        // its resume handling again with them in place.
        controller.pause().resume();
        AppTesting.idle();
        return controller.get();
    }

    /** Back on Home: the exit interstitial when it should show, else the press-again tip. */
    private static void pressBack(MainActivity main) {
        // Both key halves are sent, as a real press would; the idle runs whatever the press
        // posted, such as the dialog or the toast.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        AppTesting.idle();
    }

    private Intent started(Activity from) {
        Intent next = null;
        // Polls for up to 20 seconds of wall-clock time, idling each round. It checks the screen's
        // own shadow first, then the application's, since a launch may go through either context.
        // It fails with the starting screen's name if nothing was launched.
        for (long end = System.currentTimeMillis() + 20000; next == null && System.currentTimeMillis() < end; ) {
            AppTesting.idle();
            next = shadowOf(from).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(app).getNextStartedActivity();
            }
        }
        assertNotNull(from.getClass().getSimpleName() + " started no screen", next);
        return next;
    }

    @Test
    public void theFirstStartShowsTheEnterInterstitialAfterTheGuide() {
        // the launcher loads the enter ad while the user goes through the guide
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Activity guide = Robolectric.buildActivity(GuideActivity.class, started(welcome)).setup().get();
        AppTesting.idle();
        // Picks a gender, goes on, picks a goal and goes on, idling after each click so the page
        // change completes.
        for (int id : new int[] {R.id.maleBtn, R.id.nextBtn, R.id.goal_3Tv, R.id.btn_next}) {
            guide.findViewById(id).performClick();
            AppTesting.idle();
        }
        Intent loginIntent = started(guide);
        Activity login = Robolectric.buildActivity(GuideLoginActivity.class, loginIntent).setup().get();
        login.findViewById(R.id.laterTv).performClick();
        AppTesting.idle();
        // Activities built separately get no results from each other, so the login's result code
        // and intent are handed to the guide by hand; the guide then starts Home.
        shadowOf(guide).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        Intent mainIntent = started(guide);
        assertTrue(mainIntent.getBooleanExtra("start_from_guide_page", false));
        // No dialog has shown during the guide, so the later dialog can only come from Home.
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        Robolectric.buildActivity(MainActivity.class, mainIntent).setup();
        AppTesting.idle();
        Dialog enter = ShadowDialog.getLatestDialog();
        assertNotNull(enter);
        assertTrue(enter.isShowing());
    }

    @Test
    public void homeShowsTheGiftAdAndBackShowsTheExitInterstitial() {
        MainActivity main = home();
        View gift = main.findViewById(R.id.gift_ads_view);
        assertEquals(View.VISIBLE, gift.getVisibility());

        // the gift opens the luck-wind ad: its loading screen shows the stand-in's placeholder
        gift.performClick();
        // The gift launches through the application context, so it is read from the application's
        // shadow.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LuckyWindmillLoadActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LuckyWindmillLoadActivity.class, next).setup();
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
        Dialog luckWind = ShadowDialog.getLatestDialog();
        assertNotNull(luckWind);
        assertTrue(luckWind.isShowing());
        // Dismissed so the dialog found after back can be told apart from this one.
        luckWind.dismiss();

        // back on Home: the exit ad Home requested shows
        pressBack(main);
        Dialog exit = ShadowDialog.getLatestDialog();
        // A different, showing dialog together with Home finishing shows that back both brought up
        // the exit ad and left Home.
        assertTrue(exit != luckWind && exit.isShowing());
        assertTrue(main.isFinishing());
    }

    @Test
    public void leavingTheStepHistoryShowsTheRankingExitInterstitial() {
        Activity history = Robolectric.buildActivity(RankingHistoryActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            AppTesting.idle();
        }
        // Nothing shows while the history is open; the dialog found after finish() can only come
        // from leaving.
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        history.finish();
        AppTesting.idle();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit);
        assertTrue(exit.isShowing());
    }

    @Test
    public void serverGrantedAdFreeTimeHidesTheAdsUntilItEnds() {
        // The grant is keyed to this install's token, so the server reports ad-free time for this
        // app.
        RemoveAdsEndpoints.grant(server, TokenProvider.getToken(app), 2);
        // a start asks the server, and the start after it follows the answer
        home();
        MainActivity main = home();
        assertFalse(AdvertiseHelper.Companion.shouldShowAds());
        // The gift view keeps its place in the layout and is only hidden.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.gift_ads_view).getVisibility());
        // no exit ad: back only tips to press again
        pressBack(main);
        // Without an exit ad, back shows only the press-again tip, and no dialog has shown at all.
        assertEquals(main.getString(R.string.main_app_back_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());

        // three days on, the server's time is over: a start asks the server again, and the start after it shows the ads
        server.store.put(RemoveAdsEndpoints.CLOCK, Clock.offset(Clock.systemUTC(), Duration.ofDays(3)));
        home();
        MainActivity again = home();
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());
        assertEquals(View.VISIBLE, again.findViewById(R.id.gift_ads_view).getVisibility());
    }

    @Test
    public void adsShowUnlessPremiumOrAdFreeOnTheServer() {
        // a fresh install: no premium, no ad-free time; the 24-hour offer is switched off in this version
        assertFalse(RemoveAdsHelper.is24HourRemoveAdsActive());
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());

        BillingKitHelper.Companion.obtainInstance().setPremium(true);
        assertFalse(AdvertiseHelper.Companion.shouldShowAds());
        // Premium is reset so the server-status checks below start with ads shown.
        BillingKitHelper.Companion.obtainInstance().setPremium(false);
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());

        // the server's answer is kept: it holds for the next start too
        OnlineRemoveAdsHelper.Companion.saveStatus(1);
        // The cached status is set to -1 after 1 is saved, yet ads stay hidden, so the saved value
        // decides the check.
        OnlineRemoveAdsHelper.Companion.updateCachedStatus(-1);
        assertFalse(AdvertiseHelper.Companion.shouldShowAds());
        // Saving 0 brings the ads back, so the saved status switches them both ways.
        OnlineRemoveAdsHelper.Companion.saveStatus(0);
        assertTrue(AdvertiseHelper.Companion.shouldShowAds());
    }
}
