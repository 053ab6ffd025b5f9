/*
 * Robolectric tests for server location, privacy consent, activity reports and the windmill popup
 * flow. Before each test, Assist is installed as ServerLocator's assist. Tests set its fields to
 * steer region detection and the server address and port, and tearDown points it back at the
 * StandInServer for test classes that run later in the same sandbox. Report tests wait on an
 * AtomicReference while pumping the main looper. Windmill tests register a mediation instance with
 * LuckyWindmill, create popup or embedded sources by ad space, and launch the load activity with
 * an ad space and timeout.
 */
package com.daltedex.tark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.os.Looper;

import com.daltedex.matrix.tracer.core.DataChainCreator;
import com.daltedex.matrix.tracer.data.EventSubType;
import com.daltedex.tark.active_statistic.ActiveInfo;
import com.daltedex.tark.active_statistic.ActiveStatistic;
import com.daltedex.tark.active_statistic.IActiveListener;
import com.daltedex.tark.privacy.IPrivacyPolicyAssist;
import com.daltedex.tark.privacy.IRegionURL;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;
import com.daltedex.tark.privacy.PrivacyPolicyInterface;
import com.daltedex.tark.privacy.ui.PrivacyDialogUtils;
import com.daltedex.tark.privacy.ui.PrivacyPolicyBuilder;
import com.daltedex.tark.serverlocating.AbsServerLocatorAssist;
import com.daltedex.tark.serverlocating.Constants;
import com.daltedex.tark.serverlocating.ServerLocator;
import com.daltedex.tark.serverlocating.Settings;
import com.daltedex.tark.windmill.LuckyWindmill;
import com.daltedex.tark.windmill.LuckyWindmillLoadActivity;
import com.daltedex.tark.windmill.R;
import com.eldedor.android.mediation.api.IMediation;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.impl.MediationInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TarkTest {
    /** The assist as the app's start and the tests set it: overrides, each null unless given. */
    static class Assist extends AbsServerLocatorAssist {
        /**
         * Returned by isOverrideEnabled. While true, each override field below is consulted, and
         * null means no override for that value.
         */
        boolean override = true;
        String networkOperator;
        String locale;
        String address;
        Integer port;

        /**
         * Hands ServerLocator the application context, which it also uses to read and write the
         * cached region.
         */
        @Override
        protected Context getContext() {
            return RuntimeEnvironment.getApplication();
        }

        @Override
        protected boolean isOverrideEnabled() {
            return override;
        }

        @Override
        protected String getNetworkOperatorOverride() {
            return networkOperator;
        }

        @Override
        protected String getLocaleOverride() {
            return locale;
        }

        /**
         * The region is ignored: every region gets the same address.
         */
        @Override
        protected String getServerAddressOverride(int region) {
            return address;
        }

        /**
         * The region and scheme are ignored: every region gets the same port, whether https or
         * not.
         */
        @Override
        protected Integer getPortOverride(int region, boolean https) {
            return port;
        }
    }

    /**
     * JUnit makes a fresh test instance per test, so these fields start at their defaults each
     * time; setUp installs this instance in place of the previous test's.
     */
    private final Assist assist = new Assist();

    @Before
    public void setUp() {
        // ServerLocator keeps its assist statically, so it is reset here before every test.
        ServerLocator.setAssist(assist);
        // no Play services here: the ad SDKs' advertising-id lookup is not bound (Robolectric would connect it with no binder)
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Later test classes share this sandbox: leave the locator pointing at the stand-in server. */
    @After
    public void tearDown() {
        // Override left on with the server's host and port, and no operator or locale, so code
        // that runs afterwards resolves to this server.
        StandInServer server = StandInServer.start();
        assist.networkOperator = null;
        assist.locale = null;
        assist.address = server.host();
        assist.port = server.port();
        assist.override = true;
    }

    /**
     * Waits up to 1000 rounds of 10 ms, about 10 seconds, idling the main looper each round. It
     * returns quietly on timeout, leaving the caller's assertion to see null.
     */
    private static void waitFor(AtomicReference<?> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void serversPointAtTheStandInThroughTheOverride() {
        StandInServer server = StandInServer.start();
        assist.networkOperator = "26201";
        assist.address = server.host();
        assist.port = server.port();

        // Operator 26201 resolves to the EU region in this test.
        assertEquals(Constants.REGION_EU, ServerLocator.detectRegion(true));
        // The base URL is built from the overridden address and port, so it equals the server's
        // own base URL.
        assertEquals(server.baseUrl(), ServerLocator.getBaseUrl(false));
        assertEquals(server.host(), ServerLocator.getServerAddress());

        // an override answering null leaves the region's own address and port
        assist.address = null;
        assist.port = null;
        // With both overrides null, the region's built-in host and the HTTPS port are used.
        assertEquals(Constants.EU_HOST, ServerLocator.getServerAddress());
        assertEquals(Constants.HTTPS_PORT, ServerLocator.getPort(true));
        // with the override off, a set address is ignored
        assist.override = false;
        assist.address = server.host();
        // With the override off, the set address is not consulted and the requested region's own
        // host is returned.
        assertEquals(Constants.AP_HOST, ServerLocator.getServerAddress(Constants.REGION_AP));
    }

    @Test
    public void regionComesFromTheMccThenTheLocaleAndTheCacheWins() {
        // Each pair holds a network operator and the region number it must resolve to; the
        // operator is the failure message.
        String[][] cases = {{"46001", "2"}, {"26201", "3"}, {"52501", "4"}, {"310260", "1"}, {"72402", "1"}};
        for (String[] c : cases) {
            assist.networkOperator = c[0];
            assertEquals(c[0], Integer.parseInt(c[1]), ServerLocator.detectRegion(false));
        }
        // malformed operators fall to the locale
        assist.networkOperator = "0123";
        // The locale decides once the operator cannot be used.
        assist.locale = "de-de";
        assertEquals(Constants.REGION_EU, ServerLocator.detectRegion(false));
        assist.locale = "th-th";
        assertEquals(Constants.REGION_AP, ServerLocator.detectRegion(false));

        // a cached region is used unless the cache is skipped; cacheRegion keeps what is cached
        Settings.saveActiveRegion(RuntimeEnvironment.getApplication(), Constants.REGION_CHINA);
        // With the cache allowed, the saved region wins over the operator and locale; with it
        // skipped, the region is worked out again (th-th gives AP).
        assertEquals(Constants.REGION_CHINA, ServerLocator.detectRegion(true));
        assertEquals(Constants.REGION_AP, ServerLocator.detectRegion(false));
        // cacheRegion(true) leaves the saved CHINA value, while cacheRegion(false) stores the
        // freshly detected AP.
        ServerLocator.cacheRegion(true);
        assertEquals(Constants.REGION_CHINA, Settings.getActiveRegion(RuntimeEnvironment.getApplication(), 0));
        ServerLocator.cacheRegion(false);
        assertEquals(Constants.REGION_AP, Settings.getActiveRegion(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void privacyDialogKeepsTheAcceptedAnswer() {
        // This operator makes the helper report the EEA group below.
        assist.networkOperator = "20801";
        final List<String> recorded = new ArrayList<>();
        final List<Boolean> personalized = new ArrayList<>();
        // The assist records each personalized-material choice and each usage path, so the accept
        // can be checked afterwards.
        PrivacyPolicyHelper.init(RuntimeEnvironment.getApplication(), new IPrivacyPolicyAssist() {
            @Override
            public void allowPersonalizedMaterial(boolean enabled) {
                personalized.add(enabled);
            }

            @Override
            public void allowPersonalizedUsage(boolean enabled) {
            }

            @Override
            public void recordEvent(String category, String action) {
            }

            @Override
            public void recordUsage(String type, String path, String value) {
            }

            @Override
            public void recordUsage(String type, String path, Map<String, Object> values) {
                recorded.add(path);
            }

            @Override
            public String getFeedbackEmail() {
                return null;
            }

            @Override
            public IRegionURL getPrivacyPolicyURL() {
                return null;
            }

            @Override
            public IRegionURL getUserAgreementURL() {
                return null;
            }

            @Override
            public String getAppName() {
                return "Steps";
            }
        });
        PrivacyPolicyHelper helper = PrivacyPolicyHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("EEA", helper.getCountryRegions());
        // Before any answer inside the EEA, the guide must be shown and sending data is not
        // allowed.
        assertTrue(helper.shouldShowGuide());
        assertFalse(helper.isSendDataAllowed());

        final List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tag passed here becomes part of the recorded usage path
        // ("/GDPR_DATA/PRIVACY_POLICY_DIALOG/BTN_ACCEPT").
        PrivacyPolicyBuilder builder = new PrivacyPolicyBuilder(activity, "PRIVACY_POLICY_DIALOG")
                .setTitle("Welcome")
                .setGuideListener(new PrivacyPolicyInterface.OnPrivacyGuideListener() {
                    @Override
                    public void onAccept() {
                        answers.add("accept");
                    }

                    @Override
                    public void onCancel() {
                        answers.add("cancel");
                    }

                    @Override
                    public void onClickLink() {
                        answers.add("link");
                    }
                });
        Dialog dialog = PrivacyDialogUtils.showPrivacyDialog(activity, builder);
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs callbacks the button click posted to the main looper before the answers are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[accept]", answers.toString());
        assertTrue(helper.isAccepted());
        assertFalse(helper.shouldShowGuide());
        assertTrue(helper.isSendDataAllowed());
        // Accepting enables personalized material exactly once.
        assertEquals("[true]", personalized.toString());
        assertTrue(recorded.contains("/GDPR_DATA/PRIVACY_POLICY_DIALOG/BTN_ACCEPT"));
        // outside the EEA the guide does not apply
        assist.networkOperator = "310260";
        // The region is read again on each call, so after the operator change the guide no longer
        // applies even with acceptance cleared, and sending data is allowed.
        helper.setAccepted(false);
        assertFalse(helper.shouldShowGuide());
        assertTrue(helper.isSendDataAllowed());
    }

    /**
     * An ActiveInfo with fixed answers apart from the token; d() supplies "channel", which the
     * server keeps under key "d".
     */
    private static ActiveInfo info(final String token) {
        return new ActiveInfo() {
            public String a() { return null; }
            public String b() { return null; }
            public String c() { return null; }
            public String d() { return "channel"; }
            public String e() { return "e"; }
            public String f() { return "f"; }
            public Context getContext() { return RuntimeEnvironment.getApplication(); }
            public String h() { return "h"; }
            public String i() { return null; }
            @Override
            public String getToken() { return token; }
        };
    }

    /**
     * Maps each callback to a string in result, so waitFor stops at the first callback received.
     */
    private static IActiveListener listener(final AtomicReference<String> result) {
        return new IActiveListener() {
            public void onSuccess() { result.set("success"); }
            public void onFailed(String errorCode) { result.set("failed " + errorCode); }
            public void onTokenInvalid() { result.set("token"); }
        };
    }

    @Test
    public void activeReportsReachTheServerOnlyWithAToken() throws Exception {
        StandInServer server = StandInServer.start();
        assist.address = server.host();
        assist.port = server.port();

        AtomicReference<String> result = new AtomicReference<>();
        ActiveStatistic.recordActive(info("tok-1"), listener(result));
        waitFor(result);
        assertEquals("success", result.get());
        // The server keeps reports in order; the newest is last.
        List<Map<String, String>> reports = server.kept("active_reports", ArrayList::new);
        Map<String, String> last = reports.get(reports.size() - 1);
        assertEquals("active", last.get("kind"));
        assertEquals("channel", last.get("d"));

        result.set(null);
        // The rdau record made with info("") ends in onTokenInvalid, not in success or failure.
        ActiveStatistic.recordRdau(info(""), listener(result));
        waitFor(result);
        assertEquals("token", result.get());

        result.set(null);
        // Port 1 makes the request fail, and the result carries "failed" followed by the error
        // code; the result itself is the failure message.
        assist.port = 1;
        ActiveStatistic.recordActive(info("tok-1"), listener(result));
        waitFor(result);
        assertTrue(result.get(), result.get().startsWith("failed"));
    }

    /** Records the windmill's callbacks in order. */
    static class WindmillEvents implements LuckyWindmill.Listener {
        /**
         * Callback names in arrival order, compared as a whole string by the tests.
         */
        final List<String> events = new ArrayList<>();

        public void onRequestStart() { events.add("start"); }
        public void onPopupShown() { events.add("shown"); }
        public void onMaterialClick() { events.add("click"); }
        public void onMaterialClose() { events.add("close"); }
        public void onRetry() { events.add("retry"); }
        public void onFinish() { events.add("finish"); }
    }

    private static IMediationManager windmillMediation() {
        // The same mediation instance is captured by the provider lambda and used for the returned
        // manager, so sources created on the manager are the ones LuckyWindmill loads.
        final IMediation mediation = MediationInitializer.init(RuntimeEnvironment.getApplication());
        LuckyWindmill.setMediationProvider(() -> mediation);
        return mediation.getMediationManager();
    }

    /**
     * Advances the main looper's clock 100 ms per step, up to 300 steps, so delayed posts fire; it
     * stops once the event is recorded and returns quietly otherwise.
     */
    private static void runUntil(List<String> events, String event) throws InterruptedException {
        for (int i = 0; i < 300 && !events.contains(event); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    /**
     * Builds the load activity straight from an intent, bypassing request, so no spacing check
     * runs and the listener must be set with setListener first.
     */
    private static LuckyWindmillLoadActivity launch(int adSpace, int timeoutSeconds) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LuckyWindmillLoadActivity.class)
                .putExtra(LuckyWindmillLoadActivity.EXTRA_ADSPACE, adSpace)
                .putExtra(LuckyWindmillLoadActivity.EXTRA_TIMEOUT, timeoutSeconds);
        return Robolectric.buildActivity(LuckyWindmillLoadActivity.class, intent).setup().get();
    }

    @Test
    public void windmillShowsThePopupAfterTheDelay() throws Exception {
        // The popup source for ad space 301 must exist before the request so the load can succeed.
        windmillMediation().createPopupSource(301);
        WindmillEvents listener = new WindmillEvents();
        // Robolectric's clock starts at 100 ms; a device's is long past the two-second spacing
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // A request opens the load activity rather than showing the popup directly.
        LuckyWindmill.request(RuntimeEnvironment.getApplication(), 301, listener);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LuckyWindmillLoadActivity.class.getName(), started.getComponent().getClassName());
        // a second request within two seconds is dropped
        LuckyWindmill.request(RuntimeEnvironment.getApplication(), 301, new WindmillEvents());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The activity is built from the intent the request started, so it carries that request's
        // extras.
        LuckyWindmillLoadActivity activity = Robolectric.buildActivity(LuckyWindmillLoadActivity.class, started).setup().get();
        runUntil(listener.events, "shown");
        assertEquals("[start, shown]", listener.events.toString());
        // The load activity finishes itself once the popup is shown.
        assertTrue(activity.isFinishing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        // Dismissing the popup sends onMaterialClose, after which LuckyWindmill no longer holds
        // the listener.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listener.events.contains("close"));
        assertEquals(null, LuckyWindmill.getListener());
    }

    @Test
    public void windmillFailureCanBeRetriedAndTheTimeoutEndsAWaitEarly() throws Exception {
        IMediationManager manager = windmillMediation();
        WindmillEvents listener = new WindmillEvents();
        // Set directly because launch skips request, which would otherwise register it.
        LuckyWindmill.setListener(listener);
        // no source 302 yet: the request fails, and the failure shows once the delay is over
        LuckyWindmillLoadActivity activity = launch(302, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After one second the failure is still hidden; after two it shows, so the failure waits
        // for the delay to pass.
        assertEquals(View.GONE, activity.findViewById(R.id.load_fail_view).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_fail_view).getVisibility());

        manager.createPopupSource(302);
        // Once source 302 exists, try-again hides the failure view at once and loads again, adding
        // retry between start and shown.
        activity.findViewById(R.id.btn_try_again).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.load_fail_view).getVisibility());
        runUntil(listener.events, "shown");
        assertEquals("[start, retry, shown]", listener.events.toString());
        // the retry click went through the click tracer: end its chain so no later test sees it
        DataChainCreator.Companion.flushChain(EventSubType.SESSION_END);

        // a native source never gives a popup; with a one-second timeout the failure shows at once
        manager.createEmbeddedSource(303, 1);
        LuckyWindmill.setListener(new WindmillEvents());
        // With a one-second timeout, the failure view shows after one second and the raining view
        // is hidden.
        activity = launch(303, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.load_fail_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.raining_view).getVisibility());
    }
}
