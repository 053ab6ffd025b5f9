/*
 * Exercises, under Robolectric, the mediation manager's material lifecycle, the CoreHelper cipher,
 * PRDownloader downloads with DownloadWatcher listeners, the HttpProxyCacheServer video cache and
 * the app wall. Their work runs on background threads, so results land in AtomicReferences, and
 * waitFor idles the main looper until one is set or time runs out. Tests then assert on that
 * value, which is still null after a timeout. Files for downloads and the proxy come from a
 * StandInServer's kept files map, and its request log shows how often a path was served.
 */
package com.eldedor.android.mediation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.os.Looper;

import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.downloader.DownloadWatcher;
import com.downloader.Error;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.downloader.listener.OnDownloadResultListener;
import com.downloader.request.DownloadRequest;
import com.eldedor.android.mediation.api.IMediationManager;
import com.eldedor.android.mediation.api.IPopupMaterial;
import com.eldedor.android.mediation.api.LoadMaterialCallBack;
import com.eldedor.android.mediation.api.OnMaterialCloseListener;
import com.eldedor.android.mediation.impl.MediationInitializer;
import com.eldedor.android.resource.ui.core.CoreHelper;
import com.solnetec.aw.AppWall;
import com.solnetec.aw.api.IAppWallAssist;
import com.solnetec.aw.net.DataRequest;
import com.solnetec.aw.util.Utils;
import com.solnetec.aw.view.AppWallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediationAndDownloadsTest {
    /**
     * Idles the main looper every 10 ms until result is set or millis pass; it never fails by
     * itself, so a timeout shows up as a null value in the assert that follows.
     */
    private static void waitFor(AtomicReference<?> result, long millis) throws InterruptedException {
        for (long waited = 0; waited < millis && result.get() == null; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Maps the two load outcomes to the strings finished and failed, stored in result.
     */
    private static LoadMaterialCallBack callBack(final AtomicReference<String> result) {
        return new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                result.set("finished");
            }

            @Override
            public void onFailed() {
                result.set("failed");
            }
        };
    }

    private static IMediationManager manager() {
        return MediationInitializer.init(RuntimeEnvironment.getApplication()).getMediationManager();
    }

    @Test
    public void popupMaterialIsRequestedShownAndClosed() throws Exception {
        IMediationManager manager = manager();
        // A popup source must exist for space 101 before material can be requested for it.
        manager.createPopupSource(101);
        AtomicReference<String> result = new AtomicReference<>();
        manager.requestMaterial(101, callBack(result));
        waitFor(result, 5000);
        assertEquals("finished", result.get());
        // A finished request leaves material cached; fetching removes it, so hasCache turns false
        // right after.
        assertTrue(manager.hasCache(101));

        IPopupMaterial material = manager.fetchPopupMaterial(101);
        assertNotNull(material);
        assertFalse(manager.hasCache(101));
        // The material carries its space id as a string.
        assertEquals("101", material.getMediationSpace());
        final List<String> events = new ArrayList<>();
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                events.add("close");
            }
        });
        material.showAsPopup();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        // Dismissing the dialog and idling the looper delivers the close callback exactly once.
        shown.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[close]", events.toString());
    }

    @Test
    public void requestsWithoutANetworkFailAndFinishedRequestsStaySilent() throws Exception {
        IMediationManager manager = manager();
        AtomicReference<String> result = new AtomicReference<>();
        // Space 999 has no source, so the failure comes back synchronously, before any waitFor.
        manager.requestMaterial(999, callBack(result));
        assertEquals("failed", result.get());

        manager.createStripSource(102);
        result.set(null);
        // A strip source fails within the one-second wait and leaves nothing to fetch.
        manager.requestMaterial(102, callBack(result));
        waitFor(result, 1000);
        assertEquals("failed", result.get());
        assertNull(manager.fetchStripMaterial(102));

        manager.createIncentiveSource(103);
        result.set(null);
        manager.requestMaterial(103, callBack(result));
        // finishRequest right after the request silences its callback, so no outcome arrives
        // within 500 ms.
        manager.finishRequest(103);
        waitFor(result, 500);
        assertNull(result.get());
        // the load still fills the cache, so the next request answers at once
        assertTrue(manager.hasCache(103));
        manager.requestMaterial(103, callBack(result));
        assertEquals("finished", result.get());
    }

    @Test
    public void facebookNativeLoadReportsNoFillHere() throws Exception {
        // as on a device without Play services: the advertising-id service can't be bound
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        IMediationManager manager = manager();
        // The native load must report failure within waitFor's 15 seconds and leave the embedded
        // list for 104 empty.
        manager.createEmbeddedSource(104, 1);
        AtomicReference<String> result = new AtomicReference<>();
        manager.requestMaterial(104, callBack(result));
        waitFor(result, 15000);
        assertEquals("failed", result.get());
        assertTrue(manager.fetchEmbeddedMaterial(104).isEmpty());
    }

    @Test
    public void coreHelperRoundTripsAndRejectsForeignText() {
        // Nested JSON and a non-ASCII key check that structure and encoding survive the round
        // trip.
        String plain = "{\"switches\":[{\"k\":\"v\"}],\"ü\":1}";
        String a = CoreHelper.encrypt(plain);
        String b = CoreHelper.encrypt(plain);
        // Two encryptions of the same text differ, so the output varies per call, yet both decrypt
        // to the input.
        assertNotEquals(a, b);
        assertEquals(plain, CoreHelper.decrypt(a));
        assertEquals(plain, CoreHelper.decrypt(b));
        // Base64 text not made by encrypt must be rejected with IllegalArgumentException;
        // returning normally reaches fail.
        try {
            CoreHelper.decrypt("c29tZSBwbGFpbiB0ZXh0IHRoYXQgaXMgbm90IG91cnM=");
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /**
     * Deterministic test bytes: byte i keeps the low 8 bits of i * 31, so i = 9 gives 279, stored
     * as 23.
     */
    private static byte[] content(int size) {
        byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = (byte) (i * 31);
        }
        return bytes;
    }

    @Test
    public void downloadReachesItsFileWithProgressOrReportsTheError() throws Exception {
        StandInServer server = StandInServer.start();
        byte[] body = content(100_000);
        // Entries put in the server's kept files map are served under /files/ followed by the key.
        Map<String, byte[]> files = server.kept("files", ConcurrentHashMap::new);
        files.put("course.zip", body);
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "courses");

        // as the app does: listeners on the watcher, by download id and for every download
        final AtomicReference<String> result = new AtomicReference<>();
        final List<Progress> progress = new ArrayList<>();
        final List<Integer> everyDownload = new ArrayList<>();
        // Per-download listener: records every progress step and maps the end to complete, server
        // error or connection error.
        OnDownloadResultListener listener = new OnDownloadResultListener() {
            @Override
            public void onProgress(int downloadId, Progress p) {
                progress.add(p);
            }

            @Override
            public void onResume(int downloadId) {
            }

            @Override
            public void onComplete(int downloadId) {
                result.set("complete");
            }

            @Override
            public void onError(int downloadId, Error error) {
                result.set(error.isServerError() ? "server error" : "connection error");
            }
        };
        // Global listener: only onStart records anything, collecting each download id to show that
        // both downloads passed through the watcher.
        OnDownloadResultListener global = new OnDownloadResultListener() {
            @Override
            public void onStart(int downloadId) {
                everyDownload.add(downloadId);
            }

            @Override
            public void onResume(int downloadId) {
            }

            @Override
            public void onComplete(int downloadId) {
            }

            @Override
            public void onError(int downloadId, Error error) {
            }
        };
        DownloadWatcher.getInstance().addGlobalListener(global);
        // build assigns the id up front, so the listener is registered before start, which must
        // return the same id.
        DownloadRequest request = PRDownloader.download(server.baseUrl() + "/files/course.zip", dir.getPath(), "course.zip").build();
        DownloadWatcher.getInstance().addListener(request.getDownloadId(), listener);
        assertEquals(request.getDownloadId(), request.start());
        waitFor(result, 10000);
        assertEquals("complete", result.get());
        // The file must hold exactly the served bytes, and the last progress step must report
        // 100000 of 100000.
        assertArrayEquals(body, Files.readAllBytes(new File(dir, "course.zip").toPath()));
        Progress last = progress.get(progress.size() - 1);
        assertEquals(body.length, last.currentBytes);
        assertEquals(body.length, last.totalBytes);
        // Removed before the same listener is registered again under the next download's id.
        DownloadWatcher.getInstance().removeListener(request.getDownloadId(), listener);

        // Cleared so that waitFor waits for the second download's own outcome.
        result.set(null);
        request = PRDownloader.download(server.baseUrl() + "/files/missing.zip", dir.getPath(), "missing.zip").build();
        DownloadWatcher.getInstance().addListener(request.getDownloadId(), listener);
        request.start();
        waitFor(result, 10000);
        // A missing path counts as a server error, and no missing.zip may be left in the
        // directory.
        assertEquals("server error", result.get());
        assertFalse(new File(dir, "missing.zip").exists());
        // Two starts mean two global onStart calls.
        assertEquals(2, everyDownload.size());
        DownloadWatcher.getInstance().removeListener(request.getDownloadId(), listener);
        // The global listener is removed here, so downloads started after this test aren't
        // recorded.
        DownloadWatcher.getInstance().removeGlobalListener(global);
    }

    /**
     * Reads the whole response body in 8 KB chunks; try-with-resources closes the stream.
     */
    private static byte[] get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Counts logged requests whose path matches exactly, without looking at the query.
     */
    private static int served(StandInServer server, String path) {
        int count = 0;
        for (StandInServer.Request request : server.requests) {
            if (request.path.equals(path)) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void proxiedVideoIsServedFromTheCacheTheSecondTime() throws Exception {
        StandInServer server = StandInServer.start();
        byte[] video = content(50_000);
        Map<String, byte[]> files = server.kept("files", ConcurrentHashMap::new);
        files.put("clip.mp4", video);
        files.put("next.mp4", content(20_000));
        HttpProxyCacheServer proxy = new HttpProxyCacheServer(RuntimeEnvironment.getApplication());
        try {
            String url = server.baseUrl() + "/files/clip.mp4";
            assertTrue(proxy.getProxyUrl(url).startsWith("http://127.0.0.1:"));
            assertArrayEquals(video, get(proxy.getProxyUrl(url)));
            // After one full read the proxy holds the clip, so the second read matches without
            // another request, and served then counts 1.
            assertTrue(proxy.isCached(url));
            assertArrayEquals(video, get(proxy.getProxyUrl(url)));
            assertEquals(1, served(server, "/files/clip.mp4"));

            final AtomicReference<Boolean> done = new AtomicReference<>();
            final List<Integer> percents = new ArrayList<>();
            // Preload progress arrives through the listener; on completion, done records whether
            // the cache file reached the full 20000 bytes, and the last report must be 100
            // percent.
            proxy.preload("Next", server.baseUrl() + "/files/next.mp4", 30, 5, new CacheListener() {
                @Override
                public void onCacheAvailable(String key, File cacheFile, String u, int percentsAvailable, boolean completed) {
                    percents.add(percentsAvailable);
                    if (completed) {
                        done.set(cacheFile.length() == 20_000);
                    }
                }
            });
            waitFor(done, 10000);
            assertEquals(Boolean.TRUE, done.get());
            assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
            assertTrue(proxy.isCached(server.baseUrl() + "/files/next.mp4"));
        } finally {
            proxy.shutdown();
        }
    }

    @Test
    public void appWallListsTheCachedAppsAndNeedsAHostToFetch() throws Exception {
        // One-element array read by the anonymous assist; the host stays empty in this test.
        final String[] host = {""};
        AppWall.getInstance().init(new IAppWallAssist() {
            public String getMcc() { return null; }
            public String getEzalterKey() { return null; }
            public String getHost() { return host[0]; }
            public String getAuthToken() { return "token"; }
            public void configureWebView(WebView webView) { }
            public void fillContainer(Context context, FrameLayout frameLayout) { }
        }, null);
        // without a host nothing is fetched and the callback hears null
        final AtomicReference<Object> delivered = new AtomicReference<>();
        // Null is turned into none, because waitFor only stops on a non-null value and must also
        // end on the empty case.
        DataRequest.addCallback(product -> delivered.set(product == null ? "none" : product));
        AppWall.getInstance().prefetchData(RuntimeEnvironment.getApplication());
        waitFor(delivered, 5000);
        assertEquals("none", delivered.get());

        // Cached JSON with error_code 0 and two apps lets the wall show them without a fetch.
        Utils.saveCachedData(RuntimeEnvironment.getApplication(),
                "{\"error_code\":\"0\",\"apps\":[{\"name\":\"Water\",\"link\":\"https://example.org/w\"},{\"name\":\"Sleep\",\"link\":\"https://example.org/s\"}]}");
        AppWall.getInstance().openAppWallActivity(RuntimeEnvironment.getApplication());
        // openAppWallActivity only records a start intent, so the test builds the activity from
        // that intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The list is the second child of the content root's first child, as the wall lays it out.
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Water", list.getAdapter().getItem(0));
        // Clicking position 1 starts an activity whose data is the Sleep app's link.
        list.performItemClick(null, 1, 1);
        assertEquals("https://example.org/s", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void appWallKeepsItsCachedAppsWhenAFetchFails() throws Exception {
        Utils.saveCachedData(RuntimeEnvironment.getApplication(),
                "{\"error_code\":\"0\",\"apps\":[{\"name\":\"Water\",\"link\":\"https://example.org/w\"}]}");
        // The cached apps are loaded before init, so they are already in memory when the later
        // fetch fails.
        DataRequest.loadFromCache(RuntimeEnvironment.getApplication());
        shadowOf(Looper.getMainLooper()).idle();
        AppWall.getInstance().init(new IAppWallAssist() {
            public String getMcc() { return null; }
            public String getEzalterKey() { return null; }
            public String getHost() { return "127.0.0.1:1"; }   // nothing listens: the fetch fails
            public String getAuthToken() { return "token"; }
            public void configureWebView(WebView webView) { }
            public void fillContainer(Context context, FrameLayout frameLayout) { }
        }, null);
        AppWall.getInstance().prefetchData(RuntimeEnvironment.getApplication());
        // A fixed one-second sleep gives the failing fetch time to end before the looper is idled.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(DataRequest.isDataLoaded());
        final AtomicReference<Object> delivered = new AtomicReference<>();
        // A callback added after data is loaded receives the cached product at once, so delivered
        // is set without any wait.
        DataRequest.addCallback(delivered::set);
        assertNotNull(delivered.get());
    }
}
