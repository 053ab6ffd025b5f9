/*
 * Runs a background thread that fetches the recommendation config once the platform reports a
 * name, stores the result in preferences and serves display entries by position. start() launches
 * the loop; stop() clears the flag, which the loop checks at the start of each pass, and disposes
 * the latest request. A successful response saves the fetch time, the server's interval and the
 * JSON data, drops the soft in-memory copy and posts REFRESH_UI. findDisplay() then re-reads the
 * stored JSON. Outside debug mode, a request goes out only once more than the stored interval has
 * passed since the last success.
 */
package com.lannera.operate.recommend.manager;

import android.text.TextUtils;

import com.lannera.operate.cache.preference.PreKeys;
import com.lannera.operate.cache.preference.SpUtils;
import com.lannera.operate.core.InAppOperateEngine;
import com.lannera.operate.event.InAppOperateEvent;
import com.lannera.operate.log.Logger;
import com.lannera.operate.network.BaseResponse;
import com.lannera.operate.network.HttpGenerator;
import com.lannera.operate.recommend.been.Recommend;
import com.lannera.operate.usage.Usage;
import com.lannera.operate.usage.UsagePath;
import com.lannera.operate.utils.JsonUtils;
import com.lannera.operate.utils.Utils;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class RecommendManager {

    /**
     * The default gate of 3 hours applies until a successful response stores the server's
     * interval.
     */
    private static final long RECOMMEND_CACHE_DURATION = TimeUnit.HOURS.toMillis(3);
    /**
     * Outside debug mode the loop wakes every 3 minutes, so a request can go out up to 3 minutes
     * after the interval runs out.
     */
    private static final long LOOP_INTERVAL = TimeUnit.MINUTES.toMillis(3);
    /**
     * In debug builds the loop requests every 30 seconds and ignores the stored interval.
     */
    private static final long DEBUG_LOOP_INTERVAL = TimeUnit.SECONDS.toMillis(30);
    private static final long TOKEN_WAIT_INTERVAL = TimeUnit.SECONDS.toMillis(5);

    private boolean running = false;

    private Disposable fetchDisposable;

    /**
     * The SoftReference lets the garbage collector drop the parsed copy under memory pressure;
     * findDisplay() then rebuilds it from preferences.
     */
    private SoftReference<Recommend> cachedRecommend;

    private static final class SingletonHolder {
        private static final RecommendManager INSTANCE = new RecommendManager();
    }

    public static RecommendManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private RecommendManager() {

    }

    /**
     * Each call starts a new thread, so calling start() twice without stop() runs two loops that
     * share the same state.
     */
    public void start() {
        running = true;
        startFetchThread();
    }

    public void stop() {
        running = false;
        if (fetchDisposable == null) {
            return;
        }
        if (!fetchDisposable.isDisposed()) {
            fetchDisposable.dispose();
        }
    }

    private void startFetchThread() {
        new Thread(() -> {
            while (running) {
                Logger.log("token present : " + !TextUtils.isEmpty(InAppOperateEngine.getInstance().getPlatform().getPlatformName()));
                // The platform name acts as a readiness signal: while it is empty, no request is
                // made and the loop checks again every 5 seconds.
                if (TextUtils.isEmpty(InAppOperateEngine.getInstance().getPlatform().getPlatformName())) {
                    try {
                        Thread.sleep(TOKEN_WAIT_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Utils.isDebug()) {
                        requestRecommend();
                        try {
                            Thread.sleep(DEBUG_LOOP_INTERVAL);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        continue;
                    }

                    // Missing keys read as 0 and 3 hours, so the first pass after install requests
                    // at once. For example, with a last fetch at 10:00 and a stored 3-hour
                    // interval, a pass at 12:59 skips and a pass at 13:03 requests.
                    long lastFetchTime = SpUtils.getInstance().getLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, 0L);
                    long now = System.currentTimeMillis();
                    long interval = SpUtils.getInstance().getLong(PreKeys.FETCH_RECOMMEND_INTERVAL_KEY, RECOMMEND_CACHE_DURATION);
                    // Because of Math.abs, a clock set back by more than the interval also
                    // triggers a request.
                    if (Math.abs(now - lastFetchTime) > interval) {
                        requestRecommend();
                    }
                    try {
                        Thread.sleep(LOOP_INTERVAL);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private void requestRecommend() {
        String ezMark = InAppOperateEngine.getInstance().getPlatform().getPlatformCode();
        String locale = Utils.getLocale(Utils.getContext());
        String mcc = Utils.getMcc(Utils.getContext());
        String timeZone = Utils.getTimeZone();
        Logger.log("ezMark : " + ezMark
                + ", locale : " + locale
                + ", mcc : " + mcc
                + ", timeZone : " + timeZone);
        // With RxJava2CallAdapterFactory.create() the call runs synchronously on the subscribing
        // thread, so the fetch thread waits here until the response or error handler has run.
        fetchDisposable = HttpGenerator.getInstance().getService().getRecommend(ezMark, locale, mcc, timeZone).
                subscribe(RecommendManager::onFetchResponse, RecommendManager::onFetchError);
    }

    private static void onFetchResponse(BaseResponse<Recommend> recommendBaseResponse) throws Exception {
        // A non-zero error_code leaves the stored time, interval and data untouched, so the next
        // eligible pass requests again.
        if (!recommendBaseResponse.isSuccess()) {
            Usage.getUsage().recordEvent(UsagePath.FETCH_ERROR);
            Logger.log("error : " + recommendBaseResponse.errorCode);
            return;
        }
        Usage.getUsage().recordEvent(UsagePath.FETCH_SUCCESS);
        Logger.log("success : " + JsonUtils.toJson(recommendBaseResponse));
        //Cache
        SpUtils.getInstance().putLong(PreKeys.LAST_FETCH_RECOMMEND_TIME_KEY, System.currentTimeMillis());
        // If the server sends 0 or leaves the field out, every non-debug pass requests, which is
        // about every 3 minutes.
        SpUtils.getInstance().putLong(PreKeys.FETCH_RECOMMEND_INTERVAL_KEY, recommendBaseResponse.data.queryIntervalMs);
        // findDisplay() reads this only when its soft cache is empty, so the soft cache is cleared
        // after the new data is stored.
        SpUtils.getInstance().putString(PreKeys.RECOMMEND_DATA_KEY, JsonUtils.toJson(recommendBaseResponse.data));
        getInstance().cachedRecommend = null;
        //Refresh UI
        EventBus.getDefault().post(InAppOperateEvent.REFRESH_UI);
    }

    private static void onFetchError(Throwable throwable) throws Exception {
        // An error leaves the stored data unchanged, so the next eligible pass retries.
        InAppOperateEngine.getInstance().getUsage().recordEvent(UsagePath.FETCH_ERROR);
        Logger.log("error : " + throwable.toString());
    }

    /**
     * 根据position获取展现广告的显示数据
     */
    public Recommend.Display findDisplay(String position) {
        if (cachedRecommend == null || cachedRecommend.get() == null) {
            Recommend recommend = null;
            try {
                String recommandData = SpUtils.getInstance().getString(PreKeys.RECOMMEND_DATA_KEY, "");
                Logger.log("recommend data : " + recommandData);
                // If parsing throws or gives no displays, the method returns null and caches
                // nothing, so the next call reads preferences again.
                recommend = JsonUtils.fromJson(recommandData, Recommend.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recommend == null || recommend.displays == null) {
                return null;
            }
            cachedRecommend = new SoftReference<>(recommend);
        }
        // Returns the first display whose position equals the argument. TextUtils.equals treats
        // two nulls as equal, so a null argument matches a display with no position.
        for (Recommend.Display display : cachedRecommend.get().displays) {
            if (TextUtils.equals(display.materialPosition, position)) {
                return display;
            }
        }

        return null;
    }

}
