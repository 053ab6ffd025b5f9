/*
 * Runs the operate SDK end to end against a local StandInServer. A config is published by POST,
 * the engine or RecommendManager fetches it by GET, and StepBanner1 shows or hides itself by
 * position and logs a usage event. Before every test, setUp starts a new server and rewires the
 * engine: a performance interceptor records into a static list, and usage events go into another.
 * The refetch tests steer the cache through LAST_FETCH_RECOMMEND_TIME_KEY in SpUtils. The last
 * test builds its own OkHttp clients to check which requests get recorded, and that a failed one
 * is recorded and rethrown.
 */
package com.lannera;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.lannera.operate.cache.preference.PreKeys;
import com.lannera.operate.cache.preference.SpUtils;
import com.lannera.operate.core.InAppOperateEngine;
import com.lannera.operate.netperform.OperateComponentHolder;
import com.lannera.operate.recommend.manager.RecommendManager;
import com.lannera.operate.recommend.view.StepBanner1;
import com.lannera.operate.sdk.IInAppOperateSdk;
import com.lannera.operate.sdk.IPlatform;
import com.lannera.operate.sdk.dummy.DummyNetwork;
import com.lannera.operate.sdk.dummy.DummyUsage;
import com.lannera.operate.usage.UsagePath;
import com.lannera.tool.netperform.NetPerformTools;
import com.lannera.tool.netperform.bean.NpServerResult;
import com.lannera.tool.netperform.filter.NpDefaultHttpFilterImpl;
import com.lannera.tool.netperform.filter.NpHttpFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperateTest {
    /**
     * The same path takes the POST that publishes and the GET that fetches; configFetches picks
     * requests out by this path and the GET method.
     */
    private static final String CONFIG_PATH = "/matrix/recommend_display/config";
    /**
     * Static and thread-safe: the lists live across tests, so tests read the newest entry or count
     * from a "before" value.
     */
    private static final List<Map<String, Object>> performance = new CopyOnWriteArrayList<>();
    private static final List<String> usage = new CopyOnWriteArrayList<>();
    /** The host's filter: every request counts as its own. */
    private static final NpHttpFilter ALL_HOSTS = new NpHttpFilter() {
        @Override
        public boolean accepts(HttpUrl url) {
            return true;
        }

        @Override
        public NpServerResult parseResult(HttpUrl url, String bodyContent) {
            return new NpDefaultHttpFilterImpl().parseResult(url, bodyContent);
        }
    };

    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        final Context app = RuntimeEnvironment.getApplication();
        // baseUrl is a static field, so it must point at this test's new server before any fetch
        // is made.
        DummyNetwork.baseUrl = server.baseUrl() + "/";
        // As BaseApplication wires them: the performance interceptor first, then the engine.
        OperateComponentHolder.setInterceptor(NetPerformTools.createInterceptor(app, ALL_HOSTS, (name, params) -> performance.add(params)));
        InAppOperateEngine.getInstance()
                .setSdk(new IInAppOperateSdk() {
                    public boolean isEnabled() {
                        return true;
                    }

                    public Context getContext() {
                        return app;
                    }
                })
                .setNetwork(new DummyNetwork())
                .setPlatform(new IPlatform() {
                    public String getPlatformName() {
                        // The first test sees this name in the cookie as auth_token=token-7 and
                        // the code below as the ezalter_key query parameter.
                        return "token-7";
                    }

                    public String getPlatformCode() {
                        return "ez-1";
                    }
                })
                .setUsage(new DummyUsage() {
                    @Override
                    public void recordEvent(String eventType, Map map) {
                        // Event type followed by the map's text, so tests match with startsWith on
                        // a UsagePath constant.
                        usage.add(eventType + map);
                    }
                });
    }

    /**
     * The position is inserted into the JSON without escaping, so it must contain no quotes; the
     * material id becomes "m-" plus the position, and there is a single image item with an empty
     * picture_url.
     */
    private void publish(String position) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + CONFIG_PATH).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"material_id\":\"m-" + position + "\",\"material_position\":\"" + position + "\","
                    + "\"image_content\":[{\"title\":\"Walk more\",\"picture_url\":\"\"}]}").getBytes(StandardCharsets.UTF_8));
        }
        // Fails the test right here if publishing is rejected, before any fetch is attempted.
        assertEquals(200, connection.getResponseCode());
    }

    private List<StandInServer.Request> configFetches() {
        List<StandInServer.Request> fetches = new ArrayList<>();
        for (StandInServer.Request request : server.requests) {
            // Only GET requests to the config path count, so the publishing POST never counts as a
            // fetch.
            if ("GET".equals(request.method) && CONFIG_PATH.equals(request.path)) {
                fetches.add(request);
            }
        }
        return fetches;
    }

    /**
     * Polls every 20 ms for up to five seconds, then always waits another 300 ms so work that
     * follows the request's arrival has time to finish before the caller reads results.
     */
    private void waitForFetches(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (configFetches().size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Runs even when the count was reached at once, and does not fail on a timeout; the
        // callers' assertions decide.
        Thread.sleep(300);
    }

    @Test
    public void recommendConfigIsFetchedAndShownInTheBanner() throws Exception {
        publish("home_banner");
        int before = configFetches().size();
        // init starts the fetch; stopping RecommendManager afterwards keeps further fetches from
        // changing the counts being checked.
        InAppOperateEngine.getInstance().init();
        waitForFetches(before + 1);
        RecommendManager.getInstance().stop();
        StandInServer.Request fetch = configFetches().get(before);
        assertEquals("ez-1", fetch.query.get("ezalter_key"));
        assertEquals("auth_token=token-7", fetch.headers.get("cookie"));

        StepBanner1 banner = new StepBanner1(RuntimeEnvironment.getApplication());
        // home_banner was published, so the banner shows and logs SHOW; nowhere has no material,
        // so it hides and logs NO_DISPLAY.
        banner.setPosition("home_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(usage.toString(), usage.get(usage.size() - 1).startsWith(UsagePath.SHOW));
        banner.setPosition("nowhere");
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(usage.get(usage.size() - 1).startsWith(UsagePath.NO_DISPLAY));

        // The fetch went through the performance interceptor: recorded with its status and time.
        Map<String, Object> record = performance.get(performance.size() - 1);
        assertEquals(CONFIG_PATH, record.get("c_path"));
        assertEquals(200, record.get("c_http_status"));
        // 0 is the server code that NpDefaultHttpFilterImpl read from the response body.
        assertEquals(0, record.get("c_server_code"));
        assertTrue((Long) record.get("c_duration") >= 0 && (Long) record.get("c_start_time") > 0);
        assertTrue(fetch.headers.get("time_zone").startsWith("GMT"));
    }

    @Test
    public void recommendConfigIsFetchedAgainOnlyOnceTheCacheExpired() throws Exception {
        SpUtils.getInstance().init();
        // Marks the last fetch as just now, so within the one-second window start is expected to
        // make no request.
        SpUtils.getInstance().putLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, System.currentTimeMillis());
        int before = configFetches().size();
        RecommendManager.getInstance().start();
        Thread.sleep(1000);
        RecommendManager.getInstance().stop();
        assertEquals(before, configFetches().size());

        // Three hours and one second ago; the test expects exactly one fetch, so the cache must
        // have expired by three hours.
        SpUtils.getInstance().putLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, System.currentTimeMillis() - 3 * 3600 * 1000L - 1000);
        RecommendManager.getInstance().start();
        waitForFetches(before + 1);
        RecommendManager.getInstance().stop();
        assertEquals(before + 1, configFetches().size());
    }

    @Test
    public void aDisplayPublishedLaterIsShownOnceTheNextFetchCameIn() throws Exception {
        SpUtils.getInstance().init();
        publish("home_banner");
        // 0 marks the last fetch at the epoch, so start fetches no matter what the cache holds.
        SpUtils.getInstance().putLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, 0L);
        int before = configFetches().size();
        RecommendManager.getInstance().start();
        waitForFetches(before + 1);
        RecommendManager.getInstance().stop();
        StepBanner1 banner = new StepBanner1(RuntimeEnvironment.getApplication());
        banner.setPosition("home_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());

        // Published after the first fetch, so the banner can only show steps_banner once the
        // second fetch has come in.
        publish("steps_banner");
        SpUtils.getInstance().putLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, 0L);
        RecommendManager.getInstance().start();
        waitForFetches(before + 2);
        RecommendManager.getInstance().stop();
        banner.setPosition("steps_banner");
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void onlyOwnServersAreMeasuredAndAFailedRequestIsRecordedAndRethrown() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        List<Map<String, Object>> records = new ArrayList<>();
        OkHttpClient defaultFilter = new OkHttpClient.Builder()
                .addInterceptor(NetPerformTools.createInterceptor(app, (name, params) -> records.add(params))).build();
        try (Response response = defaultFilter.newCall(new Request.Builder().url(server.baseUrl() + CONFIG_PATH).build()).execute()) {
            assertEquals(200, response.code());
        }
        assertEquals(0, records.size());

        int port;
        // Binding port 0 and closing the socket again gives a port that nothing listens on, so the
        // request below is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        OkHttpClient allHosts = new OkHttpClient.Builder()
                .addInterceptor(NetPerformTools.createInterceptor(app, ALL_HOSTS, (name, params) -> records.add(params))).build();
        try {
            allHosts.newCall(new Request.Builder().url("http://127.0.0.1:" + port + "/x").build()).execute();
            fail("the request should fail");
        } catch (IOException expected) {
            // rethrown after recording
        }
        // Exactly one: the default-filter call recorded nothing and the failed call recorded once
        // before its IOException reached the caller.
        assertEquals(1, records.size());
        // With no response, both the HTTP status and the server code are recorded as -1.
        assertEquals(-1, records.get(0).get("c_http_status"));
        assertEquals(-1, records.get(0).get("c_server_code"));
    }
}
