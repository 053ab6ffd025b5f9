package com.daltedex.presentation.service;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;

import com.daltedex.noah.presentation.ararat.PresentationConfResult;
import com.daltedex.presentation.sdk.IActionDriver;
import com.daltedex.presentation.sdk.INativeAppInfo;
import com.daltedex.presentation.sdk.PresentationManager;
import com.daltedex.presentation.sdk.utils.ActionDriverHelper;
import com.daltedex.presentation.service.action.LaunchWebViewAction;
import com.daltedex.presentation.service.action.SendBroadcastAction;
import com.daltedex.presentation.service.config.PresentConfigParser;
import com.daltedex.presentation.service.feature.AppPromoteFeature;
import com.daltedex.presentation.service.feature.PresentFeature;
import com.daltedex.presentation.service.feature.PushEventFeature;
import com.daltedex.presentation.service.toast.PresentToastFactory;
import com.daltedex.presentation.service.toast.SkinToolbarToast;
import com.daltedex.presentation.service.toast.StatusbarToast;
import com.daltedex.presentation.service.toast.ToolbarToast;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PushEndpoints;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PresentationTest {
    /** The data config: the domain is assigned by the app (its server URL setting). */
    private static final String CONFIG = "{\"config\":{\"update_interval\":3600,\"enable\":1,"
            + "\"module_name\":\"notification_center\",\"connection\":\"Any\",\"domain_name\":"
            + "{\"name\":\"domain_name\",\"value\":\"\",\"assign\":1}},\"urlpack\":{\"locale\":{\"enable\":1,"
            + "\"value\":\"\",\"name\":\"locale\",\"assign\":1},\"data_name\":{\"enable\":1,"
            + "\"value\":\"Presentation\",\"name\":\"data_name\",\"assign\":0}}}";

    private static final String RULE = "<pushEvent id=\"f1\" priority=\"1\">"
            + "<statusbarToast id=\"t1\" title=\"Walk 10,000 steps today\" content=\"Tap to see how\">"
            + "<action action=\"launchWebView\" url=\"https://example.org/walk\"/></statusbarToast></pushEvent>";

    private static StandInServer server;
    private static final List<String> opened = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    private static void startPresentation() throws Exception {
        if (PresentationManager.isInitialized()) {
            return;
        }
        final Context context = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "tp_config"))) {
            out.write(CONFIG.getBytes(StandardCharsets.UTF_8));
        }
        PresentationManager.setServerUrl(server.baseUrl());
        PresentationManager.setAuthToken("auth-1");
        PresentationManager.initialize(context);
        PresentationManager.start(new HostInfo(), new HostDriver(context));
    }

    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return true;
            Thread.sleep(100);
        }
        return false;
    }

    @Test
    public void a_rulesFromTheServerBecomeTheToastAndActionTheyName() throws Exception {
        PushEndpoints.<String>list(server, PushEndpoints.ARARAT_DATA + ".Presentation").add(RULE);
        startPresentation();

        assertTrue(waitFor(() -> PresentationManager.getStatusbarToast() != null));
        StatusbarToast toast = PresentationManager.getStatusbarToast();
        assertEquals("Walk 10,000 steps today", toast.getTitle());
        assertTrue(PresentationSystem.getInstance().getPromotionData().contains("id=\"f1\""));
        assertTrue(new PresentationConfResult().loadValue().contains("notification_center"));

        PresentationManager.onToastShown(toast.getId());
        PresentationManager.onToastClicked(toast.getId());
        assertEquals("https://example.org/walk", opened.get(opened.size() - 1));
        // shown once: the status bar interval (a day) holds the next one back
        assertNull(PresentationManager.getStatusbarToast());
    }

    @Test
    public void b_pushTokenUploadReachesTheServer() throws Exception {
        startPresentation();
        RegistrationIntentService service = Robolectric.buildService(RegistrationIntentService.class).create().get();
        service.onHandleWork(new Intent());

        Map<String, String> tokens = server.kept(PushEndpoints.PIGEON_TOKENS, java.util.concurrent.ConcurrentHashMap::new);
        assertTrue(waitFor(() -> PresentationSystem.getInstance().getHistoryManager().isTokenUploaded("GCM")));
        String token = PresentationSystem.getInstance().getHistoryManager().getThirdPartyToken("GCM");
        assertEquals(token, tokens.get("auth-1/GCM"));
        assertTrue(token.endsWith(":sender-1:GCM"));
    }

    @Test
    public void c_parserSkipsUnknownAndIncompleteRulesAndReadsActionValues() throws Exception {
        startPresentation();
        String xml = "<Rules>"
                + "<noSuchFeature id=\"x\"><statusbarToast id=\"tx\" title=\"x\"/></noSuchFeature>"
                + "<promoApp id=\"f2\"/>"  // no packageName: skipped
                + "<promoApp id=\"f3\" packageName=\"org.example.steps\" appVersionCode=\"5\">"
                + "<skinToolBarToast id=\"t3\"><action action=\"sendBroadcast\" packageName=\"\" intent=\"org.example.GO\">"
                + "<bool name=\"b\">true</bool><integer name=\"i\">7</integer></action></skinToolBarToast></promoApp>"
                + RULE + "</Rules>";
        List<PresentFeature> features = new PresentConfigParser().parse(xml);
        assertEquals(2, features.size());
        assertTrue(features.get(0) instanceof AppPromoteFeature);
        assertTrue(features.get(0).accepts(null));   // not installed: promoted
        assertTrue(PresentToastFactory.isToastOfName("toolbarToast", features.get(0).getToast()));
        SendBroadcastAction broadcast = (SendBroadcastAction) features.get(0).getToast().getAction();
        assertEquals("org.example.GO", broadcast.intent);
        assertTrue(broadcast.extras.contains("\"key\":\"i\"") && broadcast.extras.contains("\"value\":7"));
        assertTrue(broadcast.matchesEvent(15, new String[]{"any.pkg", "org.example.GO", ""}));
        assertFalse(broadcast.matchesEvent(15, new String[]{"any.pkg", "org.example.OTHER", ""}));
        assertTrue(features.get(1) instanceof PushEventFeature);
        assertTrue(features.get(1).getToast().getAction() instanceof LaunchWebViewAction);

        // a toolbar toast never shown may show; once shown, not again within its interval
        PresentationSystem.getInstance().getHistoryManager().setLastToolbarToastTime(0);
        assertTrue(PresentToastFactory.isDisplayAllowed(SkinToolbarToast.class));
        PresentationSystem.getInstance().getHistoryManager().setLastToolbarToastTime(System.currentTimeMillis());
        assertFalse(PresentToastFactory.isDisplayAllowed(ToolbarToast.class));

        try {
            new PresentConfigParser().parse("<Rules><pushEvent id=\"f\">");
            throw new AssertionError("broken rules parsed");
        } catch (org.xmlpull.v1.XmlPullParserException expected) {
        }
    }

    @Test
    public void d_aBroadcastSentWithoutDataIsNotTakenForAnActionWithData() throws Exception {
        startPresentation();
        String xml = "<Rules><promoApp id=\"f4\" packageName=\"org.example.steps\" appVersionCode=\"5\">"
                + "<skinToolBarToast id=\"t4\"><action action=\"sendBroadcast\" packageName=\"\" intent=\"org.example.GO\" data=\"walk\"/>"
                + "</skinToolBarToast></promoApp></Rules>";
        SendBroadcastAction broadcast = (SendBroadcastAction) new PresentConfigParser().parse(xml).get(0).getToast().getAction();
        assertFalse(broadcast.matchesEvent(15, new String[]{"any.pkg", "org.example.GO", null}));
        assertTrue(broadcast.matchesEvent(15, new String[]{"any.pkg", "org.example.GO", "walk"}));
    }

    /** The host's settings, as the app hands them in. */
    private static class HostInfo implements INativeAppInfo {
        @Override public int getInt(String key) { return 0; }
        @Override public String getString(String key) {
            return "presentation_gcm_sender_id".equals(key) ? "sender-1" : "presentation_gcm_access_id".equals(key) ? "access-1" : null;
        }
        @Override public long getLong(String key) { return 0; }
        @Override public boolean getBoolean(String key) { return false; }
        @Override public long getFirstInstallTime() { return 0; }
        @Override public boolean isAllowed(String s, String s1) { return true; }
        @Override public boolean isMatched(String s, String s1, String s2) { return false; }
        @Override public int getMode() { return 0; }
        @Override public boolean isPermitted(String s, String s1) { return true; }
        @Override public int getLevel() { return 0; }
        @Override public boolean isAvailable(String s, String s1) { return true; }
        @Override public EditorInfo getEditorInfo() { return null; }
        @Override public String getTag() { return null; }
        @Override public String getLabel() { return null; }
        @Override public long getUpdateInterval() { return 3_600_000L; }
        @Override public String getExtra() { return null; }
        @Override public boolean isActive() { return true; }
    }

    /** The host's driver: carries actions out as the app's does, and records opened pages. */
    private static class HostDriver implements IActionDriver {
        private final Context context;

        HostDriver(Context context) { this.context = context; }

        @Override public boolean openUrl(String url, String title, boolean multiSlot) { opened.add(url); return true; }
        @Override public void performAction(String toastId) {
            ActionDriverHelper.handleAction(context, toastId);
            PresentationManager.onActionPerformed(toastId);
        }
        @Override public void cancelToast(String toastId) { PresentationManager.onToastCancelled(toastId); }
        @Override public void showActionConfirm(String toastId, String text) { PresentationManager.confirmAction(toastId); }
        @Override public String getNonWifiReminderMessage() { return ""; }
        @Override public String getDownloadConfirmMessage() { return ""; }
        @Override public boolean changeBoolSetting(String key, boolean value, boolean isMulti) { return true; }
        @Override public boolean changeIntSetting(String key, int value, boolean isMulti) { return true; }
        @Override public boolean changeLongSetting(String key, long value, boolean isMulti) { return true; }
        @Override public boolean changeStringSetting(String key, String value, boolean isMulti) { return true; }
        @Override public void updateSettings(String json) { }
        @Override public void saveTypeUsage(String road, String command, String json) { }
        @Override public int launchOrDownloadApp(String road, String command, String module, String relativeAdId, String downloadUrl, boolean ignore) { return 0; }
        @Override public void refresh() { }
        @Override public boolean verifyApp(String adId, String downloadUrl, String productId, String s1) { return true; }
        @Override public void reportAction(int type, String toastId, String action, String extra, boolean success) { }
    }
}
