/*
 * Collects one request's performance values and turns them into a flat parameter map for the usage
 * recorder. Callers write fields through setters into a UsageValue and then call recordUsage.
 * fillParams copies each value into params under c_ keys, derives the c_ret outcome code, splits
 * the URL into host, path and query, and reports whether the data is complete. Incomplete records
 * are logged and dropped. In debug mode, complete records are also logged as JSON before being
 * passed to the recorder under the request-performance key.
 */
package com.lannera.tool.netperform;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.lannera.tool.netperform.bean.NpServerRegion;
import com.lannera.tool.netperform.callback.NpUsageRecorder;
import com.lannera.tool.netperform.util.NpNetworkType;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class NpValueSchema {
    private static final String KEY_PLATFORM = "c_platform";

    private static final String KEY_NET_TYPE = "c_net_type";
    private static final String KEY_RET = "c_ret";

    private static final String KEY_HTTP_STATUS = "c_http_status";
    private static final String KEY_SERVER_CODE = "c_server_code";
    private static final String KEY_MSG = "c_msg";

    private static final String KEY_URL = "c_url";
    private static final String KEY_HOST = "c_host";
    private static final String KEY_PATH = "c_path";
    private static final String KEY_QUERY = "c_query";

    private static final String KEY_START_TIME = "c_start_time";
    private static final String KEY_DURATION = "c_duration";

    private static final String KEY_BYTES = "c_bytes";
    private static final String KEY_CONTENT_LENGTH = "c_content_length";

    private static final String KEY_EXTRA = "c_extra";

    private UsageValue value;

    private Map<String, Object> params;
    private String tag;

    public NpValueSchema(String tag) {
        this.params = new HashMap<>();
        this.value = new UsageValue();

        // The log tag is the tool prefix plus the given name; the interceptor passes default.
        this.tag = NpConst.PREFIX + tag;
    }

    public void setUrl(String url) {
        this.value.url = url;
    }

    public void setDuration(long durationMs) {
        this.value.duration = durationMs;
    }

    public void setStartTime(long startTime) {
        this.value.startTime = startTime;
    }

    public void setStatusCode(int statusCode) {
        this.value.statusCode = statusCode;
    }

    public void setServerCode(int serverCode) {
        this.value.serverCode = serverCode;
    }

    public void setNetType(NpNetworkType networkType) {
        this.value.netType = networkType;
    }

    public void setMessage(String msg) {
        this.value.message = msg;
    }

    public void setBytes(long bytes) {
        this.value.bytes = bytes;
    }

    public void setContentLength(long contentLength) {
        this.value.contentLength = contentLength;
    }

    /**
     * A null map is ignored and any existing extras are kept. A non-null map replaces them, and
     * later putExtra calls write into that same map.
     */
    public void setExtras(Map<String, Object> extras) {
        if (extras == null) {
            return;
        }

        this.value.extras = extras;
    }

    public void putExtra(String key, Object obj) {
        // Null values and empty keys are skipped, and the extras map is created on first use.
        if (obj == null || TextUtils.isEmpty(key)) {
            return;
        }

        if (this.value.extras == null) {
            this.value.extras = new HashMap<>();
        }
        this.value.extras.put(key, obj);
    }

    public void recordUsage(@NonNull NpUsageRecorder recorder) {
        // params must be filled before the debug log so that toString prints them. The same map is
        // reused, so a repeated call overwrites the same keys.
        boolean result = fillParams();
        if (!result) {
            Log.w(tag, "recordUsage: data invalid, ignore ");
            return;
        }

        if (NetPerformTools.isDebug()) {
            Log.d(tag, "recordUsage: " + toString());
        }

        recorder.record(NpConst.BIZ_REQUEST_PERFORMANCE, params);
    }

    private boolean fillParams() {
        // c_platform is always the literal android.
        params.put(KEY_PLATFORM, "android");

        boolean result = true;

        // A missing network type marks the record invalid but is replaced with NETWORK_UNKNOWN, so
        // the rest of the map can still be built without a null dereference.
        if (value.netType == null) {
            Log.w(tag, "prepare record, param invalid: networkType");
            value.netType = NpNetworkType.NETWORK_UNKNOWN;
            result = false;
        }
        params.put(KEY_NET_TYPE, value.netType.toString());

        int statusCode = value.statusCode;

        // c_ret sums up the outcome: 0 for HTTP 200 with server code 0; 3 for HTTP 200 with any
        // other server code; 2 when HTTP failed and the network type reports connectivity; 1 when
        // HTTP failed without it. Example: status -1 from a failed call on a connected network
        // gives 2.
        int ret;
        if (value.serverCode == 0 && statusCode == HttpURLConnection.HTTP_OK) {
            ret = 0;
        } else if (statusCode == HttpURLConnection.HTTP_OK) {
            ret = 3;
        } else if (value.netType.isNetAvailable()) {
            ret = 2;
        } else {
            ret = 1;
        }
        params.put(KEY_RET, ret);

        params.put(KEY_HTTP_STATUS, value.statusCode);
        params.put(KEY_SERVER_CODE, value.serverCode);
        // An absent message is sent as an empty string.
        params.put(KEY_MSG, nonNull(value.message));

        HttpUrl url;
        // An empty or unparseable URL leaves url null, which marks the record invalid, and the
        // host, path and query keys are then left out.
        if (TextUtils.isEmpty(value.url)) {
            url = null;
        } else {
            url = HttpUrl.parse(value.url);
        }

        if (url == null) {
            Log.w(tag, "prepare record, param invalid: url");
            result = false;
        }

        if (url != null) {
            // The stored host is the value returned by NpServerRegion.transferRegion, not the raw
            // host, and an empty result invalidates the record.
            String host = NpServerRegion.transferRegion(url.host());
            String path = url.encodedPath();

            // c_url is rebuilt from the parsed URL rather than copied from the string given to
            // setUrl.
            params.put(KEY_URL, url.url().toString());

            params.put(KEY_HOST, nonNull(host));
            params.put(KEY_PATH, nonNull(path));

            if (TextUtils.isEmpty(host)) {
                Log.w(tag, "prepare record, param invalid: url host");
                result = false;
            }

            // An empty path also invalidates the record, though its key is still written.
            if (TextUtils.isEmpty(path)) {
                Log.w(tag, "prepare record, param invalid: url path");
                result = false;
            }

            params.put(KEY_QUERY, buildQuery(url));
        }

        // Numeric fields go in as they are, so unset codes and sizes keep their -1 defaults from
        // UsageValue.
        params.put(KEY_START_TIME, value.startTime);
        params.put(KEY_DURATION, value.duration);
        params.put(KEY_BYTES, value.bytes);
        params.put(KEY_CONTENT_LENGTH, value.contentLength);
        if (value.extras != null) {
            // Extras are wrapped in a JSONObject so they appear as one nested value under c_extra.
            JSONObject jsonObject = new JSONObject(value.extras);
            params.put(KEY_EXTRA, jsonObject);
        }

        // Even when false, params holds every value gathered so far; recordUsage simply does not
        // send it.
        return result;
    }

    @Override
    public String toString() {
        // Any failure converting params yields an empty string, so the debug log does not throw.
        try {
            return new JSONObject(params).toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * <pre>
     *     eg:
     * {
     *     "time_zone": "[8,8.5]",
     *     "country_code": "CN"
     * }
     * </pre>
     */
    private JSONObject buildQuery(HttpUrl url) {
        // Values are grouped by parameter name, and repeated parameters keep their order within
        // each name.
        int pairCount = url.querySize();

        Map<String, List<String>> map = new HashMap<>();
        for (int i = 0; i < pairCount; i++) {
            String name = url.queryParameterName(i);
            List<String> values = map.get(name);
            if (values == null) {
                values = new ArrayList<>();
                map.put(name, values);
            }

            String value = url.queryParameterValue(i);
            values.add(value);
        }

        JSONObject jsonObject = new JSONObject();
        // A name with several values becomes one bracketed, comma-joined string, and a single
        // value is stored as it is. Example: ?a=1&a=2&b=x gives a as the string [1,2] and b as x.
        for (Map.Entry<String, List<String>> entry : map.entrySet()) {
            List<String> values = entry.getValue();
            int count = values != null ? values.size() : 0;

            try {
                if (count > 1) {
                    StringBuilder valueBuilder = new StringBuilder();
                    valueBuilder.append("[");
                    for (int i = 0; i < count; i++) {
                        if (i != 0) {
                            valueBuilder.append(",");
                        }
                        valueBuilder.append(values.get(i));
                    }
                    valueBuilder.append("]");
                    jsonObject.put(entry.getKey(), valueBuilder.toString());

                } else if (count == 1) {
                    jsonObject.put(entry.getKey(), values.get(0));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonObject;
    }

    /**
     * Keeps message, host and path from being stored as null.
     */
    private String nonNull(String str) {
        if (str == null) {
            return "";
        } else {
            return str;
        }
    }
}
