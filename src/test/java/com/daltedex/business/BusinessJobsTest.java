package com.daltedex.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.base.DefaultBconfig;
import com.daltedex.business.config.ServerLocatorAssist;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.daemon.ProcessMainService;
import com.daltedex.business.func.firebase.dynamiclink.DeepLinkHandler;
import com.daltedex.business.func.firebase.dynamiclink.LinkData;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.func.permissionguide.PermissionGuideManagerImpl;
import com.daltedex.business.func.permissionguide.PermissionHelper;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.rate.RateMangerImpl;
import com.daltedex.privacywrapper.GdprWrapper;
import com.daltedex.tark.serverlocating.Constants;
import com.daltedex.tark.serverlocating.Settings;
import com.google.firebase.FirebaseApp;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.BusinessEndpoints;
import standin.EzalterEndpoints;
import standin.StandInServer;

/**
 * The SDK core's jobs the way the app calls them: init through bbase.Ext, the token, usage,
 * push subscription, the GDPR dialog and the splash screen, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BusinessJobsTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        System.setProperty(ServerLocatorAssist.HOST_PROPERTY, server.host());
        System.setProperty(ServerLocatorAssist.PORT_PROPERTY, String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
        FirebaseApp.initializeApp(app);
        BusinessEndpoints.switchStates(server).put("sw204", false);
        bbase.Ext.init(app, new DefaultBconfig());
    }

    private static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private long requests(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    @Test
    public void initCompletesAndRunsInitOkCallbacks() {
        AtomicInteger ok = new AtomicInteger();
        bbase.Ext.addInitOKCallBack(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void onInitOK() {
                ok.incrementAndGet();
            }

            @Override
            public void onInitFailed() {
                fail("init failed");
            }
        });
        await("init", () -> ok.get() == 1);
        assertEquals(bbase.BBaseInitStatus.COMPLETE, bbase.getInitStatus());
        assertNotNull(bbase.getUsage());
        assertNotNull(bbase.hades());
        assertNotNull(bbase.getPushManager());
    }

    @Test
    public void tokenIsFetchedOnceCachedAndHandedToCallbacks() {
        AtomicInteger calls = new AtomicInteger();
        TokenProvider.addTokenCallback(calls::incrementAndGet);
        await("token", () -> calls.get() == 1);
        String token = bbase.getAuthToken();
        assertTrue(BusinessEndpoints.tokens(server).containsValue(token));

        TokenProvider.addTokenCallback(calls::incrementAndGet);
        assertEquals("a held token answers at once", 2, calls.get());
        assertEquals(token, bbase.getAuthToken());
        assertEquals("one activation for the install", 1, requests("/auth/activate"));
    }

    @Test
    public void usageRecordReachesRecorderAndServer() {
        await("switches", () -> Boolean.FALSE.equals(bbase.switchConfig().getSwitchState("sw204")));
        bbase.getUsage().recordEventValue("Business_Test_Event", "42");
        bbase.getUsage().flush();
        await("usage upload", () -> EzalterEndpoints.usageRecords(server).stream()
                .anyMatch(r -> r.toString().contains("Business_Test_Event")));
    }

    @Test
    public void pushTopicSubscriptionReachesServer() {
        TokenProvider.addTokenCallback(() -> { });
        await("token", () -> !BusinessEndpoints.tokens(server).isEmpty());
        AtomicBoolean subscribed = new AtomicBoolean();
        bbase.getPushManager().isEnabled().subscribe(subscribed::set, Throwable::printStackTrace);
        await("subscription", subscribed::get);
        List<String> topics = BusinessEndpoints.subscriptions(server).get(FirebaseInstanceId.getInstance().getToken());
        assertTrue(topics.contains(app.getPackageName()));
    }

    @Test
    public void gdprDialogShowsForEeaAndNotForOthers() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        GdprWrapper gdpr = GdprWrapper.Companion.getInstance(app);
        GdprWrapper.OnDefaultGdprListener listener = new GdprWrapper.OnDefaultGdprListener() {
            @Override
            public void onGdprProcessed(int status) {
            }

            @Override
            public void onClickLink() {
            }

            @Override
            public void onCancel() {
            }
        };

        Settings.saveActiveRegion(app, Constants.REGION_USA);
        gdpr.init();
        gdpr.tryShowingGdpr(activity, activity, listener);
        await("us answer", () -> gdpr.getSupportLiveData().getValue() != null);
        assertNull(ShadowDialog.getLatestDialog());

        Settings.saveActiveRegion(app, Constants.REGION_EU);
        gdpr.init();
        await("gdpr dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    public static class TestLaunchActivity extends BBaseLaunchActivity {
        static long delay;
        static long timeout;
        String navigated;

        @Override
        public boolean shouldLoadMaterial() {
            return true;
        }

        @Override
        public boolean shouldPreloadMaterial() {
            return false;
        }

        @Override
        public AccountConfig.MaterialBean getSplashMaterial() {
            return new Gson().fromJson("{\"davinci_id\":9001,\"type\":\"popup\"}", AccountConfig.MaterialBean.class);
        }

        @Override
        public long getDelayMillis() {
            return delay;
        }

        @Override
        public long getTimeoutDelay() {
            return timeout;
        }

        @Override
        public void onNavigateSuccess() {
            navigated = "success";
        }

        @Override
        public void onNavigateFailure() {
            navigated = "failure";
        }
    }

    @Test
    public void splashWaitsForItsDelayAndGivesUpAtTimeout() {
        TokenProvider.addTokenCallback(() -> { });
        await("token", () -> !BusinessEndpoints.tokens(server).isEmpty());

        // The material fails at once, but the screen stays for its minimum delay.
        TestLaunchActivity.delay = 2000;
        TestLaunchActivity.timeout = 5000;
        TestLaunchActivity failing = Robolectric.buildActivity(TestLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertNull(failing.navigated);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("failure", failing.navigated);

        // With a minimum delay past the timeout, the timeout ends the wait.
        TestLaunchActivity.delay = 60000;
        TestLaunchActivity.timeout = 1000;
        TestLaunchActivity slow = Robolectric.buildActivity(TestLaunchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("failure", slow.navigated);
    }

    @Test
    public void pollingServiceTicksTheHostAndItsDailyWorkOncePerDay() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        AtomicInteger daily = new AtomicInteger();
        bbase.Ext.init(app, new DefaultBconfig() {
            @Override
            public IBBasePolling getBBasePolling() {
                return new IBBasePolling() {
                    @Override
                    public void pollingAction() {
                        ticks.incrementAndGet();
                    }

                    @Override
                    public void pollingActionByDay(boolean hour12OrGreater) {
                        if (!hour12OrGreater) {
                            daily.incrementAndGet();
                        }
                    }
                };
            }
        });
        IBinder binder = Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent());
        IProcessMain processMain = IProcessMain.Stub.asInterface(binder);
        processMain.execute();
        processMain.execute();
        assertEquals(2, ticks.get());
        assertEquals(1, daily.get());
    }

    @Test
    public void deepLinksOpenTheirActivityWithQueryExtras() {
        bbase.deepLink().registerLinks(Collections.singletonList(new LinkData("StepTest", AppCompatActivity.class)));
        DeepLinkHandler handler = new DeepLinkHandler();

        assertTrue(handler.openDeepLink(app, Uri.parse("steps://StepTest?type=report")));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AppCompatActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("report", started.getStringExtra("type"));

        assertFalse(handler.openDeepLink(app, Uri.parse("steps://Unknown")));
    }

    private void resolves(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.screen";
        info.activityInfo.name = "Screen";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = "com.example.screen";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void permissionGuideGettersHandOutTheirOwnScreens() {
        resolves(PermissionHelper.getOverlayPermissionIntent(app));
        resolves(new Intent(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS));
        PermissionGuideManagerImpl guide = new PermissionGuideManagerImpl();
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, guide.getOverlayIntent(app).getAction());
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, guide.getUsageAccessIntent(app).getAction());
    }

    @Test
    public void rateFeedbackMailCarriesTheSetSubjectAndBody() {
        await("usage", () -> bbase.getUsage() != null);
        resolves(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")));
        RateManger rate = new RateMangerImpl();
        rate.setEmailSubject("Rate subject");
        rate.setEmailBody("Rate body");
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        rate.show(activity, "help@example.com");
        ShadowDialog.getLatestDialog().findViewById(R.id.guiding_rate_later_btn).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals("Rate subject", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Rate body\n"));
    }

    @Test
    public void accountConfigDefaultsTurnEveryFunctionOn() {
        AccountConfig config = new Gson().fromJson("{\"init\":{\"lamech\":false}}", AccountConfig.class);
        assertTrue(config.getInit().isEzalter());
        assertFalse(config.getInit().isLamech());
        assertTrue(config.getMaterial().getOthers().isEmpty());
        assertFalse(AccountConfig.isMaterialCanUse(new Gson().fromJson("{\"davinci_id\":3}", AccountConfig.MaterialBean.class)));
        assertTrue(AccountConfig.isMaterialCanUse(new Gson().fromJson("{\"davinci_id\":3,\"type\":\"popup\"}", AccountConfig.MaterialBean.class)));
    }
}
