package com.daltedex.tark;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        boolean override = true;
        String networkOperator;
        String locale;
        String address;
        Integer port;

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

        @Override
        protected String getServerAddressOverride(int region) {
            return address;
        }

        @Override
        protected Integer getPortOverride(int region, boolean https) {
            return port;
        }
    }

    private final Assist assist = new Assist();

    @Before
    public void setUp() {
        ServerLocator.setAssist(assist);
    }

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

        assertEquals(Constants.REGION_EU, ServerLocator.detectRegion(true));
        assertEquals(server.baseUrl(), ServerLocator.getBaseUrl(false));
        assertEquals("127.0.0.1", ServerLocator.getServerAddress());

        // an override answering null leaves the region's own address and port
        assist.address = null;
        assist.port = null;
        assertEquals(Constants.EU_HOST, ServerLocator.getServerAddress());
        assertEquals(Constants.HTTPS_PORT, ServerLocator.getPort(true));
        // with the override off, a set address is ignored
        assist.override = false;
        assist.address = server.host();
        assertEquals(Constants.AP_HOST, ServerLocator.getServerAddress(Constants.REGION_AP));
    }

    @Test
    public void regionComesFromTheMccThenTheLocaleAndTheCacheWins() {
        String[][] cases = {{"46001", "2"}, {"26201", "3"}, {"52501", "4"}, {"310260", "1"}, {"72402", "1"}};
        for (String[] c : cases) {
            assist.networkOperator = c[0];
            assertEquals(c[0], Integer.parseInt(c[1]), ServerLocator.detectRegion(false));
        }
        // malformed operators fall to the locale
        assist.networkOperator = "0123";
        assist.locale = "de-de";
        assertEquals(Constants.REGION_EU, ServerLocator.detectRegion(false));
        assist.locale = "th-th";
        assertEquals(Constants.REGION_AP, ServerLocator.detectRegion(false));

        // a cached region is used unless the cache is skipped; cacheRegion keeps what is cached
        Settings.saveActiveRegion(RuntimeEnvironment.getApplication(), Constants.REGION_CHINA);
        assertEquals(Constants.REGION_CHINA, ServerLocator.detectRegion(true));
        assertEquals(Constants.REGION_AP, ServerLocator.detectRegion(false));
        ServerLocator.cacheRegion(true);
        assertEquals(Constants.REGION_CHINA, Settings.getActiveRegion(RuntimeEnvironment.getApplication(), 0));
        ServerLocator.cacheRegion(false);
        assertEquals(Constants.REGION_AP, Settings.getActiveRegion(RuntimeEnvironment.getApplication(), 0));
    }

    @Test
    public void privacyDialogKeepsTheAcceptedAnswer() {
        assist.networkOperator = "20801";
        final List<String> recorded = new ArrayList<>();
        final List<Boolean> personalized = new ArrayList<>();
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
        assertTrue(helper.shouldShowGuide());
        assertFalse(helper.isSendDataAllowed());

        final List<String> answers = new ArrayList<>();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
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
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[accept]", answers.toString());
        assertTrue(helper.isAccepted());
        assertFalse(helper.shouldShowGuide());
        assertTrue(helper.isSendDataAllowed());
        assertEquals("[true]", personalized.toString());
        assertTrue(recorded.contains("/GDPR_DATA/PRIVACY_POLICY_DIALOG/BTN_ACCEPT"));
        // outside the EEA the guide does not apply
        assist.networkOperator = "310260";
        helper.setAccepted(false);
        assertFalse(helper.shouldShowGuide());
        assertTrue(helper.isSendDataAllowed());
    }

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
        List<Map<String, String>> reports = server.kept("active_reports", ArrayList::new);
        Map<String, String> last = reports.get(reports.size() - 1);
        assertEquals("active", last.get("kind"));
        assertEquals("channel", last.get("d"));

        result.set(null);
        ActiveStatistic.recordRdau(info(""), listener(result));
        waitFor(result);
        assertEquals("token", result.get());

        result.set(null);
        assist.port = 1;
        ActiveStatistic.recordActive(info("tok-1"), listener(result));
        waitFor(result);
        assertTrue(result.get(), result.get().startsWith("failed"));
    }
}
