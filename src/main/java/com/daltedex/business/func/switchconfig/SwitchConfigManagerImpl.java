/*
 * Holds server-controlled boolean switches keyed by type, loaded from a cached local copy and
 * refreshed over HTTP. init creates the process-wide instance and registers it with bbase. start
 * loads the cached config, and on the first start ever, tracked by a preference flag, it also
 * hooks a token callback and schedules a series of forced fetches. fetchConfig posts device
 * parameters together with the version, time stamp and trans_back echoed from the last response. A
 * successful reply goes through parseAndSaveConfig, which stores those echo fields, decrypts the
 * payload when it is flagged, caches the switches array and rebuilds switchStates before notifying
 * listeners. Request pacing rests on a last-request time kept in preferences, the requesting flag
 * and a retry counter that falls back to the local cache.
 */
package com.daltedex.business.func.switchconfig;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.func.noah.eden.TokenProvider;
import com.daltedex.business.net.okhttp.HttpClient;
import com.daltedex.business.net.okhttp.HttpClientCallback;
import com.daltedex.business.utils.DavinciHelper;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eldedor.android.resource.ui.core.CoreHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfigManagerImpl implements SwitchConfigManager {

    private static final String TAG = "SwitchConfigManagerImpl";

    /**
     * These are keys of the server response; buildRequestParams sends version, time_stamp and
     * trans_back back in the next request.
     */
    private static final String KEY_SWITCHES = "switches";
    private static final String KEY_VERSION = "version";
    private static final String KEY_TIME_STAMP = "time_stamp";
    private static final String KEY_TRANS_BACK = "trans_back";

    // the default minimum request interval is 10800 seconds
    private static final long DEFAULT_REQUEST_INTERVAL = 10800 * 1000L;
    /**
     * With a limit of 1, the first failed attempt already stamps the request time and falls back
     * to the local cache in scheduleRetry.
     */
    private static final int DEFAULT_RETRY_LIMIT = 1;
    /**
     * This preference holds a JSON object with only the switches array, not the full server
     * response.
     */
    private static final String KEY_LOCAL_CONFIG = "bbase_switches_config";
    /**
     * Holds the time in milliseconds of the last completed request round. isRequestDue measures
     * the interval from it, and forceUpdate sets it to 1 so the interval counts as elapsed.
     */
    private static final String KEY_LAST_REQUEST_TIME = "switch_last_request_config_time";
    private static final String KEY_LAST_REQUEST_VERSION = "switch_last_request_version";
    private static final String KEY_LAST_REQUEST_TIME_STAMP = "switch_last_request_time_stamp";
    private static final String KEY_LAST_REQUEST_TRANS_BACK = "switch_last_request_trans_back";
    /**
     * Set once start has scheduled the frequent forced fetches, so later starts, including those
     * in a new process, skip that series.
     */
    private static final String KEY_FETCH_FREQUENTLY = "fetch_switch_config_frequently";
    private static final String KEY_FREQUENT_FETCH_COUNT = "frequently_fetch_count";
    private static final String EVENT_FREQUENT_FETCH = "bbase_switches_config_fetch";

    /**
     * Created by init under double-checked locking on LOCK.
     */
    private static SwitchConfigManagerImpl instance;
    public static final Object LOCK = new Object();

    /**
     * Maps each switch type to its on_sale state; applySwitches rebuilds it and getSwitchState
     * reads it.
     */
    private ArrayMap<String, Boolean> switchStates = new ArrayMap<>();
    private SwitchConfigModel switchConfigModel;
    private final ArrayList<SwitchConfigUpdateListener> updateListeners = new ArrayList<>();
    private UpdateSource updateSource;
    /**
     * Written in both HTTP callbacks and read by fetchConfig and getSwitchState; while it is true,
     * no second request is started.
     */
    private volatile boolean requesting = false;
    private boolean started;
    /**
     * Counts consecutive failures since the last success or fallback; it is reset to 0 on success,
     * on 304, and when it reaches retryLimit.
     */
    private int retryCount = 0;
    private long retryLimit = DEFAULT_RETRY_LIMIT;
    private long requestInterval = DEFAULT_REQUEST_INTERVAL;

    private Handler mainHandler;
    /**
     * These are the delays before each forced fetch in the first-start series: 1, 2, 2 and 5
     * minutes. The matching entries of frequentFetchCounts, 1, 3, 5 and 10, equal the cumulative
     * minutes since start (1, 1+2, 3+2, 5+5).
     */
    private final long[] frequentFetchDelays = {1 * 60 * 1000, 2 * 60 * 1000, 2 * 60 * 1000, 5 * 60 * 1000};
    private final int[] frequentFetchCounts = {1, 3, 5, 10};
    /**
     * Indexes both arrays at once; the scheduled runnable advances it until it reaches the last
     * entry.
     */
    private int frequentFetchIndex;

    private SwitchConfigManagerImpl() {

    }

    /**
     * Repeated calls reuse the same instance and register it with bbase again each time.
     */
    public static void init() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SwitchConfigManagerImpl();
                }
            }
        }
        bbase.Ext.setSwitchConfigManager(instance);
    }

    /**
     * Parses the cached switches without rewriting the cache and marks the source as Local. The
     * cache holds only switches, so the echo-field steps inside find nothing to store. A parse
     * error is printed and stops before the switches are applied.
     */
    private void loadLocalConfig() {
        String localConfig = readLocalConfig();
        if (localConfig != null) {
            try {
                parseAndSaveConfig(localConfig, false, UpdateSource.Local);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private String readLocalConfig() {
        return SharePreUtils.getInstance().getString(KEY_LOCAL_CONFIG, null);
    }

    @Override
    public void forceUpdate() {
        // Setting the last request time to 1 ms after the epoch makes isRequestDue true for any
        // ordinary interval. The started, token and in-flight checks in canFetchConfig still
        // apply, so this call can still do nothing.
        SharePreUtils.getInstance().putLong(KEY_LAST_REQUEST_TIME, 1L);
        fetchConfig();
    }

    @Override
    public void fetchConfig() {
        // Returns silently if start has not run, there is no auth token, a request is in flight,
        // or the interval since the last recorded request has not yet passed.
        if (!canFetchConfig()) {
            return;
        }
        // Set before posting so calls made during the request are rejected; both callbacks clear
        // it.
        requesting = true;
        String baseUrl = DavinciHelper.getHost();
        String tailUrl = "/integrated/interface/v2";
        // The URL is built as prefix, then host, then the fixed path, with the first two taken
        // from DavinciHelper.
        String requestUrl = DavinciHelper.getUrlPrefix().concat(baseUrl).concat(tailUrl);
        Map<String, Object> data = buildRequestParams();
        String token = bbase.getAuthToken();
        bbase.getUsage().recordEvent("/B/SWITCHES_CONFIG_REQUEST");
        HttpClient.getInstance().post(requestUrl, data, token, new HttpClientCallback() {

            @Override
            public void onFailure(Exception e) {
                requesting = false;
                bbase.logDebug(TAG, "config request failed");

                scheduleRetry();

                bbase.getUsage().recordEvent("/B/SWITCHES_CONFIG_REQUEST_FAIL");
            }

            @Override
            public void onResponse(int code, String content) {
                bbase.logDebug(TAG, "onResponse: " + code + " " + content);
                requesting = false;
                // HTTP 304 Not Modified: the cached switches are applied again, and the request
                // counts as a success that stamps the request time and clears retries.
                if (code == 304) {
                    bbase.logDebug(TAG, "onResponse: 304. use local cache config");
                    useLocalCache();

                    SharePreUtils.getInstance().putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis());
                    retryCount = 0;
                    bbase.getUsage().recordEventValue("/B/SWITCHES_CONFIG_REQUEST_SUCCESS", code);
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optInt returns 0 when error_code is missing, so a body without that field is
                    // treated as success.
                    int errorCode = jsonObject.optInt("error_code");
                    if (errorCode == 0) { // 0是成功拿到配置
                        bbase.getUsage().recordEvent("/B/SWITCHES_CONFIG_REQUEST_SUCCESS");

                        bbase.logDebug(TAG, "update config from net");
                        // content is the whole response body, so its version, time_stamp and
                        // trans_back are stored for the next request.
                        parseAndSaveConfig(content, true, UpdateSource.Net);
                        // The request time is stamped only after parsing succeeds; an exception
                        // during parsing skips this and counts as a failed attempt in the catch.
                        SharePreUtils.getInstance().putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis());
                        retryCount = 0;

                    } else { //其他是失败
                        bbase.getUsage().recordEventValue("/B/SWITCHES_CONFIG_REQUEST_FAIL", errorCode);

                        scheduleRetry();
                    }
                } catch (Exception e) {
                    // Any exception while parsing, decrypting or applying the reply counts as one
                    // failed attempt.
                    e.printStackTrace();
                    scheduleRetry();
                }
            }

        });
    }

    /**
     * The SIM operator string is split into MCC, its first three characters, and MNC, the rest.
     * For example, "12345" gives mcc "123" and mnc "45"; null or shorter values send empty
     * strings.
     */
    private Map<String, Object> buildRequestParams() {
        String carrirIdentifier = Utility.getSimOperator(bbase.getApplication());
        String mcc = "";
        String mnc = "";
        if (carrirIdentifier != null && carrirIdentifier.length() >= 3) {
            mcc = carrirIdentifier.substring(0, 3);
            mnc = carrirIdentifier.substring(3);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("os_name", "Android");
        data.put("os_ver", Build.VERSION.SDK_INT);
        data.put("locale", Utility.getLocaleTag(bbase.getApplication()));
        data.put("mcc", mcc);
        data.put("mnc", mnc);
        data.put("country_code", Utility.getCountryCode(bbase.getApplication()));
        // The skins, login, deals and theme fields are sent as fixed empty or false values.
        data.put("installed_skins", new String[0]);
        data.put("is_vip", bbase.config().isVip());
        data.put("is_login", false);
        data.put("show_deals", false);
        data.put("installed_turntable_theme", new String[0]);

        // version 和 trans_back 为空字串时不发送此参数

        String lastVersion = SharePreUtils.getInstance().getString(KEY_LAST_REQUEST_VERSION, null);
        if (!TextUtils.isEmpty(lastVersion)) {
            data.put(KEY_VERSION, lastVersion);
        }
        // time_stamp is sent on every request, as 0 until a response has provided a non-zero
        // value.
        data.put(KEY_TIME_STAMP, SharePreUtils.getInstance().getLong(KEY_LAST_REQUEST_TIME_STAMP, 0L));
        String lastTransBack = SharePreUtils.getInstance().getStringWithFallback(KEY_LAST_REQUEST_TRANS_BACK, null);
        if (!TextUtils.isEmpty(lastTransBack)) {
            data.put(KEY_TRANS_BACK, lastTransBack);
        }
        return data;
    }

    /**
     * Counts failures without posting another request, so the next attempt comes from a later
     * fetchConfig call. Once the limit is reached, the request time is stamped, so the next fetch
     * waits a full interval.
     */
    private void scheduleRetry() {
        // 失败计数，达到上限后记录请求时间并使用本地缓存
        retryCount++;
        bbase.logDebug(TAG, "retry time: " + retryCount);
        // The check runs after the increment, so with the default limit of 1 every failure
        // triggers the fallback at once.
        if (retryCount >= retryLimit) {
            SharePreUtils.getInstance().putLong(KEY_LAST_REQUEST_TIME, System.currentTimeMillis());
            retryCount = 0;
            useLocalCache();
        }
    }

    /**
     * Reads the cache here only to check that it exists; loadLocalConfig then reads it again and
     * parses it.
     */
    private void useLocalCache() {
        String localConfig = readLocalConfig();
        if (localConfig != null) {
            bbase.logDebug(TAG, "update config from local");
            loadLocalConfig();
        }
    }

    private boolean canFetchConfig() {
        return started && !TextUtils.isEmpty(bbase.getAuthToken()) && !requesting && isRequestDue();
    }

    private boolean isRequestDue() {
        // 保底间隔
        long lastTime = SharePreUtils.getInstance().getLong(KEY_LAST_REQUEST_TIME, 0L);
        // With the default 10800000 ms interval, a request stamped at time T is due again only
        // after T plus three hours; the comparison is strict, so exactly three hours is not
        // enough.
        return System.currentTimeMillis() - lastTime > requestInterval;
    }

    /**
     * The echo fields are stored before any decryption, so they are read from the outer object. An
     * empty string or a 0 time stamp leaves the stored value unchanged.
     */
    private void parseAndSaveConfig(String configJson, boolean saveLocal, UpdateSource updateSource) throws JSONException {
        // 对字段做转存，方便下次请求
        JSONObject dataJson = new JSONObject(configJson);
        String version = dataJson.optString(KEY_VERSION);
        if (!TextUtils.isEmpty(version)) {
            SharePreUtils.getInstance().putString(KEY_LAST_REQUEST_VERSION, version);
        }
        long time_stamp = dataJson.optLong(KEY_TIME_STAMP);
        if (time_stamp != 0) {
            SharePreUtils.getInstance().putLong(KEY_LAST_REQUEST_TIME_STAMP, time_stamp);
        }
        String trans_back = dataJson.optString(KEY_TRANS_BACK);
        if (!TextUtils.isEmpty(trans_back)) {
            SharePreUtils.getInstance().putString(KEY_LAST_REQUEST_TRANS_BACK, trans_back);
        }

        // When enc is true, the decrypted data string replaces dataJson, so the switches are read
        // from the decrypted object.
        boolean isEnc = dataJson.optBoolean("enc", false);
        if (isEnc) {
            String dataStr = CoreHelper.decrypt(dataJson.optString("data"));
            dataJson = new JSONObject(dataStr);
        }

        JSONArray switchesJson = dataJson.optJSONArray(KEY_SWITCHES);

        // Only the switches array is kept, so the cache and the model carry no version or echo
        // fields.
        JSONObject simpleJson = new JSONObject().put(KEY_SWITCHES, switchesJson);

        if (saveLocal) {
            // saveLocal is true only for network responses, so loading from the cache does not
            // rewrite it.
            SharePreUtils.getInstance().putString(KEY_LOCAL_CONFIG, simpleJson.toString());
        }

        // 将这个json 转为model
        switchConfigModel = new Gson().fromJson(simpleJson.toString(), SwitchConfigModel.class);

        // Gson has mapped the array into SwitchConfigModel; applySwitches now rebuilds the lookup
        // map from it.
        applySwitches(updateSource);
    }

    /**
     * Treats null or empty text as empty; otherwise it parses the text and checks the size of the
     * switches array.
     */
    private boolean isSwitchesEmpty(String json) {
        if (json == null || json.isEmpty()) {
            return true;
        }

        JsonObject jsonObject = (JsonObject) new JsonParser().parse(json);
        JsonArray switches = jsonObject.getAsJsonArray("switches");
        return switches.size() == 0;
    }

    /**
     * Records the source even when the model has no switches list. In that case the old map is
     * kept and the listeners are still notified.
     */
    private void applySwitches(UpdateSource updateSource) {
        this.updateSource = updateSource;
        final List<SwitchConfigModel.SwitchesBean> switches = switchConfigModel.getSwitches();
        if (switches != null) {
            switchStates.clear();
            for (SwitchConfigModel.SwitchesBean item : switches) {
                // If two entries share a type, the last one's on_sale value wins, because put
                // overwrites.
                switchStates.put(item.getType(), item.isOn_sale());
            }
        }
        notifyListeners();
        // 记录
        if (bbase.isDebug()) {
            if (switchConfigModel != null) {
                List<SwitchConfigModel.SwitchesBean> updatedSwitches = switchConfigModel.getSwitches();
                for (SwitchConfigModel.SwitchesBean switchesBean : updatedSwitches) {
                    bbase.logDebug(TAG, "switches: " + switchesBean.getType() + " " + switchesBean.isOn_sale());
                }
            }
        }
    }

    /**
     * Copies the listeners under the lock and calls them outside it, so a listener can add or
     * remove listeners during the callback without changing the current pass.
     */
    private void notifyListeners() {
        Object[] localUpdateListener = null;
        synchronized (updateListeners) {
            if (updateListeners.size() > 0) {
                localUpdateListener = updateListeners.toArray();
            }
        }
        if (localUpdateListener != null) {
            for (Object aLocalUpdateListener : localUpdateListener) {
                ((SwitchConfigUpdateListener) aLocalUpdateListener).onSwitchConfigUpdated();
            }
        }
    }

    @Override
    public boolean isSwitchOn(String switchClass, boolean defVal) {
        Boolean state = getSwitchState(switchClass);
        if (state == null) {
            bbase.logDebug(TAG, "The switch " + switchClass + " not config");
            return defVal;
        }
        return state;
    }

    @Override
    public Boolean getSwitchState(String switchClass) {
        // If the map is empty, no source has been applied yet and no request is in flight, the
        // cache is loaded synchronously during this call. Once any update has run, updateSource is
        // set and this step is skipped.
        if (switchStates == null || switchStates.isEmpty()) {
            bbase.logDebug(TAG, "Switches state not init.");
            if (!requesting) {
                if (updateSource == null) {
                    useLocalCache();
                }
            }
        }

        if (switchStates != null) {
            return switchStates.get(switchClass);
        }

        return null;
    }

    @Override
    public void start() {
        // Calls after the first return at once; started is set only at the end, after the cached
        // config has loaded.
        if (started) {
            return;
        }
        // 先加载本地配置
        loadLocalConfig();
        mainHandler = new Handler(Looper.getMainLooper());

        // 高频拉取
        if (!SharePreUtils.getInstance().getBoolean(KEY_FETCH_FREQUENTLY, false)) {

            // Registered only on the first start; when TokenProvider reports a valid token, a
            // fetch is forced.
            TokenProvider.addTokenCallback(new TokenProvider.TokenVaildActionCallBack() {
                @Override
                public void onSuccess() {
                    bbase.logDebug(TAG, "onSuccess: force update config when token valid");
                    forceUpdate();
                }
            });

            bbase.logDebug(TAG, "frequently to fetch the config");
            // The flag is stored before any scheduled fetch runs, so a later start does not begin
            // the series again.
            SharePreUtils.getInstance().putBoolean(KEY_FETCH_FREQUENTLY, true);

            bbase.logDebug(TAG, "force update again after " + frequentFetchDelays[frequentFetchIndex] + " millis.");
            // 从第一档开始
            frequentFetchIndex = 0;
            // The same runnable reposts itself. It fires at 1, 3, 5 and 10 minutes after start,
            // each time recording the matching count and forcing a fetch, and it stops after the
            // fourth run because the index has reached the last entry.
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> params = new HashMap<>();
                    params.put(KEY_FREQUENT_FETCH_COUNT, String.valueOf(frequentFetchCounts[frequentFetchIndex]));
                    bbase.getUsage().recordEventWithParams(EVENT_FREQUENT_FETCH, params);

                    forceUpdate();
                    if (frequentFetchIndex < frequentFetchDelays.length - 1) {
                        frequentFetchIndex++;
                        bbase.logDebug(TAG, "force update again after " + frequentFetchDelays[frequentFetchIndex] + " millis.");
                        mainHandler.postDelayed(this, frequentFetchDelays[frequentFetchIndex]);
                    }
                }
            }, frequentFetchDelays[frequentFetchIndex]);
        }

        started = true;
    }

    @Override
    public void reset() {

    }

    @Override
    public void release() {

    }

    @Override
    public void setMinInterval(long intervalMS) {
        // The value is in milliseconds and takes effect at the next isRequestDue check.
        requestInterval = intervalMS;
    }

    @Override
    public void setRetryLimit(int retryLimit) {
        // A limit of 0 or 1 makes the first failure fall back to the cache, since the count is
        // compared with >= after being incremented.
        this.retryLimit = retryLimit;
    }

    @Override
    public void addUpdateListener(SwitchConfigUpdateListener listener) {
        // Null is ignored. The same listener can be added twice and would then be notified twice.
        if (listener != null) {
            synchronized (updateListeners) {
                updateListeners.add(listener);
            }
        }
    }

    @Override
    public void removeUpdateListener(SwitchConfigUpdateListener listener) {
        if (listener != null) {
            synchronized (updateListeners) {
                // ArrayList.remove drops only the first matching entry.
                updateListeners.remove(listener);
            }
        }
    }

    @Override
    public UpdateSource getUpdateSource() {
        // Stays null until the first applySwitches call, then holds Local or Net.
        return updateSource;
    }

    public enum UpdateSource {
        Local,
        Net
    }

    /**
     * Called from notifyListeners on whichever thread applied the update.
     */
    public interface SwitchConfigUpdateListener {
        void onSwitchConfigUpdated();
    }
}
